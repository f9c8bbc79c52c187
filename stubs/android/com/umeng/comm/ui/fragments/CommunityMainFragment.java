// Stand-in for the umeng community SDK's main screen (not served by any registry), written for this app: a
// plain view built in code that lists the feeds of the in-memory community (LocalCommunity), newest first,
// and lets the current user post a feed (#name# parts become topics), like it and comment on it.
package com.umeng.comm.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.LocalCommunity;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommunityMainFragment extends Fragment {

    private final LocalCommunity community = LocalCommunity.get();
    private int backVisibility = View.VISIBLE;
    private Button back;
    private EditText input;
    private TextView empty;
    private LinearLayout feedList;
    private Button more;
    private String nextPage;

    public void setBackButtonVisibility(int visibility) {
        backVisibility = visibility;
        if (back != null) {
            back.setVisibility(visibility);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        int pad = dp(8);

        LinearLayout bar = new LinearLayout(context);
        bar.setPadding(pad, pad, pad, pad);
        back = new Button(context);
        back.setText("返回");
        back.setVisibility(backVisibility);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView title = new TextView(context);
        title.setText("社区");
        title.setTextSize(18);
        title.setPadding(pad, 0, pad, 0);
        bar.addView(back);
        bar.addView(title);

        LinearLayout postRow = new LinearLayout(context);
        postRow.setPadding(pad, 0, pad, 0);
        input = new EditText(context);
        input.setHint("说点什么，#话题# 可加话题");
        Button send = new Button(context);
        send.setText("发布");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        postRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        postRow.addView(send);

        empty = new TextView(context);
        empty.setText("还没有动态");
        empty.setPadding(pad, pad, pad, pad);
        feedList = new LinearLayout(context);
        feedList.setOrientation(LinearLayout.VERTICAL);
        more = new Button(context);
        more.setText("更多");
        more.setVisibility(View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                community.fetchNextPageData(nextPage, FeedsResponse.class, new Listeners.SimpleFetchListener<FeedsResponse>() {
                    @Override
                    public void onComplete(FeedsResponse response) {
                        show(response);
                    }
                });
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(empty);
        content.addView(feedList);
        content.addView(more);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(postRow);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        back = null;
        input = null;
        empty = null;
        feedList = null;
        more = null;
    }

    private void refresh() {
        community.fetchRealTimeFeed(new Listeners.SimpleFetchListener<FeedsResponse>() {
            @Override
            public void onComplete(FeedsResponse response) {
                if (feedList != null) {
                    feedList.removeAllViews();
                    show(response);
                }
            }
        });
    }

    /** Adds a page of feeds below the ones shown. */
    private void show(FeedsResponse response) {
        if (feedList == null) {
            return;
        }
        for (FeedItem feed : response.result) {
            feedList.addView(row(feed));
        }
        nextPage = response.nextPageUrl;
        more.setVisibility(TextUtils.isEmpty(nextPage) ? View.GONE : View.VISIBLE);
        empty.setVisibility(feedList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void post() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
        } else if (signedIn()) {
            community.post(text);
            input.setText("");
            refresh();
        }
    }

    /** True when a community user is logged in; otherwise the app's login is started. */
    private boolean signedIn() {
        if (community.checkUser(getActivity())) {
            return true;
        }
        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        return false;
    }

    private View row(final FeedItem feed) {
        Context context = getActivity();
        int pad = dp(8);
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(feed.publishTime)));
        row.addView(line(context, name(feed.creator) + "  " + time, Color.GRAY));
        row.addView(line(context, feed.text, Color.BLACK));
        if (!feed.topics.isEmpty()) {
            StringBuilder topics = new StringBuilder();
            for (Topic topic : feed.topics) {
                topics.append(topic.name).append(' ');
            }
            row.addView(line(context, topics.toString().trim(), Color.BLUE));
        }
        List<Comment> comments = community.commentsOf(feed.id);
        for (Comment comment : comments) {
            row.addView(line(context, name(comment.creator) + "：" + comment.text, Color.DKGRAY));
        }

        LinearLayout actions = new LinearLayout(context);
        Button like = new Button(context);
        like.setText("赞 " + community.likesOf(feed.id).size());
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signedIn()) {
                    community.like(feed.id);
                    redraw(row, feed);
                }
            }
        });
        Button comment = new Button(context);
        comment.setText("评论 " + comments.size());
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signedIn()) {
                    askComment(row, feed);
                }
            }
        });
        actions.addView(like);
        actions.addView(comment);
        row.addView(actions);
        return row;
    }

    private void askComment(final View row, final FeedItem feed) {
        final EditText text = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle("评论")
                .setView(text)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = text.getText().toString().trim();
                        if (!value.isEmpty()) {
                            community.comment(feed.id, value);
                            redraw(row, feed);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Draws one feed again in its place, after a like or a comment. */
    private void redraw(View row, FeedItem feed) {
        if (feedList == null) {
            return;
        }
        int index = feedList.indexOfChild(row);
        if (index >= 0) {
            feedList.removeViewAt(index);
            feedList.addView(row(feed), index);
        }
    }

    private static String name(CommUser user) {
        return TextUtils.isEmpty(user.name) ? "匿名" : user.name;
    }

    private static TextView line(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
