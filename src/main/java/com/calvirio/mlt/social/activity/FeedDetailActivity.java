/*
 * Shows one feed post with its comments and lets the user post a reply, which can be addressed to
 * a chosen commenter. When the "jpush" extra is true, the feed is fetched by "fId" before its
 * comments are loaded; otherwise it is read from intent extras. Both paths end in show(), which
 * builds the adapter and wires the input box. Tapping a comment row fills byUserId and byUserName,
 * which postRecommend sends and onRecommendFinished clears after adding a local copy of the reply.
 * The options menu depends on whether byUserId is empty, so each change to it is followed by a
 * menu invalidation.
 */
package com.calvirio.mlt.social.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.ProgressDialog;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.adapter.FeedDetailAdapter;
import com.calvirio.mlt.social.bean.CommentsBean;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.other.OnItemClickListener;
import com.calvirio.mlt.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.iwf.photopicker.fragment.ImagePagerFragment;

public class FeedDetailActivity extends BaseActivity implements OnItemClickListener {
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private EditText etText;
    private ImageView ivSend;
    private FeedListBean.Data.Feed mFeed;
    private ArrayList<FeedListBean.Data.Feedimglist> mFeedImglist;
    private CommentsBean mBean;
    private LinearLayoutManager linearLayoutManager;
    private FeedDetailAdapter mAdapter;
    private ProgressDialog dialog;

    /**
     * Only this first comment page is requested, because nothing in this class changes page.
     */
    private String page = "0";
    /**
     * Empty means no comment is chosen as the reply target. onCreateOptionsMenu reads it to pick
     * which menu to inflate.
     */
    private String byUserId = "";
    private String byUserName = "";
    /**
     * Set from the "jpush" extra. When it is true, getData loads the feed by fId instead of
     * reading it from the intent.
     */
    private boolean JPUSH = false;
    private String fId = "";


    @Override
    public void setContentView() {
        setContentView(R.layout.social_activity_feeddetail);
        JPUSH = getIntent().getBooleanExtra("jpush", false);
        fId = getIntent().getStringExtra("fId");
        initViews();

    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        etText = (EditText) findViewById(R.id.etText);
        ivSend = (ImageView) findViewById(R.id.ivSend);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The dialog cannot be cancelled by the user, so it stays up until the postRecommend
        // callback dismisses it.
        dialog = new ProgressDialog(this, "发布中...", getResources().getColor(R.color.toolbar_dark));
        dialog.setCancelable(false);

    }

    @Override
    public void getData() {
        if (JPUSH) {
            Net.getInstance(this).getFeedDetail(fId, new Net.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    FeedListBean listBean = (FeedListBean) bean;
                    // Only the first entry of the response is used. An empty data list would throw
                    // here.
                    mFeed = listBean.data.get(0).feed;
                    mFeedImglist = listBean.data.get(0).feedimglist;
                    // Comments are requested only after the feed arrives, because the request
                    // needs mFeed.fId.
                    Net.getInstance(FeedDetailActivity.this).getFeedComments(page, mFeed.fId, new Net.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            mBean = (CommentsBean) bean;
                            show();
                        }
                    });

                }
            });
        } else {
            // Without a "feed" extra, mFeed stays null and the mFeed.fId call below throws.
            mFeed = (FeedListBean.Data.Feed) getIntent().getSerializableExtra("feed");
            mFeedImglist = (ArrayList<FeedListBean.Data.Feedimglist>) getIntent().getSerializableExtra("feedimg");
            Net.getInstance(this).getFeedComments(page, mFeed.fId, new Net.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mBean = (CommentsBean) bean;
                    show();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An empty byUserId gives the normal menu; a chosen reply target gives the menu that has
        // the cancel item handled in onMenuItemClick.
        if (TextUtils.isEmpty(byUserId)) {
            getMenuInflater().inflate(R.menu.menu_feeddetail_normal, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_feeddetail, menu);
        }
        return true;
    }

    @Override
    public void show() {


        //使用mAdapter显示数据
        mAdapter = new FeedDetailAdapter(this, mFeed, mFeedImglist, mBean, this);
        mRecyclerView.setAdapter(mAdapter);

        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Switches the send icon between its idle and active images as the box empties or
                // fills.
                if (editable.toString().isEmpty()) {
                    ivSend.setImageResource(R.mipmap.send);
                } else {
                    ivSend.setImageResource(R.mipmap.send_cu);
                }
            }
        });
        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty text goes to postRecommend, which checks again and shows its own
                // message when the text is empty.
                if (etText.getText().toString().isEmpty()) {
                    Toast.makeText(FeedDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    postRecommend();
                }
            }
        });

    }

    public void postRecommend() {
        // Captured as final so the callback adds exactly the text that was sent, even if the box
        // changes while the request is in flight.
        final String text = etText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            dialog.show();
            // byUserId is sent as the reply target and is empty when no comment was tapped.
            Net.getInstance(this).postFeedRecommend(text, mFeed.fId, byUserId, new Net.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    dialog.dismiss();
                    Toast.makeText(FeedDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                    etText.setText("");
                    etText.clearFocus();
                    // onRecommendFinished clears byUserId, so the invalidation that follows makes
                    // onCreateOptionsMenu fall back to the normal menu.
                    onRecommendFinished(text);
                    invalidateOptionsMenu();
                }
            });
        } else {
            Toast.makeText(this, "回复内容不能为空哦～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the new reply to the list locally instead of fetching the comments again. It fills the
     * author fields from PrefUtils and the target fields from the current byUserId and byUserName.
     */
    public void onRecommendFinished(String content) {
        CommentsBean bean = new CommentsBean();
        CommentsBean.Data data = bean.new Data();
        data.byuserid = byUserId;
        data.byusername = byUserName;
        data.fEContent = content;
        data.fEStatus = "0";
        data.uuserid = PrefUtils.getUid(this);
        data.uusername = PrefUtils.getNickyName(this);
        data.uuserhead = PrefUtils.getHeadImg(this);
        // Formats the device clock as year-month-day hour:minute:second in the default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date());
        data.fETime = date;
        // Appends to the end of mBean.data, so mBean must already hold loaded comments.
        mBean.data.add(data);
        etText.clearFocus();
        etText.setText("");
        // Clearing the target here means the next reply goes to no one unless another comment is
        // tapped.
        byUserId = "";
        byUserName = "";
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the whole load again, so show() builds a new adapter; page stays "0".
     */
    public void refresh() {
        getData();

    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setOnMenuItemClickListener(onMenuItemClick);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // supportInvalidateOptionsMenu makes onCreateOptionsMenu run again, and with
                // byUserId now empty it inflates the normal menu.
                case R.id.done:

                    //取消回复指定用户
                    byUserId = "";
                    byUserName = "";
                    etText.setText("");
                    etText.setHint("说点什么吧～～～");
                    supportInvalidateOptionsMenu();
                    break;

                default:
                    break;
            }
            return true;

        }
    };

    @Override
    public void OnItemClick(View view, int position) {
        // Row 0 is not a comment, so row p maps to mBean.data.get(p - 1). For example, row 3
        // selects index 2, the third comment.
        if (position != 0) {
            byUserId = mBean.data.get(position - 1).uuserid;
            byUserName = mBean.data.get(position - 1).uusername;
            etText.setHint("回复" + mBean.data.get(position - 1).uusername + ":");
            // Redraws the menu now that byUserId is set, so the cancel item appears.
            invalidateOptionsMenu();
        }
    }

    /**
     * Puts the image pager in place of the R.id.rl content and adds it to the back stack, so Back
     * returns to the detail view.
     */
    public void addImagePagerFragment(ImagePagerFragment imagePagerFragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rl, imagePagerFragment)
                .addToBackStack(null)
                .commit();
    }
}
