package com.calvirio.mlt.activity;

import static com.calvirio.mlt.AppTestSupport.nextStarted;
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
import com.calvirio.mlt.server.StandInServer;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.widget.CustomVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import uk.co.senab.photoview.PhotoView;

/**
 * Jobs 49-52 (jobs.md G): push notifications as the app's own code handles them (the settings
 * switch, the registration id sent at password login), the full-screen web image opened from a
 * goods picture, and the video and lottery-wheel screens, which nothing in the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    /** 49: password login sends this device's push registration id with the user's id. */
    @Test
    public void passwordLoginSendsThePushRegistrationId() {
        StandInServer server = AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.User user = AppTestSupport.newAccount("p");
        String uid = user.uid;

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.met_user)).setText(user.name);
        ((EditText) login.findViewById(R.id.met_passwrod)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("registration id at the server", () -> server.jpushIdOf(uid) != null);
        assertEquals(uid, PrefUtils.getUid(app));
        assertEquals(JPushInterface.getRegistrationID(app), server.jpushIdOf(uid));
    }

    /** 49: the push switch in settings stops push and resumes it, and keeps the choice. */
    @Test
    public void settingsPushSwitchStopsAndResumesPush() {
        Application app = RuntimeEnvironment.getApplication();
        ShopSettingActivity2 settings = Robolectric.buildActivity(ShopSettingActivity2.class).setup().get();
        View toggle = settings.findViewById(R.id.push_option);
        toggle.performClick();
        assertFalse(PrefUtils.getBoolean(app, "isPush", true));
        assertEquals(R.mipmap.mark2, shadowOf(iconOf(settings)).getCreatedFromResId());

        settings = Robolectric.buildActivity(ShopSettingActivity2.class).setup().get();
        assertEquals(R.mipmap.mark2, shadowOf(iconOf(settings)).getCreatedFromResId());
        settings.findViewById(R.id.push_option).performClick();
        assertTrue(PrefUtils.getBoolean(app, "isPush", false));
        assertEquals(R.mipmap.mark, shadowOf(iconOf(settings)).getCreatedFromResId());
    }

    private static Drawable iconOf(ShopSettingActivity2 settings) {
        return ((ImageView) settings.findViewById(R.id.iv_push_img)).getDrawable();
    }

    /** 50: a goods picture opens ShowWebImageActivity, which shows that picture full-screen. */
    @Test
    public void goodsPictureOpensTheFullScreenImage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", "3");
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, open).setup().get();
        LinearLayout pictures = (LinearLayout) goods.findViewById(R.id.ll_pictures);
        waitUntil("goods pictures", () -> pictures.getChildCount() == 3);
        pictures.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertEquals(ShowWebImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("image"), next.getStringExtra("image").endsWith("/images/goods3_2.png"));

        ShowWebImageActivity image = Robolectric.buildActivity(ShowWebImageActivity.class, next).setup().get();
        PhotoView photo = (PhotoView) image.findViewById(R.id.iv_photo);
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
        assertNull(shadowOf((VideoView) view).getVideoURIString());
    }

    /** 52 (nothing starts it): the lottery-wheel screen shows its one fixed picture. */
    @Test
    public void lotteryWheelScreenShowsItsPicture() {
        ZhuanpanActivity wheel = Robolectric.buildActivity(ZhuanpanActivity.class).setup().get();
        SimpleDraweeView picture = (SimpleDraweeView) wheel.findViewById(R.id.iv_pic);
        assertNotNull(picture.getController());
        assertTrue(String.valueOf(picture.getController()),
                String.valueOf(picture.getController()).contains("300001054794129041580438110_950.jpg"));
    }
}
