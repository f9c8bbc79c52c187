// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// a like of a feed.
package com.umeng.comm.core.beans;

public class Like {

    public CommUser creator;
}
