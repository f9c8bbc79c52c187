/*
 * Login hook that signs the current app user into the community SDK without any screen, building a
 * CommUser from values saved in PrefUtils. The user id is the StringUtils.md5 result of the stored
 * uid, and the listener is completed at once with 200 and that user.
 */
package com.calvirio.mlt.event;

import android.content.Context;

import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

public class MyLoginListener extends AbsLoginImpl {
    public MyLoginListener() {
    }

    @Override
    protected void onLogin(Context context, LoginListener loginListener) {

        String id = StringUtils.md5(PrefUtils.getUid(context));//md5的uid
        CommUser user = new CommUser(id);
        user.source = Source.SINA;
        user.name = PrefUtils.getNickyName(context);// 用户昵称
        user.iconUrl = PrefUtils.getHeadImg(context);//用户当前头像

        loginListener.onComplete(200, user);//登录的状态

    }
}
