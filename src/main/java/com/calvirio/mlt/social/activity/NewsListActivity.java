/*
 * Shows a paged list of news items of the kind given by the "type" extra, with pull-to-refresh.
 * onRefresh loads page "0" into a new mBean and calls show(), which builds the adapter and a
 * scroll listener. The listener calls loadPage near the bottom of the list to append later pages.
 * page holds the next page to request, haveMore records whether the server reported another page,
 * and isLoadingMore is false while a page request is pending.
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
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.adapter.NewsAdapter;
import com.calvirio.mlt.social.bean.NewsBean;

public class NewsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private NewsAdapter mAdapter;
    private NewsBean mBean;
    /**
     * Read from the "type" extra. In initToolbar, "0" picks one title and any other value picks
     * the other. A missing extra leaves type null, so type.equals would throw.
     */
    private String type = "";
    private String page = "0";
    private boolean isLoadingMore = true;
    private boolean haveMore = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public void setContentView() {
        setContentView(R.layout.social_activity_news);
        type = getIntent().getStringExtra("type");
        initViews();

    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar_dark);
    }

    @Override
    public void getData() {
        // Deferred through post so onRefresh runs after layout and its spinner shows.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void show() {
        // A new adapter is built on each refresh, so loadPage must notify this current adapter.
        mAdapter = new NewsAdapter(this, mBean);
        mRecyclerView.setAdapter(mAdapter);
        // A fresh list: no load-more runs for it yet.
        isLoadingMore = true;
        //滑动到接近底部时加载下一页
        mRecyclerView.clearOnScrollListeners();
        // Earlier listeners were cleared just above, so only one listener can start loadPage after
        // repeated refreshes.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // Fires when the last visible position is within two of the end. For example, with
                // 15 items, position 13 or higher triggers on a downward scroll.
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
        // Snapshot used to drop this response if a refresh replaces mBean before it returns.
        final NewsBean shown = mBean;
        Net.getInstance(this).getNews(type, page, new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // A refresh sent since this request replaces the list and the page count.
                if (shown != mBean || mSwipeRefreshLayout.isRefreshing()) {
                    return;
                }

                NewsBean pageBean = (NewsBean) bean;
                // Advances page only while the server reports more; for example, page "1" becomes
                // "2".
                if (pageBean.isnext.equals("1")) {
                    Integer nextPage = Integer.parseInt(page) + 1;
                    page = nextPage.toString();
                    haveMore = true;
                } else {
                    haveMore = false;
                }
                // Appends into the bean the adapter already holds, then redraws.
                mBean.data.addAll(pageBean.data);
                mAdapter.notifyDataSetChanged();
                isLoadingMore = true;
            }
        });
    }

    @Override
    public void initToolbar() {
        if (type.equals("0"))
            mToolbar.setTitle("模玩咨询");
        else
            mToolbar.setTitle("活动公告");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        page = "0";
        // page was just reset, so requesting the literal "0" asks for the same page. A response
        // with isnext "1" sets page to "1" for the first loadPage.
        Net.getInstance(this).getNews(type, "0", new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // Replacing mBean makes pending loadPage callbacks see a different bean and
                // discard their results.
                mBean = (NewsBean) bean;
                if (mBean.isnext.equals("1")) {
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
}
