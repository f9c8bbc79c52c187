/*
 * Login hook for the community SDK: onLogin only opens LoginActivity and does not call the
 * supplied listener.
 */
package com.calvirio.mlt.commn;

import android.content.Context;
import android.content.Intent;

import com.calvirio.mlt.activity.LoginActivity;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

/**
 * 友盟的登录要求的扩展类
 *
 */
public class MltLoginImpl extends AbsLoginImpl {

    @Override
    protected void onLogin(Context context, LoginListener listener) {

        final Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);


    }
}
