/*
 * Robolectric tests of MainActivity's bottom tabs, the home fragment and its pager pages,
 * ListAllActivity, the scanner menu item and the banner links. Most tests start through startMain,
 * which polls until the home fragment, its area list and at least three pager pages exist. The
 * private helpers then locate views: content reads the fragment held in the activity's
 * R.id.vp_content, homePager reads the pager with that same id inside the fragment's view, and
 * find scans only the pages that pager has created. Several tests change shared state — the
 * CACHE_HOME entry in ACache, the static ValueUtils.mCategoryBean, and the server's goods — and
 * the last two are restored in finally blocks.
 */
package com.calvirio.mlt.activity;

import static com.calvirio.mlt.AppTestSupport.nextClass;
import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.server;
import static com.calvirio.mlt.AppTestSupport.signUp;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvirio.mlt.CacheValue;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.fragment.BuyCarFragment;
import com.calvirio.mlt.fragment.HoFragment;
import com.calvirio.mlt.fragment.MdHomeFragment;
import com.calvirio.mlt.fragment.MdTabFragment;
import com.calvirio.mlt.fragment.UserFragment;
import com.calvirio.mlt.order.OrderActivity;
import com.calvirio.mlt.util.ACache;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.ValueUtils;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main frame's tabs, the home page, a home category tab, the category page,
 * an area's "more" list, the scanner menu item and the banner links.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The application context, used for intents, the cache, popups and the activity lifecycle
     * callbacks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- main frame with bottom tabs ----

    @Test
    public void cartAndUserTabsNeedALoginAndANicknameThenSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is placed asynchronously, so the test polls until it is there.
        waitUntil("home tab", () -> content(main) instanceof HoFragment);

        main.findViewById(R.id.tab_buycar).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass());
        assertEquals("请先登录", toast());
        main.findViewById(R.id.tab_user).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass());
        // Both refused tabs leave the home fragment in place.
        assertTrue(content(main) instanceof HoFragment);

        // signUp logs a user in. Blanking the nickname next makes the tabs route to
        // SetNicknameActivity instead of switching.
        String name = signUp("home").name;
        PrefUtils.setNickyName(main, "");
        main.findViewById(R.id.tab_buycar).performClick();
        assertEquals(SetNicknameActivity.class.getName(), nextClass());
        assertEquals("您还没有设置用户名", toast());

        PrefUtils.setNickyName(main, name);
        main.findViewById(R.id.tab_buycar).performClick();
        waitUntil("cart tab", () -> content(main) instanceof BuyCarFragment);
        main.findViewById(R.id.tab_user).performClick();
        waitUntil("user tab", () -> content(main) instanceof UserFragment);
        main.findViewById(R.id.tab_home).performClick();
        waitUntil("home tab again", () -> content(main) instanceof HoFragment);

        // A second main screen opened and closed over it: its tabs still switch its own content.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        main.findViewById(R.id.tab_user).performClick();
        waitUntil("its user tab", () -> content(main) instanceof UserFragment);
    }

    @Test
    public void turnedMainScreenDrawsTheCartAndUserTabsItKeepsAnew() {
        signUp("home");
        // The same recreate check runs for the cart tab and then for the user tab.
        for (int tab : new int[] {R.id.tab_buycar, R.id.tab_user}) {
            ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
            turned.get().findViewById(tab).performClick();
            // Polls until the clicked tab's fragment has replaced the home fragment.
            waitUntil("the tab", () -> !(content(turned.get()) instanceof HoFragment));
            Fragment kept = content(turned.get());
            List<Context> drawnFor = new ArrayList<>();
            // For each activity created from here on, including the recreated one, this records
            // the context of every view created for the kept fragment instance.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle state) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                            new FragmentManager.FragmentLifecycleCallbacks() {
                                @Override public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle s) {
                                    if (f == kept) {
                                        drawnFor.add(v.getContext());
                                    }
                                }
                            }, false);
                }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityResumed(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
            turned.recreate();
            // Exactly one entry, and it belongs to the recreated activity. This shows the same
            // fragment instance survives recreate and is drawn once, in the new screen.
            assertEquals(kept.getClass().getSimpleName(), Collections.singletonList(turned.get()), drawnFor);
            // Ends the recreated screen before the next tab's round.
            turned.pause().stop().destroy();
        }
    }

    // ---- the home page ----

    @Test
    public void homeShowsBannerShortcutsAndAreasWhoseButtonsOpenTheirLists() {
        MainActivity main = startMain();
        View home = homePage(main);
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("人气推荐", "预售专区", "限时闪购", "工具涂料")));
        TextView hot = areaTitle(home, "人气推荐");
        // The title colour comes from the area's data.
        assertEquals(Color.parseColor("#FF6600"), hot.getCurrentTextColor());

        home.findViewById(R.id.home_sale).performClick();
        assertEquals(SaleActivity.class.getName(), nextClass());
        home.findViewById(R.id.home_select).performClick();
        assertEquals(StreetActivity.class.getName(), nextClass());
        home.findViewById(R.id.home_yushou).performClick();
        // The presale shortcut is checked only by the "yushou" extra on the started intent.
        assertTrue(nextStarted().getBooleanExtra("yushou", false));
        home.findViewById(R.id.home_order).performClick();
        assertEquals(OrderActivity.class.getName(), nextClass());

        // Each area's "more" button leads to a different screen: presale goes to ListActivity with
        // "yushou", the flash sale goes to SaleActivity, and the hot area goes to ListAllActivity
        // with its catId and title.
        more(home, "预售专区").performClick();
        Intent presale = nextStarted();
        assertEquals(ListActivity.class.getName(), presale.getComponent().getClassName());
        assertTrue(presale.getBooleanExtra("yushou", false));
        more(home, "限时闪购").performClick();
        assertEquals(SaleActivity.class.getName(), nextClass());
        more(home, "人气推荐").performClick();
        Intent all = nextStarted();
        assertEquals(ListAllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("catId"));
        assertEquals("人气推荐", all.getStringExtra("title"));

        // The first cardview1 in the home view opens goods 3.
        home.findViewById(R.id.cardview1).performClick();
        Intent goods = nextStarted();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("id"));
    }

    @Test
    public void cachedHomeIsShownWithoutAskingAndABadL1R1AreaIsReported() {
        // Seeds the home cache with an L1R1 area holding only one item and an area with the
        // unknown template "only", so the screen draws from these instead of the server's areas.
        ACache.get(app).put(CacheValue.CACHE_HOME, "{\"status\":{\"succeed\":\"1\"},\"data\":{\"player\":[],\"area\":["
                + "{\"template\":\"L1R1\",\"title\":\"只有一件\",\"color\":\"\",\"more\":\"no\",\"items\":"
                + "[{\"id\":\"5\",\"name\":\"缓存的猫耳少女\",\"img\":\"\",\"price\":\"89.00\"}]},"
                + "{\"template\":\"only\",\"title\":\"不显示\",\"color\":\"\",\"more\":\"no\",\"items\":[]}]}}", 600);
        MainActivity main = startMain();
        View home = homePage(main);
        waitUntil("cached home", () -> texts(home).contains("只有一件"));
        List<String> shown = texts(home);
        // The single L1R1 item is not drawn. The "only" area is not drawn at all, and no server
        // area replaces the cached ones.
        assertFalse(shown.toString(), shown.contains("缓存的猫耳少女"));
        assertFalse(shown.toString(), shown.contains("不显示"));
        assertFalse(shown.contains("人气推荐"));
        // The area's "more" is "no", so its button is GONE.
        assertEquals(View.GONE, more(home, "只有一件").getVisibility());
        assertEquals("服务器数据返回出错啦", toast());
    }

    @Test
    public void homeRefreshedFromItsCacheShowsEachAreaOnce() {
        MainActivity main = startMain();
        View home = homePage(main);
        // startMain has already stored the server's home answer in the cache.
        assertTrue(ACache.get(app).getAsString(CacheValue.CACHE_HOME) != null);
        List<String> titles = areaTitles(home);
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("人气推荐", "预售专区", "限时闪购", "工具涂料")));
        ((MdHomeFragment) shadowOf((View) home.findViewById(R.id.ivKf)).getOnClickListener()).refresh();
        // Identical titles after the refresh show that the areas were rebuilt, not appended a
        // second time.
        assertEquals(titles, areaTitles(home));
    }

    // ---- one category's goods in a home category tab ----

    @Test
    public void categoryTabFiltersByBrandAndSortsByPrice() {
        MainActivity main = startMain();
        ViewPager pager = homePager(main);
        assertEquals("拼装模型", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        // A one-slot array lets the polling lambda hand the found page back to the test.
        View[] tab = new View[1];
        waitUntil("category 1 goods", () -> (tab[0] = pageShowing(pager, "星河 HG 1/144 先锋机甲")) != null);
        assertEquals(new HashSet<>(Arrays.asList("星河 HG 1/144 先锋机甲", "星河 HG 1/144 突击机甲",
                "Sakura MG 1/100 白色骑士", "Sakura MG 1/100 红色彗星")), new HashSet<>(BrowseJobsTest.goodsNames(tab[0])));

        tab[0].findViewById(R.id.ll_all).performClick();
        // popupPick returns the brand menu's entries and picks Sakura Craft. That filter leaves 2
        // of the 4 goods.
        assertEquals(Arrays.asList("星河模型", "Sakura Craft"), BrowseJobsTest.popupPick(app, "Sakura Craft"));
        waitUntil("Sakura goods", () -> BrowseJobsTest.goodsNames(tab[0]).size() == 2);
        tab[0].findViewById(R.id.ll_location).performClick();
        BrowseJobsTest.popupPick(app, "价格倒序");
        // With price descending, 红色彗星 comes before 白色骑士.
        waitUntil("price_desc", () -> BrowseJobsTest.goodsNames(tab[0]).equals(
                Arrays.asList("Sakura MG 1/100 红色彗星", "Sakura MG 1/100 白色骑士")));
        // Card 1 after sorting is 白色骑士, which is goods 3.
        BrowseJobsTest.goodsCard(tab[0], 1).performClick();
        assertEquals("3", nextStarted().getStringExtra("id"));
    }

    // ---- the category page ----

    @Test
    public void categoryPageListsCategoriesAndItsBrandGridOpensTheGoodsList() {
        MainActivity main = startMain();
        ViewPager pager = homePager(main);
        assertEquals("分类", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        // The category page's list of categories sits beside the pager, so it is found from the
        // pager's parent.
        View page = ((View) pager.getParent()).findViewById(R.id.tools);
        LinearLayout tools = (LinearLayout) page;
        // The list fills asynchronously, so the test polls until all 4 categories are present.
        waitUntil("categories", () -> tools.getChildCount() == 4);
        List<String> names = texts(tools);
        assertEquals(Arrays.asList("拼装模型", "手办", "工具涂料", "预售"), names);
        // The first category is highlighted in #FF1744 and its brands fill the grid.
        assertEquals(Color.parseColor("#FF1744"), categoryText(tools, 0).getCurrentTextColor());
        RecyclerView grid = (RecyclerView) ((View) tools.getParent().getParent()).findViewById(R.id.gv);
        assertEquals(Arrays.asList("星河模型", "Sakura Craft"), gridTexts(grid));

        // Clicking category 2 moves the highlight to it, turns category 1 black and swaps in that
        // category's brands.
        tools.getChildAt(1).performClick();
        assertEquals(Color.parseColor("#FF1744"), categoryText(tools, 1).getCurrentTextColor());
        assertEquals(Color.BLACK, categoryText(tools, 0).getCurrentTextColor());
        assertEquals(Arrays.asList("龙腾工坊", "Kumo Figure"), gridTexts(grid));
        // Brand 1 of category 2 opens the goods list with cat_id 2, brand_id 5 and the brand's
        // name as the title.
        gridItem(grid, 1).performClick();
        Intent list = nextStarted();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("cat_id"));
        assertEquals("5", list.getStringExtra("brand_id"));
        assertEquals("Kumo Figure", list.getStringExtra("title"));
    }

    // ---- an area's "more" list ----

    @Test
    public void moreListShowsTheAreaCategoryUnderItsTitle() {
        Intent intent = new Intent(app, ListAllActivity.class).putExtra("catId", "3").putExtra("title", "工具涂料");
        ListAllActivity all = Robolectric.buildActivity(ListAllActivity.class, intent).setup().get();
        assertEquals("工具涂料", ((Toolbar) all.findViewById(R.id.toolbar)).getTitle());
        View root = all.findViewById(android.R.id.content);
        waitUntil("tools goods", () -> BrowseJobsTest.goodsNames(root).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList("Redwood 模型专用水口钳", "Redwood 水性漆 基础12色", "龙腾 打磨棒套装")),
                new HashSet<>(BrowseJobsTest.goodsNames(root)));
    }

    @Test
    public void moreListPagesOnAfterARefreshAndAfterASortPickedWhileAPageLoads() {
        // Adds 42 goods named "加印 工具 1" to "加印 工具 42" to the server. The category then has enough
        // goods for more than two pages of 20.
        List<String> added = server().addGoods("3", "3", "加印 工具", 42);
        try {
            Intent intent = new Intent(app, ListAllActivity.class).putExtra("catId", "3").putExtra("title", "工具涂料");
            ListAllActivity all = Robolectric.buildActivity(ListAllActivity.class, intent).setup().get();
            View root = all.findViewById(android.R.id.content);
            waitUntil("page 1", () -> BrowseJobsTest.goodsNames(root).size() == 20);
            // The ll_location click listener is the MdTabFragment, which gives the test access to
            // refresh and onRefresh.
            MdTabFragment tab = (MdTabFragment) shadowOf((View) root.findViewById(R.id.ll_location)).getOnClickListener();
            AtomicInteger answered = BrowseJobsTest.searchesAnswered();

            // refresh is answer 1 and scrolling to the end loads page 2 as answer 2, which gives
            // 40 names.
            tab.refresh();
            waitUntil("page 1 again", () -> answered.get() == 1);
            BrowseJobsTest.scrollToEnd(tab, root);
            waitUntil("the next page", () -> answered.get() == 2);
            assertEquals(40, BrowseJobsTest.goodsNames(root).size());

            // The pull reloads page 1 (answer 3). Scrolling then starts page 2 (answer 4), and the
            // sort picked while it loads asks for the sorted page 1 (answer 5).
            tab.onRefresh();
            waitUntil("pulled: page 1", () -> BrowseJobsTest.goodsNames(root).size() == 20);
            BrowseJobsTest.scrollToEnd(tab, root);
            root.findViewById(R.id.ll_location).performClick();
            BrowseJobsTest.popupPick(app, "价格倒序");
            waitUntil("page 2, then the sorted page 1", () -> answered.get() == 5);
            BrowseJobsTest.scrollToEnd(tab, root);
            waitUntil("the next sorted page", () -> answered.get() == 6);
            List<String> names = BrowseJobsTest.goodsNames(root);
            // 40 distinct names running from "加印 工具 42" down to "加印 工具 3" show that no page was
            // dropped or repeated after the sort.
            assertEquals(40, names.size());
            assertEquals("加印 工具 42", names.get(0));
            assertEquals("加印 工具 3", names.get(39));
            assertEquals(40, new HashSet<>(names).size());
        } finally {
            // Removes the added goods so later tests see the server's usual catalogue.
            server().removeGoods(added);
        }
    }

    @Test
    public void moreListBrandMenuIsEmptyUntilTheCategoriesCome() {
        // Keeps the static category data so the finally block can put it back for the other tests.
        CategoryBean categories = ValueUtils.mCategoryBean;
        try {
            ListAllActivity all = BrowseJobsTest.startWithoutCategories(ListAllActivity.class,
                    new Intent().putExtra("catId", "3").putExtra("title", "工具涂料"));
            View root = all.findViewById(android.R.id.content);
            waitUntil("tools goods", () -> BrowseJobsTest.goodsNames(root).size() == 3);
            root.findViewById(R.id.ll_all).performClick();
            // With no categories loaded, the brand menu opens with zero entries.
            assertEquals(0, BrowseJobsTest.latestPopupList(app).getAdapter().getCount());
        } finally {
            ValueUtils.mCategoryBean = categories;
        }
    }

    // ---- scanning a QR code; the search menu item ----

    @Test
    public void toolbarMenuOpensTheScannerAndTheSearch() {
        MainActivity main = startMain();
        Toolbar toolbar = (Toolbar) content(main).getView().findViewById(R.id.toolbar);
        // performIdentifierAction returns true when the item's action was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_erwei, 0));
        Intent scan = nextStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Under the test runner, the scanner shows only its "cannot scan" text.
        assertEquals(Arrays.asList("此设备无法扫码"), texts(capture.findViewById(android.R.id.content)));
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(SearchActivity.class.getName(), nextClass());
    }

    // ---- banner links ----

    @Test
    public void bannerGoodsLinksOpenTheGoods() {
        MainActivity main = startMain();
        ViewPager banner = (ViewPager) homePage(main).findViewById(R.id.convenientBanner);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent next = nextStarted();
            assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
            ids.add(next.getStringExtra("id"));
        }
        // The banner's goods links are compared as a set, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("3", "11", "5")), new HashSet<>(ids));
    }

    @Test
    public void bannerOtherLinkOpensTheWebPage() {
        String url = "http://www.shop.example/article.php?id=7";
        // A cached home with one banner page whose link is not a goods link and with no areas.
        ACache.get(app).put(CacheValue.CACHE_HOME, "{\"status\":{\"succeed\":\"1\"},\"data\":{\"player\":["
                + "{\"url\":\"" + url + "\",\"photo\":{\"img\":\"\"}}],\"area\":[]}}", 600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("banner page", () -> homePage(main) != null
                && ((ViewGroup) homePage(main).findViewById(R.id.convenientBanner)).getChildCount() == 1);
        ViewPager banner = (ViewPager) homePage(main).findViewById(R.id.convenientBanner);
        banner.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The web screen loaded exactly the banner's URL.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    // ---- helpers ----

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait also requires more than two pager pages, because the category tests use pages 1
        // and 2.
        waitUntil("home page", () -> content(main) instanceof HoFragment && homePage(main) != null
                && ((ViewGroup) homePage(main).findViewById(R.id.home_home_ll)).getChildCount() > 0
                && homePager(main).getAdapter().getCount() > 2);
        return main;
    }

    private static Fragment content(MainActivity main) {
        // Looks the id up in the activity's fragment manager. homePager reuses the same id to find
        // the pager inside the fragment's view.
        return main.getSupportFragmentManager().findFragmentById(R.id.vp_content);
    }

    private static ViewPager homePager(MainActivity main) {
        return (ViewPager) content(main).getView().findViewById(R.id.vp_content);
    }

    private static View homePage(MainActivity main) {
        Fragment ho = content(main);
        // Returns null while the fragment or its view is not ready, so callers can poll it inside
        // waitUntil.
        return ho == null || ho.getView() == null ? null : (View) find(ho.getView(), R.id.home_home_ll, true);
    }

    /** The view with the id, or (page) the pager page holding it. */
    private static Object find(View root, int id, boolean page) {
        // Only pages the pager has already created are searched. A page that does not exist yet
        // gives null rather than an error.
        ViewPager pager = (ViewPager) root.findViewById(R.id.vp_content);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View found = pager.getChildAt(i).findViewById(id);
            if (found != null) {
                return page ? pager.getChildAt(i) : found;
            }
        }
        return null;
    }

    private static View pageShowing(ViewPager pager, String goodsName) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The grid_view check skips pages that show no goods grid.
            if (page.findViewById(R.id.grid_view) != null && BrowseJobsTest.goodsNames(page).contains(goodsName)) {
                return page;
            }
        }
        return null;
    }

    private static TextView areaTitle(View home, String title) {
        ViewGroup areas = (ViewGroup) home.findViewById(R.id.home_home_ll);
        for (int i = 0; i < areas.getChildCount(); i++) {
            TextView tv = (TextView) areas.getChildAt(i).findViewById(R.id.tvTitle);
            if (tv != null && title.contentEquals(tv.getText())) {
                return tv;
            }
        }
        // Fails with the missing title instead of returning null, so a wrong area name shows in
        // the test report.
        throw new AssertionError("no area " + title);
    }

    private static View more(View home, String title) {
        // The "more" button is found under the same parent as the area's title.
        return ((View) areaTitle(home, title).getParent()).findViewById(R.id.more);
    }

    /** The titles of the home page's areas, in order. */
    private static List<String> areaTitles(View home) {
        ViewGroup areas = (ViewGroup) home.findViewById(R.id.home_home_ll);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < areas.getChildCount(); i++) {
            TextView tv = (TextView) areas.getChildAt(i).findViewById(R.id.tvTitle);
            if (tv != null) {
                titles.add(tv.getText().toString());
            }
        }
        return titles;
    }

    private static TextView categoryText(LinearLayout tools, int i) {
        return (TextView) tools.getChildAt(i).findViewById(R.id.text);
    }

    private static View gridItem(RecyclerView grid, int i) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Creates and binds a fresh holder for position i, so the item's bound click listener runs
        // regardless of which rows the RecyclerView has laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static List<String> gridTexts(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Collects the texts item by item in adapter order, so the result can be compared to
            // an ordered list.
            out.addAll(texts(gridItem(grid, i)));
        }
        return out;
    }
}
