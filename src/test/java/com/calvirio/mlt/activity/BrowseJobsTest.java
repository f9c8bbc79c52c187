/*
 * Runs the browsing screens (category goods list, keyword search, brand street, presale list and
 * flash sale) under Robolectric against the server the tests use. Each test builds a screen, waits
 * with waitUntil while the looper delivers the answers, and checks what is shown. The goods grid
 * is read through its adapter, choices are made in the latest popup, and started intents are read
 * from the application's shadow. Tests that add goods to the server remove them in a finally block
 * so later tests see the same data. The static helpers are package-visible for reuse.
 */
package com.calvirio.mlt.activity;

import static com.calvirio.mlt.AppTestSupport.nextClass;
import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.server;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.android.volley.RequestQueue;
import com.calvirio.mlt.R;
import com.calvirio.mlt.Value;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.ValueUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A category's goods list, keyword search, the brand street, the presale list and the
 * flash sale.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The test's Application, used to retarget intents and to find the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- goods list of a category ----

    @Test
    public void goodsListFiltersBySubCategoryAndSorts() {
        // An empty brand_id and a title are passed along with the category, and the title is shown
        // in the toolbar.
        GoodsListActivity list = start(GoodsListActivity.class, new Intent()
                .putExtra("cat_id", "1").putExtra("brand_id", "").putExtra("title", "拼装模型"));
        assertEquals("拼装模型", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        View root = root(list);
        // Category 1 holds four goods in the server's data.
        waitUntil("category 1 goods", () -> goodsNames(root).size() == 4);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_all).getVisibility());

        list.findViewById(R.id.ll_all).performClick();
        // popupPick checks the offered sub-categories and taps "1/100 机甲", which leaves two goods.
        assertEquals(Arrays.asList("1/144 机甲", "1/100 机甲"), popupPick(app, "1/100 机甲"));
        waitUntil("1/100 goods", () -> goodsNames(root).size() == 2);
        list.findViewById(R.id.ll_location).performClick();
        assertEquals(Arrays.asList("热度排序", "价格正序", "价格倒序"), popupPick(app, "价格倒序"));
        // Price-descending order must put the red model above the white one.
        waitUntil("price_desc", () -> goodsNames(root).equals(
                Arrays.asList("Sakura MG 1/100 红色彗星", "Sakura MG 1/100 白色骑士")));

        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // nextClass reports the activity that the search menu action started.
        assertEquals(SearchActivity.class.getName(), nextClass());
    }

    @Test
    public void goodsListWithoutSubCategoriesHidesTheFilter() {
        GoodsListActivity tools = start(GoodsListActivity.class, new Intent()
                .putExtra("cat_id", "3").putExtra("brand_id", "").putExtra("title", "工具涂料"));
        waitUntil("tools goods", () -> goodsNames(root(tools)).size() == 3);
        // Category 3 has no sub-categories, so the filter bar is hidden.
        assertEquals(View.GONE, tools.findViewById(R.id.ll_all).getVisibility());
    }

    @Test
    public void goodsListKeepsItsPagesWhenTheTopButtonIsTappedWhileAPageLoads() {
        // 42 extra goods give category 3 enough goods for several pages; the returned names are
        // removed in finally.
        List<String> added = server().addGoods("3", "3", "加印 工具", 42);
        try {
            GoodsListActivity list = start(GoodsListActivity.class, new Intent()
                    .putExtra("cat_id", "3").putExtra("brand_id", "").putExtra("title", "工具涂料"));
            View root = root(list);
            // The first page shows 20 goods.
            waitUntil("page 1", () -> goodsNames(root).size() == 20);
            // The counter starts after page 1 is loaded, so only later searches are counted.
            AtomicInteger answered = searchesAnswered();
            scrollToEnd(list, root);
            // Tapping the top button while page 2 loads asks for page 1 again, so two searches are
            // answered.
            list.findViewById(R.id.ivTop).performClick();
            waitUntil("page 2, then page 1 again", () -> answered.get() == 2);
            // After both answers the list holds only 20 goods, so page 2 was not added on top of
            // the reloaded page 1.
            assertEquals(20, goodsNames(root).size());
            scrollToEnd(list, root);
            waitUntil("the next page", () -> answered.get() == 3);
            assertEquals(40, goodsNames(root).size());
            // 40 names and 40 distinct names show that the next page added no duplicates.
            assertEquals(40, new HashSet<>(goodsNames(root)).size());
        } finally {
            server().removeGoods(added);
        }
    }

    // ---- search goods by keyword ----

    @Test
    public void searchOpensTheResultsOfTheTypedOrTappedKeyword() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search_view)).setText("Redwood");
        search.findViewById(R.id.search_button).performClick();
        Intent typed = nextStarted();
        assertEquals(ListActivity.class.getName(), typed.getComponent().getClassName());
        assertEquals("Redwood", typed.getStringExtra("keyword"));
        // The search screen finishes itself after it opens the results.
        assertTrue(search.isFinishing());

        SearchActivity cloud = start(SearchActivity.class, new Intent());
        ViewGroup flow = (ViewGroup) cloud.findViewById(R.id.keywordsflow);
        // The keyword cloud is filled from a network answer, so the test waits for its first
        // child.
        waitUntil("keywords", () -> flow.getChildCount() > 0);
        TextView word = (TextView) flow.getChildAt(0);
        word.performClick();
        // A tapped keyword is passed on as the same "keyword" extra as a typed one.
        assertEquals(word.getText().toString(), nextStarted().getStringExtra("keyword"));
    }

    @Test
    public void searchResultsShowMatchesAndNarrowByCategoryToEmpty() {
        ListActivity list = start(ListActivity.class, new Intent().putExtra("keyword", "Redwood"));
        assertEquals("搜索结果", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        View root = root(list);
        waitUntil("Redwood goods", () -> goodsNames(root).size() == 2);
        // Matches are compared as sets, because their order in the default sort is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Redwood 模型专用水口钳", "Redwood 水性漆 基础12色")),
                new HashSet<>(goodsNames(root)));
        // textView1 is the empty-results notice, hidden while goods are shown.
        assertEquals(View.GONE, list.findViewById(R.id.textView1).getVisibility());
        list.findViewById(R.id.ll_location).performClick();
        popupPick(app, "价格倒序");
        waitUntil("price_desc", () -> goodsNames(root).equals(Arrays.asList("Redwood 水性漆 基础12色", "Redwood 模型专用水口钳")));

        list.findViewById(R.id.ll_all).performClick();
        // The category menu lists the four top categories, and "手办" has no Redwood goods, so the
        // notice shows.
        assertEquals(Arrays.asList("拼装模型", "手办", "工具涂料", "预售"), popupPick(app, "手办"));
        waitUntil("no goods", () -> list.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
        assertEquals(0, goodsNames(root).size());
    }

    @Test
    public void searchResultsOfACategoryPageThroughThatCategoryOnly() {
        // Matches for "加印" come from two categories: 25 tools and 5 figures.
        List<String> added = new ArrayList<>(server().addGoods("3", "3", "加印 工具", 25));
        added.addAll(server().addGoods("21", "5", "加印 手办", 5));
        try {
            ListActivity list = start(ListActivity.class, new Intent().putExtra("keyword", "加印"));
            View root = root(list);
            // The category menu needs ValueUtils.mCategoryBean, so the test also waits for it to
            // load.
            waitUntil("page 1 of the results and the categories", () -> goodsNames(root).size() == 10
                    && ValueUtils.mCategoryBean != null);
            list.findViewById(R.id.ll_all).performClick();
            popupPick(app, "手办");
            waitUntil("the figures", () -> goodsNames(root).size() == 5);
            // Scrolling to the end of the short figures list comes before switching to tools, so
            // the tools list starts its paging fresh.
            scrollToEnd(list, root);
            list.findViewById(R.id.ll_all).performClick();
            popupPick(app, "工具涂料");
            waitUntil("page 1 of the tools", () -> goodsNames(root).size() == 20);
            AtomicInteger answered = searchesAnswered();
            scrollToEnd(list, root);
            // Exactly one more search is answered after the tools list is scrolled to its end.
            waitUntil("the next page", () -> answered.get() == 1);
            List<String> tools = new ArrayList<>();
            for (int i = 1; i <= 25; i++) {
                tools.add("加印 工具 " + i);
            }
            // The exact, ordered list 1 to 25 shows that the next page comes from the tools
            // category only and that no figures are mixed in.
            assertEquals(tools, goodsNames(root));
        } finally {
            server().removeGoods(added);
        }
    }

    @Test
    public void searchResultsCategoryMenuIsEmptyUntilTheCategoriesCome() {
        // mCategoryBean is static, shared by all tests, and cleared by startWithoutCategories, so
        // it is saved here and restored in finally.
        CategoryBean categories = ValueUtils.mCategoryBean;
        try {
            ListActivity list = startWithoutCategories(ListActivity.class, new Intent().putExtra("keyword", "Redwood"));
            View root = root(list);
            waitUntil("Redwood goods", () -> goodsNames(root).size() == 2);
            list.findViewById(R.id.ll_all).performClick();
            // Without categories, the popup opens with an empty list.
            assertEquals(0, latestPopupList(app).getAdapter().getCount());
        } finally {
            ValueUtils.mCategoryBean = categories;
        }
    }

    // ---- brand street -> goods of a brand ----

    @Test
    public void brandStreetFiltersByRegionAndOpensTheBrandsGoodsSortedByPrice() {
        StreetActivity street = start(StreetActivity.class, new Intent());
        AdapterView<?> grid = (AdapterView<?>) street.findViewById(R.id.street_lv);
        // All five brands show before any region filter is applied.
        waitUntil("all brands", () -> itemTexts(grid).size() == 5);
        street.findViewById(R.id.tvJp).performClick();
        waitUntil("Japanese brands", () -> itemTexts(grid).equals(Arrays.asList("Sakura Craft", "Kumo Figure")));
        // A fresh row view is built for position 0, and its own click listener starts the brand's
        // goods list.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent brand = nextStarted();
        assertEquals(ListActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("4", brand.getStringExtra("brandId"));

        // The started intent is reused, so the list gets the same brandId and brand name it would
        // get in the app.
        ListActivity list = start(ListActivity.class, brand);
        assertEquals("Sakura Craft", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        View root = root(list);
        waitUntil("Sakura goods", () -> goodsNames(root).size() == 3);
        list.findViewById(R.id.ll_location).performClick();
        popupPick(app, "价格正序");
        // Price-ascending order puts the presale model last, after both MG models.
        waitUntil("price_asc", () -> goodsNames(root).equals(Arrays.asList(
                "Sakura MG 1/100 白色骑士", "Sakura MG 1/100 红色彗星", "【预售】Sakura PG 1/60 天空之翼")));
    }

    // ---- presale list ----

    @Test
    public void presaleListShowsDepositPricesAndFiltersByBrand() {
        // The "yushou" flag makes ListActivity show the presale list.
        ListActivity list = start(ListActivity.class, new Intent().putExtra("yushou", true));
        assertEquals("新品预售", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        View root = root(list);
        waitUntil("presale goods", () -> goodsNames(root).size() == 2);
        // Presale goods show a deposit price instead of a normal price.
        assertTrue(texts(root).toString(), texts(root).contains("￥定金1280.00"));

        list.findViewById(R.id.ll_all).performClick();
        // On the presale list, the filter popup offers brands instead of categories.
        assertEquals(Arrays.asList("Sakura Craft", "Kumo Figure"), popupPick(app, "Kumo Figure"));
        waitUntil("Kumo presale", () -> goodsNames(root).equals(Arrays.asList("【预售】Kumo 1/7 星空歌姬")));
    }

    // ---- flash sale ----

    @Test
    public void flashSaleShowsRunningAndEndedSalesAndOpensTheGoods() {
        SaleActivity sale = start(SaleActivity.class, new Intent());
        ViewGroup rows = (ViewGroup) sale.findViewById(R.id.ll);
        waitUntil("sale rows", () -> rows.getChildCount() == 2);
        List<String> running = texts(rows.getChildAt(0));
        // The running sale shows its price and the days left; the double space matches the text
        // exactly.
        assertTrue(running.toString(), running.containsAll(Arrays.asList("白色骑士限时闪购", "￥259", "还剩  2天")));
        assertTrue(texts(rows.getChildAt(1)).toString(), texts(rows.getChildAt(1)).contains("已结束"));
        // tvNo is the no-sales notice, hidden while rows exist.
        assertEquals(View.GONE, sale.findViewById(R.id.tvNo).getVisibility());
        rows.getChildAt(0).performClick();
        Intent goods = nextStarted();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The goods screen gets the goods id of the tapped sale as a string.
        assertEquals("3", goods.getStringExtra("id"));
    }

    // ---- helpers (HomeJobsTest uses the static ones) ----

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass retargets whatever intent is given to type, so an intent the app started can be
        // replayed; the controller is not kept.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /**
     * Starts the screen while its request for the categories goes unanswered, as on a slow
     * network: the categories the app keeps are dropped, and the screen's request for them is
     * cancelled before the app's request queue sends it.
     */
    static <T extends Activity> T startWithoutCategories(Class<T> type, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The queue is the one Api's singleton uses, so stopping it holds the requests the screen
        // makes during setup.
        RequestQueue queue = Api.getInstance(app).getVolleyRequestQueue();
        ValueUtils.mCategoryBean = null;
        // Stopping before setup keeps the category request waiting in the queue, where it can
        // still be cancelled.
        queue.stop();
        T screen = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        // Only requests whose URL equals Value.TAB are cancelled; the goods search is sent once
        // the queue starts again.
        queue.cancelAll(request -> Value.TAB.equals(request.getUrl()));
        queue.start();
        return screen;
    }

    /** Counts the app's goods searches answered from now on. */
    static AtomicInteger searchesAnswered() {
        AtomicInteger answered = new AtomicInteger();
        // Every request to Value.SEARCH that the queue reports as finished is counted, from any
        // screen.
        Api.getInstance(RuntimeEnvironment.getApplication()).getVolleyRequestQueue().addRequestFinishedListener(request -> {
            if (Value.SEARCH.equals(request.getUrl())) {
                answered.incrementAndGet();
            }
        });
        return answered;
    }

    /** Scrolls the goods grid under root to its end: the grid tells the screen that its last row shows. */
    static void scrollToEnd(AbsListView.OnScrollListener screen, View root) {
        AbsListView grid = (AbsListView) root.findViewById(R.id.grid_view);
        int total = grid.getAdapter().getCount();
        // Passing first visible = total − 1, visible count = 1 and total = total makes the last
        // row count as visible, which is what makes the screen load more; the screen must be the
        // grid's OnScrollListener.
        screen.onScroll(grid, total - 1, 1, total);
    }

    private static View root(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static ListAdapter goodsAdapter(View root) {
        AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.grid_view);
        Object adapter = grid == null ? null : grid.getAdapter();
        // Header or footer wrappers are unwrapped, so counts cover only the goods and not extra
        // rows.
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        // The result is null when root has no grid, and the callers then treat it as an empty
        // list.
        return (ListAdapter) adapter;
    }

    /** The goods names the goods grid under root shows, in order. */
    static List<String> goodsNames(View root) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = goodsAdapter(root);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each card is built fresh from the adapter with no recycled view, so names come from
            // the adapter's data and not from what is on screen.
            View card = adapter.getView(i, null, (ViewGroup) root.findViewById(R.id.grid_view));
            names.add(((TextView) card.findViewById(R.id.tv_good_name)).getText().toString());
        }
        return names;
    }

    /** The card (the tappable view) of the i-th goods of the grid under root. */
    static View goodsCard(View root, int i) {
        // cardview1 is the view that carries the goods card's click listener.
        return goodsAdapter(root).getView(i, null, (ViewGroup) root.findViewById(R.id.grid_view)).findViewById(R.id.cardview1);
    }

    static List<String> itemTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Every shown text of every row is added, so a row with two texts adds two entries.
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The list of the latest popup, which must be showing. */
    static AdapterView<?> latestPopupList(Application app) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("a popup is shown", popup != null && popup.isShowing());
        View content = popup.getContentView();
        // Popups hold either a list (lv2) or a grid (gv), and the list is tried first.
        return (AdapterView<?>) (content.findViewById(R.id.lv2) != null
                ? content.findViewById(R.id.lv2) : content.findViewById(R.id.gv));
    }

    /** Taps the row showing choice in the latest popup; returns the rows the popup offered. */
    static List<String> popupPick(Application app, String choice) {
        AdapterView<?> list = latestPopupList(app);
        List<String> rows = itemTexts(list);
        // The first row whose texts include the choice is tapped, and its position is also passed
        // as the item id.
        int at = rows.indexOf(choice);
        assertTrue(rows + " has " + choice, at >= 0);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return rows;
    }
}
