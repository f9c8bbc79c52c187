// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// an image of a feed. Feeds posted through the stand-in carry no images.
package com.umeng.comm.core.beans;

public class ImageItem {

    public String originImageUrl;
}
