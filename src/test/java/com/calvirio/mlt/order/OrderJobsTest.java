/*
 * Exercises the order screens against the server. A buyer signs up with an address, orders are
 * placed through ShopUser, and orders are moved to paid or shipped through server(). OrderActivity
 * is then opened per "type" to check listing, paging, cancelling, confirming receipt, logistics,
 * the detail page and posting comments. The helper orders starts a list and waits for a given
 * text, and card returns its single card. Effects on the server are read back through
 * ShopUser.data on /order/info.
 */
package com.calvirio.mlt.order;

import static com.calvirio.mlt.AppTestSupport.accept;
import static com.calvirio.mlt.AppTestSupport.className;
import static com.calvirio.mlt.AppTestSupport.photo;
import static com.calvirio.mlt.AppTestSupport.server;
import static com.calvirio.mlt.AppTestSupport.shown;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitForNext;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static com.calvirio.mlt.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alertdialogpro.AlertDialogPro;
import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.activity.TestActivity;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** My orders by status, cancel, confirm receipt, logistics, an order's detail, comments. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * JUnit runs this after every test, so activities don't carry over even when a test fails.
     */
    @After
    public void tearDown() {
        AppTestSupport.destroyAll();
    }

    /**
     * The address is required for checkout. The detail test later reads it back as the consignee,
     * phone and address lines.
     */
    private static ShopUser buyer() {
        ShopUser user = ShopUser.signUp();
        user.addAddress();
        return user;
    }

    /** An order paid and shipped by the stand-in's owner. */
    private static String shippedOrder(ShopUser user, String... goods) {
        // Pays with pay id "1". Because of &&, markShipped is skipped when markPaid fails, and the
        // assertion then fails.
        String id = user.order("1", goods);
        assertTrue(server().markPaid(id) && server().markShipped(id));
        return id;
    }

    private OrderActivity orders(String type, String loaded) {
        // A null type lists every order, as the first test shows. The wait matches any shown text
        // containing loaded as a substring, not only an exact match.
        OrderActivity orders = start(OrderActivity.class, new Intent().putExtra("type", type));
        waitUntil(loaded, () -> shown(orders).stream().anyMatch(t -> t.contains(loaded)));
        return orders;
    }

    /** The one order card of the list. */
    private static View card(OrderActivity orders) {
        // Asserts the adapter holds exactly one order. getChildAt(0) is that order's laid-out
        // view, or null before layout.
        RecyclerView rv = (RecyclerView) orders.findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        return rv.getChildAt(0);
    }

    @Test
    public void myOrdersAreListedByStatus() {
        ShopUser user = buyer();
        // Two orders: goods 10 left unpaid, and goods 8 marked paid, so each status tab below has
        // a known member.
        String unpaid = user.order("1", "10");
        String paid = user.order("1", "8");
        assertTrue(server().markPaid(paid));
        // Order numbers are read from the server because the list shows them as "编号:" plus the sn.
        String unpaidSn = user.data("/order/info", "order_id", unpaid).getString("order_sn");
        String paidSn = user.data("/order/info", "order_id", paid).getString("order_sn");

        OrderActivity all = orders(null, "编号:");
        List<String> shown = shown(all);
        assertTrue(shown.toString(), shown.contains("订单中心") && shown.contains("编号:" + unpaidSn) && shown.contains("编号:" + paidSn)
                && shown.contains("立即付款") && shown.contains("确认收货") && shown.contains("总计:29元"));

        OrderActivity awaitPay = orders("await_pay", "编号:");
        shown = shown(awaitPay);
        assertTrue(shown.toString(), shown.contains("待付款") && shown.contains("编号:" + unpaidSn) && !shown.contains("编号:" + paidSn));

        // A paid but unshipped card shows its waiting text and must offer no confirm-receipt
        // button.
        OrderActivity awaitShip = orders("await_ship", "等待发货中...");
        shown = shown(awaitShip);
        assertTrue(shown.toString(), shown.contains("待发货") && shown.contains("编号:" + paidSn) && !shown.contains("确认收货"));

        // No order is shipped, so the test waits for the tab title and then for the empty view
        // rl_list.
        OrderActivity none = orders("shipped", "待收货");
        waitUntil("the empty view", () -> none.findViewById(R.id.rl_list).getVisibility() == View.VISIBLE);
    }

    /** Scrolls the order list to its end and waits until it holds the count of orders. */
    private static void scrollToEnd(RecyclerView rv, int count) {
        waitUntil("the rows laid out", () -> rv.getChildCount() > 0);
        // Scrolls far past any content to reach the end, which the count wait below expects to
        // load the next page.
        rv.scrollBy(0, 100000);
        waitUntil(count + " orders", () -> rv.getAdapter().getItemCount() == count);
    }

    @Test
    public void ordersPageOnFromPageTwoAfterLeavingAndComingBack() {
        ShopUser user = buyer();
        // 21 orders, alternating goods 10 and 8. That is more than the two pages of 10 the test
        // reaches, so page two is full.
        for (int i = 0; i < 21; i++) {
            user.order("1", i % 2 == 0 ? "10" : "8");
        }
        // A controller is used instead of start so the test can drive the lifecycle. setup
        // creates, starts and resumes the activity.
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, new Intent()).setup();
        try {
            RecyclerView rv = (RecyclerView) controller.get().findViewById(R.id.rv);
            waitUntil("page one", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
            scrollToEnd(rv, 20);

            // Off to another screen and back: page one again, then page two follows it.
            controller.pause().stop().restart().resume();
            waitUntil("page one again", () -> rv.getAdapter().getItemCount() == 10);
            scrollToEnd(rv, 20);
            List<String> numbers = new ArrayList<>();
            // Gathers the "编号:" texts of rows 0 to 19. Twenty distinct numbers mean the pages
            // loaded after returning repeat no order.
            for (int i = 0; i < 20; i++) {
                AppTestSupport.texts(AppTestSupport.row(rv, i)).stream().filter(t -> t.startsWith("编号:")).forEach(numbers::add);
            }
            assertEquals(numbers.toString(), 20, numbers.stream().distinct().count());
        } finally {
            // In finally, so the controller is torn down even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void cancellingAnUnpaidOrder() {
        ShopUser user = buyer();
        String id = user.order("1", "10");
        OrderActivity orders = orders("await_pay", "立即付款");
        // On an unpaid card, order_bt3 asks to confirm cancelling, as the dialog text checked next
        // shows.
        card(orders).findViewById(R.id.order_bt3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "您确定取消订单吗");
        accept(dialog);
        waitUntil("the empty list", () -> orders.findViewById(R.id.rl_list).getVisibility() == View.VISIBLE);
        // After cancelling, the server reports order_status "2" for this order.
        assertEquals("2", user.data("/order/info", "order_id", id).getString("order_status"));

        // The empty view hides the cancelled card and takes the touches meant for its buttons.
        assertEquals(PixelFormat.OPAQUE, orders.findViewById(R.id.rl_list).getBackground().getOpacity());
        View cancel = card(orders).findViewById(R.id.order_bt3);
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        // Window coordinates are used because the events go to the decor view, not to the button.
        float x = at[0] + cancel.getWidth() / 2f, y = at[1] + cancel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        orders.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        orders.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one shown dialog, the earlier cancel dialog. The tap on the hidden button must not
        // reach it and open another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void confirmingReceiptOpensTheCommentsOfTheOrder() {
        ShopUser user = buyer();
        String id = shippedOrder(user, "10");
        // Presets the "shipped" count to "1". The wait for "0" below shows that confirming
        // refreshed the stored count.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "shipped", "1");
        OrderActivity orders = orders("shipped", "确认收货");
        withText(card(orders), "确认收货").performClick();
        // Idling lets the confirmation dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button confirms receipt here. That both updates the server and opens
        // CommentsActivity for the order.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent comments = waitForNext("the comments");
        assertEquals(CommentsActivity.class.getName(), className(comments));
        assertEquals(id, comments.getStringExtra("order_id"));
        // The order holds one good, so goods_list carries exactly one entry.
        assertEquals(1, ((ArrayList<?>) comments.getSerializableExtra("goods_list")).size());
        // Confirming sets the order's shipping_status on the server to "2".
        assertEquals("2", user.data("/order/info", "order_id", id).getString("shipping_status"));
        waitUntil("the counts", () -> "0".equals(PrefUtils.getString(RuntimeEnvironment.getApplication(), "shipped", "")));
        waitUntil("the empty list", () -> orders.findViewById(R.id.rl_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void trackingAShippedOrder() {
        ShopUser user = buyer();
        String id = shippedOrder(user, "10");
        // The invoice number is read from the server so the logistics URL can be checked against
        // it.
        String invoice = user.data("/order/info", "order_id", id).getString("invoice_no");
        OrderActivity orders = orders("shipped", "确认收货");
        withText(card(orders), "查看物流").performClick();
        Intent logistics = waitForNext("the logistics page");
        assertEquals(Intent.ACTION_VIEW, className(logistics));
        // The link opens as an ACTION_VIEW URL ending in this order's invoice number.
        assertEquals("http://m.kuaidi100.com/result.jsp?nu=" + invoice, logistics.getDataString());
    }

    @Test
    public void anOrdersDetailShowsConsigneeAmountAndStatus() {
        ShopUser user = buyer();
        String id = user.order("1", "10");
        OrderActivity orders = orders("await_pay", "立即付款");
        // ll_view is the card body. waitForNext only returns the intent, so the detail activity is
        // then started from it.
        card(orders).findViewById(R.id.ll_view).performClick();
        Intent open = waitForNext("the detail");
        assertEquals(OrderDetailActivity.class.getName(), className(open));
        OrderDetailActivity detail = start(OrderDetailActivity.class, open);
        waitUntil("the detail", () -> shown(detail).stream().anyMatch(t -> t.startsWith("订单状态：未")));
        List<String> shown = shown(detail);
        String sn = user.data("/order/info", "order_id", id).getString("order_sn");
        // Before shipping, the detail has consignee fields from buyer's address, the status
        // "未确认,未发货,未付款" and no logistics line.
        assertTrue(shown.toString(), shown.contains("收货人名：李四") && shown.contains("联系电话：13900001111")
                && shown.contains("收货地址：北京北京市海淀区学院路5号") && shown.contains("订单编号：" + sn)
                && shown.contains("订单金额：￥29.90(包含邮费￥10.00)") && shown.contains("订单状态：未确认,未发货,未付款")
                && shown.contains("龙腾 打磨棒套装") && shown.stream().noneMatch(t -> t.startsWith("物流单号")));
        ((android.view.ViewGroup) detail.findViewById(R.id.order_create_ll)).getChildAt(0).performClick();
        // The first row of order_create_ll is the ordered good and opens goods 10.
        Intent good = waitForNext("the good");
        assertEquals(GoodsActivity.class.getName(), className(good));
        assertEquals("10", good.getStringExtra("id"));

        assertTrue(server().markPaid(id) && server().markShipped(id));
        // Started directly with the "id" extra after shipping, to see the shipped status and the
        // invoice line.
        OrderDetailActivity shipped = start(OrderDetailActivity.class, new Intent().putExtra("id", id));
        waitUntil("the shipped detail", () -> shown(shipped).contains("订单状态：已分单,已发货,已付款"));
        assertTrue(shown(shipped).contains("物流单号：" + user.data("/order/info", "order_id", id).getString("invoice_no") + "(中通快递)"));
    }

    @Test
    public void commentingOnAReceivedGood() throws IOException {
        ShopUser user = buyer();
        // Two goods, 8 and 10. Receipt is affirmed through the API so the card offers the comment
        // action instead of confirm-receipt.
        String id = shippedOrder(user, "8", "10");
        user.data("/order/affirmReceived", "order_id", id);
        OrderActivity orders = orders(null, "评价商品");
        withText(card(orders), "评价商品").performClick();
        Intent toComment = waitForNext("the goods to comment");
        assertEquals(CommentsActivity.class.getName(), className(toComment));
        CommentsActivity goods = start(CommentsActivity.class, toComment);
        ListView rows = (ListView) goods.findViewById(R.id.lv_comments);
        assertEquals(2, rows.getAdapter().getCount());
        // The first row's name later decides which goods id the posted comment belongs to.
        String first = ((com.calvirio.mlt.bean.Goods_list) rows.getAdapter().getItem(0)).name;
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_comment).performClick();
        Intent commentScreen = waitForNext("the comment screen");
        assertEquals(CommentsDeatailActivity.class.getName(), className(commentScreen));
        CommentsDeatailActivity comment = start(CommentsDeatailActivity.class, commentScreen);
        assertTrue(shown(comment).contains(first));

        // Posting with empty text must be refused with a toast, and nothing is sent.
        comment.findViewById(R.id.btn_login).performClick();
        assertEquals("评价不能为空哦", toast());

        // A photo from the gallery, through the picker screen.
        comment.findViewById(R.id.ivAdd).performClick();
        ((AlertDialogPro) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to TestActivity. isHeader is read with a default of true, so
        // only an explicit false passes.
        Intent pickerScreen = waitForNext("the picker");
        assertEquals(TestActivity.class.getName(), className(pickerScreen));
        assertFalse(pickerScreen.getBooleanExtra("isHeader", true));
        TestActivity picker = start(TestActivity.class, pickerScreen);
        // The picker starts a chooser for a result. Answering it with RESULT_OK and a 40×30 photo
        // adds one image to the comment.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(40, 30))));
        assertEquals(1, ((RecyclerView) comment.findViewById(R.id.rv)).getAdapter().getItemCount());

        View stars = comment.findViewById(R.id.rbar);
        // A press at x 75 on the rating bar. The server later records it as star "3".
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 75, 5, 0));
        ((EditText) comment.findViewById(R.id.editText1)).setText("做工精细，值得购买");
        comment.findViewById(R.id.btn_login).performClick();
        // A successful post finishes the comment screen.
        waitUntil("posted", comment::isFinishing);
        // The commented good drops out of the list, leaving one row.
        assertEquals(1, rows.getAdapter().getCount());

        // A name containing 水口钳 is goods 8, and any other is goods 10.
        String goodsId = first.contains("水口钳") ? "8" : "10";
        // The comment goes to the comment server only, not to the shop's comments.
        assertTrue(((JSONArray) user.raw("/comment/list", "goods_id", goodsId)).isEmpty());
        // Queries the comment server by goodsId and takes its first stored comment.
        JSONObject mine = ShopUser.post("http://203.0.113.10:8080/ShopTest/comments/select.do", "goodsId=" + goodsId)
                .getJSONObject("data").getJSONArray("backdata").getJSONObject(0);
        assertEquals("做工精细，值得购买", mine.getString("c_Note"));
        assertEquals("3", mine.getString("c_Star"));
        assertEquals(1, mine.getJSONArray("c_Img").size());
        // is_commented is "1" only for the good just commented; the other stays "0".
        for (Object line : user.data("/order/info", "order_id", id).getJSONArray("goods_list")) {
            JSONObject good = (JSONObject) line;
            assertEquals(good.getString("goods_id").equals(goodsId) ? "1" : "0", good.getString("is_commented"));
        }

        // With every good commented, the received order offers no action, 确认收货 least of all.
        AtomicBoolean posted = new AtomicBoolean();
        // Comments on the other good straight through Api with no images. The callback sets
        // posted.
        Api.getInstance(goods).upLoadImg(goodsId.equals("8") ? "10" : "8", "包装完好", "5", id, new ArrayList<>(), bean -> posted.set(true));
        waitUntil("the second comment", posted::get);
        OrderActivity done = orders(null, "编号:");
        // The list for every type must show neither confirm-receipt nor the comment action for the
        // finished order.
        assertTrue(shown(done).toString(), shown(done).stream().noneMatch(t -> t.equals("确认收货") || t.equals("评价商品")));
    }
}
