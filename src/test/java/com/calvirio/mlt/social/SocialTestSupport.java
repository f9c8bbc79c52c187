package com.calvirio.mlt.social;

import static com.calvirio.mlt.AppTestSupport.waitUntil;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.UserBean;
import com.calvirio.mlt.fragment.FragmentFactory;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.util.PrefUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the address and social job tests share: a fresh app state (the app's singletons keep the
 * context and fragments of the test that made them first), a signed-up user stored in the prefs
 * the way the sign-up screen stores it, and finding views in lists and dialogs.
 */
public final class SocialTestSupport {

    private SocialTestSupport() {
    }

    /** Signs up a new user through the app's Api and stores its session; returns the uid. */
    public static String signUp(String prefix) {
        Context app = RuntimeEnvironment.getApplication();
        String name = prefix + System.nanoTime() % 1000000000L;
        AtomicReference<UserBean> user = new AtomicReference<>();
        Api.getInstance(app).regUser(name, "pass1234", name + "@test.example", new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                user.set((UserBean) bean);
            }
        });
        waitUntil("sign-up of " + name, () -> user.get() != null);
        PrefUtils.setUser(app, user.get().data.session.uid, user.get().data.session.sid, name, "pass1234");
        return user.get().data.session.uid;
    }

    /** The view bound at an adapter position of a laid-out RecyclerView, or null. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The list of the latest shown dialog when its texts contain the title, else null. */
    public static ListView dialogList(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        View root = d.getWindow().getDecorView();
        if (!AppTestSupport.texts(root).contains(title)) {
            return null;
        }
        ListView list = find(root, ListView.class);
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
    }

    /** Clicks the row of the picker list whose text is the name. */
    public static void pick(String title, String name) {
        waitUntil("dialog " + title, () -> dialogList(title) != null);
        ListView list = dialogList(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (AppTestSupport.texts(item).contains(name)) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in " + title);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
