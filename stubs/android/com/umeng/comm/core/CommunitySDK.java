// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// what the app asks of the community. Every listener is called back on the main thread.
package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;

public interface CommunitySDK {

    void initSDK(Context context);

    /** Makes user the current community user; then onStart and onComplete(200, user). */
    void loginToUmengServer(Context context, CommUser user, LoginListener listener);

    /** Clears the current community user; then onStart and onComplete(200, null). */
    void logout(Context context, LoginListener listener);

    CommConfig getConfig();

    /** The first page of feeds, newest first. */
    void fetchRealTimeFeed(Listeners.FetchListener<FeedsResponse> listener);

    /** The page a response's nextPageUrl names; pages are FeedsResponse. */
    <T> void fetchNextPageData(String url, Class<T> type, Listeners.FetchListener<T> listener);

    void fetchFeedLikes(String feedId, Listeners.FetchListener<LikesResponse> listener);

    void fetchFeedComments(String feedId, Listeners.FetchListener<CommentResponse> listener);
}
