/*
 * Tests phone registration, password reset by SMS code and nickname setup, all driven through
 * TelActivity. getCode types a phone number, asks for a code, waits until the screen is ready for
 * a submit and then reads the code the server issued. register goes through the whole sign-up path
 * with such a code. The tests submit codes from wrong to right and check the server's prefixed
 * error toasts. A login screen left open at the start must be finished at the end, either by the
 * registration event or by a login with the new password.
 */
package com.calvirio.mlt.activity;

import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.server;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.util.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering with phone and SMS code, resetting a password by SMS, setting a nickname. */
@RunWith(RobolectricTestRunner.class)
public class TelJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppTestSupport.destroyAll();
    }

    /**
     * Builds an 11-digit number starting with 17 from nanoTime modulo one billion, zero-padded to
     * nine digits. For example, 123456789 gives "17123456789". Each call gives a number that is
     * not yet registered.
     */
    private static String newPhone() {
        return "17" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    private static void type(TelActivity tel, int id, String text) {
        ((EditText) tel.findViewById(id)).setText(text);
    }

    /** Asks for a code and waits until the screen accepts a submit (the submit button turns coloured). */
    private static String getCode(TelActivity tel, String phone) {
        type(tel, R.id.met_user, phone);
        tel.findViewById(R.id.btn_get).performClick();
        // The register button gets a ColorDrawable background only after the code request has been
        // answered, so that change is what the test waits for.
        waitUntil("the SMS code", () -> tel.findViewById(R.id.btn_reg).getBackground() instanceof ColorDrawable);
        // The code is taken from the server, because the test cannot receive the SMS itself.
        return server().smsCodeFor(phone);
    }

    private static String wrong(String code) {
        // Returns a six-digit code that is certain to differ from the real one, even when the real
        // code is "000000".
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** Registers the phone through TelActivity, as LoginActivity's register button opens it. */
    private TelActivity register(String phone, String password) {
        TelActivity tel = start(TelActivity.class, new Intent(app, TelActivity.class));
        String code = getCode(tel, phone);
        type(tel, R.id.met_yanzhengma, code);
        type(tel, R.id.met_passwrod, password);
        tel.findViewById(R.id.btn_reg).performClick();
        waitUntil("the registration", tel::isFinishing);
        // Drops the queued nickname screen so that a later nextStarted call does not pick it up.
        shadowOf(app).clearNextStartedActivities();
        return tel;
    }

    @Test
    public void registerWithSmsCodeThenSetTheNickname() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.btn_reg).performClick();
        TelActivity tel = start(TelActivity.class, nextStarted());
        assertEquals("注册", ((Toolbar) tel.findViewById(R.id.toolbar)).getTitle().toString());

        // A ten-digit number is rejected on the click, so the toast is read without waiting.
        type(tel, R.id.met_user, "1380013800");
        tel.findViewById(R.id.btn_get).performClick();
        assertEquals("请输入正确的手机号码", toast());
        String phone = newPhone();
        String code = getCode(tel, phone);
        // Both the code and the password are still empty here, and the message expected is the one
        // about the code.
        tel.findViewById(R.id.btn_reg).performClick();
        assertEquals("验证码不能为空", toast());
        type(tel, R.id.met_passwrod, "secret1");
        type(tel, R.id.met_yanzhengma, wrong(code));
        tel.findViewById(R.id.btn_reg).performClick();
        waitUntil("the refusal", () -> "105:验证码错误".equals(toast()));
        // A refused code must store no session.
        assertEquals("", PrefUtils.getUid(app));

        type(tel, R.id.met_yanzhengma, code);
        tel.findViewById(R.id.btn_reg).performClick();
        waitUntil("the registration", tel::isFinishing);
        assertFalse(PrefUtils.getUid(app).isEmpty());
        Intent next = nextStarted();
        assertEquals(SetNicknameActivity.class.getName(), next.getComponent().getClassName());

        SetNicknameActivity nick = start(SetNicknameActivity.class, next);
        EditText field = (EditText) nick.findViewById(R.id.met_nickname);
        // An empty nickname is refused on the click, before any request.
        nick.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写用户名", toast());
        field.setText("mlt_demo");
        nick.findViewById(R.id.btn_login).performClick();
        // mlt_demo already exists on the server, so this name must come back with error 103.
        waitUntil("the taken name", () -> "103:昵称已被使用".equals(toast()));
        // Uses the last six digits of the phone number, so for "17123456789" the name is
        // "tel456789", which is unique to this run.
        String name = "tel" + phone.substring(5);
        field.setText(name);
        nick.findViewById(R.id.btn_login).performClick();
        waitUntil("the nickname", nick::isFinishing);
        assertEquals(name, PrefUtils.getNickyName(app));
        // LoginFinishEvent closes the login screen the registration started from.
        assertEquals(true, login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String phone = newPhone();
        register(phone, "secret1");
        // Clears the session the registration stored, so the login screen starts logged out.
        PrefUtils.setUser(app, "", "", "", "");

        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.btn_forgetpas).performClick();
        TelActivity tel = start(TelActivity.class, nextStarted());
        // The same TelActivity opens in reset mode, which shows as a different title and a
        // different password hint.
        assertEquals("修改密码", ((Toolbar) tel.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("您要重置的密码", ((EditText) tel.findViewById(R.id.met_passwrod)).getHint().toString());

        type(tel, R.id.met_user, newPhone());
        tel.findViewById(R.id.btn_get).performClick();
        // In reset mode, the code request itself fails for a phone number that is not registered.
        waitUntil("the unknown phone", () -> "102:该手机号未注册".equals(toast()));
        String code = getCode(tel, phone);
        type(tel, R.id.met_passwrod, "changed2");
        type(tel, R.id.met_yanzhengma, wrong(code));
        tel.findViewById(R.id.btn_reg).performClick();
        waitUntil("the refusal", () -> "105:验证码错误".equals(toast()));
        type(tel, R.id.met_yanzhengma, code);
        tel.findViewById(R.id.btn_reg).performClick();
        waitUntil("the reset", tel::isFinishing);
        assertEquals("修改密码成功～", toast());
        // After a successful reset the server no longer holds a code for the phone, so it cannot
        // be used a second time.
        assertNull(server().smsCodeFor(phone));

        ((EditText) login.findViewById(R.id.met_user)).setText(phone);
        ((EditText) login.findViewById(R.id.met_passwrod)).setText("changed2");
        // The login screen opened at the start is still open and is reused to show that the new
        // password works.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("the login with the new password", login::isFinishing);
        assertFalse(PrefUtils.getUid(app).isEmpty());
    }
}
