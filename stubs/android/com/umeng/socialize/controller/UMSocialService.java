// Stand-in for the umeng socialize SDK (QQ / WeChat / Sina sign-in, not served by any registry), written for
// this app: a sign-in completes at once, on the main thread, with an account of this stand-in. Each platform
// has one openid per process (made from the platform and a random part, so signing in again is the same
// account); each sign-in gets a new access_token. The app's server stand-in accepts them.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

public class UMSocialService {

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();
    private static final Map<SHARE_MEDIA, String> openids = new EnumMap<>(SHARE_MEDIA.class);
    private static int signIns;

    private final Config config = new Config();

    UMSocialService() {
    }

    public Config getConfig() {
        return config;
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        final Bundle values = signIn(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(values, platform);
            }
        });
    }

    private static synchronized Bundle signIn(SHARE_MEDIA platform) {
        String openid = openids.get(platform);
        if (openid == null) {
            openid = platform.name().toLowerCase() + "-" + hex(12);
            openids.put(platform, openid);
        }
        signIns++;
        Bundle values = new Bundle();
        values.putString("openid", openid);
        values.putString("uid", openid);
        values.putString("access_token", platform.name().toLowerCase() + "-" + signIns + "-" + hex(24));
        values.putString("expires_in", "7200");
        return values;
    }

    private static String hex(int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(Integer.toHexString(random.nextInt(16)));
        }
        return text.toString();
    }

    /** The service's settings. */
    public static class Config {

        /** The stand-in signs in without handlers, so there is nothing to keep. */
        public void setSsoHandler(UMSsoHandler handler) {
        }

        /**
         * The handler that started the screen answering with this request code: the stand-in starts
         * none, so there is never one.
         */
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }
}
