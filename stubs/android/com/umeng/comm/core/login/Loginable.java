// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// the app's way of logging a user in, used when a community action needs a user.
package com.umeng.comm.core.login;

import android.content.Context;

public interface Loginable {

    void login(Context context, LoginListener listener);

    void logout(Context context, LoginListener listener);

    boolean isLogined(Context context);
}
