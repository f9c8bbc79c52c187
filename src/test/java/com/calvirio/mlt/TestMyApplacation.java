package com.calvirio.mlt;

import com.android.volley.RequestQueue;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.fragment.FragmentFactory;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.net.BaseNet;
import com.calvirio.mlt.net.Net;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

/**
 * The app's Application for tests and the start run. Robolectric makes a new Application for each
 * test, as a new process would; the app's singletons (Api, Net, their request queue and the
 * FragmentFactory) are dropped so that they too start anew instead of keeping an earlier test's
 * context, prefs and fragments. Fresco's native loader is put in test mode before the app
 * initialises Fresco, since the JVM has no Android native libraries. The server stand-in is started
 * (once) before the app starts, so that every test's requests reach it.
 */
public class TestMyApplacation extends MyApplacation {

    @Override
    public void onCreate() {
        forget(Api.class, "mApi");
        forget(Net.class, "mNet");
        forget(FragmentFactory.class, "fragmentFactory");
        RequestQueue queue = (RequestQueue) forget(BaseNet.class, "mRequestQueue");
        if (queue != null) {
            queue.stop();
        }
        SoLoader.setInTestMode();
        AppTestSupport.server();
        super.onCreate();
    }

    private static Object forget(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Object old = field.get(null);
            field.set(null, null);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
