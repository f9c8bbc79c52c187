// Stand-in for the JPush client SDK (push service, not served by any registry), written for this app:
// no push message ever arrives; the registration id is one made here and the push switch is kept in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

    private static String registrationId;
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** An id of this stand-in, made once per process; the app sends it to its own server. */
    public static synchronized String getRegistrationID(Context context) {
        if (registrationId == null) {
            registrationId = "local-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        return registrationId;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
