/*
 * Shows a pull-to-refresh feed whose source is picked by type: "all" fetches a banner and then
 * getAllFeed, "recommend" uses getRecommendFeed, and "attention" uses getFoucsFeed. Each load
 * method shows the spinner, resets page, fetches the first page into mFeedListBean, sets haveMore
 * and page from isnext, and calls show, which builds a RecommendAdapter from the list, type and
 * banner and installs a scroll listener. Near the end of the list that listener calls loadPage,
 * which fetches and appends more pages for the "all" source only. getData and onRefresh both run
 * the "all" load.
 */
package com.calvirio.mlt.social.pager;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.MdHomeDataBean;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.adapter.RecommendAdapter;
import com.calvirio.mlt.social.bean.FeedListBean;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

public class RecommendPager extends BasePager implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FeedListBean mFeedListBean;
    /**
     * Set only by loadDataFromAll; the recommend and attention loads leave it as it was, so show
     * passes them the last banner fetched, or null if none yet.
     */
    private MdHomeDataBean mBannerBean;
    /**
     * Next page to request as a decimal string; each load resets it to "0" and each reply with
     * isnext "1" adds one.
     */
    private String page = "0";
    /**
     * Current source; refreshDifferentData compares against it, so picking the type already held
     * sends no request.
     */
    private String type = "all";
    private SlideInBottomAnimationAdapter slideInBottomAnimationAdapter;
    private boolean isLoadingMore = true;
    private boolean haveMore = true;

    public RecommendPager(Context mContext) {
        super(mContext);
    }

    /**
     * Unlike AttentionPager, sets up views only; this class sends no request until getData, a pull
     * to refresh or refreshDifferentData.
     */
    @Override
    public void initViews() {
        mRecyclerView = (RecyclerView) getRootView().findViewById(R.id.rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getRootView().findViewById(R.id.swip);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar_dark);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public View setRootView() {
        return View.inflate(getContext(), R.layout.social_pager_recommend, null);
    }


    @Override
    public void getData() {
        super.getData();
        // Queues onRefresh on the view's message queue instead of running it inline.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The adapter gets the current type and banner along with the list; a new one is built for
        // every load.
        mAdapter = new RecommendAdapter(getContext(), mFeedListBean, type,mBannerBean);
        //适配器动画
        AlphaInAnimationAdapter mAlphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        mAlphaAdapter.setDuration(300);
        slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(mAlphaAdapter);
        slideInBottomAnimationAdapter.setDuration(650);
        // The outermost wrapper is kept in slideInBottomAnimationAdapter because loadPage notifies
        // it after appending.
        mRecyclerView.setAdapter(slideInBottomAnimationAdapter);
        // A fresh list: no load-more runs for it yet.
        isLoadingMore = true;
        // Fires when scrolling down with one of the last two rows visible. It replaces the one an
        // earlier show() added.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();

                if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && isLoadingMore && haveMore) { //>0向下滑动
                    loadPage();
                }
            }
        });

    }

    /**
     * Switches the source and reloads from page "0" only when type differs from the current one,
     * e.g. "all" to "recommend" calls loadDataFromRecommend. Any other string is still stored in
     * type, but no case matches, so no request is sent and the shown list stays.
     */
    public void refreshDifferentData(String type) {
        if (!this.type.equals(type)) {
            this.type = type;
            switch (type) {
                case "all":
                    loadDataFromAll();
                    break;
                case "recommend":
                    loadDataFromRecommend();
                    break;
                case "attention":
                    loadDataFromAttention();
                    break;
            }

        }
    }

    public void loadPage() {
        // Blocks further calls from the scroll listener. Only a used "all" reply sets it true
        // again; for "recommend" or "attention" it stays false until the next show().
        isLoadingMore = false;
        // Stays -1 for a type outside the three names, which matches no case below.
        int recommendType = -1;
        switch (type) {
            case "all":
                recommendType=0;
                break;
            case "recommend":
                recommendType=1;
                break;
            case "attention":
                recommendType = 2;
        }
        // only the "all" feed loads further pages
        switch (recommendType) {
            case 0:
                // Kept so the callback can tell whether the list it extends is still the shown
                // one.
                final FeedListBean shown = mFeedListBean;
                Net.getInstance(getContext()).getAllFeed(page, new Net.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        // A reload sent since this request replaces the list and the page count:
                        // this page is dropped.
                        if (shown != mFeedListBean || mSwipeRefreshLayout.isRefreshing()) {
                            return;
                        }

                        FeedListBean mBean = (FeedListBean) bean;
                        if (mBean.isnext.equals("1")){
                            // For example "1" becomes "2", so the next loadPage asks for page "2".
                            page = ( (Integer)(Integer.parseInt(page)+1) ).toString();
                            haveMore = true;
                        }else{
                            haveMore = false;
                        }

                        // Appends in place to the list the current adapter was built from, then
                        // notifies the outer wrapper.
                        mFeedListBean.data.addAll(mBean.data);
                        slideInBottomAnimationAdapter.notifyDataSetChanged();
                        isLoadingMore = true;
                    }
                });
                break;

        }


    }

    /**
     * Loads the "all" source: shows the spinner, resets page, fetches the banner, and only inside
     * its callback fetches page "0" of getAllFeed, so show() gets the new banner with the new
     * list. If the banner callback never runs, the feed is not requested and the spinner stays.
     */
    public void loadDataFromAll() {
        mSwipeRefreshLayout.setRefreshing(true);
        page = "0";
        Net.getInstance(getContext()).getBanner(new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mBannerBean = (MdHomeDataBean) bean;
                // page still holds "0" here unless another load ran meanwhile: loadPage replies
                // arriving while the spinner shows return early without advancing it.
                Net.getInstance(getContext()).getAllFeed(page, new Net.CallBack() {
                    @Override
                    public void getData(DataBean bean) {

                        mFeedListBean = (FeedListBean) bean;
                        if (mFeedListBean.isnext.equals("1")){
                            page = ( (Integer)(Integer.parseInt(page)+1) ).toString();
                            haveMore = true;
                        }else{
                            haveMore = false;
                        }
                        // Spinner off before show(), so loadPage replies for the new list pass
                        // their isRefreshing check.
                        mSwipeRefreshLayout.setRefreshing(false);
                        show();
                    }
                });
            }
        });

    }

    /**
     * Loads the "recommend" source from page "0" in one request; mBannerBean is left as is and
     * loadPage fetches no further pages for this type.
     */
    public void loadDataFromRecommend() {
        mSwipeRefreshLayout.setRefreshing(true);
        page = "0";

        Net.getInstance(getContext()).getRecommendFeed(page, new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mFeedListBean = (FeedListBean) bean;
                if (mFeedListBean.isnext.equals("1")){
                    page = ( (Integer)(Integer.parseInt(page)+1) ).toString();
                    haveMore = true;
                }else{
                    haveMore = false;
                }

                mSwipeRefreshLayout.setRefreshing(false);
                show();
            }
        });


    }

    /**
     * Loads the "attention" source from page "0" the same way; loadPage fetches no further pages
     * for it.
     */
    public void loadDataFromAttention() {
        mSwipeRefreshLayout.setRefreshing(true);
        page = "0";


            Net.getInstance(getContext()).getFoucsFeed(page, new Net.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mFeedListBean = (FeedListBean) bean;
                    if (mFeedListBean.isnext.equals("1")){
                        page = ( (Integer)(Integer.parseInt(page)+1) ).toString();
                        haveMore = true;
                    }else{
                        haveMore = false;
                    }

                    mSwipeRefreshLayout.setRefreshing(false);
                    show();
                }
            });



    }

    /**
     * A pull to refresh and getData both reload the "all" source; type is left unchanged.
     */
    @Override
    public void onRefresh() {
        loadDataFromAll();
    }
}
