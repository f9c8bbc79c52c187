// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// where a community user comes from.
package com.umeng.comm.core.beans;

public enum Source {
    SINA,
    OTHER
}
