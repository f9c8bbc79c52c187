// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// the listener of a community login or logout.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {

    void onStart();

    /** code 200 means done; user is the logged-in user, or null after a logout. */
    void onComplete(int code, CommUser user);
}
