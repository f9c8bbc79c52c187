/*
 * Tests the flow from cart to order and then paying it. It covers checkout with no address,
 * confirming address, goods and bonus before the order is created, paying through PayTask and the
 * WeChat callback screen, and recovering from a failed check or submit. ShopUser prepares the
 * server's state and reads it back through raw and data, so assertions on the screens are paired
 * with checks on what the server recorded. The helpers chain the screens: checkoutFromCart returns
 * the intent the cart's checkout button starts, orderCreate waits until the total shows, and
 * submit returns the accept button of the order-created dialog.
 */
package com.calvirio.mlt.order;

import static com.calvirio.mlt.AppTestSupport.className;
import static com.calvirio.mlt.AppTestSupport.find;
import static com.calvirio.mlt.AppTestSupport.nextClass;
import static com.calvirio.mlt.AppTestSupport.shown;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitForNext;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.MainActivity;
import com.calvirio.mlt.activity.PaySuccessActivity;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.wxapi.WXEntryActivity;
import com.gc.materialdesign.views.ButtonRectangle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Checking out the cart into an order, and paying it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    @After
    public void tearDown() {
        // These static flags outlive the activities, so a checkout in one test would otherwise
        // leave them set for the next.
        MyApplacation.isAdd = MyApplacation.isFirst = MyApplacation.isButton = false;
        AppTestSupport.destroyAll();
    }

    /** The cart tab with its lines loaded, then its checkout button tapped; the screen it opens. */
    private Intent checkoutFromCart() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_buycar).performClick();
        // The update view appears once the cart lines are loaded; the checkout button is tapped
        // only after that.
        waitUntil("the cart lines", () -> main.findViewById(R.id.tv_buycar_update) != null);
        main.findViewById(R.id.btn_createorder).performClick();
        return waitForNext("checkout");
    }

    /** OrderCreateActivity loaded for the signed-in user. */
    private OrderCreateActivity orderCreate(Intent intent) {
        OrderCreateActivity create = start(OrderCreateActivity.class, intent);
        // The total line, which starts with 应付总额：, shows only after the server's order check has
        // answered.
        waitUntil("the order to confirm", () -> shown(create).stream().anyMatch(t -> t.startsWith("应付总额：")));
        return create;
    }

    /** Submits and waits for the order-created dialog; answers the accept button. */
    private View submit(OrderCreateActivity create) {
        create.findViewById(R.id.order_buy).performClick();
        // The accept button exists only while the dialog is up; it is returned so the paying test
        // can tap it.
        waitUntil("the order-created dialog", () -> create.findViewById(R.id.button_accept) != null);
        return create.findViewById(R.id.button_accept);
    }

    @Test
    public void checkoutWithoutAnAddressAsksForOneFirst() {
        ShopUser user = ShopUser.signUp();
        user.addToCart("1", 1);
        assertEquals(AddressAddActivity.class.getName(), className(checkoutFromCart()));
        assertEquals("您需要先填写一个收货地址", toast());
        // Checkout with no address opens AddressAddActivity with a toast and sets both isAdd and
        // isFirst.
        assertTrue(MyApplacation.isAdd && MyApplacation.isFirst);
    }

    @Test
    public void checkoutConfirmsAddressGoodsAndBonusThenCreatesTheOrder() {
        ShopUser user = ShopUser.signUp();
        user.addAddress();
        user.addToCart("1", 1);
        Intent checkout = checkoutFromCart();
        assertEquals(OrderCreateActivity.class.getName(), className(checkout));
        OrderCreateActivity create = orderCreate(checkout);
        List<String> shown = shown(create);
        // Goods at 58.00 plus 10.00 postage make the 68.00 total.
        assertTrue(shown.toString(), shown.contains("应付总额：68.00元(含邮费10.00元)") && shown.contains("李四(13900001111)")
                && shown.contains("学院路5号") && shown.contains("星河 HG 1/144 先锋机甲") && shown.contains("售价:58.00")
                && shown.contains("数量:1"));

        // Bonus and points: the other-information screen, "无" picked, no points.
        create.findViewById(R.id.order_create_rl).performClick();
        Intent bonusRequest = waitForNext("bonus screen");
        assertEquals(OrderBonusActivity.class.getName(), className(bonusRequest));
        OrderBonusActivity bonus = start(OrderBonusActivity.class, bonusRequest);
        bonus.findViewById(R.id.order_bonus_bonus).performClick();
        // Idling lets the click's work run, so the bonus list dialog is up before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        // Row 0 is the no-bonus choice.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(shown(bonus).contains("红包：无"));
        bonus.findViewById(R.id.button1).performClick();
        assertEquals(100, shadowOf(bonus).getResultCode());
        // The bonus screen answers 100, and the test hands that result back to the checkout screen
        // itself with receiveResult.
        shadowOf(create).receiveResult(bonusRequest, 100, shadowOf(bonus).getResultIntent());
        shown = shown(create);
        // After the result, the total is shown as 68.0 with one decimal, while the postage keeps
        // two.
        assertTrue(shown.toString(), shown.contains("使用红包：无") && shown.contains("使用积分：0")
                && shown.contains("应付总额：68.0元(含邮费10.00元)"));

        ((EditText) create.findViewById(R.id.editText1)).setText("周末送货");
        submit(create);
        // The server holds exactly one order with the 68.00 amount, the note and alipay as the pay
        // code, and the cart is now empty.
        JSONArray orders = (JSONArray) user.raw("/order/list", "type", "");
        assertEquals(1, orders.size());
        JSONObject info = user.data("/order/info", "order_id", orders.getJSONObject(0).getString("order_id"));
        assertEquals("68.00", info.getString("order_amount"));
        assertEquals("周末送货", info.getString("user_note"));
        assertEquals("alipay", info.getString("pay_code"));
        assertTrue(user.data("/cart/list").getJSONArray("goods_list").isEmpty());
    }

    @Test
    public void payingAnOrderOpensTheResultOnlyWhenPaid() {
        ShopUser user = ShopUser.signUp();
        user.addAddress();
        user.addToCart("8", 1);
        // Started with no intent; the total still loads from the cart holding goods 8.
        OrderCreateActivity create = orderCreate(null);
        View pay = submit(create);
        String orderId = ((JSONArray) user.raw("/order/list", "type", "")).getJSONObject(0).getString("order_id");

        pay.performClick();
        waitUntil("not paid", () -> "支付未完成".equals(toast()));
        // By default the pay call reports unpaid: the toast is shown and no screen starts, which
        // nextClass reports as "none".
        assertEquals("none", nextClass());

        // Makes the next PayTask call report the order as paid.
        PayTask.payNextPaid();
        pay.performClick();
        Intent paid = waitForNext("the pay result");
        assertEquals(PaySuccessActivity.class.getName(), className(paid));
        // The result screen receives the order id as the "id" extra.
        assertEquals(orderId, paid.getStringExtra("id"));
        PaySuccessActivity result = start(PaySuccessActivity.class, paid);
        waitUntil("recommended goods", () -> ((android.view.ViewGroup) result.findViewById(R.id.goods)).getChildCount() > 0);
        assertTrue(shown(result).toString(), shown(result).contains("Redwood 模型专用水口钳") && shown(result).contains("55.00"));
        // The see-order button opens OrderDetailActivity with the same id.
        result.findViewById(R.id.btn_see).performClick();
        Intent detail = waitForNext("the order");
        assertEquals(OrderDetailActivity.class.getName(), className(detail));
        assertEquals(orderId, detail.getStringExtra("id"));

        // WeChat pay from the order list answers unpaid: the callback screen closes, no result page.
        String wxOrder = user.order("6", "10");
        // The "type" extra shows only the orders awaiting payment.
        OrderActivity orders = start(OrderActivity.class, new Intent().putExtra("type", "await_pay"));
        waitUntil("the orders", () -> shown(orders).contains("立即付款"));
        AppTestSupport.withText(orders.findViewById(R.id.rv), "立即付款").performClick();
        Intent weChat = waitForNext("WeChat");
        assertEquals(WXEntryActivity.class.getName(), className(weChat));
        WXEntryActivity wx = start(WXEntryActivity.class, weChat);
        // The callback screen finishes at once, starts nothing, and the order's pay_status stays
        // "0".
        assertTrue(wx.isFinishing());
        assertEquals("none", nextClass());
        assertEquals("0", user.data("/order/info", "order_id", wxOrder).getString("pay_status"));
    }

    @Test
    public void aFailedCheckOrSubmitLeavesTheCheckoutUsableAndASubmitIsSentOnce() {
        ShopUser user = ShopUser.signUp();
        user.addAddress();
        user.addToCart("1", 1);
        Intent checkout = checkoutFromCart();

        // The cart is checked out on another device before this screen loads: the check fails.
        user.order("1");
        start(OrderCreateActivity.class, checkout);
        waitUntil("the failed check", () -> "生成订单信息出错，请重新登录".equals(toast()));
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed check, the loading dialog must be closed.
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());

        // Loaded, then the cart is checked out elsewhere: the submit fails and the button comes back.
        user.addToCart("1", 1);
        OrderCreateActivity create = orderCreate(checkout);
        user.order("1");
        ButtonRectangle buy = create.findViewById(R.id.order_buy);
        buy.performClick();
        waitUntil("the failed submit", () -> "商品数量不足".equals(toast()));
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed submit, the button's text and enabled state come back.
        assertEquals("提交订单", buy.getText().toString());
        assertTrue(buy.isEnabled());

        // While a submit runs, a second tap sends nothing.
        user.addToCart("8", 1);
        buy.performClick();
        // The button is disabled as soon as the submit starts.
        assertFalse("the buy button waits for the answer", buy.isEnabled());
        long now = SystemClock.uptimeMillis();
        // A real touch is sent because performClick would call the listener even on a disabled
        // view, while a disabled view takes a touch without clicking.
        buy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        buy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        waitUntil("the order-created dialog", () -> create.findViewById(R.id.button_accept) != null);
        // Three orders: the two made through user.order and this one submit; a second submit would
        // make four.
        assertEquals(3, ((JSONArray) user.raw("/order/list", "type", "")).size());
        assertEquals("提交订单", buy.getText().toString());
    }
}
