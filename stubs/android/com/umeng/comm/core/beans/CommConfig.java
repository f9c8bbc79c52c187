// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// the community settings, one for the process.
package com.umeng.comm.core.beans;

public class CommConfig {

    private static final CommConfig config = new CommConfig();

    public CommUser.USERNAME_RULE mRule = CommUser.USERNAME_RULE.NO_RESTRICT;
    public CommUser.USERNAME_LEN_RULE mUserNameLenRule = CommUser.USERNAME_LEN_RULE.NO_RESTRICT;
    private int fetchCount = 10;

    public static CommConfig getConfig() {
        return config;
    }

    /** How many feeds one page holds. */
    public void setFetchCount(int count) {
        fetchCount = count;
    }

    public int getFetchCount() {
        return fetchCount;
    }
}
