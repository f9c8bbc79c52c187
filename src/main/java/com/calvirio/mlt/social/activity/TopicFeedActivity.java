/*
 * Shows one topic's feed under a collapsing toolbar with the topic image, and lets the user follow
 * or unfollow the topic with a floating button. getData first asks Net for the user's follow
 * record, then loads page 0 of the feed, and only then calls show(). show() sets the button look
 * and click handler and installs a new adapter over mBean. Scrolling near the end calls loadPage,
 * which appends later pages to mBean, with isLoadingMore and haveMore guarding the requests. The
 * write menu item opens PostFeedActivity, and the RefreshEvent it posts makes this screen reload
 * from page 0.
 */
package com.calvirio.mlt.social.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.RefreshEvent;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.adapter.FeedListAdapter;
import com.calvirio.mlt.social.bean.AddTopicBean;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.bean.TopicFoucsBean;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

public class TopicFeedActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private FeedListAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private SlideInBottomAnimationAdapter slideInBottomAnimationAdapter;

    /**
     * Topic name from the intent, used as the collapsing toolbar title.
     */
    private String cheeseName = "null";
    private String imgUrl = "";
    private String topicId = "";
    /**
     * Next page to request, as a decimal string; it moves up by one only when a response has
     * isnext "1".
     */
    private String page = "0";
    /**
     * False while a loadPage request is in flight, so further scroll events do not start another;
     * its callback sets it back to true.
     */
    private boolean isLoadingMore = true;
    /**
     * False once a response has isnext other than "1", which stops scroll loading until getData
     * gets a response with more pages.
     */
    private boolean haveMore = true;
    private FeedListBean mBean;
    /**
     * Follow record id; starts from the "tFId" extra and is replaced by the server record in
     * show() or by addUserTopic's result.
     */
    private String tFid = "";
    private TopicFoucsBean mTopicFoucsBean;

    private ImageView imageView;
    private FloatingActionButton fab;

    /**
     * Tracks follows made on this screen; used only when the server returned no follow record.
     */
    private boolean isFoucs = false;

    /**
     * Gray goes with the clear icon and status "0"; the toolbar tint goes with the add icon.
     */
    ColorStateList fabGray;
    ColorStateList fabToolbar;

    @Override
    public void setContentView() {
        setContentView(R.layout.social_activity_topicfeed);
        fabGray = getResources().getColorStateList(R.color.fab_gray);
        fabToolbar = getResources().getColorStateList(R.color.fab_toolbar);
        cheeseName = getIntent().getStringExtra("topicName");
        imgUrl = getIntent().getStringExtra("img");
        topicId = getIntent().getStringExtra("id");
        // A missing extra gives null, which TextUtils.isEmpty treats as empty, so the button's
        // create path is taken.
        tFid = getIntent().getStringExtra("tFId");
        // Registered so RefreshEvent reaches onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {
        // Reset so a refresh starts again from the first page.
        page = "0";
        Net.getInstance(this).selectUserTopic(topicId, new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mTopicFoucsBean = (TopicFoucsBean) bean;
                // Nested inside the follow-record callback, so show() runs only after both
                // mTopicFoucsBean and mBean are set.
                Net.getInstance(TopicFeedActivity.this).getTopicFeed(page, topicId, new Net.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        mBean = (FeedListBean) bean;
                        // With page "0" and isnext "1", page becomes "1" for the next loadPage;
                        // any other value keeps page and turns off further loading.
                        if (mBean.isnext.equals("1")) {
                            Integer nextPage = Integer.parseInt(page) + 1;
                            page = nextPage.toString();
                            haveMore = true;
                        } else {
                            haveMore = false;
                        }
                        show();
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        // A server record exists: its id replaces tFid, and tFStatus "0" selects the gray clear
        // look.
        if (mTopicFoucsBean.data != null && mTopicFoucsBean.data.size() > 0) {
            tFid = mTopicFoucsBean.data.get(0).tFId;
            if (mTopicFoucsBean.data.get(0).tFStatus.equals("0")) {
                fab.setBackgroundTintList(fabGray);
                fab.setImageResource(R.mipmap.ic_clear_white_24dp);
            } else {
                fab.setBackgroundTintList(fabToolbar);
                fab.setImageResource(R.mipmap.ic_add_white_24dp);
            }
        } else {
            fab.setBackgroundTintList(fabToolbar);
            fab.setImageResource(R.mipmap.ic_add_white_24dp);
        }
        // Four cases: toggle an existing server record; create a record when none is known; or
        // toggle through isFoucs when only a local id is known.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite status and also writes it into the local record, so the next
                // tap toggles back without a reload.
                if (mTopicFoucsBean.data != null && mTopicFoucsBean.data.size() > 0) {
                    if (mTopicFoucsBean.data.get(0).tFStatus.equals("0")) {
                        Net.getInstance(TopicFeedActivity.this).cancelUserTopic(topicId, tFid, "1", new Net.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                fab.setBackgroundTintList(fabToolbar);
                                fab.setImageResource(R.mipmap.ic_add_white_24dp);
                                mTopicFoucsBean.data.get(0).tFStatus = "1";
                                foucsCancel();
                            }
                        });
                    } else {
                        Net.getInstance(TopicFeedActivity.this).cancelUserTopic(topicId, tFid, "0", new Net.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                fab.setBackgroundTintList(fabGray);
                                fab.setImageResource(R.mipmap.ic_clear_white_24dp);
                                mTopicFoucsBean.data.get(0).tFStatus = "0";
                                foucsSuccess();
                            }
                        });
                    }
                } else if (TextUtils.isEmpty(tFid)) {     //查询服务器后，没有值
                    Net.getInstance(TopicFeedActivity.this).addUserTopic(topicId, new Net.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            AddTopicBean mBean = (AddTopicBean) bean;
                            tFid = mBean.data.get(0).tfid;
                            fab.setBackgroundTintList(fabGray);
                            fab.setImageResource(R.mipmap.ic_clear_white_24dp);
                            isFoucs = true;
                            foucsSuccess();
                        }
                    });
                } else if (!isFoucs) {
                    Net.getInstance(TopicFeedActivity.this).cancelUserTopic(topicId, tFid, "0", new Net.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            fab.setBackgroundTintList(fabGray);
                            fab.setImageResource(R.mipmap.ic_clear_white_24dp);
                            isFoucs = true;
                            foucsSuccess();
                        }
                    });
                } else {
                    Net.getInstance(TopicFeedActivity.this).cancelUserTopic(topicId, tFid, "1", new Net.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            fab.setBackgroundTintList(fabToolbar);
                            fab.setImageResource(R.mipmap.ic_add_white_24dp);
                            isFoucs = false;
                            foucsCancel();
                        }
                    });
                }
            }
        });


        // Each show() builds a new adapter, so a refresh replaces the list rather than appending.
        // The slide adapter wraps the alpha one, and that outer adapter is kept so loadPage can
        // notify it.
        mAdapter = new FeedListAdapter(this, mBean);
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(mAdapter);
        animationAdapter.setDuration(300);
        slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(animationAdapter);
        slideInBottomAnimationAdapter.setDuration(650);
        mRecyclerView.setAdapter(slideInBottomAnimationAdapter);
    }

    public void foucsSuccess() {
        Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
    }

    public void foucsCancel() {
        Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        toolbar.setNavigationOnClickListener(new FinishOnClick(this));
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        // Only on API 19 and 20: tints the system bars and pads main_content by the insets
        // reported by SystemBarTintManager, with the top inset including the action bar.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            // create our manager instance after the content view is set
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.toolbar));
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            findViewById(R.id.main_content).setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());
        }
        // Views such as fab and mRecyclerView are found here, so show() and the scroll handler
        // depend on initToolbar having run.
        initViews();
    }

    private void initViews() {
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        imageView = (ImageView) findViewById(R.id.backdrop);
        collapsingToolbar.setTitle(cheeseName);
        Glide.with(this).load(imgUrl).centerCrop().into(imageView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) findViewById(R.id.rec);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // Loads when the last visible item is within the last two positions, the scroll
                // was downward, no load is running and more pages exist; with 20 items, a last
                // visible index of 18 gives 18 >= 18, which triggers it.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && isLoadingMore && haveMore) {
                    loadPage();
                }
            }

        });
        fab = (FloatingActionButton) findViewById(R.id.fab_foucs);
        fab.setRippleColor(Color.parseColor("#707070"));
    }

    private void loadPage() {
        // Cleared before the request, so scroll events that arrive while it is pending skip
        // loading.
        isLoadingMore = false;
        Net.getInstance(this).getTopicFeed(page, topicId, new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                FeedListBean pageBean = (FeedListBean) bean;
                if (pageBean.isnext.equals("1")) {
                    Integer nextPage = Integer.parseInt(page) + 1;
                    page = nextPage.toString();
                    haveMore = true;
                } else {
                    haveMore = false;
                }
                // Appends to mBean, the object passed to FeedListAdapter in show(), then notifies
                // the outermost adapter so the new rows appear.
                mBean.data.addAll(pageBean.data);
                slideInBottomAnimationAdapter.notifyDataSetChanged();
                isLoadingMore = true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_social_topicfeed, menu);
        return true;
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Only action_write is handled; other ids do nothing but are still reported as
            // consumed.
            switch (menuItem.getItemId()) {
                case R.id.action_write:
                    Intent intent = new Intent(TopicFeedActivity.this, PostFeedActivity.class);
                    startActivity(intent);
                    break;
            }
            return true;
        }
    };

    /**
     * Reloads from page 0 when another screen posts RefreshEvent, such as PostFeedActivity after a
     * successful post.
     */
    public void onEventMainThread(RefreshEvent event) {
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
