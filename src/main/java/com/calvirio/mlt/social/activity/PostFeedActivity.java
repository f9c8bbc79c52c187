/*
 * Lets the user compose a post from text, up to nine picked photos and one or more topic labels,
 * then upload it through Net. Topics are fetched in getData and turned by show() into a name-to-id
 * map. Label choices from DialogLabelList arrive as PostLabelEvent and are joined into a
 * comma-separated id string. The toolbar menu runs post(), which validates the input, builds the
 * file list on a worker thread and calls postFeed. On success, postFeed posts RefreshEvent and
 * closes the screen.
 */
package com.calvirio.mlt.social.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.ProgressDialog;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.commn.DialogLabelList;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.RefreshEvent;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.adapter.PostFeedGalleryAdapter;
import com.calvirio.mlt.social.bean.TopicBean;
import com.calvirio.mlt.social.event.PostLabelEvent;
import com.calvirio.mlt.util.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.fragment.ImagePagerFragment;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class PostFeedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to startActivityForResult for the photo picker and checked in onActivityResult, so
     * results for other requests are ignored.
     */
    public static final int REQUEST_CODE = 0x00000001;

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private PostFeedGalleryAdapter mAdapter;
    private ImageView ivAdd;
    private RelativeLayout rlTag;
    private TextView mTextView;
    /**
     * Picker paths; this same list instance is given to PostFeedGalleryAdapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private TopicBean mTopicBean;
    private EditText mEditText;
    private RadioButton rb;
    /**
     * Topic name to topic id, built in show() and read when label events arrive; null until the
     * first topic load returns.
     */
    private HashMap<String, String> topicMap;
    private ProgressDialog dialog;
    /**
     * Comma-separated ids from the latest label event; empty means no label is chosen, which
     * chekValue rejects.
     */
    private String label = "";
    /**
     * Files handed to Net.postFeed, filled on the worker thread started by post().
     */
    private ArrayList<File> files = new ArrayList<>();
    private boolean isSend = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_feed, menu);
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.social_activity_postfeed);
        // Registering here lets PostLabelEvent from the label dialog reach onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Each selected name is looked up in topicMap and the ids are joined with commas, so names
     * mapped to "3" and "7" give label "3,7". The shown count is the number of names in the event.
     * An empty list leaves label empty and hides the count.
     */
    public void onEventMainThread(PostLabelEvent event) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < event.label.size(); i++) {
            if (i == 0) {
                sb.append(topicMap.get(event.label.get(i)));
            } else {
                sb.append("," + topicMap.get(event.label.get(i)));
            }
        }
        label = sb.toString();
        if (!TextUtils.isEmpty(label)) {
            mTextView.setText("已选" + event.label.size() + "个");
            mTextView.setVisibility(View.VISIBLE);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.rec);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        rlTag = (RelativeLayout) findViewById(R.id.rl_tag);
        mTextView = (TextView) findViewById(R.id.tv_label);
        mEditText = (EditText) findViewById(R.id.etText);
        rb = (RadioButton) findViewById(R.id.radioButton);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the picked thumbnails scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        dialog = new ProgressDialog(this, "发布中...", getResources().getColor(R.color.toolbar_dark));
        // Not cancelable, so it stays up for the whole upload; only postFeed's success callback
        // dismisses it.
        dialog.setCancelable(false);
    }

    @Override
    public void getData() {
        // The callback stores the topics and rebuilds topicMap through show().
        Net.getInstance(this).getAllTopic(new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mTopicBean = (TopicBean) bean;
                show();
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(PostFeedActivity.this);
                // Limits the picker to nine photos and offers a camera entry.
                intent.setPhotoCount(9);
                intent.setShowCamera(true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        rlTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If topics have not loaded yet, the tap only retries the fetch; a second tap is
                // needed to open the dialog.
                if (mTopicBean == null) {
                    Net.getInstance(PostFeedActivity.this).getAllTopic(new Net.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            mTopicBean = (TopicBean) bean;
                            show();
                        }
                    });
                } else {
                    // The dialog gets the whole TopicBean, and its selections come back as
                    // PostLabelEvent.
                    DialogLabelList dialog = new DialogLabelList(PostFeedActivity.this, R.layout.dialog_label_list, mTopicBean);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void show() {
        // Rebuilt from scratch on each load so older entries do not linger; for a duplicate topic
        // name, the later id wins.
        topicMap = new HashMap<>();
        for (int i = 0; i < mTopicBean.data.size(); i++) {
            topicMap.put(mTopicBean.data.get(i).topic.topicName, mTopicBean.data.get(i).topic.tId);
        }
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("编辑内容");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        // The listener ignores the item id, so any menu item starts post().
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        initSystemBar(findViewById(R.id.rl), this);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            post();
            return true;
        }
    };

    private void post() {
        if (chekValue()) {
            // With photos, the file list is built off the main thread before postFeed runs from
            // that same worker thread.
            if (selectedPhotos.size() > 0) {
                dialog.show();
                // Checked means each path is sent as its original file; otherwise each image goes
                // through BitmapUtils.getimage and saveBitmap, and the saved file is sent instead.
                if (rb.isChecked()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < selectedPhotos.size(); i++) {
                                File file = new File(selectedPhotos.get(i));
                                files.add(file);
                            }
                            postFeed();
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < selectedPhotos.size(); i++) {
                                File file = BitmapUtils.saveBitmap(BitmapUtils.getimage(selectedPhotos.get(i)));
                                files.add(file);
                            }
                            postFeed();
                        }
                    }).start();
                }

            } else {
                // Without photos there is nothing to prepare, so postFeed runs right away on the
                // calling thread.
                dialog.show();
                postFeed();
            }
        }
    }

    private void postFeed() {
        // Sends the text, the label ids and the files. Only the success callback is handled: it
        // shows a toast, dismisses the dialog and posts RefreshEvent, so TopicFeedActivity
        // reloads, then finishes this screen.
        Net.getInstance(this).postFeed(mEditText.getText().toString(), label, files, new Net.CallBack() {
            @Override
            public void getData(DataBean bean) {
                Toast.makeText(PostFeedActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                EventBus.getDefault().post(new RefreshEvent());
                PostFeedActivity.this.finish();
            }
        });
    }

    /**
     * The label is checked first, so if both checks fail, only the label message shows. Text of 7
     * characters is rejected and 8 passes; spaces count.
     */
    private boolean chekValue() {
        if (TextUtils.isEmpty(label)) {
            Toast.makeText(this, "请至少选择一个标签", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditText.getText().toString().length() < 8) {
            Toast.makeText(this, "内容至少大于8个字符", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photos = null;
        // A cancelled picker leaves the current selection unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // A new pick replaces the old selection rather than adding to it; a result without a
            // list empties it.
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
                // Revealed only once photos exist, since it only decides how photos are prepared.
                rb.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < selectedPhotos.size(); i++) {
                Log.e("test", selectedPhotos.get(i));
            }
            // Created on the first result around selectedPhotos; later results refill that same
            // list, so a notify is enough.
            if (mAdapter == null) {
                mAdapter = new PostFeedGalleryAdapter(selectedPhotos, this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the pager over the root layout and adds it to the back stack, so Back returns to the
     * editor.
     */
    public void addImagePagerFragment(ImagePagerFragment imagePagerFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl, imagePagerFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * No view in this class registers the activity as its listener; the handlers set in getData do
     * the work.
     */
    @Override
    public void onClick(View v) {
    }
}
