/*
 * Shows a vertical, pull-to-refresh feed fetched page by page with Net.getFoucsFeed. BasePager's
 * constructor calls initViews, which wires the views and calls getData; getData posts onRefresh,
 * which fetches page "0" into mFeedListBean and calls show. show builds a new animated adapter
 * over that list plus a scroll listener that calls loadPage near the end, and loadPage appends the
 * next page. page, haveMore and isLoadingMore are shared by these steps and decide when and which
 * page is requested.
 */
package com.calvirio.mlt.social.pager;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.adapter.FeedListAdapter;
import com.calvirio.mlt.social.bean.FeedListBean;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

public class AttentionPager extends BasePager implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private FeedListAdapter mAdapter;
    /**
     * Shared with the scroll listener, which reads the last visible position and the row count
     * from it.
     */
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The list now shown: onRefresh replaces it, and loadPage appends each further page to its
     * data list.
     */
    private FeedListBean mFeedListBean;

    /**
     * Next page to request, as a decimal string: onRefresh resets it to "0", and each reply with
     * isnext "1" raises it by one.
     */
    private String page = "0";

    /**
     * Outermost adapter set on the RecyclerView; loadPage notifies it after appending.
     */
    private SlideInBottomAnimationAdapter slideInBottomAnimationAdapter;
    /**
     * True while no load-more request for the shown list is in flight. It is cleared before each
     * request so that repeated scroll events don't send duplicates, and set again by show().
     */
    private boolean isLoadingMore = true;
    /**
     * Becomes false once a reply's isnext is not "1", which stops the scroll listener calling
     * loadPage until a refresh reports more.
     */
    private boolean haveMore = true;



    public AttentionPager(Context mContext) {
        super(mContext);
    }

    @Override
    public void initViews() {
        mRecyclerView = (RecyclerView) getRootView().findViewById(R.id.rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getRootView().findViewById(R.id.swip);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar_dark);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        getData();
    }

    @Override
    public void getData() {
        super.getData();
        // Posting defers onRefresh past the running constructor instead of calling it from inside
        // BasePager's constructor.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public View setRootView() {
        return View.inflate(getContext(), R.layout.social_pager_recommend, null);
    }

    @Override
    public void show() {
        super.show();
        // A new adapter for each list; the two wrappers add a fade of 300 and a slide from below
        // of 650.
        mAdapter = new FeedListAdapter(getContext(),mFeedListBean);
        //适配器动画
        AlphaInAnimationAdapter mAlphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        mAlphaAdapter.setDuration(300);
        slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(mAlphaAdapter);
        slideInBottomAnimationAdapter.setDuration(650);
        mRecyclerView.setAdapter(slideInBottomAnimationAdapter);
        // A fresh list: no load-more runs for it yet.
        isLoadingMore = true;
        // Replaces the listener an earlier show() added.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();

                // With 20 rows, positions 0 to 19, scrolling down while row 18 or 19 is visible
                // calls loadPage.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && isLoadingMore && haveMore) { //>0向下滑动
                    loadPage();
                }
            }
        });

    }


    public void loadPage() {
        isLoadingMore = false;
        // Kept so the callback can tell whether the list it extends is still the shown one.
        final FeedListBean shown = mFeedListBean;
        Net.getInstance(getContext()).getFoucsFeed(page, new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // A refresh sent since this request replaces the list and the page count: this
                // page is dropped.
                if (shown != mFeedListBean || mSwipeRefreshLayout.isRefreshing()) {
                    return;
                }
                FeedListBean mBean = (FeedListBean) bean;
                if (mBean.isnext.equals("1")){
                    // Adds one to the page count: "1" becomes "2", so the next loadPage asks for
                    // page "2".
                    page = ( (Integer)(Integer.parseInt(page)+1) ).toString();
                    haveMore = true;
                }else{
                    haveMore = false;
                }

                mFeedListBean.data.addAll(mBean.data);
                slideInBottomAnimationAdapter.notifyDataSetChanged();
                // If this callback never runs, isLoadingMore stays false and no further page is
                // requested until a refresh shows a new list.
                isLoadingMore = true;
            }
        });

    }

    @Override
    public void onRefresh() {
        // While the spinner shows, loadPage replies return early without touching page or the
        // list.
        mSwipeRefreshLayout.setRefreshing(true);
        page = "0";


            // On reply the new list replaces mFeedListBean and show() rebuilds the adapter and
            // scroll listener.
            Net.getInstance(getContext()).getFoucsFeed("0", new Net.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mFeedListBean = (FeedListBean) bean;
                    if (mFeedListBean.isnext.equals("1")){
                        // After the reset above, "0" becomes "1", the page the first loadPage asks
                        // for.
                        page = ( (Integer)(Integer.parseInt(page)+1) ).toString();
                        haveMore = true;
                    }else{
                        haveMore = false;
                    }

                    // Cleared before show() so the next loadPage reply is no longer dropped by its
                    // isRefreshing check.
                    mSwipeRefreshLayout.setRefreshing(false);
                    show();
                }
            });



    }
}
