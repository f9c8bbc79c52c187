/*
 * Checks the customer-service entry points. With the configured kefu value, the service buttons on
 * the home and goods pages only toast CHAT and start no activity, while KfActivity loads its web
 * page. The help page shows and dials the phone number that the home page loads into
 * MyApplacation.phone. The message center shows its toolbar title. Each test starts its own
 * activities, and AppTestSupport.destroyAll clears them afterwards.
 */
package com.calvirio.mlt.order;

import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.activity.KfActivity;
import com.calvirio.mlt.activity.MainActivity;
import com.calvirio.mlt.activity.MsgCenterActivity;
import com.calvirio.mlt.base.MyApplacation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contacting customer service (chat, web page, phone call) and the message center. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

    /**
     * The toast both service buttons show instead of starting a screen. Both waits compare against
     * it.
     */
    private static final String CHAT = "在线客服暂不可用";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppTestSupport.destroyAll();
    }

    /**
     * Assumes the activity has a support Toolbar with id toolbar; if not, the cast or the title
     * read throws.
     */
    private static String title(android.app.Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The stand-in's settings say kefu "0": the home and goods buttons open the chat, not KfActivity. */
    @Test
    public void kefuZeroOpensTheChatOtherwiseTheWebPage() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The home page builds its views after start, so the test waits for the service button to
        // exist.
        waitUntil("the home page", () -> main.findViewById(R.id.ivKf) != null);
        // Cleared so that the assertNull below sees only what this click started.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.ivKf).performClick();
        waitUntil("the chat", () -> CHAT.equals(toast()));
        // Null means the click started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        GoodsActivity goods = start(GoodsActivity.class, new Intent(app, GoodsActivity.class).putExtra("id", "1"));
        waitUntil("the goods", () -> ((TextView) goods.findViewById(R.id.tv_goods_name)).getText().length() > 0);
        // Without this reset, the toast left from the home-page click would satisfy the goods-page
        // wait at once.
        ShadowToast.reset();
        goods.findViewById(R.id.btn_kf).performClick();
        waitUntil("the goods chat", () -> CHAT.equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Neither button opens KfActivity here, so it is started directly to check its title and
        // the URL its WebView loaded.
        KfActivity web = start(KfActivity.class, new Intent(app, KfActivity.class));
        assertEquals("联系客服", title(web));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl().contains("qiao.baidu.com"));
    }

    @Test
    public void helpShowsTheConfiguredPhoneAndCallsIt() {
        // phone is a static field, so a value left by an earlier test would satisfy the wait at
        // once. Nulling it makes the wait prove that this home page loaded the config.
        MyApplacation.phone = null;
        start(MainActivity.class, new Intent(app, MainActivity.class));
        waitUntil("the config", () -> MyApplacation.phone != null);

        // Started only after the config has loaded, so the phone text reflects the loaded value.
        HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        assertEquals("客服中心", title(help));
        assertEquals("客服电话：400-820-8820", ((TextView) help.findViewById(R.id.kf_tel)).getText().toString());
        shadowOf(app).clearNextStartedActivities();
        help.findViewById(R.id.bt_call).performClick();
        // The call button must start ACTION_CALL with a tel: URI of the same number shown in
        // kf_tel.
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-8820", call.getDataString());
    }

    /** Nothing in the app opens the message center; it shows its title and loads nothing. */
    @Test
    public void messageCenterShowsItsTitle() {
        // Starts the activity and compares its toolbar title in one step.
        assertEquals("消息中心", title(start(MsgCenterActivity.class, new Intent(app, MsgCenterActivity.class))));
    }
}
