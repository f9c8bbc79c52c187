// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// holds the app's Loginable.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.login.Loginable;

public class LoginSDKManager {

    private static final LoginSDKManager manager = new LoginSDKManager();

    private Loginable current;

    public static LoginSDKManager getInstance() {
        return manager;
    }

    public void addAndUse(Loginable loginable) {
        current = loginable;
    }

    /** The Loginable in use, or null if none was added. */
    public Loginable current() {
        return current;
    }
}
