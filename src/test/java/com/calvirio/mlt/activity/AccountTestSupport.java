package com.calvirio.mlt.activity;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.Value;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.util.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the account jobs' tests share: a fresh account of the server stand-in with its session in the
 * app's prefs, started screens that are destroyed after each test (so that their EventBus
 * registrations end), and the latest toast.
 */
public final class AccountTestSupport {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AccountTestSupport() {
    }

    /**
     * Starts the screen with the intent the app used (or none) and remembers it for {@link #destroyAll()}.
     */
    public static <T extends Activity> T start(Class<T> type, android.content.Intent intent) {
        AppTestSupport.server();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    public static void destroyAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        started.clear();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Signs a new user up at the stand-in (its /user/signup, which the app no longer reaches) and
     * stores the session as the app's login does. Returns the user name.
     */
    public static String newUser(Context context) {
        AppTestSupport.server();
        String name = "acct" + System.nanoTime();
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(Value.URL + "/user/signup").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "name=" + URLEncoder.encode(name, "UTF-8") + "&password=secret1&email=" + name + "%40test.example";
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer;
            try (InputStream in = http.getInputStream()) {
                answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            JSONObject session = answer.getJSONObject("data").getJSONObject("session");
            PrefUtils.setUid(context, session.getString("uid"));
            PrefUtils.setSid(context, session.getString("sid"));
            PrefUtils.setNickyName(context, name);
            return name;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
