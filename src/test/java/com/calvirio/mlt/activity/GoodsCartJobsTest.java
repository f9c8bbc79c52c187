/*
 * Robolectric tests that drive GoodsActivity and the cart tab of MainActivity against the server
 * that AppTestSupport and ShopUser talk to. Each test starts a screen, polls with waitUntil until
 * the expected text is shown, and then checks views, toasts and started intents. It also reads the
 * signed-up user's cart back from the server through ShopUser.data, so each result is confirmed on
 * both sides. The static MyApplacation.isBuycar flag is shared by all tests and reset before each
 * one. Every activity that was started is destroyed after each test.
 */
package com.calvirio.mlt.activity;

import static com.calvirio.mlt.AppTestSupport.click;
import static com.calvirio.mlt.AppTestSupport.nextClass;
import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.shown;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.event.BuyCarRefreshEvent;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.order.ShopUser;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** A good's detail, adding it to the cart, the cart, changing and deleting a line. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCartJobsTest {

    @Before
    public void setUp() {
        // The cart-dot flag is static and outlives a test. Clearing it makes the later assertTrue
        // prove that this test's own add set it.
        MyApplacation.isBuycar = false;
    }

    @After
    public void tearDown() {
        // Tears down every activity the test started, so the next test begins with no screens left
        // over.
        AppTestSupport.destroyAll();
    }

    private GoodsActivity goods(String id) {
        // The "id" extra chooses which goods the detail screen loads. This file uses "1", "3" and
        // "6".
        return start(GoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", id));
    }

    /** The cart tab of the main screen, loaded. */
    private MainActivity cartTab() {
        // Callers sign up first: HomeJobsTest shows that without a login the cart tab opens
        // LoginActivity instead of the cart.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_buycar).performClick();
        // Waits until the list exists and the progress bar is GONE, that is, until the cart's
        // first load has finished.
        waitUntil("the cart", () -> main.findViewById(R.id.buycar_lv) != null
                && main.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return main;
    }

    @Test
    public void goodsDetailShowsPicturesPriceCommentsAndRelatedGoods() {
        GoodsActivity goods = goods("1");
        waitUntil("detail and comments", () -> shown(goods).contains("星河 HG 1/144 先锋机甲")
                && shown(goods).stream().anyMatch(t -> t.contains("做工不错，分色很准。")));
        List<String> shown = shown(goods);
        assertTrue(shown.toString(), shown.contains("￥58.00"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("库存")));
        assertEquals(3, ((LinearLayout) goods.findViewById(R.id.ll_pictures)).getChildCount());
        GridView related = (GridView) goods.findViewById(R.id.gv_related);
        assertEquals(1, related.getAdapter().getCount());
        // getView builds a fresh item view from the adapter and clicks its card. This runs the
        // listener the adapter binds without relying on the grid's layout.
        related.getAdapter().getView(0, null, related).findViewById(R.id.cardview1).performClick();
        Intent next = nextStarted();
        assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));

        // On flash sale: the promote price; the shop's and the comment server's comments, each once.
        AtomicInteger commentAnswers = new AtomicInteger();
        // Registered before goods("3") starts, so no comment request can finish unseen. Every
        // request on the shared Volley queue whose URL contains "comment" is counted.
        Api.getInstance(goods).getVolleyRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("comment")) {
                commentAnswers.incrementAndGet();
            }
        });
        GoodsActivity sale = goods("3");
        // Waiting for a count of 2 ensures both comment sources have answered before duplicates
        // are counted.
        waitUntil("sale detail and both comment answers", () -> commentAnswers.get() == 2
                && shown(sale).contains("Sakura MG 1/100 白色骑士"));
        assertEquals("￥259.00", ((TextView) sale.findViewById(R.id.tv_goods_price)).getText().toString());
        List<String> comments = texts(sale.findViewById(R.id.ll_comments));
        for (String comment : Arrays.asList("小樱：骨架很扎实，就是有点贵。", "涂装老王：闪购价入手，面板线很清晰。")) {
            // A frequency of exactly 1 checks that a comment coming from both sources is not
            // listed twice.
            assertEquals(comments.toString(), 1, Collections.frequency(comments, comment));
        }
    }

    @Test
    public void addingToTheCartNeedsLoginThenShowsTheCartDot() {
        GoodsActivity goods = goods("1");
        waitUntil("detail", () -> shown(goods).contains("￥58.00"));
        goods.findViewById(R.id.btn_add_buycar).performClick();
        // Without a login, the add button opens the login screen and adds nothing.
        assertEquals(LoginActivity.class.getName(), nextClass());

        // signUp logs a new user in, so the same button now adds the goods.
        ShopUser user = ShopUser.signUp();
        goods.findViewById(R.id.btn_add_buycar).performClick();
        waitUntil("added", () -> "已加入购物车".equals(toast()));
        assertTrue(MyApplacation.isBuycar);
        // The add is checked on the server's cart as well as through the toast and the flag.
        JSONArray lines = user.data("/cart/list").getJSONArray("goods_list");
        assertEquals(1, lines.size());
        assertEquals("1", lines.getJSONObject(0).getString("goods_id"));

        MainActivity main = start(MainActivity.class, null);
        // The dot shows because isBuycar was set by the add. Opening the cart tab hides it as
        // INVISIBLE and clears the flag.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_point).getVisibility());
        main.findViewById(R.id.tab_buycar).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_point).getVisibility());
        assertFalse(MyApplacation.isBuycar);

        // A sold-out good: the server's reason is shown, nothing is added.
        GoodsActivity soldOut = goods("6");
        waitUntil("detail", () -> shown(soldOut).contains("已售罄"));
        soldOut.findViewById(R.id.btn_add_buycar).performClick();
        waitUntil("refused", () -> "该商品已售罄".equals(toast()));
        // Still one line: the sold-out add left the server's cart unchanged.
        assertEquals(1, user.data("/cart/list").getJSONArray("goods_list").size());
    }

    @Test
    public void cartShowsItsLinesAndTotalOrTheEmptyRow() {
        ShopUser user = ShopUser.signUp();
        MainActivity main = cartTab();
        ListView list = (ListView) main.findViewById(R.id.buycar_lv);
        // An empty cart still has one adapter row, the empty row, with a total of 0.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shown(main).contains("总计：0元"));

        user.addToCart("1", 2);
        user.addToCart("8", 1);
        // Lines added straight on the server show only after this event makes the cart reload. The
        // total is 2 × 58.00 + 45.00 = 161.00.
        EventBus.getDefault().post(new BuyCarRefreshEvent());
        waitUntil("the lines", () -> shown(main).contains("总计：161.00元"));
        List<String> shown = shown(main);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shown.toString(), shown.contains("星河 HG 1/144 先锋机甲") && shown.contains("x2")
                && shown.contains("Redwood 模型专用水口钳") && shown.contains("￥45.00"));
    }

    @Test
    public void cartLineQuantityChangesAndTheLineIsDeleted() {
        ShopUser user = ShopUser.signUp();
        user.addToCart("10", 1);
        MainActivity main = cartTab();
        waitUntil("the line", () -> shown(main).contains("x1"));

        // An edit left with 取消 is dropped: the next one counts from the 1 it shows.
        main.findViewById(R.id.tv_buycar_update).performClick();
        main.findViewById(R.id.btn_jia).performClick();
        main.findViewById(R.id.btn_jia).performClick();
        main.findViewById(R.id.btn_cancel).performClick();
        waitUntil("the edit closed", () -> main.findViewById(R.id.btn_cancel) == null);
        main.findViewById(R.id.tv_buycar_update).performClick();
        main.findViewById(R.id.btn_jian).performClick();
        main.findViewById(R.id.btn_jia).performClick();
        main.findViewById(R.id.btn_jia).performClick();
        // The cancelled +2 is dropped, so the second edit starts from 1. Minus at 1 stays at 1,
        // then 2, then 3. A kept edit would have given 3 − 1 + 2 = 4.
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_numbers)).getText().toString());
        main.findViewById(R.id.btn_createbuycar).performClick();
        waitUntil("three", () -> shown(main).contains("x3"));
        JSONObject line = user.data("/cart/list").getJSONArray("goods_list").getJSONObject(0);
        assertEquals("3", line.getString("goods_number"));
        // 59.70 is three of the line's 19.90 unit price.
        assertTrue(shown(main).toString(), shown(main).contains("总计：59.70元"));

        main.findViewById(R.id.tv_buycar_del).performClick();
        waitUntil("the question", () -> shown(main).contains("您是否要删除购物车中此商品?"));
        // Confirms the delete dialog by the text of its button.
        click(main, "确认");
        waitUntil("deleted", () -> "删除商品成功".equals(toast()) && shown(main).contains("总计：0元"));
        assertTrue(user.data("/cart/list").getJSONArray("goods_list").isEmpty());
    }
}
