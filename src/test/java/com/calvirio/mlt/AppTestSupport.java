package com.calvirio.mlt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvirio.mlt.bean.UserBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.server.StandInServer;
import com.calvirio.mlt.util.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the tests and the start run share: the server stand-in on this machine, reached through the
 * JVM's proxy settings, and waiting on the main looper while the app's requests are answered; a
 * fresh user of the stand-in with its session in the app's prefs; started screens that are
 * destroyed after each test (so that their EventBus registrations end); and finding what a screen
 * shows, the latest toast and the activities the app started.
 */
public final class AppTestSupport {

    public static StandInServer server;

    /** The password of every user the tests sign up. */
    public static final String PASSWORD = "secret1";

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppTestSupport() {
    }

    /** Starts the server stand-in once and points the app's HTTP at it (TestMyApplacation does, for every test). */
    public static StandInServer server() {
        if (server == null) {
            server = new StandInServer();
            try {
                StandInServer.useProxy(server.start(0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    // ---- users of the stand-in ----

    /** A user of the server stand-in: its session and its name. */
    public static final class User {

        public final String uid;
        public final String sid;
        public final String name;

        private User(String uid, String sid, String name) {
            this.uid = uid;
            this.sid = sid;
            this.name = name;
        }
    }

    /**
     * Signs a new user up at the stand-in through the app's Api (its /user/signup) with
     * {@link #PASSWORD}; the session is not stored.
     */
    public static User newAccount(String prefix) {
        Context app = RuntimeEnvironment.getApplication();
        String name = prefix + Long.toString(System.nanoTime(), 36);
        AtomicReference<UserBean> made = new AtomicReference<>();
        Api.getInstance(app).regUser(name, PASSWORD, name + "@test.example", bean -> made.set((UserBean) bean));
        waitUntil("sign-up of " + name, () -> made.get() != null);
        return new User(made.get().data.session.uid, made.get().data.session.sid, name);
    }

    /**
     * Signs a new user up and stores its session in the app's prefs ("uid", "sid", "username") as
     * the app's login does.
     */
    public static User signUp(String prefix) {
        User user = newAccount(prefix);
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.setUid(app, user.uid);
        PrefUtils.setSid(app, user.sid);
        PrefUtils.setNickyName(app, user.name);
        return user;
    }

    // ---- started screens ----

    /** Starts the screen with the intent the app used (or none) and remembers it for {@link #destroyAll()}. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Destroys the screens {@link #start} started; for a test's @After. */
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

    /** The next activity the app started; fails if none. */
    public static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        return next;
    }

    /** The class name of the next started activity ("none" if none). */
    public static String nextClass() {
        return className(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Waits until the app starts an activity; its intent. */
    public static Intent waitForNext(String what) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(what, () -> {
            next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** The class the intent starts, its action if it names no class, or "none" for no intent. */
    public static String className(Intent intent) {
        return intent == null ? "none" : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- what a screen shows ----

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts shown in the activity's window (its dialogs-in-window and snack bars too). */
    public static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is exactly the text. */
    public static View withText(View root, String text) {
        View found = first(root, true,
                view -> view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())));
        assertNotNull("no view shows " + text + " in " + texts(root), found);
        return found;
    }

    public static void click(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
    }

    /** The first view of the type in the tree under view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(first(view, false, type::isInstance));
    }

    /** The first view in the tree under view (itself included) that matches; only shown ones if shownOnly. */
    private static View first(View view, boolean shownOnly, Predicate<View> match) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), shownOnly, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view bound at an adapter position of the RecyclerView, laid out; or null. */
    public static View row(RecyclerView rv, int position) {
        layOut(rv);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The i-th row of the ListView, laid out. */
    public static View row(ListView lv, int i) {
        layOut(lv);
        return lv.getChildAt(i);
    }

    /** Measures and lays out the list at 1080 wide and tall enough for all its rows. */
    private static void layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** A PNG picture of the size in a new temporary file, as a gallery or camera would give. */
    public static File photo(int width, int height) throws IOException {
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Clicks the accept button of one of the app's dialogs. */
    public static void accept(Dialog dialog) {
        dialog.findViewById(R.id.button_accept).performClick();
    }
}
