/*
 * Tests the red packet screen: it first shows the empty-list notice, then redeems codes through
 * the toolbar's dialog. redeem types a code and accepts it. The test checks the toast for a code
 * of only spaces, for two refusals from the server, and for a success. After the success, the list
 * must hold exactly one packet with its amount, name, state and expiry, and the empty notice must
 * be hidden.
 */
package com.calvirio.mlt.order;

import static com.calvirio.mlt.AppTestSupport.find;
import static com.calvirio.mlt.AppTestSupport.signUp;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The red packet list and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class BonusJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Destroys the started activities so BonusActivity does not outlive the test.
        AppTestSupport.destroyAll();
    }

    /** Taps the toolbar's "兑换" item, types the code into the dialog and accepts. */
    private static void redeem(BonusActivity bonus, String code) {
        // The first child of the toolbar's ActionMenuView is taken as the redeem item; the
        // dialog's views are then looked up under the activity's own decor view.
        find(bonus.findViewById(R.id.toolbar), ActionMenuView.class).getChildAt(0).performClick();
        View dialog = bonus.getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.message)).setText(code);
        dialog.findViewById(R.id.button_accept).performClick();
    }

    @Test
    public void listAndRedeemACode() {
        signUp("acct");
        BonusActivity bonus = start(BonusActivity.class, new Intent(app, BonusActivity.class));
        // tvBouns becoming visible means the first load returned no packets.
        waitUntil("the empty list", () -> bonus.findViewById(R.id.tvBouns).getVisibility() == View.VISIBLE);

        // A code of only spaces gets the enter-a-code prompt at once, without waiting for a reply.
        redeem(bonus, "  ");
        assertEquals("请输入您的兑换码", toast());
        redeem(bonus, "NOPE");
        // The server's reason follows the failure prefix in the toast; the test polls because the
        // reply is asynchronous.
        waitUntil("the refusal", () -> "兑换红包失败:红包序列号不存在".equals(toast()));
        redeem(bonus, "OLD5");
        waitUntil("the refusal", () -> "兑换红包失败:该红包已过期".equals(toast()));

        redeem(bonus, "MLT30");
        waitUntil("the redeeming", () -> "兑换红包成功～".equals(toast()));
        ListView list = (ListView) bonus.findViewById(R.id.bonus_lv);
        // After a success the list reloads with exactly one row.
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(bonus.findViewById(R.id.tvBouns).getVisibility() != View.VISIBLE);
        // The amount is shown with two decimals, followed by the name, the state and the expiry
        // date.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(
                java.util.List.of("￥30.00", "满200减30红包", "未使用", "有效期至：2099-12-31")));
    }
}
