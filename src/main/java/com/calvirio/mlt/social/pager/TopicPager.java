/*
 * Shows a pull-to-refresh list of topics with no paging. getData posts onRefresh, which fetches
 * every topic with Net.getAllTopic, stores the TopicBean, stops the spinner and calls show to set
 * a new TopicAdapter over it. Every refresh replaces the whole list and adapter.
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
import com.calvirio.mlt.social.adapter.TopicAdapter;
import com.calvirio.mlt.social.bean.TopicBean;

public class TopicPager extends BasePager implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TopicAdapter mAdapter;
    private TopicBean mTopicBean;

    public TopicPager(Context mContext) {
        super(mContext);
    }

    /**
     * Sets up views only; the first fetch waits for getData or a pull.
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
    public void getData() {
        super.getData();
        // Queues onRefresh on the view's message queue rather than running it inline.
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
        // A new adapter over the latest TopicBean on each refresh; nothing is appended, so the
        // whole list is replaced.
        mAdapter = new TopicAdapter(mTopicBean,getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public View setRootView() {
        return View.inflate(getContext(), R.layout.social_pager_topic, null);
    }

    /**
     * Fetches every topic with one getAllTopic call and keeps no page count. It never calls
     * setRefreshing(true) itself, so the spinner appears only when a user pull starts it through
     * SwipeRefreshLayout.
     */
    @Override
    public void onRefresh() {
        Net.getInstance(getContext()).getAllTopic(new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mTopicBean = (TopicBean) bean;
                mSwipeRefreshLayout.setRefreshing(false);
                show();
            }
        });

    }
}
