/*
 * Shows one category's products in a staggered grid, with a header strip that slides away while
 * scrolling, a brand filter menu, a sort menu, pull-to-refresh and page-by-page loading. The
 * constructor inflates the layout, wires the listeners and calls refreshDatas, so loading starts
 * as soon as the object exists. Each first-page load (refreshDatas, the back-to-top tap,
 * refreshData, onRefresh) replaces mTabDetailBean and builds a new MdTabAdapter, while loadPage
 * appends later pages to that same bean. All of them share brandId, sortBy and page, where page
 * "1" means no further page is due and any other value is the next page to fetch.
 */
package com.calvirio.mlt.fragment;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.etsy.android.grid.StaggeredGridView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.MdTabAdapter;
import com.calvirio.mlt.adapter.ScreenAdapter;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.TabDetailBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.DensityUtil;
import com.calvirio.mlt.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the extra scroll listener, the popup dismiss listener, the click listener
 * for the two header menus and the swipe refresh listener.
 */
public class MdTabFragment extends BasePager implements AbsListView.OnScrollListener, PopupWindow.OnDismissListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private View mView;
    private StaggeredGridView mStaggeredGridView;
    private CircleProgressBar mCircleProgressBar;
    private TabDetailBean mTabDetailBean;
    private MdTabAdapter adapter;
    /**
     * Category id sent with every product request and matched against CategoryBean entries to find
     * this tab's brands.
     */
    private String catId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView icon1, icon2;
    private LinearLayout llShaixuan, llSort, llHead;
    /**
     * Empty brandId and sortBy mean no brand filter and the default order. page starts at "1",
     * which stops paging until a first-page reply reports more.
     */
    private String brandId = "", sortBy = "", page = "1";
    private int screenHeight, screenWidth;
    private CategoryBean mCategoryBean;
    /**
     * isTop blocks a second back-to-top reload while one is running, and isLoadingMore allows only
     * one page request at a time.
     */
    private boolean isTop = false, isLoadingMore = false;
    private ImageView ivTop;

    public MdTabFragment(String catId, Context context) {
        this.catId = catId;
        this.mContext = context;
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.fragment_tab_md, null);
            mStaggeredGridView = (StaggeredGridView) mView.findViewById(R.id.grid_view);
            mCircleProgressBar = (CircleProgressBar) mView.findViewById(R.id.progressBar);
            mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swip);
            icon1 = (ImageView) mView.findViewById(R.id.icon1);
            icon2 = (ImageView) mView.findViewById(R.id.icon2);
            llShaixuan = (LinearLayout) mView.findViewById(R.id.ll_all);
            llSort = (LinearLayout) mView.findViewById(R.id.ll_location);
            llHead = (LinearLayout) mView.findViewById(R.id.ll_layout);
            ivTop = (ImageView) mView.findViewById(R.id.ivTop);
            // Moves llHead up by at most 35dp as the grid scrolls and snaps it fully shown or
            // hidden.
            QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.HEADER)
                    .header(llHead).minHeaderTranslation(-DensityUtil.dip2px(context, 35))
                    .isSnappable(true).build();
            // The quick-return listener takes the grid's only scroll listener slot, so this
            // forwarding is what makes onScroll, and so paging, run at all.
            scrollListener.registerExtraOnScrollListener(this);//额外的滚动监听器
            mStaggeredGridView.setOnScrollListener(scrollListener);
            // This header view counts in the grid's item total, which onScroll uses when it
            // measures the distance to the end.
            mStaggeredGridView.addHeaderView(View.inflate(context, R.layout.item_no, null));
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar_dark);
            refreshDatas();
        }
    }

    @Override
    public void refresh() {
        refreshDatas();
    }

    public void refreshDatas() {
        // Always asks for page "1" with the current filters. When more is "1" the next page is
        // "2", otherwise paging stays off.
        Api.getInstance(mContext).getTabDetailDataFrom(catId, "1", brandId, sortBy, "", new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mTabDetailBean = (TabDetailBean) bean;
                if (mTabDetailBean.paginated.more.equals("1")) {
                    page = "2";
                } else {
                    page = "1";
                }
                // The menu click listeners are attached only here, after data arrives, so neither
                // menu can open before the first reply.
                if (mContext != null) {
                    adapter = new MdTabAdapter(mContext, mTabDetailBean);
                    mStaggeredGridView.setAdapter(adapter);
                    mCircleProgressBar.setVisibility(View.GONE);
                    llSort.setOnClickListener(MdTabFragment.this);
                    llShaixuan.setOnClickListener(MdTabFragment.this);
                }
            }
        });
        //回到顶部
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the first page with brand and sort cleared. isTop drops back to false
                // only inside the callback, so a reply that never comes leaves later taps ignored.
                if (!isTop) {
                    isTop = true;
                    page = "1";
                    brandId = "";
                    sortBy = "";
                    Api.getInstance(mContext).getTabDetailDataFrom(catId, "1", brandId, sortBy, "", new Api.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            mTabDetailBean = (TabDetailBean) bean;
                            if (mTabDetailBean.paginated.more.equals("1")) {
                                page = "2";
                            } else {
                                page = "1";
                            }
                            if (mContext != null) {
                                adapter = new MdTabAdapter(mContext, mTabDetailBean);
                                mStaggeredGridView.setAdapter(adapter);
                                mCircleProgressBar.setVisibility(View.GONE);
                                llSort.setOnClickListener(MdTabFragment.this);
                                llShaixuan.setOnClickListener(MdTabFragment.this);
                                refreshNo();
                            }
                            isTop = false;
                        }
                    });
                }
            }
        });
        // Categories are shared through ValueUtils, so only the first instance fetches them. Until
        // they come, the brand menu opens empty.
        if (ValueUtils.mCategoryBean == null) {
            Api.getInstance(mContext).getTabData(new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mCategoryBean = (CategoryBean) bean;
                    ValueUtils.mCategoryBean = mCategoryBean;
                }
            });
        } else {
            mCategoryBean = ValueUtils.mCategoryBean;
        }
        // Screen width is read here because both popups use it for their width and the sort popup
        // also uses it for its offset.
        initScreenWidth();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for the next page once eight or fewer items lie between the first visible one and
        // the end. For example, 30 items with item 22 first visible gives 8, which triggers
        // loadPage if no request is running and page is not "1".
        if (totalItemCount - firstVisibleItem <= 8 && !isLoadingMore && !page.equals("1")) {
            isLoadingMore = true;
            loadPage();
        }
    }

    private void loadPage() {
        Log.e("test", "page:" + page);
        // The check runs again because page may have become "1" since onScroll tested it.
        if (!page.equals("1")) {
            Api.getInstance(mContext).getTabDetailDataFrom(catId, page, brandId, sortBy, "", new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    TabDetailBean mbean = (TabDetailBean) bean;
                    if (mbean.paginated.more.equals("1")) {
                        // Counts up while the server reports more. A reply for page "2" with more
                        // "1" sets page to "3", and any other value of more sets "1", which ends
                        // paging.
                        page = String.valueOf(Integer.valueOf(page) + 1);
                    } else {
                        page = "1";
                    }
                    // Adds to the bean the current adapter already holds, so notifying it is
                    // enough and scroll position stays where it is.
                    mTabDetailBean.data.addAll(mbean.data);
                    adapter.notifyDataSetChanged();
                    isLoadingMore = false;
                }
            });
        }
    }

    /**
     * 获得屏幕宽度高度
     */
    private void initScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // The new DisplayMetrics object is replaced at once by the one from resources.
        dm = mContext.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /**
     * 展示品牌筛选菜单
     */
    private void showPopuWindowBrand() {
        // The brand icon swaps to the open-menu image here, and onDismiss swaps it back.
        icon1.setImageResource(R.drawable.icon_43343434);
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.windows_pupuwindow_one, null);
        GridView gvBrand = (GridView) contentView.findViewById(R.id.gv);
        List<String> list = new ArrayList<>();
        ArrayList<CategoryBean.Data.SubBrands> subBrands = new ArrayList<>();
        //添加数据源
        for (int i = 0; mCategoryBean != null && i < mCategoryBean.data.size(); i++) {
            if (catId.equals(mCategoryBean.data.get(i).catId)) {
                subBrands = mCategoryBean.data.get(i).subBrands;
                break;
            }
        }
        for (int i = 0; i < subBrands.size(); i++) {
            list.add(subBrands.get(i).brand_name);
        }
        ScreenAdapter adapter = new ScreenAdapter(mContext, list);
        gvBrand.setAdapter(adapter);
        // The click listener is an anonymous class, so it needs this final copy to read the list
        // the adapter was built from.
        final ArrayList<CategoryBean.Data.SubBrands> finalSubBrands = subBrands;
        //设置选中的品牌并刷新界面
        gvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position matches the list index because list was filled from subBrands
                // in the same order.
                brandId = finalSubBrands.get(position).brand_id;
                popupWindow.dismiss();
                refreshData();
            }
        });
        popupWindow.setOnDismissListener(this);
        popupWindow.setWidth(screenWidth);
        popupWindow.setHeight(DensityUtil.dip2px(mContext, 200));
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        // With focus, outside touch and a background drawable set, a tap outside closes the popup,
        // and closing it calls onDismiss.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        // Anchored under the header strip at full screen width and 200dp tall.
        popupWindow.showAsDropDown(mView.findViewById(R.id.ll_layout), 0, 0);
    }

    /**
     * 展示价格排序菜单
     */
    private void showPopuWindowPrice() {
        icon2.setImageResource(R.drawable.icon_43343434);
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.windows_popupwindow_price, null);
        ListView lvPrice = (ListView) contentView.findViewById(R.id.lv2);
        List<String> list = new ArrayList<>();
        // Positions 0, 1 and 2 map to no sort key, "price_asc" and "price_desc" in the click
        // handler below, so the two must stay in the same order.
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
        ScreenAdapter adapter = new ScreenAdapter(mContext, list);
        lvPrice.setAdapter(adapter);
        lvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        sortBy = "";
                        popupWindow.dismiss();
                        refreshData();
                        break;
                    case 1:
                        sortBy = "price_asc";
                        popupWindow.dismiss();
                        refreshData();
                        break;
                    case 2:
                        sortBy = "price_desc";
                        popupWindow.dismiss();
                        refreshData();
                        break;
                }
            }
        });
        popupWindow.setOnDismissListener(this);
        popupWindow.setWidth(screenWidth);
        popupWindow.setHeight(DensityUtil.dip2px(mContext, 108));
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        // Shifting right by half the screen width puts the menu's left edge under the right half
        // of the header strip.
        popupWindow.showAsDropDown(mView.findViewById(R.id.ll_layout), screenWidth / 2, 0);
    }

    /**
     * Reloads the first page with the current brand and sort kept, and is used after a pick from
     * either menu.
     */
    private void refreshData() {
        // page goes to "1" at once, so onScroll starts no page load for the old filters while this
        // request is out.
        page = "1";
        try {
            Api.getInstance(mContext).getTabDetailDataFrom(catId, page, brandId, sortBy, "", new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mTabDetailBean = (TabDetailBean) bean;
                    if (mTabDetailBean.paginated.more.equals("1")) {
                        page = "2";
                    } else {
                        page = "1";
                    }
                    // There is no mContext check before using the context, unlike the other
                    // first-page callbacks.
                    mCircleProgressBar.setVisibility(View.GONE);
                    adapter = new MdTabAdapter(mContext, mTabDetailBean);
                    mStaggeredGridView.setAdapter(adapter);
                    llSort.setOnClickListener(MdTabFragment.this);
                    llShaixuan.setOnClickListener(MdTabFragment.this);
                    refreshNo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the empty-list text only when the reply has zero items. refreshData, the back-to-top
     * reload and onRefresh call this.
     */
    private void refreshNo() {
        mView.findViewById(R.id.tvNo).setVisibility(View.INVISIBLE);
        if (mTabDetailBean.data.size() == 0) {
            mView.findViewById(R.id.tvNo).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Either popup closing restores both arrow icons, since only one popup is open at a time.
     */
    @Override
    public void onDismiss() {
        icon1.setImageResource(R.drawable.icon_435);
        icon2.setImageResource(R.drawable.icon_435);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ll_all opens the brand menu and ll_location opens the sort menu.
            case R.id.ll_all:
                showPopuWindowBrand();
                break;
            case R.id.ll_location:
                showPopuWindowPrice();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Drops any brand and sort choice and reloads from page "1". The spinner stops only inside
        // the callback, so with no reply it keeps turning.
        mSwipeRefreshLayout.setRefreshing(true);
        page = "1";
        brandId = "";
        sortBy = "";
        try {
            Api.getInstance(mContext).getTabDetailDataFrom(catId, "1", brandId, sortBy, "", new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mTabDetailBean = (TabDetailBean) bean;
                    if (mTabDetailBean.paginated.more.equals("1")) {
                        page = "2";
                    } else {
                        page = "1";
                    }
                    if (mContext != null) {
                        adapter = new MdTabAdapter(mContext, mTabDetailBean);
                        mStaggeredGridView.setAdapter(adapter);
                        mCircleProgressBar.setVisibility(View.GONE);
                        llSort.setOnClickListener(MdTabFragment.this);
                        llShaixuan.setOnClickListener(MdTabFragment.this);
                        refreshNo();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
