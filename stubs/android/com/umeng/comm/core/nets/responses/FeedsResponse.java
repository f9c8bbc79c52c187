// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// a page of feeds.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public class FeedsResponse {

    public List<FeedItem> result;
    /** The token for the next page; null when there is none. */
    public String nextPageUrl;
}
