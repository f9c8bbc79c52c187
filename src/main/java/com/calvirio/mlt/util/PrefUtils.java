package com.calvirio.mlt.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers. All values live in one preferences file.
 * Keys in use: "uid", "sid", "username" (the nickname), "headimg", "await_pay", "await_ship",
 * "shipped", "isPush".
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Returns "" rather than null when no user is logged in.
     */
    public static String getUid(Context context) {
        return getString(context, "uid", "");
    }

    public static void setUid(Context context, String uid) {
        putString(context, "uid", uid);
    }

    public static String getSid(Context context) {
        return getString(context, "sid", "");
    }

    public static void setSid(Context context, String sid) {
        putString(context, "sid", sid);
    }

    /**
     * The nickname is stored under "username", the key the login screens write. Never null.
     */
    public static String getNickyName(Context context) {
        return getString(context, "username", "");
    }

    public static void setNickyName(Context context, String name) {
        putString(context, "username", name);
    }

    public static String getHeadImg(Context context) {
        return getString(context, "headimg", "");
    }

    public static void setHeadImg(Context context, String headImg) {
        putString(context, "headimg", headImg);
    }

    /**
     * Writes the session and the login name in one commit. Called with empty strings on logout
     * and when the session has expired, which leaves the user logged out.
     */
    public static void setUser(Context context, String uid, String sid, String username, String password) {
        getPref(context).edit()
                .putString("uid", uid)
                .putString("sid", sid)
                .putString("username", username)
                .putString("password", password)
                .commit();
    }
}
