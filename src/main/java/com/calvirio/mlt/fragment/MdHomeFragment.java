/*
 * Builds a shop home screen. The constructor inflates fragment_home, wires pull-to-refresh and the
 * ivKf icon, and loads data through getData, either from ACache or from the network. The loaded
 * MdHomeDataBean is kept in mHomeDataBean. show() reads it to fill the auto-scrolling banner, then
 * initViews and initArea append a title row and a content row per area into home_home_ll, chosen
 * by each area's template. Pull-to-refresh (onRefresh) always fetches from the network, while
 * refresh() goes through getData and so prefers the cached payload.
 */
package com.calvirio.mlt.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calvirio.mlt.CacheValue;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.activity.KfActivity;
import com.calvirio.mlt.activity.ListActivity;
import com.calvirio.mlt.activity.ListAllActivity;
import com.calvirio.mlt.activity.SaleActivity;
import com.calvirio.mlt.activity.StreetActivity;
import com.calvirio.mlt.adapter.MdHomeBannerAdapter;
import com.calvirio.mlt.adapter.MdHomeRecAdapter;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.MdHomeDataBean;
import com.calvirio.mlt.bean.SettingBean;
import com.calvirio.mlt.event.OpenGoodClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.order.OrderActivity;
import com.calvirio.mlt.util.ACache;
import com.calvirio.mlt.util.KfUtils;
import com.calvirio.mlt.util.StringUtils;
import com.calvirio.mlt.widget.AutoScrollViewPager;

import me.relex.circleindicator.CircleIndicator;

/**
 * All views are built in the constructor from the given Context. The host gets the root through
 * getView and reloads through refresh or a swipe.
 */
public class MdHomeFragment extends BasePager implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Context mContext;
    private View mView;
    private AutoScrollViewPager mAutoScrollViewPager;
    private CircleIndicator mCircleIndicator;
    /**
     * Replaced before every show(). initArea iterates data.area, so it must hold a parsed payload
     * whenever show() runs.
     */
    private MdHomeDataBean mHomeDataBean;
    private LinearLayout llOthers;

    /**
     * Reset to the top by initArea after each rebuild.
     */
    private NestedScrollView mScrollView;

    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView ivKf;

    /**
     * Source of the CACHE_HOME JSON string that getData checks before going to the network.
     */
    private ACache cache;

    private String URL = "http://www.shop.example";


    public MdHomeFragment(Context context) {
        mContext = context;
        if (mView == null) {
            mView = View.inflate(context, R.layout.fragment_home, null);
            this.mAutoScrollViewPager = (AutoScrollViewPager) mView.findViewById(R.id.convenientBanner);
            this.mCircleIndicator = (CircleIndicator) mView.findViewById(R.id.vp_ci);
            this.llOthers = (LinearLayout) mView.findViewById(R.id.ll_others);
            this.mScrollView = (NestedScrollView) mView.findViewById(R.id.scollview);
            this.mLinearLayoutManager = new LinearLayoutManager(mContext);
            this.mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swip);
            // A pull gesture calls onRefresh on this object.
            this.mSwipeRefreshLayout.setOnRefreshListener(this);
            this.mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar_dark);
            this.ivKf = (ImageView) mView.findViewById(R.id.ivKf);
            this.ivKf.setOnClickListener(this);
            this.cache = ACache.get(mContext);
            // Runs last because it uses cache and the views found above. When the cache is filled,
            // show() runs synchronously inside the constructor.
            getData();
        }
    }

    @Override
    public void refresh() {
        // Goes through getData, so a cached payload wins here. onRefresh, by contrast, always
        // calls the API.
        getData();
    }

    /**
     * Wires the four shortcut entries, which are looked up on mView rather than the parameter. It
     * then builds the areas. setOnClickListener replaces any earlier listener, so repeated show()
     * calls leave one listener per shortcut.
     */
    private void initViews(View view) {
        mView.findViewById(R.id.home_sale).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SaleActivity.class);
                mContext.startActivity(intent);
            }
        });
        mView.findViewById(R.id.home_select).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StreetActivity.class);
                mContext.startActivity(intent);
            }
        });
        mView.findViewById(R.id.home_yushou).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ListActivity.class);
                // Same extra the title button sets for the "27" more-code, so both paths open the
                // same presale listing.
                intent.putExtra("yushou", true);
                mContext.startActivity(intent);
            }
        });
        mView.findViewById(R.id.home_order).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderActivity.class);
                mContext.startActivity(intent);
            }
        });
        initArea(view);
    }

    /**
     * A cached home payload is used without any network call. The request only runs when the cache
     * entry is missing or empty. In both cases the progress bar is hidden and the areas shown
     * before (refresh) are removed before show().
     */
    private void getData() {
        // A null or empty string from the cache both count as missing and trigger the request.
        String result = cache.getAsString(CacheValue.CACHE_HOME);
        if (TextUtils.isEmpty(result)) {
            Api.getInstance(mContext).getMdHomeData(new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mHomeDataBean = (MdHomeDataBean) bean;
                    mView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    ((LinearLayout) mView.findViewById(R.id.home_home_ll)).removeAllViews();
                    show();
                }
            });
        } else {
            // fastjson maps the cached JSON text straight into the bean that show() and initArea
            // read.
            this.mHomeDataBean = JSON.parseObject(result, MdHomeDataBean.class);
            mView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((LinearLayout) mView.findViewById(R.id.home_home_ll)).removeAllViews();
            show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only ivKf registers this listener. Each tap issues a settings request, and nothing opens
        // until its callback runs.
        Api.getInstance(mContext).getSettingData(new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // A null settings response falls back to KfActivity.
                if (bean != null) {
                    SettingBean mSettingBean = (SettingBean) bean;
                    // Only kefu equal to "0" starts the KfUtils chat, passing three empty strings.
                    // Any other value opens KfActivity. A null kefu would throw here.
                    if (mSettingBean.data.kefu.equals("0")) {
                        KfUtils.startChat(mContext, "", "", "");
                    } else {
                        Intent intent = new Intent(mContext, KfActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, KfActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Each call replaces the banner adapter and appends every area again. A caller that reloads
     * must first empty home_home_ll, as onRefresh and getData do.
     */
    private void show() {
        // A new adapter is built from the current bean on every show(), so refreshed banners
        // replace the old ones.
        this.mAutoScrollViewPager.setAdapter(new MdHomeBannerAdapter(mHomeDataBean, mContext));
        this.mAutoScrollViewPager.setOffscreenPageLimit(2);
        this.mCircleIndicator.setViewPager(this.mAutoScrollViewPager);
        this.mAutoScrollViewPager.startAutoScroll(5000);
        // Disables pull-to-refresh while the banner is being dragged or settling, so a horizontal
        // swipe is not taken as a refresh. It is re-enabled only once the pager is idle again.
        this.mCircleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        // Called after the banner is ready. initViews ends in initArea, which appends the area
        // rows.
        initViews(mView);
    }

    @Override
    public View getView() {
        return this.mView;
    }

    private void initArea(View view) {
        LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.home_home_ll);
        // Areas are appended in the order the server lists them.
        for (int i = 0; i < mHomeDataBean.data.area.size(); ++i) {
            MdHomeDataBean.Data.Area area = mHomeDataBean.data.area.get(i);
            // A String switch throws on a null template. Templates other than the three cases add
            // nothing.
            switch (area.template) {
                case "L1R1":
                    initL1R1(area, mLinearLayout);
                    break;
                case "only":
                    initOnly(area, mLinearLayout);
                    break;
                case "REC":
                    initRec(area, mLinearLayout);
                    break;
            }
        }

        // Returns to the top so rebuilt content is shown from the first area.
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Adds the area's title row, then one row of two cards built from the first two items. Any
     * further items are ignored.
     */
    private void initL1R1(MdHomeDataBean.Data.Area area, LinearLayout linearLayout) {
        //标题
        initTitle(area, linearLayout);
        //内容
        View view = View.inflate(mContext, R.layout.item_md_home_l1r1, null);
        CardView cardView1 = (CardView) view.findViewById(R.id.cardview1);
        CardView cardView2 = (CardView) view.findViewById(R.id.cardview2);
        ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
        ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
        TextView tvName1 = (TextView) view.findViewById(R.id.tvname1);
        TextView tvName2 = (TextView) view.findViewById(R.id.tvname2);
        TextView tvPrice1 = (TextView) view.findViewById(R.id.tvprice1);
        TextView tvPrice2 = (TextView) view.findViewById(R.id.tvprice2);

        //数据
        try {
            MdHomeDataBean.Data.Area.Items item1 = area.items.get(0);
            MdHomeDataBean.Data.Area.Items item2 = area.items.get(1);

            Glide.with(mContext).load(item1.img).crossFade().into(iv1);
            Glide.with(mContext).load(item2.img).crossFade().into(iv2);
            tvName1.setText(StringUtils.subString(item1.name));
            tvName2.setText(StringUtils.subString(item2.name));
            tvPrice1.setText(item1.price);
            tvPrice2.setText(item2.price);

            // Each card opens the goods page for its own item id.
            cardView1.setOnClickListener(new OpenGoodClick(item1.id, mContext));
            cardView2.setOnClickListener(new OpenGoodClick(item2.id, mContext));

            linearLayout.addView(view);
        } catch (Exception e) {
            Toast.makeText(mContext, "服务器数据返回出错啦", Toast.LENGTH_LONG).show();
        }
    }

    private void initOnly(MdHomeDataBean.Data.Area area, LinearLayout linearLayout) {

    }

    /**
     * Adds the title row, then a horizontal list whose adapter receives the whole area. A new
     * LinearLayoutManager is created per area because a RecyclerView rejects a layout manager
     * already attached to another one.
     */
    private void initRec(MdHomeDataBean.Data.Area area, LinearLayout linearLayout) {
        //标题
        initTitle(area, linearLayout);

        View view = View.inflate(mContext, R.layout.item_md_home_rec, null);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.rec);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(new MdHomeRecAdapter(mContext, area));
        linearLayout.addView(view);
    }

    /**
     * Areas with an empty or null title get no title row, and so no more button. area is final
     * because the fallback click listener reads it later.
     */
    private void initTitle(final MdHomeDataBean.Data.Area area, LinearLayout linearLayout) {
        if (!TextUtils.isEmpty(area.title)) {
            View title = View.inflate(mContext, R.layout.item_md_home_title, null);
            ImageView ivTitle = (ImageView) title.findViewById(R.id.iv1);
            TextView tvTitle = (TextView) title.findViewById(R.id.tvTitle);
            Button isMore = (Button) title.findViewById(R.id.more);
            tvTitle.setText(area.title);
            Glide.with(mContext).load(area.titleImg).crossFade().into(ivTitle);
            //判断任何需要转颜色
            if (!TextUtils.isEmpty(area.color)) {
                // The color arrives without a leading hash, so "ff5000" becomes "#ff5000".
                // Color.parseColor throws on a malformed value, and nothing here catches it.
                tvTitle.setTextColor(Color.parseColor("#" + area.color));
                isMore.setBackgroundColor(Color.parseColor("#" + area.color));
            }

            // The more-code picks the button's target: "27" opens the presale list, "hot" opens
            // SaleActivity, "no" hides the button, and anything else is treated as a category id.
            // For example, "12" opens ListAllActivity with catId "12" and the area title. A null
            // more-code throws on equals.
            if (area.more.equals("27")) { // 预售
                isMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ListActivity.class);
                        intent.putExtra("yushou", true);
                        mContext.startActivity(intent);
                    }
                });
            } else if (area.more.equals("hot")) { //特卖
                isMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, SaleActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            } else if (area.more.equals("no")) {  //无
                isMore.setVisibility(View.GONE);
            } else {
                isMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ListAllActivity.class);
                        intent.putExtra("catId", area.more);
                        intent.putExtra("title", area.title);
                        mContext.startActivity(intent);
                    }
                });
            }

            linearLayout.addView(title);
        }

    }


    @Override
    public void onRefresh() {
        // The spinner stays on until the callback has rebuilt the screen. It is only turned off
        // after show() returns.
        this.mSwipeRefreshLayout.setRefreshing(true);
        Api.getInstance(mContext).getMdHomeData(new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mHomeDataBean = (MdHomeDataBean) bean;
                LinearLayout mLinearLayout = (LinearLayout) mView.findViewById(R.id.home_home_ll);
                // Must come before show(), which only appends. Skipping it would duplicate every
                // area.
                mLinearLayout.removeAllViews();
                show();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Opens GoodsActivity with the given id under the "id" extra. It is an inner class so it can
     * reach mContext.
     */
    class MyOnClick implements View.OnClickListener {
        private String id;

        public MyOnClick(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, GoodsActivity.class);
            intent.putExtra("id", id);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens ListActivity filtered by the given id, passed as the "brandId" extra.
     */
    class BrandOnClick implements View.OnClickListener {
        private String brandId;

        public BrandOnClick(String id) {
            this.brandId = id;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ListActivity.class);
            intent.putExtra("brandId", brandId);
            mContext.startActivity(intent);
        }
    }

}
