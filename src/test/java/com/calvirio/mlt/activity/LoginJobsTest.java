/*
 * Drives LoginActivity through its login paths under Robolectric and checks what each one leaves
 * in PrefUtils and in the LocalCommunity user. The login helper opens a fresh login screen, fills
 * both fields and clicks login. Each test then waits with waitUntil, because login replies arrive
 * asynchronously, until the screen finishes or shows its toast. The QQ test spans two screens and
 * two sign-ins and relies on the server keeping the account between them. tearDown destroys every
 * activity the helpers started, so screens do not carry over between tests.
 */
package com.calvirio.mlt.activity;

import static com.calvirio.mlt.AppTestSupport.nextClass;
import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.umeng.comm.core.impl.LocalCommunity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in with user name and password, and with QQ or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppTestSupport.destroyAll();
    }

    /**
     * Returns the screen right after the click, before any reply, so a caller can check the
     * in-progress state or wait for the outcome.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.met_user)).setText(name);
        ((EditText) login.findViewById(R.id.met_passwrod)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void passwordLoginStoresTheSessionAndCloses() {
        LoginActivity login = login("mlt_demo", "123456");
        waitUntil("the login", login::isFinishing);
        // The test expects the server to know mlt_demo with password 123456 as uid "1".
        assertEquals("1", PrefUtils.getUid(app));
        assertFalse(PrefUtils.getSid(app).isEmpty());
        assertEquals("mlt_demo", PrefUtils.getNickyName(app));
        assertNotNull(PrefUtils.getString(app, "await_pay", null));
        // The community identity is the MD5 of the app uid, so uid "1" must map to md5("1") rather
        // than to the raw uid.
        assertEquals(StringUtils.md5("1"), LocalCommunity.get().currentUser().id);
        assertEquals("mlt_demo", LocalCommunity.get().currentUser().name);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordLogNobodyIn() {
        LoginActivity empty = login("mlt_demo", "");
        // No wait is needed because the empty field is rejected on the click itself, before any
        // request is made.
        assertEquals("用户名或密码不能为空", toast());

        LoginActivity wrong = login("mlt_demo", "654321");
        Button button = (Button) wrong.findViewById(R.id.btn_login);
        // The label changes at the click, before the server answers, so it is read synchronously
        // here.
        assertEquals("登录中...", button.getText().toString());
        waitUntil("the refusal", () -> "用户名或密码错误".equals(toast()));
        // The label returns only after the refusal, so a second attempt can be made from the same
        // screen.
        waitUntil("the button's label", () -> "登录".equals(button.getText().toString()));
        assertFalse(wrong.isFinishing() || empty.isFinishing());
        // Robolectric gives each test fresh preferences, so the empty uid and sid show that the
        // refusal stored nothing.
        assertEquals("", PrefUtils.getUid(app));
        assertEquals("", PrefUtils.getSid(app));
    }

    /** QQ: the first sign-in makes an account without a name, so the nickname screen follows. */
    @Test
    public void qqSignInAsksForANicknameThenLogsIn() {
        LoginActivity first = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        first.findViewById(R.id.login_qq).performClick();
        waitUntil("the QQ sign-up", first::isFinishing);
        Intent next = nextStarted();
        assertEquals(SetNicknameActivity.class.getName(), next.getComponent().getClassName());
        String uid = PrefUtils.getUid(app);
        assertFalse(uid.isEmpty());

        SetNicknameActivity nick = start(SetNicknameActivity.class, next);
        // The value changes with every run and keeps at most eight digits, so the nickname is
        // unlikely to clash with one already taken on the server.
        String name = "qq" + System.nanoTime() % 100000000;
        ((EditText) nick.findViewById(R.id.met_nickname)).setText(name);
        nick.findViewById(R.id.btn_login).performClick();
        waitUntil("the nickname", nick::isFinishing);

        // Clears the stored session so that the second QQ click starts logged out and must log in
        // again.
        PrefUtils.setUser(app, "", "", "", "");
        LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        again.findViewById(R.id.login_qq).performClick();
        waitUntil("the QQ login", again::isFinishing);
        // The second QQ sign-in must reach the account created by the first, with the same uid and
        // the nickname set in between.
        assertEquals(uid, PrefUtils.getUid(app));
        assertEquals(name, PrefUtils.getNickyName(app));
        assertEquals(name, LocalCommunity.get().currentUser().name);
        // Nothing is queued after the second sign-in, which shows that an account that already has
        // a name skips the nickname screen.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void weChatSignInCallsSignupWx() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.login_weixin).performClick();
        waitUntil("the WeChat sign-up", login::isFinishing);
        assertFalse(PrefUtils.getUid(app).isEmpty());
        assertFalse(PrefUtils.getSid(app).isEmpty());
        // As with QQ, a new WeChat account has no name yet, so the nickname screen must follow.
        assertEquals(SetNicknameActivity.class.getName(), nextClass());
    }
}
