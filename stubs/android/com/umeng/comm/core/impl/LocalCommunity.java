// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// the community itself, in memory. It starts empty and holds the users that log in and the feeds, likes and
// comments they post. Every listener is called back on the main thread (posted to a main-looper Handler).
package com.umeng.comm.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.login.Loginable;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalCommunity implements CommunitySDK {

    /** The result code of a done login or logout. */
    private static final int OK = 200;
    /** nextPageUrl is this prefix and the index of the page's first feed. */
    private static final String PAGE = "local-community:feeds?from=";
    private static final Pattern TOPIC = Pattern.compile("#[^#]+#");

    private static final LocalCommunity community = new LocalCommunity();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, CommUser> users = new LinkedHashMap<>();
    /** Newest first. */
    private final List<FeedItem> feeds = new ArrayList<>();
    private final Map<String, List<Like>> likes = new HashMap<>();
    private final Map<String, List<Comment>> comments = new HashMap<>();
    private CommUser current;
    private int lastId;

    public static LocalCommunity get() {
        return community;
    }

    @Override
    public void initSDK(Context context) {
    }

    @Override
    public void loginToUmengServer(Context context, CommUser user, final LoginListener listener) {
        final CommUser loggedIn = logIn(user);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(OK, loggedIn);
            }
        });
    }

    @Override
    public void logout(Context context, final LoginListener listener) {
        synchronized (this) {
            current = null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(OK, null);
            }
        });
    }

    @Override
    public CommConfig getConfig() {
        return CommConfig.getConfig();
    }

    @Override
    public void fetchRealTimeFeed(Listeners.FetchListener<FeedsResponse> listener) {
        deliver(listener, page(0));
    }

    @Override
    public <T> void fetchNextPageData(String url, Class<T> type, Listeners.FetchListener<T> listener) {
        if (type != FeedsResponse.class) {
            throw new IllegalArgumentException("the community pages only feeds, not " + type.getName());
        }
        int from = 0;
        if (url != null && url.startsWith(PAGE)) {
            from = Integer.parseInt(url.substring(PAGE.length()));
        }
        deliver(listener, type.cast(page(from)));
    }

    @Override
    public void fetchFeedLikes(String feedId, Listeners.FetchListener<LikesResponse> listener) {
        LikesResponse response = new LikesResponse();
        response.result = likesOf(feedId);
        deliver(listener, response);
    }

    @Override
    public void fetchFeedComments(String feedId, Listeners.FetchListener<CommentResponse> listener) {
        CommentResponse response = new CommentResponse();
        response.result = commentsOf(feedId);
        deliver(listener, response);
    }

    // What the stand-in's own screen (CommunityMainFragment) uses.

    public synchronized CommUser currentUser() {
        return current;
    }

    /**
     * True when a user is logged in. Otherwise asks the app's Loginable to log one in (the app's opens its
     * login screen, which then calls loginToUmengServer) and answers false.
     */
    public boolean checkUser(Context context) {
        if (currentUser() != null) {
            return true;
        }
        Loginable loginable = LoginSDKManager.getInstance().current();
        if (loginable != null) {
            loginable.login(context, new LoginListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int code, CommUser user) {
                    if (user != null) {
                        logIn(user);
                    }
                }
            });
        }
        return false;
    }

    /** A new feed of the current user; its topics are the #name# parts of the text. */
    public synchronized FeedItem post(String text) {
        FeedItem feed = new FeedItem();
        feed.id = "feed-" + (++lastId);
        feed.text = text;
        feed.creator = me();
        feed.publishTime = String.valueOf(System.currentTimeMillis());
        Matcher matcher = TOPIC.matcher(text);
        while (matcher.find()) {
            Topic topic = new Topic();
            topic.name = matcher.group();
            feed.topics.add(topic);
        }
        feeds.add(0, feed);
        return feed;
    }

    /** The current user likes the feed, once. */
    public synchronized void like(String feedId) {
        CommUser me = me();
        List<Like> list = listOf(likes, feedId);
        for (Like like : list) {
            if (like.creator == me) {
                return;
            }
        }
        Like like = new Like();
        like.creator = me;
        list.add(like);
    }

    public synchronized void comment(String feedId, String text) {
        Comment comment = new Comment();
        comment.creator = me();
        comment.text = text;
        listOf(comments, feedId).add(comment);
    }

    public synchronized List<Like> likesOf(String feedId) {
        return new ArrayList<>(listOf(likes, feedId));
    }

    public synchronized List<Comment> commentsOf(String feedId) {
        return new ArrayList<>(listOf(comments, feedId));
    }

    /**
     * Makes the user the current one. Users are kept by id: a later login with the same id updates the kept
     * user's name, icon and source, so that user's feeds, likes and comments show the new ones.
     */
    private synchronized CommUser logIn(CommUser user) {
        if (TextUtils.isEmpty(user.id)) {
            user.id = "user-" + (++lastId);
        }
        CommUser kept = users.get(user.id);
        if (kept == null) {
            kept = user;
            users.put(user.id, user);
        } else {
            kept.name = user.name;
            kept.iconUrl = user.iconUrl;
            kept.source = user.source;
        }
        current = kept;
        return kept;
    }

    private CommUser me() {
        if (current == null) {
            throw new IllegalStateException("no community user is logged in");
        }
        return current;
    }

    private synchronized FeedsResponse page(int from) {
        int to = Math.min(feeds.size(), from + Math.max(1, getConfig().getFetchCount()));
        FeedsResponse response = new FeedsResponse();
        response.result = new ArrayList<>(feeds.subList(Math.min(from, to), to));
        response.nextPageUrl = to < feeds.size() ? PAGE + to : null;
        return response;
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String feedId) {
        List<T> list = map.get(feedId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(feedId, list);
        }
        return list;
    }

    private <T> void deliver(final Listeners.FetchListener<T> listener, final T response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(response);
            }
        });
    }
}
