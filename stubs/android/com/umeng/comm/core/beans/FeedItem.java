// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// a feed.
package com.umeng.comm.core.beans;

import java.util.ArrayList;
import java.util.List;

public class FeedItem {

    public String id;
    public String text;
    public CommUser creator;
    /** Epoch milliseconds, as a string. */
    public String publishTime;
    public List<Topic> topics = new ArrayList<>();
    public List<ImageItem> imageUrls = new ArrayList<>();
}
