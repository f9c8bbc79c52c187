// Stand-in for the umeng socialize SDK (QQ / WeChat / Sina sign-in, not served by any registry), written for
// this app: a platform's sign-in handler. The stand-in's sign-in opens no screen of another app, so no
// activity result ever comes back to a handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    /** Nothing to register with: the stand-in signs in every platform on its own. */
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
