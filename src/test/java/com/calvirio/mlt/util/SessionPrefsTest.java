/*
 * Tests that the session kept by PrefUtils after a sign-in is what the server later reads as the
 * user. The test signs in through Api, stores the session keys, checks the getters, renames
 * through the kept session, then wipes the session and expects the server to refuse the next
 * rename. Each step waits on an asynchronous callback with waitUntil.
 */
package com.calvirio.mlt.util;

import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.bean.UserBean;
import com.calvirio.mlt.net.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The session in PrefUtils: sign-in stores "uid"/"sid"/"username" as LoginActivity does, the
 * session calls read it back for the server, and setUser with empty strings (the logout wipe)
 * leaves the user logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPrefsTest {

    @Test
    public void signInKeepsTheSessionAndSetUserWipesIt() {
        // A new account is used so that the rename and the wipe leave no other test's user
        // changed.
        String name = AppTestSupport.newAccount("s").name;
        Context app = RuntimeEnvironment.getApplication();
        Api api = Api.getInstance(app);
        AtomicReference<UserBean> got = new AtomicReference<>();
        api.getUserBean(name, AppTestSupport.PASSWORD, bean -> {
            UserBean user = (UserBean) bean;
            PrefUtils.putString(app, "uid", user.data.session.uid);
            PrefUtils.putString(app, "sid", user.data.session.sid);
            PrefUtils.putString(app, "username", user.data.user.name);
            got.set(user);
        });
        waitUntil("sign-in", () -> got.get() != null);
        // The getters must return exactly what the server sent, so that later calls send the same
        // session.
        assertEquals(got.get().data.session.uid, PrefUtils.getUid(app));
        assertEquals(got.get().data.session.sid, PrefUtils.getSid(app));
        assertEquals(name, PrefUtils.getNickyName(app));

        // setNickName sends the kept session: the server takes it as this user.
        AtomicReference<UserBean> renamed = new AtomicReference<>();
        // The rename takes no uid or sid, so it can only work as this user through the stored
        // session; the unchanged uid in the reply shows that.
        api.setNickName("新" + name, bean -> renamed.set((UserBean) bean));
        waitUntil("rename", () -> renamed.get() != null);
        assertEquals("新" + name, renamed.get().data.user.name);
        assertEquals(got.get().data.session.uid, renamed.get().data.session.uid);

        PrefUtils.setUser(app, "", "", "", "");
        // After the wipe the getters give "" rather than null.
        assertEquals("", PrefUtils.getUid(app));
        assertEquals("", PrefUtils.getSid(app));
        assertEquals("", PrefUtils.getNickyName(app));
        renamed.set(null);
        // Toasts are cleared so that toast() stays null until the refusal arrives; the wait below
        // depends on this.
        ShadowToast.reset();
        api.setNickName("再" + name, bean -> renamed.set((UserBean) bean));
        waitUntil("refusal", () -> toast() != null);
        assertEquals("100:登录已过期，请重新登录", toast());
        // The refused call never reaches the callback, so renamed stays null.
        assertNull(renamed.get());
    }
}
