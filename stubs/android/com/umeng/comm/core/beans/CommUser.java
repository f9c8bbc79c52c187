// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// a community user.
package com.umeng.comm.core.beans;

public class CommUser {

    public String id;
    public String name;
    public String iconUrl;
    public Source source;

    public CommUser() {
    }

    public CommUser(String id) {
        this.id = id;
    }

    /** How user names are checked; the app turns the check off, and the stand-in checks nothing. */
    public enum USERNAME_RULE {
        NO_RESTRICT
    }

    /** How user name lengths are checked; the app turns the check off, and the stand-in checks nothing. */
    public enum USERNAME_LEN_RULE {
        NO_RESTRICT
    }
}
