/*
 * Robolectric tests that drive the main screen's user tab, the avatar change and the settings
 * screen, with the signed-in state kept in PrefUtils. Each test signs up an account, seeds
 * preferences such as the nickname or the order counts, then taps views. It then asserts on the
 * next started activity, the latest toast or the stored preference values. waitUntil polls for
 * background work, such as server replies and image loads, before the asserts run, and tearDown
 * destroys the started activities after each test.
 */
package com.calvirio.mlt.activity;

import static com.calvirio.mlt.AppTestSupport.accept;
import static com.calvirio.mlt.AppTestSupport.nextClass;
import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.photo;
import static com.calvirio.mlt.AppTestSupport.signUp;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.order.HelpActivity;
import com.calvirio.mlt.util.ACache;
import com.calvirio.mlt.util.PrefUtils;
import com.umeng.comm.core.impl.LocalCommunity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** The user center, changing the avatar, and the settings (push, cache, help, log out). */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * The Robolectric application context; PrefUtils and ACache are read and written through it,
     * and the tests build their intents with it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Destroys the activities started during the test, so a MainActivity from one test is not
        // still running in the next.
        AppTestSupport.destroyAll();
    }

    /** MainActivity with its user tab tapped. */
    private MainActivity userTab() {
        // MainActivity is started fresh on each call, so the tab reflects the preferences as they
        // stand at that moment; the tab click is what runs the login and nickname checks.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_user).performClick();
        return main;
    }

    /** The texts of an order shortcut with its badge (the badge wraps the shortcut in a frame). */
    private static List<String> badge(MainActivity main, int id) {
        // The parent is read rather than the shortcut itself, because the badge count is a sibling
        // inside the wrapping frame; texts gathers every string under that frame.
        return texts((View) main.findViewById(id).getParent());
    }

    @Test
    public void userCenterShowsNameAndOrderCountsWhenLoggedIn() {
        // With no account signed in yet, opening the user tab starts LoginActivity and shows the
        // login prompt toast instead.
        userTab();
        assertEquals(LoginActivity.class.getName(), nextClass());
        assertEquals("请先登录", toast());

        String name = signUp("acct").name;
        // A signed-in account with an empty nickname is sent to SetNicknameActivity rather than
        // shown the tab.
        PrefUtils.setNickyName(app, "");
        userTab();
        assertEquals(SetNicknameActivity.class.getName(), nextClass());

        PrefUtils.setNickyName(app, name);
        // Counts are stored as strings: "2" and "3" must appear as badges, while "0" must not show
        // as a badge text, as the daifahuo assert checks.
        PrefUtils.putString(app, "await_pay", "2");
        PrefUtils.putString(app, "await_ship", "0");
        PrefUtils.putString(app, "shipped", "3");
        MainActivity main = userTab();
        // The name view exists only once the tab's content is laid out, so the test polls before
        // it reads the view.
        waitUntil("the user tab", () -> main.findViewById(R.id.name) != null);
        TextView shownName = (TextView) main.findViewById(R.id.name);
        assertEquals(name, shownName.getText().toString());
        // Once the user is logged in, the name is plain text with no click handler; after logout
        // the same view shows the login prompt, as the last test checks.
        assertFalse(shownName.hasOnClickListeners());
        assertTrue(badge(main, R.id.daifakuan).contains("2"));
        assertFalse(badge(main, R.id.daifahuo).contains("0"));
        assertTrue(badge(main, R.id.daishouhuo).contains("3"));
    }

    @Test
    public void pickedAvatarIsUploadedAndItsUrlStored() throws IOException {
        // The uid is kept because the stored avatar URL is expected to embed it.
        String uid = signUp("acct").uid;
        MainActivity main = userTab();
        waitUntil("the user tab", () -> main.findViewById(R.id.profile_image) != null);
        main.findViewById(R.id.profile_image).performClick();
        // Tapping the avatar opens a dialog, and accepting it starts TestActivity as the picker.
        accept(ShadowDialog.getLatestDialog());
        Intent pick = nextStarted();
        assertEquals(TestActivity.class.getName(), pick.getComponent().getClassName());

        // Runs the picker with the intent MainActivity sent, then answers the picker's own pending
        // request with the image's file URI, as a gallery app would.
        TestActivity picker = start(TestActivity.class, pick);
        File png = photo(30, 20);
        Intent chosen = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chosen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picker finishes as soon as it receives the result.
        assertTrue(picker.isFinishing());
        // The upload runs in the background, and the head image preference stays empty until the
        // server answers with a URL.
        waitUntil("the upload", () -> !PrefUtils.getHeadImg(app).isEmpty());
        // The expected URL lies under the upload/headerimg path and begins with the uid followed
        // by an underscore.
        assertTrue(PrefUtils.getHeadImg(app),
                PrefUtils.getHeadImg(app).startsWith("http://www.shop.example/upload/headerimg/" + uid + "_"));
        // The avatar shows the uploaded picture at once (the user had none before, only the placeholder).
        ImageView head = (ImageView) main.findViewById(R.id.profile_image);
        // Glide replaces the placeholder with a TransitionDrawable; a GlideBitmapDrawable in its
        // second layer means a decoded bitmap is now drawn.
        waitUntil("the uploaded picture", () -> head.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) head.getDrawable()).getDrawable(1).getCurrent() instanceof GlideBitmapDrawable);
    }

    @Test
    public void settingsClearCacheOpenHelpAndLogOut() {
        String name = signUp("acct").name;
        // A head image is set first, so the test can check that logout clears it.
        PrefUtils.setHeadImg(app, "http://www.shop.example/images/head.png");
        MainActivity main = userTab();
        waitUntil("the user tab", () -> main.findViewById(R.id.itemSetting) != null);
        main.findViewById(R.id.itemSetting).performClick();
        // The settings tap only queues an intent; the test starts ShopSettingActivity2 from that
        // intent itself.
        ShopSettingActivity2 settings = start(ShopSettingActivity2.class, nextStarted());

        // The entry is given 3600 seconds to live, far longer than the test runs, so its absence
        // later comes from the clear and not from expiry.
        ACache.get(app).put("home", "cached", 3600);
        settings.findViewById(R.id.clear_cache).performClick();
        // The cache is cleared only after the confirmation dialog is accepted.
        accept(ShadowDialog.getLatestDialog());
        assertEquals("清除缓存成功", toast());
        assertNull(ACache.get(app).getAsString("home"));

        settings.findViewById(R.id.about).performClick();
        assertEquals(HelpActivity.class.getName(), nextClass());

        // The name is checked before logout, so the later prompt text proves that the running
        // MainActivity changes its display in place.
        assertEquals(name, ((TextView) main.findViewById(R.id.name)).getText().toString());
        settings.findViewById(R.id.exit).performClick();
        accept(ShadowDialog.getLatestDialog());
        // Logout finishes the settings screen once its work is done, so the wait keys off
        // isFinishing.
        waitUntil("the logout", settings::isFinishing);
        assertEquals("", PrefUtils.getUid(app));
        assertEquals("", PrefUtils.getSid(app));
        assertEquals("", PrefUtils.getNickyName(app));
        assertEquals("", PrefUtils.getHeadImg(app));
        // The await_pay count is reset to "0" rather than removed, so a null default does not come
        // back.
        assertEquals("0", PrefUtils.getString(app, "await_pay", null));
        // The community library's current user is cleared as well.
        assertNull(LocalCommunity.get().currentUser());
        // The MainActivity that is still running now shows the login prompt where the name was.
        assertEquals("立即登陆", ((TextView) main.findViewById(R.id.name)).getText().toString());
    }
}
