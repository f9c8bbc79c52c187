/*
 * Sends the app's home-banner and social-feed HTTP calls through Volley and hands parsed results
 * back to callers. Each public method builds one request, gives it the same 20-second, one-retry
 * policy and adds it to the queue from BaseNet. The method returns at once, and the result arrives
 * later through the CallBack argument. POST bodies are form fields, and most of them include the
 * current user's id read from PrefUtils. Responses are parsed with fastjson into a bean type per
 * endpoint, and some methods hand the callback null instead. A network failure shows one shared
 * toast and does not call the callback.
 */
package com.calvirio.mlt.net;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvirio.mlt.R;
import com.calvirio.mlt.Value;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.MdHomeDataBean;
import com.calvirio.mlt.net.multipart.MultipartRequest;
import com.calvirio.mlt.net.multipart.MultipartRequestParams;
import com.calvirio.mlt.social.SValue;
import com.calvirio.mlt.social.bean.AddFeedPriseBean;
import com.calvirio.mlt.social.bean.AddTopicBean;
import com.calvirio.mlt.social.bean.CommentsBean;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.bean.NewsBean;
import com.calvirio.mlt.social.bean.SocialUserBean;
import com.calvirio.mlt.social.bean.TopicBean;
import com.calvirio.mlt.social.bean.TopicFoucsBean;
import com.calvirio.mlt.social.bean.UserFoucsBean;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds on BaseNet, which supplies mContext and getVolleyRequestQueue, so every request below
 * goes through that one queue.
 */
public class Net extends BaseNet {
    /**
     * Holds the single shared instance; it stays null until the first getInstance call.
     */
    private static Net mNet;
    /**
     * Public callback slot; every request method below takes a parameter of the same name, and
     * inside those methods the name refers to the parameter, not to this field.
     */
    public CallBack mCallBack;

    /**
     * Private so that instances come only from getInstance.
     */
    private Net(Context context) {
        super(context);
        NetInstance();
    }

    /**
     * Lazily creates the shared instance on first call and returns it afterwards, so the context
     * given on the first call is the one kept. If screen A calls first and screen B calls later, B
     * receives the object built with A's context.
     */
    public static Net getInstance(Context context) {
        if (mNet == null) {
            mNet = new Net(context);
        }
        return mNet;
    }

    void NetInstance() {
    }

    /**
     * Callback shape that carries an int code next to the bean.
     */
    public interface SinignCallBack {
        public void getData(DataBean bean, int code);
    }

    /**
     * Single-method callback that every request here reports through; callers receive a DataBean
     * and must cast it to the bean type the endpoint parses.
     */
    public interface CallBack {
        public void getData(DataBean bean);
    }

    /**
     * Shared reaction to any Volley error: a short toast of the net_error string resource on
     * mContext, with no callback call, so a waiting caller gets no failure signal through
     * CallBack.
     */
    void showToast() {
        Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 从首页拿到Banner图
     */
    public void getBanner(final CallBack mCallBack) {
        // The only GET request in the class; it sends no body parameters, so it needs no getParams
        // override.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Value.SJBANNER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        // This body goes through StringUtils.decodeUnicode before parsing, as in
                        // getAllTopic; the other endpoints parse the raw string directly.
                        MdHomeDataBean bean = JSON.parseObject(StringUtils.decodeUnicode(res), MdHomeDataBean.class);
                        // mCallBack here is the method parameter captured by the anonymous
                        // listener, which is why it is declared final.
                        mCallBack.getData(bean);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        });
        // Volley reads these as a 20000 ms initial timeout, at most 1 retry and a backoff
        // multiplier of 1.0. The timeout grows by itself times the multiplier on retry, so the
        // second attempt waits 40000 ms, and then the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Enqueueing only schedules the request; the method returns before any response, and the
        // result reaches the caller only through the listeners above.
        getVolleyRequestQueue().add(stringRequest);
    }

//    social api

    //    帖子详情
    public void getFeedDetail(final String fId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.FEEDDETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Parsing happens inside the success listener, after Volley has already treated
                // the request as successful, so a body that is not valid JSON never reaches the
                // error listener.
                FeedListBean bean = JSON.parseObject(res,
                        FeedListBean.class);
                mCallBack.getData(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            // Volley calls getParams when it builds the POST body at send time, not when the
            // request is constructed. The user id from PrefUtils is therefore the one stored when
            // the request actually goes out.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Keys are sent exactly as written; this endpoint uses fid in lower case, while
                // the comment and praise calls below use fId.
                params.put("IId", PrefUtils.getUid(mContext));
                params.put("fid", fId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    向服务端提交Jpush
    public void setJPush(final String id, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.JPUSH, new Response.Listener<String>() {
            // Both listeners here are empty: the mCallBack argument is never called, and a failure
            // shows no toast.
            @Override
            public void onResponse(String res) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the stored user id under jmltid and the caller's id under jrgid; unlike
                // the other calls, this endpoint does not use userId or IId.
                params.put("jmltid", PrefUtils.getUid(mContext));
                params.put("jrgid", id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);

    }

    //    获取滚动咨询
    public void getNews(final String type, final String page, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.NEWS, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                NewsBean bean = JSON.parseObject(res, NewsBean.class);
                mCallBack.getData(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Fixed page size of 20 paired with the caller's page value. Both travel as
                // strings, so the caller formats the page number.
                params.put("showNum", "20");
                params.put("page", page);
                params.put("type", type);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    删除标签
    public void cancelUserTopic(final String tId, final String tFId, final String status, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.USERCANCELTOPIC, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // The response body is ignored and the callback receives null, so callers must not
                // dereference the argument; it only signals that the server answered.
                mCallBack.getData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tId", tId);
                params.put("userId", PrefUtils.getUid(mContext));
                params.put("tFId", tFId);
                // The caller's status string is forwarded unchanged as tFStatus, together with the
                // link id tFId and the topic id tId.
                params.put("tFStatus", status);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    添加标签
    public void addUserTopic(final String topicId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.USERADDTOPIC, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Unlike cancelUserTopic, this call parses the reply into an AddTopicBean, so
                // callers can read what the server created.
                AddTopicBean bean = JSON.parseObject(res, AddTopicBean.class);
                mCallBack.getData(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tId", topicId);
                params.put("userId", PrefUtils.getUid(mContext));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    获取用户的标签
    public void selectUserTopic(final String topicId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.USERSELECTTOPIC, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // The reply is parsed as a TopicFoucsBean, not a TopicBean, even though both
                // concern topics.
                TopicFoucsBean mTopicFoucsBean = JSON.parseObject(res, TopicFoucsBean.class);
                mCallBack.getData(mTopicFoucsBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tId", topicId);
                params.put("userId", PrefUtils.getUid(mContext));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //      评论帖子
    public void postFeedRecommend(final String text, final String fId, final String byUserId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.POSTRECOMMEND, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // As with the other write calls, success carries no data: the callback gets null.
                mCallBack.getData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fId", fId);
                params.put("userId", PrefUtils.getUid(mContext));
                // The display name comes from PrefUtils at send time, alongside the user id, so
                // both reflect the stored login when the body is built.
                params.put("userName", PrefUtils.getNickyName(mContext));
                params.put("fEContent", text);
                // byUserId must be non-null because isEmpty is called on it. Passing an empty
                // string leaves the key out of the body entirely, which turns a reply into a plain
                // comment on the feed.
                if (!byUserId.isEmpty()) params.put("byUserId", byUserId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    添加赞
    public void addFeedPrise(final String id, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.ADDFEEDPRAISE, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                AddFeedPriseBean mAddFeedPriseBean = JSON.parseObject(res, AddFeedPriseBean.class);
                // Only the exact string "0" counts as failure here and shows the server's
                // error_desc; any other value, such as "1" or "2", reaches the callback.
                // addUserFoucs uses the reverse test.
                if (mAddFeedPriseBean.status.succeed.equals("0")) {
                    Toast.makeText(mContext, mAddFeedPriseBean.status.error_desc, Toast.LENGTH_SHORT).show();
                } else {
                    // The parsed bean goes to the caller only on the non-failure branch, so on
                    // failure the callback is not called at all.
                    mCallBack.getData(mAddFeedPriseBean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fId", id);
                params.put("userId", PrefUtils.getUid(mContext));
                params.put("userName", PrefUtils.getNickyName(mContext));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //   删除赞
    public void cancelFeedPrise(final String fPId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.CANCELFEEDPRAISE, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Cancelling reuses AddFeedPriseBean and the same "0"-means-failure test as
                // addFeedPrise, so both praise calls report success and failure the same way.
                AddFeedPriseBean mAddFeedPriseBean = JSON.parseObject(res, AddFeedPriseBean.class);
                if (mAddFeedPriseBean.status.succeed.equals("0")) {
                    Toast.makeText(mContext, mAddFeedPriseBean.status.error_desc, Toast.LENGTH_SHORT).show();
                } else {
                    mCallBack.getData(mAddFeedPriseBean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fPId", fPId);
                // Cancelling needs only the praise record id and the constant fPStatus "1"; no
                // user id or name is sent, unlike addFeedPrise.
                params.put("fPStatus", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //  获取所有的标签
    public void getAllTopic(final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.TOPICSELE, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // The same decodeUnicode step as getBanner runs before parsing into TopicBean.
                TopicBean mTopicBean = JSON.parseObject(StringUtils.decodeUnicode(res), TopicBean.class);
                mCallBack.getData(mTopicBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("IId", PrefUtils.getUid(mContext));
                // No page parameter is sent; the very large showNum asks for every topic in a
                // single response.
                params.put("showNum", "99999");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    获取关注
    public void getFoucsFeed(final String page, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.FOUCSFEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                FeedListBean mFeedListBean = JSON.parseObject(res, FeedListBean.class);
                mCallBack.getData(mFeedListBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Same 20-per-page paging as getNews, with the current user sent as IId.
                params.put("showNum", "20");
                params.put("page", page);
                params.put("IId", PrefUtils.getUid(mContext));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    获取所有的帖子
    public void getAllFeed(final String page, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.ALLFEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // The all-feed, followed-feed, recommended-feed, topic-feed and user-feed calls
                // all parse into FeedListBean, so one adapter can consume any of them.
                FeedListBean mFeedListBean = JSON.parseObject(res, FeedListBean.class);
                mCallBack.getData(mFeedListBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("showNum", "20");
                params.put("page", page);
                params.put("IId", PrefUtils.getUid(mContext));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    获取推荐的帖子
    public void getRecommendFeed(final String page, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.RECOMMENDFEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                FeedListBean mFeedListBean = JSON.parseObject(res, FeedListBean.class);
                mCallBack.getData(mFeedListBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Recommended feeds use the same paging and parameters as getAllFeed and
                // getFoucsFeed; only the endpoint differs.
                params.put("showNum", "20");
                params.put("page", page);
                params.put("IId", PrefUtils.getUid(mContext));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    获取标签的帖子
    public void getTopicFeed(final String page, final String topicId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.TOPICFEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                FeedListBean mFeedListBean = JSON.parseObject(res, FeedListBean.class);
                mCallBack.getData(mFeedListBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Topic feeds page 10 at a time, not 20, so a caller computing the next page from
                // list size must use 10 here.
                params.put("showNum", "10");
                params.put("page", page);
                params.put("IId", PrefUtils.getUid(mContext));
                params.put("tId", topicId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    头像
    public void getUserHead(final String userId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.USERHEAD, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Two ids are sent: IId is always the stored current user and userId is the
                // profile being viewed. Passing the current user's own id fetches their own
                // header.
                SocialUserBean mSocialUserBean = JSON.parseObject(res, SocialUserBean.class);
                mCallBack.getData(mSocialUserBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("IId", PrefUtils.getUid(mContext));
                params.put("userId", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    用户的关注
    public void addUserFoucs(final String byUserId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.USERFOCUSADD, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                UserFoucsBean mBean = JSON.parseObject(res, UserFoucsBean.class);
                // Here success requires succeed to equal "1" exactly; any other value shows
                // "请求失败：" plus error_desc. For example, "2" is a failure here but a success in
                // addFeedPrise.
                if (mBean.status.succeed.equals("1"))
                    mCallBack.getData(mBean);
                else
                    Toast.makeText(mContext, "请求失败：" + mBean.status.error_desc, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", PrefUtils.getUid(mContext));
                params.put("byUserId", byUserId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    用户取消关注
    public void cancelUserFoucs(final String byUserId, final String uFId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.USERFOCUSCANCEL, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Success again delivers null; callers should flip their follow state locally
                // instead of reading the argument.
                mCallBack.getData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", PrefUtils.getUid(mContext));
                params.put("byUserId", byUserId);
                params.put("uFId", uFId);
                // uFStatus is fixed at "1" and uFId identifies the follow record, so callers must
                // keep the uFId returned when the follow was added.
                params.put("uFStatus", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    获取用户发的帖子
    public void getUserFeed(final String userId, final String page, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.USERFEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                FeedListBean mFeedListBean = JSON.parseObject(res, FeedListBean.class);
                mCallBack.getData(mFeedListBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // feedContent is sent as an empty string and sort as a constant "1"; showNum is
                // 10, matching getTopicFeed.
                params.put("feedContent", "");
                // userId is the author whose posts are listed, while IId below is still the viewer
                // from PrefUtils, so viewing someone else's profile sends two different ids.
                params.put("userId", userId);
                params.put("showNum", "10");
                params.put("page", page);
                params.put("sort", "1");
                params.put("IId", PrefUtils.getUid(mContext));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    评论详情列表
    public void getFeedComments(final String page, final String fId, final CallBack mCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SValue.FEEDDETAIL_EVA, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Comments parse into CommentsBean, and no user id is sent, so the same list is
                // requested whoever is viewing.
                CommentsBean mCommentsBean = JSON.parseObject(res, CommentsBean.class);
                mCallBack.getData(mCommentsBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Comments page 10 at a time for the given feed id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("showNum", "10");
                params.put("page", page);
                params.put("fId", fId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(stringRequest);
    }

    //    发帖
    public void postFeed(final String text, final String label, ArrayList<File> files, final CallBack mCallBack) {
        // Unlike the StringRequest calls, these fields are filled immediately, so the user id is
        // read when postFeed is called rather than at send time.
        MultipartRequestParams params = new MultipartRequestParams();
        params.put("feedContent", text);
        params.put("ftids", label);
        params.put("userId", PrefUtils.getUid(mContext));
        // files must be non-null; with an empty list the loop is skipped and only the text fields
        // are uploaded.
        if (files.size() != 0)
            for (int i = 0; i < files.size(); i++) {
                // Each file gets its own numbered key, so three files are sent as myfiles0,
                // myfiles1 and myfiles2 in list order.
                params.put("myfiles" + i, files.get(i));
            }

        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST
                , params, SValue.POSTFEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // The reply body is ignored and null is delivered, so callers refresh the feed to
                // see the new post.
                mCallBack.getData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        });
        // The upload uses the same 20000 ms, one-retry policy as the small form posts.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        getVolleyRequestQueue().add(multipartRequest);
    }

}
