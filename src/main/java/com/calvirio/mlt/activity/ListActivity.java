/*
 * Shows a staggered grid of product listings from one of three sources chosen by the launching
 * intent: the new-presale listing, a brand, or a keyword search. Each first-page load stores its
 * result in mTabDetailBean and calls show(), which rebuilds the adapter. Scroll events then append
 * later pages into that same data list through the shared page counter, where "1" means no further
 * page is pending. Two popups under the header offer a category or brand filter, which switches to
 * the filter query, or a sort order, which reloads page one. Pull-to-refresh returns to the
 * unfiltered listing.
 */
package com.calvirio.mlt.activity;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.calvirio.mlt.adapter.ScreenBrandAdapter;
import com.calvirio.mlt.adapter.ScreenToAdapter;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.BrandBean;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.TabDetailBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.DensityUtil;
import com.calvirio.mlt.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private Toolbar mToolbar;
    private StaggeredGridView mStaggeredGridView;
    /**
     * Holds the listing on screen. First-page loads replace it, later pages are appended to its
     * data list, and the adapter built in show() reads from it.
     */
    private TabDetailBean mTabDetailBean;
    /**
     * Category list for the filter popup. It comes from the cache in ValueUtils, or is set when
     * getTabData answers.
     */
    private CategoryBean mCategoryBean;
    /**
     * Brand list for the filter popup in presale mode. Only yushouList sets it.
     */
    private BrandBean mBrandBean;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when a next-page request starts and cleared in its callback, so only one page load runs
     * at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * Replaced by the intent extra and may become null. A non-null value selects brand mode, and
     * in presale mode a popup pick overwrites it.
     */
    private String brandId="";
    private MdTabAdapter adapter;
    /**
     * Next page to request, kept as a string. "1" also marks that no more pages are pending,
     * because first-page loads set it to "2" only when the server reports more.
     */
    private String page="1";  //分页
    private String keyword="";  //获取主页跳转时的搜索关键字
    private Boolean Yushou=false; //判断是否为新品预售页面
    private LinearLayout mAll;//顶部导航布局
    private LinearLayout mPrice;//顶部导航布局
    /**
     * Category id for the filter query. It is forced to "27" in presale mode.
     */
    private String ScatId="";
    private ImageView icon1;
    private String brandName;
    private ImageView icon2;
    /**
     * Empty for popularity order, or "price_asc"/"price_desc" from the price popup. It is passed
     * to every listing request.
     */
    private String sortBy="";  //排序条件
    /**
     * True after a filter pick, so sort changes and paging go through getTabDetailDataFrom.
     * onRefresh clears it.
     */
    private boolean isShaixuan=false;
    private LinearLayout llHead;
    /**
     * Filled by initScreenWidth just before a popup opens and used for the popup width and
     * horizontal offset.
     */
    private int screenHeight;
    private int screenWidth;
    private GridView lv2;
    private BaseAdapter screenAdapter;
    private ScreenToAdapter mscreenAdapter;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_list);
        // Missing extras turn brandId, brandName and keyword into null, replacing the empty
        // defaults. The later branches rely on these null checks.
        brandId=getIntent().getStringExtra("brandId");
        brandName=getIntent().getStringExtra("brandName");
        keyword=getIntent().getStringExtra("keyword");
        Yushou=getIntent().getBooleanExtra("yushou",false);
        mToolbar=(Toolbar) findViewById(R.id.toolbar);
        mStaggeredGridView=(StaggeredGridView)findViewById(R.id.grid_view);
        mAll=(LinearLayout)findViewById(R.id.ll_all);
        mPrice=(LinearLayout)findViewById(R.id.ll_location);
        icon1=(ImageView)findViewById(R.id.icon1);
        icon2=(ImageView)findViewById(R.id.icon2);
        llHead=(LinearLayout)findViewById(R.id.ll_layout);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swip);
        // The header slides up by as much as 35 dp as the grid scrolls, and snaps fully in or out.
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.HEADER)
                .header(llHead)
                .minHeaderTranslation(-DensityUtil.dip2px(this,35))
                .isSnappable(true)
                .build();
        // The quick-return listener takes the grid's scroll-listener slot, so this activity's
        // onScroll is chained through it to keep paging working.
        scrollListener.registerExtraOnScrollListener(this);
        mStaggeredGridView.setOnScrollListener(scrollListener);
        mStaggeredGridView.addHeaderView(View.inflate(this, R.layout.item_no, null));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar_dark);
    }

    //分类排序中调用
    public void searchBySort(){
        page="1";
        if (isShaixuan)
        {
            try {
                // An exception thrown while the request is made is printed, and the list stays as
                // it was.
                Api.getInstance(this).getTabDetailDataFrom(ScatId, page, brandId, sortBy, keyword, new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        mTabDetailBean=(TabDetailBean) bean;
                        // A "more" value of "1" means the server has another page, so the next
                        // scroll load asks for page 2. Otherwise page stays "1" and onScroll loads
                        // nothing further.
                        if(mTabDetailBean.paginated.more.equals("1")){
                            page= "2";
                        }
                        show();
                    }
                });
            } catch (Exception e ) {
                e.printStackTrace();
            }
        }
        else {
            if (Yushou) {
                yushouList();
            } else if (brandId != null) {
                brandList();
            } else if (keyword != null) {
                searchList();
            }
        }
    }
    @Override
    public void getData() {
        // The category list is fetched once and cached in ValueUtils. Until that request answers,
        // mCategoryBean stays null and the category popup is built with no entries.
        if (ValueUtils.mCategoryBean==null) {
            Api.getInstance(this).getTabData(new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mCategoryBean = (CategoryBean) bean;
                    ValueUtils.mCategoryBean=mCategoryBean;
                }

            });
        }
        else {
            mCategoryBean=ValueUtils.mCategoryBean;
        }
       // Unlike searchBySort, both the brand and the keyword load run when both extras are set,
       // and each result replaces mTabDetailBean when it arrives.
       if (Yushou){
           yushouList();
       }
        else {
           if (brandId != null) {
               brandList();
           }
           if (keyword!=null)
           {
               searchList();
           }
       }

    }

    //新品预售列表
    private void yushouList() {
        // The presale brand list (category "27") is fetched first. The first presale page loads
        // only inside its callback, so mBrandBean is set before any result is shown.
        Api.getInstance(this).getSelectFromCat(new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mBrandBean = (BrandBean) bean;
                // Always asks for page "1" rather than reading the page field.
                Api.getInstance(ListActivity.this).getSearchYushou("1", sortBy, new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        mTabDetailBean = (TabDetailBean) bean;
                        if(mTabDetailBean.paginated.more.equals("1")){
                            page= "2";
                        }
                        show();
                    }

                });
            }
        }, "27");
    }

    //品牌列表
    private void brandList() {
       // Loads whatever page holds, with sortBy, and replaces the whole listing. Its callers have
       // page at "1" at this point.
       Api.getInstance(ListActivity.this).getSearchBrand(brandId, page,sortBy, new Api.CallBack() {
           @Override
           public void getData(DataBean bean) {
               mTabDetailBean=(TabDetailBean) bean;
               if(mTabDetailBean.paginated.more.equals("1")){
                   page= "2";
               }
               show();
           }
       });
    }

    //搜素关键字列表
    private void searchList() {
        Api.getInstance(this).getSearchKeyword(keyword,page,sortBy, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mTabDetailBean=(TabDetailBean) bean;
                if(mTabDetailBean.paginated.more.equals("1")){
                    page= "2";
                }
                show();
            }
        });
    }

    @Override
    public void show() {
        // Shows the empty-state text when the result has no items.
        if (mTabDetailBean.data.size()==0) {
            findViewById(R.id.textView1).setVisibility(View.VISIBLE);
        }
        else
        {findViewById(R.id.textView1).setVisibility(View.GONE);}

        // A new adapter is built on every first-page load. The paging callbacks therefore append
        // to mTabDetailBean.data and notify this adapter instead of replacing the bean.
        adapter=new MdTabAdapter(this,mTabDetailBean);
        mStaggeredGridView.setAdapter(adapter);
        mSwipeRefreshLayout.setRefreshing(false);
        // The header buttons get their listeners only after data has been shown, so the popups
        // cannot open before a listing exists. In presale mode this also means mBrandBean has
        // already been set.
        mAll.setOnClickListener(this);
        mPrice.setOnClickListener(this);
    }

    //筛选分页
    private void loadPageByShaixuan()
    {
        // Page "1" means no further page, the same guard onScroll applies.
        if(!page.equals("1")){
            try {
                // Presale filters always query category "27", as searchListBybrand does.
                if (Yushou){
                    ScatId="27";
                }
                Api.getInstance(this).getTabDetailDataFrom(ScatId,page,brandId,sortBy,keyword,new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        TabDetailBean pageBean = (TabDetailBean) bean;
                        // Appends rather than replaces, so the adapter from show() keeps its data
                        // list and only needs a notify.
                        mTabDetailBean.data.addAll(pageBean.data);
                        if(pageBean.paginated.more.equals("1"))
                        {
                            // Example: page "2" with more "1" becomes "3". When the server reports
                            // no more, page goes back to "1", which stops further loads.
                            page=String.valueOf(Integer.valueOf(page)+1);
                        }else{
                            page="1";
                        }
                        adapter.notifyDataSetChanged();
                        // Cleared in the callback, so the next scroll near the end can start
                        // another load.
                        isLoadingMore = false;
                    }
                });
            } catch(Exception e) {
                e.printStackTrace();

            }
        }

    }
    //分页
    private void loadPage(){
        if(!page.equals("1")){
            // Paging follows the same source choice as the first load: presale, else brand and/or
            // keyword.
            if (Yushou) {
                Api.getInstance(ListActivity.this).getSearchYushou( page, sortBy,new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        TabDetailBean pageBean = (TabDetailBean) bean;
                        mTabDetailBean.data.addAll(pageBean.data);
                        if (pageBean.paginated.more.equals("1")) {
                            page = String.valueOf(Integer.valueOf(page) + 1);
                        } else {
                            page = "1";
                        }
                        adapter.notifyDataSetChanged();
                        isLoadingMore = false;
                    }});
            } else {
                // Brand and keyword pages are both requested when both are set. Each response
                // appends to the same list and sets page from its own result.
                if (brandId != null) {
                    Api.getInstance(ListActivity.this).getSearchBrand(brandId, page, sortBy,new Api.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            TabDetailBean pageBean = (TabDetailBean) bean;
                            mTabDetailBean.data.addAll(pageBean.data);
                            if (pageBean.paginated.more.equals("1")) {
                                page = String.valueOf(Integer.valueOf(page) + 1);
                            } else {
                                page = "1";
                            }
                            adapter.notifyDataSetChanged();
                            isLoadingMore = false;

                        }
                    });
                }
                if (keyword != null) {
                    Api.getInstance(ListActivity.this).getSearchKeyword(keyword, page, sortBy,new Api.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            TabDetailBean pageBean = (TabDetailBean) bean;
                            mTabDetailBean.data.addAll(pageBean.data);
                            if (pageBean.paginated.more.equals("1")) {
                                page = String.valueOf(Integer.valueOf(page) + 1);
                            } else {
                                page = "1";
                            }
                            adapter.notifyDataSetChanged();
                            isLoadingMore = false;

                        }
                    });
                }

            }
        }

    }
    @Override
    public void initToolbar() {
        // In presale mode the title is fixed. Otherwise the search title wins over the brand name
        // because it is set last.
        if (Yushou) {
            mToolbar.setTitle("新品预售");
        }else {
            if (brandName != null) {
                mToolbar.setTitle(brandName);
            }
            if (keyword != null) {
                mToolbar.setTitle("搜索结果");
            }
        }
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);

        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl),this);
    }

    /**
     * Reads the display size in pixels at each click, so a popup uses the width at the moment it
     * opens.
     */
    private void initScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_all:
                // The arrow icon switches to its open state here, and onDismiss resets it when
                // either popup closes.
                icon1.setImageResource(R.drawable.icon_43343434);
                initScreenWidth();
                showPopupWindow(findViewById(R.id.ll_layout),1);
                break;
            case R.id.ll_location:
                icon2.setImageResource(R.drawable.icon_43343434);
                initScreenWidth();
                showPopuWindowPrice();
                break;
            default:
                break;
        }
    }
    //筛选泡泡
    public void showPopupWindow(View anchor, int flag) {
        // A fresh popup is built on each click. Only the grid's adapter and click handling differ
        // by mode.
        final PopupWindow popupWindow = new PopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.windows_pupuwindow_one, null);

        lv2 = (GridView) contentView.findViewById(R.id.gv);

        // In presale mode the grid lists brands and a pick sets brandId. Otherwise it lists
        // categories and a pick sets ScatId. Either pick then runs the filter query.
        if (Yushou)
        {
            screenAdapter = new ScreenBrandAdapter(mBrandBean, this);
            lv2.setAdapter(screenAdapter);
            lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    brandId=mBrandBean.data.get(position).brand_id;
                    popupWindow.dismiss();
                    searchListBybrand();
                }

            });
        }
        else
        {
            List<String> list_cat=initLv1Data();
            screenAdapter = new ScreenAdapter(this,list_cat);
            lv2.setAdapter(screenAdapter);
            lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Positions line up with mCategoryBean.data because initLv1Data builds the
                    // names in that order.
                    ScatId=mCategoryBean.data.get(position).catId;
                    popupWindow.dismiss();
                    searchListBybrand();

                }

            });
        }

        popupWindow.setOnDismissListener(this);
        // Full screen width, 140 dp high, dropped below the header layout.
        popupWindow.setWidth(screenWidth);

        popupWindow.setHeight(DensityUtil.dip2px(this,140));
        popupWindow.setContentView(contentView);
        // Focusable and outside-touchable with a background drawable, so a tap outside or Back
        // closes it and onDismiss runs.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        PaintDrawable dw = new PaintDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Enters filter mode, so later sort changes and pages go through the filter query. A filter
     * starts unsorted: sortBy is cleared, so the later pages match the first.
     */
    private  void searchListBybrand(){
        isShaixuan =true;
        page="1";
        sortBy="";
        Log.e("test", "catId" + ScatId);
        // Presale filters run on category "27", narrowed by the picked brandId.
        if (Yushou) {
            ScatId="27";
        }

        try {
            Api.getInstance(this).getTabDetailDataFrom(ScatId, page, brandId, "", keyword, new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mTabDetailBean=(TabDetailBean) bean;
                    // Same page handling as the other first-page loads.
                    if(mTabDetailBean.paginated.more.equals("1")){
                        page= "2";
                    }
                    show();
                }
            });
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }
    //价格泡泡
    private void showPopuWindowPrice() {

        final PopupWindow popupWindow = new PopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.windows_popupwindow_price, null);
        ListView lvPrice=(ListView) contentView.findViewById(R.id.lv2);
        List<String> list=new ArrayList<String>();
        // Builds three labels whose positions the click handler maps to sort keys: 0 is popularity
        // (empty sortBy), 1 is price ascending, 2 is price descending.
        for (int i=0;i<3;i++){
            switch (i)
            {
                case 0 : list.add(i,"热度排序");break;
                case 1 : list.add(i,"价格正序");break;
                case 2 : list.add(i,"价格倒序");break;
            }

        }
        ScreenAdapter adapter=new ScreenAdapter(this,list);
        lvPrice.setAdapter(adapter);
        lvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position)
                {
                    case 0 :
                        sortBy="";
                        // searchBySort only starts an asynchronous request, so the popup closes
                        // right after it.
                        searchBySort();
                        popupWindow.dismiss();break;
                    case 1 :
                        sortBy="price_asc";
                        searchBySort();
                        popupWindow.dismiss();
                        break;
                    case 2 :
                        sortBy="price_desc";
                        searchBySort();
                        popupWindow.dismiss();
                        break;
                }
            }
        });
        popupWindow.setOnDismissListener(this);
        popupWindow.setWidth(screenWidth);

        popupWindow.setHeight(DensityUtil.dip2px(this,108));
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        PaintDrawable dw = new PaintDrawable();
        popupWindow.setBackgroundDrawable(dw);
        // Offset by half the screen width, so this popup opens under the right half of the header.
        popupWindow.showAsDropDown(findViewById(R.id.ll_layout), screenWidth / 2, 0);
    }

    //初始化主分类
    private   List<String> initLv1Data() {
        List<String > l=new ArrayList<>();

        // Returns an empty list while mCategoryBean is still null, for example before getTabData
        // answers.
        for (int i=0;mCategoryBean!=null&&i<mCategoryBean.data.size();i++) {
            // add at index i is a plain append here, which keeps the names in data order.
            l.add(i,mCategoryBean.data.get(i).catName);
        }

        return l;

    }

    @Override
    public void onDismiss() {
        // Both icons are reset because the two popups share this listener.
        icon1.setImageResource(R.drawable.icon_435);
        icon2.setImageResource(R.drawable.icon_435);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Starts the next load when 8 or fewer items remain past the first visible one, e.g. 20
        // items with item 12 at the top. The zero-count check keeps an empty grid from triggering
        // it, isLoadingMore stops repeated scroll events from starting duplicate requests, and
        // nothing starts while no further page is pending (page "1"). A filtered list pages
        // through the filter query.
        if(totalItemCount-firstVisibleItem<=8&&!isLoadingMore&&totalItemCount!=0&&!page.equals("1")){
            isLoadingMore=true;
            if (isShaixuan) {
                loadPageByShaixuan();
            } else {
                loadPage();
            }
        }
    }

    @Override
    public void onRefresh() {
        page="1";
        // getData loads the listing without the filter, so sorting and paging leave filter mode.
        isShaixuan=false;
        // Turns the spinner on here; show() turns it off when the first page arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        getData();
    }
}
