// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// a Loginable whose login is the app's onLogin.
package com.umeng.comm.core.login;

import android.content.Context;

import com.umeng.comm.core.impl.LocalCommunity;

public abstract class AbsLoginImpl implements Loginable {

    @Override
    public void login(Context context, LoginListener listener) {
        onLogin(context, listener);
    }

    /** The app's login keeps no session of its own here, so there is nothing to end. */
    @Override
    public void logout(Context context, LoginListener listener) {
        listener.onComplete(200, null);
    }

    @Override
    public boolean isLogined(Context context) {
        return LocalCommunity.get().currentUser() != null;
    }

    protected abstract void onLogin(Context context, LoginListener listener);
}
