/*
 * Logs into the community SDK as a user built from locally stored preferences. The community user
 * id is the uppercase MD5 of the stored uid, so the same uid always maps to the same community
 * user.
 */
package com.calvirio.mlt.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.login.Loginable;

/**
 * 用本地保存的用户信息登录友盟社区
 *
 */
public class LoginListenerByIOS implements Loginable{

    @Override
    public void login(Context context, LoginListener loginListener){
        String commUserId=StringUtils.md5(PrefUtils.getUid(context)).toUpperCase();
        Log.e("test","commUserId:"+commUserId);
        CommUser commUser = new CommUser(commUserId);
        commUser.source= Source.OTHER;
        Log.e("test","11");
        commUser.name=PrefUtils.getString(context,"nickname","null");
        commUser.iconUrl=PrefUtils.getHeadImg(context);
        // 登录成功之后
        loginListener.onComplete(200,commUser);
    }

    @Override
    public void logout(Context context, LoginListener loginListener) {
        //这里处理退出逻辑，直接回调成功吧
        loginListener.onComplete(200,null);
    }

    /**
     * Logged in exactly when a non-empty uid is stored, which is the same value login hashes.
     */
    @Override
    public boolean isLogined(Context context) {
        // 如果要手动执行登录或退出操作，实现这个方法判处当前登录状态
        return !TextUtils.isEmpty(PrefUtils.getUid(context));

    }

}
