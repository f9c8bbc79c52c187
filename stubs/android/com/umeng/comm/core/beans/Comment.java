// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// a comment on a feed.
package com.umeng.comm.core.beans;

public class Comment {

    public CommUser creator;
    public String text;
}
