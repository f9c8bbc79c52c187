/*
 * Fetches pages of community feeds through the community SDK, collects each feed's likes and
 * comments with separate asynchronous requests, and posts the combined data as JSON to a server. A
 * fetch listener fills the shared fields list, likelist and commentslist. It pre-sizes the two
 * side lists with null slots, which the like and comment callbacks then fill by index. post checks
 * that every slot is filled before it builds a BackUpData and sends it with Volley over an OkHttp
 * stack. A successful post broadcasts a String on EventBus, which this activity receives itself to
 * clear the three lists, so another fetch is needed before the next post.
 */
package com.calvirio.mlt.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.BackUpData;
import com.calvirio.mlt.net.OkHttpStack;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录一些测试数据
 */

public class TempActivity extends BaseActivity {

    private CommunitySDK sdk;
    private Button btnFetch, btnNextPage, btnPost;
    List<FeedItem> list;
    /**
     * Names of the users who liked each feed, in the same order as list; a null entry means that
     * feed's likes have not arrived yet.
     */
    ArrayList<ArrayList<String>> likelist;
    /**
     * Comments for each feed, in the same order as list; a null entry means that feed's comments
     * have not arrived yet.
     */
    ArrayList<List<Comment>> commentslist;
    /**
     * Recreated by each page fetch; post empties and refills its items.
     */
    BackUpData data;
    /**
     * Endpoint that receives the backup JSON as the form field named feed.
     */
    String value="http://192.168.1.115:8080/Test/NewMltSocial/PostFeed";

    @Override
    public void show() {

    }

    @Override
    public void initToolbar() {

    }

    /**
     * Sends only when every feed has both its likes and its comments, and otherwise shows a toast.
     * For example, with 10 feeds and only 9 comment callbacks returned, commentslist still holds a
     * null, so nothing is sent.
     */
    public void post(List<FeedItem> list, ArrayList<ArrayList<String>> likelist, ArrayList<List<Comment>> commentslist){

        // 点赞和评论都取回之后才能提交
        if (list!=null&&likelist!=null&&commentslist!=null&&likelist.size()==list.size()&&commentslist.size()==list.size()&&!likelist.contains(null)&&!commentslist.contains(null)){
            // Clearing first means that pressing post again after a failed request rebuilds the
            // items instead of appending the same feeds twice.
            data.items.clear();
            for (int i=0;i<list.size();i++){
                FeedItem feedItem=list.get(i);
                BackUpData.Items item=data.new Items();
                item.content=feedItem.text;
                item.creator=feedItem.creator.name;
                // publishTime must be a numeric string, or parseLong throws; Date reads it as
                // epoch milliseconds, and the formatter uses the device's default time zone.
                long dates=Long.parseLong(feedItem.publishTime);
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
                String date = sdf.format(new Date(dates));
                item.creator_time=date;

                item.topics=new ArrayList<BackUpData.Items.Topics>();
                for (int x=0;x<feedItem.topics.size();x++){
                    BackUpData.Items.Topics topic=item.new Topics() ;
                    // Each topic name is replaced with its server id; a name getTopicId does not
                    // know gives an empty string, which is still added.
                    topic.name=getTopicId(feedItem.topics.get(x).name);
                    item.topics.add(topic);
                }
                item.image_urls=new ArrayList<BackUpData.Items.Image_urls>();
                for (int z=0;z<feedItem.imageUrls.size();z++){
                    BackUpData.Items.Image_urls image_urls=item.new Image_urls();
                    image_urls.origin=feedItem.imageUrls.get(z).originImageUrl;
                    item.image_urls.add(image_urls);
                }
                // Index i pairs each feed with its own likes and comments, because the fetch
                // listener stored them at the same positions.
                item.like=likelist.get(i);
                item.comments=commentslist.get(i);
                data.items.add(item);

            }

            // Serialized once here and captured by getParams, so the request body carries it as
            // the form field feed.
            final String result=JSON.toJSONString(data);

            // A new queue is made for each post, and both callbacks stop it once the single
            // request finishes.
            final RequestQueue mRequestQueue = Volley.newRequestQueue(this, new OkHttpStack(new OkHttpClient()));
            StringRequest request = new StringRequest(Request.Method.POST, value, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    mRequestQueue.stop();
                    // Any String posted on EventBus reaches onEventMainThread, so this resets the
                    // lists after a successful upload.
                    EventBus.getDefault().post("aaa");

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    mRequestQueue.stop();
                    Toast.makeText(TempActivity.this,"post failed",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("feed", result);
                    return map;
                }
            };
            mRequestQueue.add(request);
        }else {
            Toast.makeText(this,"is not ready",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test);
        // Registered here and unregistered in onDestroy, so the String events reach this activity
        // only while it is alive.
        EventBus.getDefault().register(this);
        btnFetch = (Button) findViewById(R.id.button2);
        btnNextPage = (Button) findViewById(R.id.button3);
        btnPost = (Button) findViewById(R.id.button4);
        sdk = CommunityFactory.getCommSDK(this);
        // Sets the page size used by both fetchRealTimeFeed and fetchNextPageData.
        sdk.getConfig().setFetchCount(10);
        btnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sdk.fetchRealTimeFeed(firstPageListener);

            }
        });
        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNext is empty before the first page arrives and after the last page; max
                // appears only as text in this message.
                if (TextUtils.isEmpty((isNext))) {
                    Toast.makeText(TempActivity.this, "isNext is Null,max size is :"+max, Toast.LENGTH_LONG).show();
                } else {
                    sdk.fetchNextPageData(isNext, FeedsResponse.class, nextPageListener);
                }

            }
        });
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                post(list,likelist,commentslist);

            }
        });
    }

    /**
     * Next-page URL from the latest fetch; empty until the first page arrives.
     */
    public String isNext = "";
    /**
     * Replaces all shared state with the new page, then starts two requests for each feed. The
     * toast appears once the requests have been issued, not when they finish, so an early post can
     * still find null slots.
     */
    Listeners.FetchListener<FeedsResponse> firstPageListener = new Listeners.FetchListener<FeedsResponse>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(FeedsResponse feedsResponse) {
            isNext = feedsResponse.nextPageUrl;
            list = feedsResponse.result;
            data=new BackUpData();
            data.items=new ArrayList<BackUpData.Items>();
            likelist = new ArrayList<ArrayList<String>>();
            commentslist = new ArrayList<List<Comment>>();
            for (int i = 0; i < list.size(); i++) {
                final int n = i;
                // The placeholders keep both side lists the same size as list, so the callbacks
                // can fill slot n in whatever order they return.
                likelist.add(null);
                commentslist.add(null);

                sdk.fetchFeedLikes(list.get(i).id, new Listeners.SimpleFetchListener<LikesResponse>() {
                    @Override
                    public void onComplete(LikesResponse likesResponse) {

                        List<Like> likes = likesResponse.result;
                        ArrayList<String> str = new ArrayList<String>();
                        for (int i = 0; i < likes.size(); i++) {

                            str.add(likes.get(i).creator.name);

                        }
                        // The list is stored only after every name has been collected, so any
                        // non-null slot is complete.
                        likelist.set(n, str);

                    }
                });

                sdk.fetchFeedComments(list.get(i).id, new Listeners.SimpleFetchListener<CommentResponse>() {
                    @Override
                    public void onComplete(CommentResponse commentResponse) {

                        List<Comment> comments = commentResponse.result;
                        commentslist.set(n, comments);

                    }
                });

            }
            Toast.makeText(TempActivity.this, "ok ~~", Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * Used only as text in the next-page toast.
     */
    private int max = 100;
    /**
     * Works like firstPageListener but for the following pages; each page replaces the previous
     * one, so post sends only the most recent page.
     */
    Listeners.FetchListener<FeedsResponse> nextPageListener = new Listeners.FetchListener<FeedsResponse>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(FeedsResponse feedsResponse) {
            if (!TextUtils.isEmpty(feedsResponse.nextPageUrl)) {

                isNext = feedsResponse.nextPageUrl;

            }else {

                isNext="";

            }
            isNext = feedsResponse.nextPageUrl;
            list = feedsResponse.result;
            data=new BackUpData();
            data.items=new ArrayList<BackUpData.Items>();
            likelist = new ArrayList<ArrayList<String>>();
            commentslist = new ArrayList<List<Comment>>();
            for (int i = 0; i < list.size(); i++) {
                final int n = i;
                likelist.add(null);
                commentslist.add(null);

                sdk.fetchFeedLikes(list.get(i).id, new Listeners.SimpleFetchListener<LikesResponse>() {
                    @Override
                    public void onComplete(LikesResponse likesResponse) {

                        List<Like> likes = likesResponse.result;
                        ArrayList<String> str = new ArrayList<String>();
                        for (int i = 0; i < likes.size(); i++) {

                            str.add(likes.get(i).creator.name);

                        }
                        likelist.set(n, str);
                    }
                });
                sdk.fetchFeedComments(list.get(i).id, new Listeners.SimpleFetchListener<CommentResponse>() {
                    @Override
                    public void onComplete(CommentResponse commentResponse) {

                        List<Comment> comments = commentResponse.result;
                        commentslist.set(n, comments);

                    }
                });

            }
            Toast.makeText(TempActivity.this, "ok ~~", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * EventBus delivers String events here on the main thread; after the lists are cleared, post
     * reports "is not ready" until another fetch completes.
     */
    public void onEventMainThread(String event){

        list=null;
        likelist=null;
        commentslist=null;
Log.e("test","sdkajflkasjfklajsfklsajjfsalkjfaslfsafasasfasdsadadsadas");
    }
    /**
     * Maps a topic's display name, including its surrounding # marks, to a fixed id string; any
     * other name returns an empty string.
     */
    public String getTopicId(String name) {
        String s = "";
        switch (name) {
            case "#高达模型世界#":

                s = "147";
                break;
            case "#驼驼晒单秀#":
                s = "148";
                break;
            case "#变形金刚模玩地带#":
                s = "149";
                break;
            case "#手办玩具团#":
                s = "150";
                break;
            case "#西游记之大圣归来#":
                s = "151";
                break;
            case "#机甲club#":
                s = "152";
                break;
            case "#二次元世界你不懂#":
                s = "153";
                break;
            case "#驼驼酱大杂烩#":
                s = "154";
                break;
            case "#驼驼酱带你玩#":
                s = "155";
                break;
            case "#Transformers toys#":
                s = "156";
                break;
            case "#电影周边汇#":
                s = "157";
                break;
            case "#投诉建议区#":
                s = "158";
                break;
            case "#新品资讯区#":
                s = "159";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
