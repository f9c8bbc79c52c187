/*
 * Shows a two-column staggered grid of goods for the category and brand passed in the launching
 * intent, fetched page by page through Api. onRefresh loads page 1 with the current sort key and
 * category, builds a new MdTabAdapter, fetches the filter category list once, and then calls
 * show(). A quick-return scroll listener slides the header and also forwards scroll events to
 * onScroll, which appends the next page near the end. The string field page is shared by all
 * loaders as the next-page cursor. Two popups change sortBy or cat_id and then rerun onRefresh.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.etsy.android.grid.StaggeredGridView;
import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.MdTabAdapter;
import com.calvirio.mlt.adapter.ScreenAdapter;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.GoodsListSxBean;
import com.calvirio.mlt.bean.TabDetailBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, PopupWindow.OnDismissListener, View.OnClickListener {
    private Toolbar mToolbar;
    /**
     * Category, brand and title are replaced from intent extras in setContentView, and the
     * category popup later overwrites cat_id. getStringExtra returns null for a missing extra, so
     * these fields can become null despite their "" defaults.
     */
    private String cat_id = "";
    private String brand_id = "";
    private String title = "";
    /**
     * Next page to request, held as a decimal string. "1" marks that no further page will be
     * loaded, because page 1 is only fetched by onRefresh or the top button. Example: page 1 with
     * more "1" gives "2", page 2 with more "1" gives "3", and any other more value resets it to
     * "1".
     */
    private String page = "1";
    private MdTabAdapter adapter;
    private StaggeredGridView mStaggeredGridView;
    private GoodsListSxBean mGoodsListSxBean;
    private TabDetailBean mTabDetailBean;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int screenHeight;// 屏幕高度
    private int screenWidth;// 屏幕宽度
    private ImageView ivTop, icon1, icon2;
    private LinearLayout llShaixuan, llSort, llHead;
    /**
     * Sort key sent with every list request: "" for the default order, or "price_asc" or
     * "price_desc" from the sort popup. It persists across refreshes.
     */
    private String sortBy = "";
    /**
     * Set while a top-button reload is running, so repeated taps do not start a second request.
     * The callback clears it.
     */
    private boolean isTop = false;
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Only the search item is handled, and it opens SearchActivity. Returning true marks
            // every item as consumed.
            switch (item.getItemId()) {

                case R.id.action_search:
                    Intent intent = new Intent(GoodsListActivity.this, SearchActivity.class);
                    startActivity(intent);
                    break;

            }
            return true;
        }
    };
    /**
     * True from the moment onScroll starts a page load until loadPage's callback appends the
     * results, so scroll events in between do not request the same page twice.
     */
    private boolean isLoadingMore = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goodslist);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mStaggeredGridView = (StaggeredGridView) findViewById(R.id.grid_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar_dark);
        ivTop = (ImageView) findViewById(R.id.ivTop);
        icon1 = (ImageView) findViewById(R.id.icon1);
        icon2 = (ImageView) findViewById(R.id.icon2);
        llShaixuan = (LinearLayout) findViewById(R.id.ll_all);
        llSort = (LinearLayout) findViewById(R.id.ll_location);
        llHead = (LinearLayout) findViewById(R.id.ll_layout);
        initScreenWidth();
        // The header llHead slides up by at most 35dp as the grid scrolls and snaps into place.
        // Registering this activity as an extra listener keeps onScroll's paging active, because
        // the grid takes only one scroll listener.
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.HEADER)
                .header(llHead)
                .minHeaderTranslation(-DensityUtil.dip2px(this, 35))
                .isSnappable(true)
                .build();
        scrollListener.registerExtraOnScrollListener(this);
        mStaggeredGridView.setOnScrollListener(scrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mStaggeredGridView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_no, null));
        cat_id = getIntent().getStringExtra("cat_id");
        brand_id = getIntent().getStringExtra("brand_id");
        title = getIntent().getStringExtra("title");


        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads page 1 with the current category, brand and sort key into a fresh
                // adapter, like onRefresh but without the spinner, the filter fetch or show().
                if (!isTop) {
                    isTop = true;
                    page = 1 + "";
                    try {
                        Api.getInstance(GoodsListActivity.this).getTabDetailDataFrom(cat_id, "1", brand_id, sortBy, "", new Api.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                mTabDetailBean = (TabDetailBean) bean;
                                if (mTabDetailBean.paginated.more.equals("1")) {
                                    page = "2";
                                } else {
                                    page = "1";
                                }
                                adapter = new MdTabAdapter(GoodsListActivity.this, mTabDetailBean);
                                mStaggeredGridView.setAdapter(adapter);
                                isTop = false;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public void getData() {
        // Queues onRefresh on the refresh layout's message queue instead of calling it at once.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void show() {
        mStaggeredGridView.setAdapter(adapter);
        mSwipeRefreshLayout.setRefreshing(false);

        // Both filter controls get their click listeners only here, so they do nothing until the
        // first load finishes.
        llSort.setOnClickListener(this);
        // Relies on mGoodsListSxBean already being set, which holds because onRefresh calls show()
        // only after assigning it. The category control appears only when there is at least one
        // category, and nothing here hides it again.
        if (mGoodsListSxBean.data.size() != 0) {
            llShaixuan.setVisibility(View.VISIBLE);
            llShaixuan.setOnClickListener(this);
        }
    }

    @Override
    public void initToolbar() {
        initSystemBar(findViewById(R.id.rl), this);
        mToolbar.setTitle(title);

        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setOnMenuItemClickListener(onMenuItemClick);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on here and turned off only in show().
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1 + "";

        try {
            Api.getInstance(this).getTabDetailDataFrom(cat_id, "1", brand_id, sortBy, "", new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mTabDetailBean = (TabDetailBean) bean;
                    // Page 1 came, so the next is "2", whatever a page reply that came meanwhile set.
                    if (mTabDetailBean.paginated.more.equals("1")) {
                        page = "2";
                    } else {
                        page = "1";
                    }
                    adapter = new MdTabAdapter(GoodsListActivity.this, mTabDetailBean);

                    // The filter category list is fetched only once per activity instance. Later
                    // refreshes, including those after a category change, reuse the first list.
                    if (mGoodsListSxBean == null) {
                        Api.getInstance(GoodsListActivity.this).getGoodsListSx(cat_id, brand_id, new Api.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                mGoodsListSxBean = (GoodsListSxBean) bean;
                                show();
                            }
                        });
                    } else {
                        show();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage() {
        // Page "1" means no further page, so nothing is requested in that case.
        if (!page.equals("1")) {
            Api.getInstance(GoodsListActivity.this).getTabDetailDataFrom(cat_id, page, brand_id, sortBy, "", new Api.CallBack() {

                @Override
                public void getData(DataBean bean) {
                    TabDetailBean mbean = (TabDetailBean) bean;
                    if (mbean.paginated.more.equals("1")) {
                        page = (Integer.valueOf(page) + 1) + "";
                    } else {
                        page = "1";
                    }
                    // Appends into the bean that the current adapter wraps, so
                    // notifyDataSetChanged is enough to show the new items without a new adapter.
                    mTabDetailBean.data.addAll(mbean.data);
                    adapter.notifyDataSetChanged();
                    isLoadingMore = false;
                }
            });
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // near the end of the list and more pages available: load the next page
        if (totalItemCount - firstVisibleItem <= 8 && !isLoadingMore) {
            if (!page.equals("1")) {
                isLoadingMore = true;
                loadPage();
            }
        }
    }

    private void initScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    private void showPopuWindowPrice() {
        // The sort icon switches while the popup is open; onDismiss restores it.
        icon2.setImageResource(R.drawable.icon_43343434);

        final PopupWindow popupWindow = new PopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.windows_popupwindow_price, null);
        ListView lvPrice = (ListView) contentView.findViewById(R.id.lv2);

        List<String> list = new ArrayList<String>();
        // Builds three fixed rows in index order. onItemClick maps the same positions to sortBy
        // values.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    list.add(i, "热度排序");
                    break;
                case 1:
                    list.add(i, "价格正序");
                    break;
                case 2:
                    list.add(i, "价格倒序");
                    break;
            }

        }

        ScreenAdapter adapter = new ScreenAdapter(this, list);
        lvPrice.setAdapter(adapter);
        lvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 clears sortBy for the default order, 1 selects "price_asc" and 2
                // selects "price_desc". Each choice dismisses the popup, which resets the icons,
                // and then reloads from page 1.
                switch (position) {
                    case 0:
                        sortBy = "";
                        popupWindow.dismiss();
                        onRefresh();
                        break;

                    case 1:

                        sortBy = "price_asc";
                        popupWindow.dismiss();
                        onRefresh();
                        break;
                    case 2:
                        sortBy = "price_desc";
                        popupWindow.dismiss();
                        onRefresh();
                        break;

                }
            }
        });
        popupWindow.setOnDismissListener(this);

        // 设置弹出窗体的宽和高
        popupWindow.setWidth(screenWidth);
        // The popup spans the full screen width and is 108dp tall.
        popupWindow.setHeight(DensityUtil.dip2px(this, 108));

        popupWindow.setContentView(contentView);

        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // A focusable popup with outside touch enabled and a background drawable set closes when
        // the user taps outside it.
        popupWindow.setBackgroundDrawable(new PaintDrawable());

        // Dropped below the header and shifted right by half the screen width, so it opens under
        // the right half of the bar.
        popupWindow.showAsDropDown(findViewById(R.id.ll_layout), screenWidth / 2, 0);
    }

    @Override
    public void onDismiss() {
        icon1.setImageResource(R.drawable.icon_435);
        icon2.setImageResource(R.drawable.icon_435);
    }

    private void showPopuWindowCategory() {
        icon1.setImageResource(R.drawable.icon_43343434);

        final PopupWindow popupWindow = new PopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.windows_popupwindow_price, null);
        ListView lvCategory = (ListView) contentView.findViewById(R.id.lv2);

        List<String> list = new ArrayList<String>();
        // Rows follow the order of mGoodsListSxBean.data, so the clicked position at onItemClick
        // indexes the same entry to get its catId.
        for (int i = 0; i < mGoodsListSxBean.data.size(); i++) {
            list.add(mGoodsListSxBean.data.get(i).catName);
        }


        ScreenAdapter adapter = new ScreenAdapter(this, list);
        lvCategory.setAdapter(adapter);
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The new category takes effect through onRefresh, which restarts paging from page
                // 1 and keeps the current sortBy.
                cat_id = mGoodsListSxBean.data.get(position).catId;
                popupWindow.dismiss();
                onRefresh();
            }
        });
        popupWindow.setOnDismissListener(this);

        // 设置弹出窗体的宽和高
        popupWindow.setWidth(screenWidth);
        popupWindow.setHeight(DensityUtil.dip2px(this, 108));

        popupWindow.setContentView(contentView);

        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new PaintDrawable());

        // Anchored at the header's left edge with no offset, while the sort popup is offset to the
        // right half.
        popupWindow.showAsDropDown(findViewById(R.id.ll_layout), 0, 0);

    }

    @Override
    public void onClick(View v) {
        // ll_all, held in llShaixuan, opens the category popup, and ll_location, held in llSort,
        // opens the sort popup.
        switch (v.getId()) {
            case R.id.ll_all:
                showPopuWindowCategory();
                break;
            case R.id.ll_location:
                showPopuWindowPrice();
                break;
        }
    }
}
