/*
 * Shows a user's profile header above that user's feed list, with pull-to-refresh and paging as
 * the list scrolls. onRefresh fetches the header and then the first feed page in a chain, and ends
 * in show(), which builds the animated adapter and the scroll listener. loadPage then appends
 * later pages to the same mFeedListBean. The page, haveMore and isLoadingMore fields decide when
 * another page may be requested. The activity registers with EventBus in setContentView and
 * unregisters in onDestroy, and FeedUserRefresh events only redraw the list.
 */
package com.calvirio.mlt.social.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.FeedUserRefresh;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.adapter.SocialUserAdapter;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.bean.SocialUserBean;

import de.greenrobot.event.EventBus;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

public class FeedUserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    private Toolbar mToolbar;
    private RecyclerView recyclerView;
    private SocialUserBean mSocialUserBean;
    private FeedListBean mFeedListBean;

    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SocialUserAdapter mSocialUserAdapter;

    /**
     * Holds the next page number to request, as a string.
     */
    private String page = "0";
    /**
     * True means no page request is pending. loadPage sets it false until its response is handled.
     */
    private boolean isLoadingMore = true;
    /**
     * Tracks whether the last response reported another page, with isnext equal to "1".
     */
    private boolean haveMore = true;
    private SlideInBottomAnimationAdapter slideInBottomAnimationAdapter;
    private String userId;

    @Override
    public void setContentView() {
        setContentView(R.layout.social_activity_user);
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("id");
        initViews();

    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar_dark);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void getData() {
        // Posting defers onRefresh until the layout has been laid out, so its setRefreshing(true)
        // shows the spinner.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void show() {

        mSocialUserAdapter = new SocialUserAdapter(this, mSocialUserBean, mFeedListBean);
        // The adapter is wrapped twice. Change notices go to the outer slide-in wrapper, as in
        // loadPage and onEventMainThread.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mSocialUserAdapter);
        alphaAdapter.setDuration(300);
        slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(alphaAdapter);
        slideInBottomAnimationAdapter.setDuration(650);
        recyclerView.setAdapter(slideInBottomAnimationAdapter);
        // A fresh list: no load-more runs for it yet.
        isLoadingMore = true;

        //滑动到接近底部时加载下一页
        recyclerView.clearOnScrollListeners();
        // Because show() runs again on each refresh, the earlier listeners are cleared first, so
        // only one listener can trigger loadPage.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // Fires near the bottom of the list. For example, with 20 items, a last visible
                // position of 18 or more qualifies. dy > 0 limits this to downward scrolls.
                if (visibleItemCount >= totalItemCount - 2) {
                    if (dy > 0 && isLoadingMore && haveMore) {
                        loadPage();
                    }
                }

            }
        });
    }

    public void loadPage() {
        isLoadingMore = false;
        // Snapshot of the current list, used later to detect whether a refresh has replaced it
        // meanwhile.
        final FeedListBean shown = mFeedListBean;
        Net.getInstance(this).getUserFeed(userId, page, new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // A refresh sent since this request replaces the list and the page count.
                if (shown != mFeedListBean || mSwipeRefreshLayout.isRefreshing()) {
                    return;
                }

                FeedListBean mBean = (FeedListBean) bean;
                // Moves page forward only when the server says there are more pages; for example,
                // page "2" becomes "3".
                if (mBean.isnext.equals("1")) {
                    Integer nextPage = Integer.parseInt(page) + 1;
                    page = nextPage.toString();
                    haveMore = true;
                } else {
                    haveMore = false;
                }
                // Appends to the same bean the adapter holds, so a redraw is enough to show the
                // new rows.
                mFeedListBean.data.addAll(mBean.data);
                slideInBottomAnimationAdapter.notifyDataSetChanged();
                // Allows the next near-bottom scroll to request another page.
                isLoadingMore = true;
            }
        });
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("用户信息");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Resets page before the request so the feed call asks for page "0"; a response with
        // isnext "1" then moves page to "1".
        page = "0";
        Net.getInstance(this).getUserHead(userId, new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mSocialUserBean = (SocialUserBean) bean;
                // The feed is requested only after the header arrives, so both beans are set
                // before show() runs.
                Net.getInstance(FeedUserActivity.this).getUserFeed(userId, page, new Net.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        // Assigning a new bean makes any pending loadPage callback see shown !=
                        // mFeedListBean and discard its page.
                        mFeedListBean = (FeedListBean) bean;
                        if (mFeedListBean.isnext.equals("1")) {
                            Integer nextPage = Integer.parseInt(page) + 1;
                            page = nextPage.toString();
                            haveMore = true;
                        } else {
                            haveMore = false;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        show();
                    }
                });
            }
        });
    }

    /**
     * Under EventBus's naming convention this runs on the main thread. It redraws the current data
     * without reloading it.
     */
    public void onEventMainThread(FeedUserRefresh event) {
        slideInBottomAnimationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
