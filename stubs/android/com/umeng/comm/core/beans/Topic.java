// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// a topic of a feed, written in the feed's text as #name#.
package com.umeng.comm.core.beans;

public class Topic {

    public String name;
}
