/*
 * Tests screens and features that the login and phone tests do not cover: push registration and
 * the push switch, the full-screen goods image, the video screen, the lottery-wheel screen and the
 * community backup screen. Most tests build their activity with
 * Robolectric.buildActivity(...).setup(), which runs it through create, start and resume so that
 * views can be clicked. Asynchronous results are awaited with waitUntil. The backup test shares
 * the LocalCommunity instance with the app code: it logs a user in, posts, likes and comments,
 * lets TempActivity read all of that back and upload it, and then logs the user out.
 */
package com.calvirio.mlt.activity;

import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.BackUpData;
import com.calvirio.mlt.server.StandInServer;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.widget.CustomVideoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.LocalCommunity;
import com.umeng.comm.core.login.LoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import uk.co.senab.photoview.PhotoView;

/**
 * Push notifications as the app's own code handles them (the settings
 * switch, the registration id sent at password login), the full-screen web image opened from a
 * goods picture, and the video, lottery-wheel and community backup screens, which nothing in the
 * app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    /** 49: password login sends this device's push registration id with the user's id. */
    @Test
    public void passwordLoginSendsThePushRegistrationId() {
        // The server is kept so that the test can read the registration id it received for this
        // uid.
        StandInServer server = AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The account is new, so the server has no registration id for it before the login, and
        // the wait below means something.
        AppTestSupport.User user = AppTestSupport.newAccount("p");
        String uid = user.uid;

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.met_user)).setText(user.name);
        ((EditText) login.findViewById(R.id.met_passwrod)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The id is sent after the login reply, so the test polls the server instead of checking
        // at once.
        waitUntil("registration id at the server", () -> server.jpushIdOf(uid) != null);
        assertEquals(uid, PrefUtils.getUid(app));
        // The id the server stored must be exactly the one the push library reports on this
        // device.
        assertEquals(JPushInterface.getRegistrationID(app), server.jpushIdOf(uid));
    }

    /** 49: the push switch in settings stops push and resumes it, and keeps the choice. */
    @Test
    public void settingsPushSwitchStopsAndResumesPush() {
        Application app = RuntimeEnvironment.getApplication();
        ShopSettingActivity2 settings = Robolectric.buildActivity(ShopSettingActivity2.class).setup().get();
        View toggle = settings.findViewById(R.id.push_option);
        toggle.performClick();
        // The default here is true, so reading false proves the click wrote false and did not fall
        // back to the default.
        assertFalse(PrefUtils.getBoolean(app, "isPush", true));
        assertEquals(R.mipmap.mark2, shadowOf(iconOf(settings)).getCreatedFromResId());

        // A new instance of the screen must read the stored choice and show the off icon again
        // without any click.
        settings = Robolectric.buildActivity(ShopSettingActivity2.class).setup().get();
        assertEquals(R.mipmap.mark2, shadowOf(iconOf(settings)).getCreatedFromResId());
        settings.findViewById(R.id.push_option).performClick();
        // This time the default is false, so true proves the second click stored the choice to
        // resume push.
        assertTrue(PrefUtils.getBoolean(app, "isPush", false));
        assertEquals(R.mipmap.mark, shadowOf(iconOf(settings)).getCreatedFromResId());
    }

    /**
     * Shadows of the returned drawable report the resource it was created from, which lets the
     * tests compare icons by resource id.
     */
    private static Drawable iconOf(ShopSettingActivity2 settings) {
        return ((ImageView) settings.findViewById(R.id.iv_push_img)).getDrawable();
    }

    /** 50: a goods picture opens ShowWebImageActivity, which shows that picture full-screen. */
    @Test
    public void goodsPictureOpensTheFullScreenImage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", "3");
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, open).setup().get();
        LinearLayout pictures = (LinearLayout) goods.findViewById(R.id.ll_pictures);
        // Pictures are added as the goods data arrives. With goods id 3 the test expects exactly
        // three of them.
        waitUntil("goods pictures", () -> pictures.getChildCount() == 3);
        // Clicks the second picture, at index 1. Picture names count from 1, so the expected image
        // is goods3_2.png.
        pictures.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertEquals(ShowWebImageActivity.class.getName(), next.getComponent().getClassName());
        // The extra itself is passed as the failure message, so a mismatch shows the URL that was
        // actually sent.
        assertTrue(next.getStringExtra("image"), next.getStringExtra("image").endsWith("/images/goods3_2.png"));

        ShowWebImageActivity image = Robolectric.buildActivity(ShowWebImageActivity.class, next).setup().get();
        PhotoView photo = (PhotoView) image.findViewById(R.id.iv_photo);
        // The image loads asynchronously, so the test waits for a drawable and then checks that
        // the progress bar was hidden.
        waitUntil("the picture", () -> photo.getDrawable() != null);
        assertEquals(View.GONE, image.findViewById(R.id.progressBar).getVisibility());
    }

    /** 51 (nothing starts it): the video screen shows its video view with no video source. */
    @Test
    public void videoScreenShowsAnEmptyVideoView() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        View view = video.findViewById(R.id.videoview);
        assertTrue(view instanceof CustomVideoView);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(((VideoView) view).isPlaying());
        // The screen never sets a source, so the shadow records no video URI and nothing plays.
        assertNull(shadowOf((VideoView) view).getVideoURIString());
    }

    /** 52 (nothing starts it): the lottery-wheel screen shows its one fixed picture. */
    @Test
    public void lotteryWheelScreenShowsItsPicture() {
        ZhuanpanActivity wheel = Robolectric.buildActivity(ZhuanpanActivity.class).setup().get();
        SimpleDraweeView picture = (SimpleDraweeView) wheel.findViewById(R.id.iv_pic);
        // The controller's string form names the image it loads. That string is also the failure
        // message, so a mismatch shows what was loaded.
        assertNotNull(picture.getController());
        assertTrue(String.valueOf(picture.getController()),
                String.valueOf(picture.getController()).contains("300001054794129041580438110_950.jpg"));
    }

    /**
     * TempActivity (nothing starts it) backs the community's feeds up: an afternoon feed keeps its
     * 24-hour time; the upload, which nothing here answers, says it failed, and a retry sends each
     * feed once.
     */
    @Test
    public void communityBackupKeepsTheTimeAndSaysWhenTheUploadFails() throws ParseException {
        Application app = RuntimeEnvironment.getApplication();
        CommUser me = new CommUser();
        // The nanoTime suffix makes the name, and therefore the feed text below, unique, so the
        // backup item can be found by its content alone.
        me.name = "backup" + System.nanoTime();
        LocalCommunity community = LocalCommunity.get();
        // Both listener callbacks do nothing, and the test does not wait on them before posting.
        community.loginToUmengServer(app, me, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int code, CommUser user) {
            }
        });
        String text = "#手办玩具团# 下午刚拼好的机甲 " + me.name;
        FeedItem feed = community.post(text);
        // publishTime holds epoch milliseconds as a string. The value is set to 15:30 local time,
        // so the backup must format it back as "15:30:00", which a 12-hour pattern would give as
        // 03:30.
        feed.publishTime = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-05-20 15:30:00").getTime());
        community.like(feed.id);
        community.comment(feed.id, "好看");

        // TempActivity is started without an intent.
        TempActivity temp = AppTestSupport.start(TempActivity.class, null);
        temp.findViewById(R.id.button2).performClick();
        // The like and comment lists fill as replies arrive. The condition waits until every feed
        // has a non-null entry in both lists, so the upload sees complete data.
        waitUntil("feeds, likes and comments", () -> temp.list != null && !temp.list.isEmpty()
                && temp.likelist.size() == temp.list.size() && !temp.likelist.contains(null)
                && temp.commentslist.size() == temp.list.size() && !temp.commentslist.contains(null));
        temp.findViewById(R.id.button4).performClick();
        waitUntil("the failed upload", () -> "post failed".equals(toast()));
        // The filter assumes the upload press has already built temp.data, and it finds this
        // test's feed among any others in the community.
        BackUpData.Items item = temp.data.items.stream().filter(it -> it.content.equals(text)).findFirst().get();
        assertEquals("2016-05-20 15:30:00", item.creator_time);
        // Exactly one like was given, by the logged-in user, so the like list must hold just that
        // name.
        assertEquals(List.of(me.name), item.like);
        assertEquals("好看", item.comments.get(0).text);

        // Without clearing the toasts, the wait below could be satisfied by the toast from the
        // first upload.
        ShadowToast.reset();
        temp.findViewById(R.id.button4).performClick();
        waitUntil("the failed retry", () -> "post failed".equals(toast()));
        // After the retry there is still one item per feed, so pressing upload again must not
        // append the feeds a second time.
        assertEquals(temp.list.size(), temp.data.items.size());
        AppTestSupport.destroyAll();
        // The community user is logged out after the screens are destroyed, so the shared
        // community does not keep this user as current.
        community.logout(app, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int code, CommUser user) {
            }
        });
    }
}
