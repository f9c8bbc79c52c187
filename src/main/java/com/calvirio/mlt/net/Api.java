/*
 * Wraps each backend call of the shop app in a Volley request on one shared queue from
 * getVolleyRequestQueue(), with shared state only in the single instance and the mContext it
 * holds. Most POST calls send one form field, "json", whose value is a JSON string with a
 * "session" object of uid and sid plus call-specific fields. When the response arrives, the body
 * usually goes through StringUtils.decodeUnicode and isSuccess, then fastjson maps it to a
 * DataBean subtype for the caller's CallBack. Failures mostly end in a toast instead of a
 * callback, so callers must not count on being called back every time. Most requests use
 * DefaultRetryPolicy(20000, 1, 1.0f): one retry, with the timeout doubled to 40000 for that retry.
 */
package com.calvirio.mlt.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvirio.mlt.CacheValue;
import com.calvirio.mlt.R;
import com.calvirio.mlt.Value;
import com.calvirio.mlt.bean.AddressListBean;
import com.calvirio.mlt.bean.BonusBean;
import com.calvirio.mlt.bean.BrandBean;
import com.calvirio.mlt.bean.CartBean;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.bean.CollectBean;
import com.calvirio.mlt.bean.Comments2Bean;
import com.calvirio.mlt.bean.CommentsBean;
import com.calvirio.mlt.bean.ConfigBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.GoodsBean;
import com.calvirio.mlt.bean.GoodsListSxBean;
import com.calvirio.mlt.bean.ImgBean;
import com.calvirio.mlt.bean.MdHomeDataBean;
import com.calvirio.mlt.bean.OrderBean;
import com.calvirio.mlt.bean.OrderCommentsBean;
import com.calvirio.mlt.bean.OrderDetailBean;
import com.calvirio.mlt.bean.OrderDoneBean;
import com.calvirio.mlt.bean.OrderlistBean;
import com.calvirio.mlt.bean.RegStatusBean;
import com.calvirio.mlt.bean.RegionBean;
import com.calvirio.mlt.bean.SaleBean;
import com.calvirio.mlt.bean.SettingBean;
import com.calvirio.mlt.bean.Status;
import com.calvirio.mlt.bean.StatusBean;
import com.calvirio.mlt.bean.StreetBean;
import com.calvirio.mlt.bean.TabDetailBean;
import com.calvirio.mlt.bean.UserBean;
import com.calvirio.mlt.bean.UserInfoBean;
import com.calvirio.mlt.event.BuyCarRefreshEvent;
import com.calvirio.mlt.event.LoginRestarEvent;
import com.calvirio.mlt.event.RegRestarEvent;
import com.calvirio.mlt.net.multipart.MultipartRequest;
import com.calvirio.mlt.net.multipart.MultipartRequestParams;
import com.calvirio.mlt.social.SValue;
import com.calvirio.mlt.util.ACache;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求操作
 */
public class Api extends BaseNet {

    /**
     * Private so that instances come only from getInstance; the context is handed to BaseNet,
     * which the rest of the class reads as mContext.
     */
    private Api(Context context) {
        super(context);
        NetInstance();
    }

    /**
     * Lazily created single instance shared by every caller; it keeps the context of whichever
     * caller created it first.
     */
    private static Api mApi;
    public CallBack mCallBack;

    /**
     * Creates the instance on the first call only; later calls return it as is and ignore the
     * context they pass, so toasts and prefs always use the first context given.
     */
    public static Api getInstance(Context context) {
        if (mApi == null) {
            mApi = new Api(context);
        }
        return mApi;
    }

    void NetInstance() {
    }

    /**
     * Shared failure toast with the net_error string resource, used by nearly every error listener
     * and by many non-success branches below.
     */
    void showToast() {
        Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Result hook for most calls; every bean passed to it (UserBean, CartBean, TabDetailBean and
     * so on) must be a DataBean subtype for the calls to compile. Several methods pass null to
     * mean done or failed, so implementations must check for null.
     */
    public interface CallBack {
        public void getData(DataBean data);
    }

    /**
     * Hands over the raw response body with no parsing; getSplashImg uses it.
     */
    public interface StringCallBack {
        public void getData(String data);
    }

    /**
     * Variant that passes an int type next to the bean, so one handler can tell which request a
     * result belongs to.
     */
    public interface SinignCallBack {
        public void getData(DataBean data, int type);
    }

    /**
     * Reads only the top-level "status" object and compares its succeed field to the string "1". A
     * body that is not JSON makes fastjson throw, and a missing status or succeed gives a
     * NullPointerException, so callers that need a toast instead of a crash wrap this in
     * try/catch.
     */
    boolean isSuccess(String result) {
        return JSON.parseObject(result).getObject("status", Status.class).succeed.equals("1");
    }

    /**
     * GET of the app config: the body is logged and mapped straight to ConfigBean with no status
     * check and no decodeUnicode step; no retry policy is set, so the request keeps Volley's
     * default.
     */
    public void getConfig(final CallBack callBack) {
        getVolleyRequestQueue().add(new StringRequest(Request.Method.GET, Value.CONFIG, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("testxx", s);
                // No try block here, so a body fastjson cannot map throws out of the listener
                // instead of showing a toast.
                callBack.getData(JSON.parseObject(s, ConfigBean.class));
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure shows a literal message instead of the net_error resource that
                // showToast uses.
                Toast.makeText(mContext, "服务器君挂掉了~~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * GET whose body goes unparsed to the caller; like getConfig it sets no retry policy and keeps
     * Volley's default timeout and retry.
     */
    public void getSplashImg(final StringCallBack callBack) {
        getVolleyRequestQueue().add(new StringRequest(Request.Method.GET, Value.SPLASHIMG, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The try only guards the caller's own callback, since nothing else here can
                // throw; an exception from it becomes the literal toast.
                try {
                    callBack.getData(s);
                } catch (Exception e) {
                    Toast.makeText(mContext, "服务器君挂掉了~~", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(mContext, "服务器君挂掉了~~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    //兑换红包
    public void exchangeBonus(final String id, final CallBack callBack) {
        // Redeems a bonus code for the logged-in user. With the retry policy at the end, the first
        // attempt times out after 20000 ms and the single retry gets 20000 + 20000 * 1.0 = 40000
        // ms before the error listener runs.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.EXCHANGEBONUS, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String result = StringUtils.decodeUnicode(s);
                Log.e("test", "result:" + result);
                if (isSuccess(result)) {
                    // Success passes a new, empty DataBean, not null, so the caller can tell
                    // success from the null sent on failure.
                    callBack.getData(new DataBean());
                } else {
                    // The status is parsed again as a StatusBean to reach error_desc; the failure
                    // toast shows that server text after a fixed prefix.
                    StatusBean mStatusBean = JSON.parseObject(result, StatusBean.class);
                    Toast.makeText(mContext, "兑换红包失败:" + mStatusBean.status.error_desc, Toast.LENGTH_SHORT).show();
                    callBack.getData(null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the form body for sending, and again on a
                // retry, so uid and sid are read from PrefUtils at that moment, not when
                // exchangeBonus was called.
                JSONObject json = new JSONObject();
                JSONObject session = new JSONObject();
                try {

                    session.put("uid", PrefUtils.getUid(mContext));
                    session.put("sid", PrefUtils.getSid(mContext));
                    json.put("session", session);
                    json.put("bonus_sn", id);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<String, String>();
                // Everything goes in one form field named "json"; Volley URL-encodes it as
                // application/x-www-form-urlencoded, so the server must read this field and parse
                // its value.
                map.put("json", json.toString());

                return map;
            }

        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取微信支付的序列号
    public void getWeiXinPay(String order_id, Response.Listener<String> callBack, Response.ErrorListener errorListener) {
        // The order id is concatenated onto the query string as given; the caller supplies both
        // listeners and gets the raw body.
        String url = "http://www.mall.example/WXPay/Pay/payforapp.php?order_id=" + order_id;
        // No retry policy is set, unlike most calls here, so this request uses Volley's default
        // timeout and retry count.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.GET, url, callBack, errorListener));
    }

    //微信登录
    public void loginByWx(final String openid, final String accessToken, final CallBack callBack) {
        // Exchanges a WeChat openid and access token for an app session; on success the parsed
        // UserBean goes to the callback, on any other status only a toast shows.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SIGNUPWX, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = StringUtils.decodeUnicode(response);
                Log.e("test", "result:" + result);
                // No try/catch around isSuccess, so a body that is not JSON or has no status
                // throws out of this listener.
                if (isSuccess(result)) {
                    UserBean mUserBean = JSON.parseObject(result, UserBean.class);
                    callBack.getData(mUserBean);
                } else {
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                JSONObject session = new JSONObject();
                try {

                    // The token key here is "access_token", while loginByQQ sends "accessToken";
                    // each matches what its own endpoint reads, so keep them as they are.
                    session.put("openid", openid);
                    session.put("access_token", accessToken);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<String, String>();
                // The credentials object is sent as the whole "json" value, with no "session"
                // wrapper as used by the session-based calls.
                map.put("json", session.toString());

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //qq登录
    public void loginByQQ(final String openid, final String accessToken, final CallBack callBack) {
        // Same flow as loginByWx against the QQ endpoint; only the URL and the token key differ.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SIGNUPQQ, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = StringUtils.decodeUnicode(response);
                Log.e("test", "result:" + result);
                if (isSuccess(result)) {

                    UserBean mUserBean = JSON.parseObject(result, UserBean.class);
                    callBack.getData(mUserBean);
                } else {
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                JSONObject session = new JSONObject();
                try {

                    session.put("openid", openid);
                    // Key is "accessToken" in camel case, unlike the "access_token" of the WeChat
                    // login.
                    session.put("accessToken", accessToken);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("json", session.toString());

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //设置昵称
    public void setNickName(final String nickName, final CallBack mCallBack) {
        // Updates the nickname of the user whose uid and sid sit in PrefUtils; on success the
        // server's UserBean comes back through the callback.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SETNICKNAME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test", "result:" + response);
                String result = StringUtils.decodeUnicode(response);

                // Only the decoded text is checked, yet the error branch decodes the raw response
                // a second time rather than reusing result.
                if (isSuccess(result)) {

                    UserBean mUserBean = JSON.parseObject(result, UserBean.class);
                    mCallBack.getData(mUserBean);
                } else {
                    StatusBean status = JSON.parseObject(StringUtils.decodeUnicode(response), StatusBean.class);
                    // Error toast shows "code:description" taken straight from the server status,
                    // for example "1001:..." for error_code 1001.
                    Toast.makeText(mContext, status.status.error_code + ":" + status.status.error_desc, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                try {

                    // Session values come from prefs when Volley builds the body, so a logout
                    // before sending sends whatever PrefUtils then returns.
                    jsonSession.put("uid", PrefUtils.getUid(mContext));
                    jsonSession.put("sid", PrefUtils.getSid(mContext));
                    json.put("session", jsonSession);
                    json.put("nickname", nickName);
                    // map.put sits inside the try, so if a JSONException is thrown the map goes
                    // out empty and the request carries no "json" field at all.
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //md5加密
    public static String md5(String string) {
        // Null and empty input both return "" without hashing, so md5("") is "" and not the digest
        // of an empty string.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // String.getBytes() uses the platform default charset, so non-ASCII input hashes by
            // that encoding.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff stops sign extension: byte -1 becomes 255 and prints "ff"
                // instead of "ffffffff".
                String temp = Integer.toHexString(b & 0xff);
                // Pads single-digit values, for example byte 10 gives "a" which becomes "0a", so
                // the result is always 32 hex characters for MD5's 16 bytes.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if the MD5 algorithm is unavailable; the caller then gets "" as for empty
        // input.
        return "";
    }


    //绑定手机号码
    public void bandPhone(final String password, final String tel, final String ticket, final CallBack callBack) {
        // Binds a phone number to the account using the SMS ticket; on success the decoded
        // response becomes a UserBean for the callback.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.BANDPHONE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test", "result:" + response);
                // isSuccess runs on the raw body here, while both parse branches use the decoded
                // text.
                if (isSuccess(response)) {
                    UserBean userBean = JSON.parseObject(StringUtils.decodeUnicode(response), UserBean.class);
                    callBack.getData(userBean);
                } else {
                    StatusBean status = JSON.parseObject(StringUtils.decodeUnicode(response), StatusBean.class);
                    Toast.makeText(mContext, status.status.error_code + ":" + status.status.error_desc, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                JSONObject session = new JSONObject();
                try {
                    session.put("phone", tel);
                    session.put("password", password);
                    session.put("ticket", ticket);
                    // "t" is md5 applied twice: first to the phone plus a fixed suffix, then to
                    // that 32-character hex string plus the same suffix; the server recomputes it,
                    // so the order and the suffix must stay as they are.
                    session.put("t", md5(md5(tel + "YOUR_SALT") + "YOUR_SALT"));
                    Log.e("test", "md5:" + md5(md5(tel + "YOUR_SALT")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("json", session.toString());
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //忘记密码
    public void forgetPas(final String password, final String tel, final String ticket, final CallBack callBack) {
        // Resets the password with phone, new password and ticket; success calls back with null,
        // since there is no payload to return.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.FORGETPAS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test", "result:" + response);
                // As in bandPhone, the status is read from the raw body and only the error path is
                // decoded.
                if (isSuccess(response)) {
                    callBack.getData(null);
                } else {

                    StatusBean status = JSON.parseObject(StringUtils.decodeUnicode(response), StatusBean.class);
                    Toast.makeText(mContext, status.status.error_code + ":" + status.status.error_desc, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                JSONObject session = new JSONObject();
                try {
                    session.put("phone", tel);
                    session.put("password", password);
                    session.put("ticket", ticket);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("json", session.toString());
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //筛选商品
    public void getGoodsListSx(final String catId, final String brandId, final CallBack callBack) {
        // Fetches the filter options for a category and brand pair; the body is mapped without
        // decodeUnicode or a status check.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.GOODSSELECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Any mapping failure, including a non-JSON body, lands in the catch and shows
                    // the "returned data failed" toast instead of calling back.
                    GoodsListSxBean bean = JSON.parseObject(s, GoodsListSxBean.class);
                    callBack.getData(bean);
                } catch (Exception e) {
                    Toast.makeText(mContext, "服务器君返回数据失败啦~", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No session object here: the filter options are requested without login data.
                JSONObject json = new JSONObject();
                try {
                    json.put("category_id", catId);
                    json.put("brand_id", brandId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("json", json.toString());

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获得评论
    public void getComments2(String id, final CallBack callBack) {
        // Posts to a separate comments service with plain form fields, not the "json" wrapper that
        // the other endpoints use.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/ShopTest/comments/select.do", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Comments2Bean bean = JSON.parseObject(s, Comments2Bean.class);
                    callBack.getData(bean);
                } catch (Exception e) {
                    Toast.makeText(mContext, "服务器君返回数据失败啦~", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("goodsId", id);
                // cStatus is always sent as "0"; the caller cannot choose another value.
                map.put("cStatus", "0");
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //上传图片
    public void upLoadImg(String id, String note, String count, String order_id, ArrayList<File> files, final CallBack callBack) {
        // With at least one file the comment goes as multipart; with an empty list the same fields
        // go as a plain form post to the same URL.
        if (files.size() != 0) {
            MultipartRequestParams param = new MultipartRequestParams();
            // Unlike getParams overrides, these values are read from PrefUtils right away, when
            // upLoadImg is called.
            param.put("userId", PrefUtils.getUid(mContext));
            param.put("userName", PrefUtils.getNickyName(mContext));
            param.put("goodsId", id);
            param.put("cNote", note);
            param.put("cStar", count);
            param.put("cOrderId", order_id);

            for (int i = 0; i < files.size(); i++) {
                // Each file gets its own part named by index: with three files the parts are
                // myfiles0, myfiles1 and myfiles2.
                param.put("myfiles" + i, files.get(i));
            }

            MultipartRequest request = new MultipartRequest(Request.Method.POST, param, "http://203.0.113.10:8080/ShopTest/comments/add.do", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any HTTP success calls back with null whatever the body says, because the
                    // response is never parsed.
                    callBack.getData(null);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast();
                }
            });

            getVolleyRequestQueue().add(request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
        } else {
            getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/ShopTest/comments/add.do", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    callBack.getData(null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Same six fields as the multipart branch, so the server sees the same names
                    // with or without images.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", PrefUtils.getUid(mContext));
                    map.put("userName", PrefUtils.getNickyName(mContext));
                    map.put("goodsId", id);
                    map.put("cNote", note);
                    map.put("cStar", count);
                    map.put("cOrderId", order_id);
                    return map;
                }
            }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
        }

    }


    //更换头像
    public void setImg(File file, final CallBack callBack) {
        // The multipart parameters are built eagerly, so uid and sid are the prefs values at call
        // time and not at send time.
        MultipartRequestParams params = new MultipartRequestParams();
        JSONObject json = new JSONObject();
        JSONObject session = new JSONObject();

        try {

            session.put("uid", PrefUtils.getUid(mContext));
            session.put("sid", PrefUtils.getSid(mContext));
            json.put("session", session);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The session JSON goes as a text part named "json" next to the image file part
        // "headerimg".
        params.put("json", json.toString());
        params.put("headerimg", file);
        getVolleyRequestQueue().add(new MultipartRequest(Request.Method.POST, params, Value.HEADIMG, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    Log.e("test", "result:" + result);
                    // On success the decoded body becomes an ImgBean, which the caller can read
                    // for the new head image data.
                    if (isSuccess(result)) {

                        callBack.getData(JSON.parseObject(result, ImgBean.class));
                    } else {
                        Toast.makeText(mContext, "上传头像失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "上传头像失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }).setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //取消订单
    public void cancelOrder(final String id, final CallBack callBack) {
        // Any HTTP success calls back with null; the body is never checked, so a refused
        // cancellation still looks like success.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ORDERCANCEL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    // The catch only fires if the caller's callback throws, since nothing else
                    // inside the try can throw.
                    callBack.getData(null);
                } catch (Exception e) {
                    Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                JSONObject json = new JSONObject();
                JSONObject session = new JSONObject();
                try {

                    session.put("uid", PrefUtils.getUid(mContext));
                    session.put("sid", PrefUtils.getSid(mContext));
                    json.put("session", session);
                    json.put("order_id", id);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("json", json.toString());

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取门店主页信息
    public void getMdHomeData(final CallBack callBack) {
        // GET of the store home page: the decoded body is cached and then mapped to MdHomeDataBean
        // with no status check.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.GET, Value.MDHOME, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "getMdHome");
                String result = StringUtils.decodeUnicode(s);
                ACache cache = ACache.get(mContext);
                // Cached under CACHE_HOME with a lifetime argument of 20 * 90 = 1800 before
                // parsing, so even a body that fails to map is still stored.
                cache.put(CacheValue.CACHE_HOME, result, 20 * 90);
                MdHomeDataBean mHomeDataBean = JSON.parseObject(result, MdHomeDataBean.class);
                callBack.getData(mHomeDataBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }).setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //请求设置信息
    public void getSettingData(final CallBack callBack) {
        // Uses a shorter 10000 ms first timeout; its single retry waits 20000 ms.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.GET, Value.SETTING, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    SettingBean mSettingBean = JSON.parseObject(StringUtils.decodeUnicode(response), SettingBean.class);

                    // Reads the status from the mapped bean itself, not through isSuccess; a
                    // non-"1" status calls back with null so the caller can fall back.
                    if (mSettingBean.status.succeed.equals("1")) {
                        callBack.getData(mSettingBean);
                    } else {
                        callBack.getData(null);
                    }

                } catch (Exception e) {
                    Toast.makeText(mContext, "服务器君返回数据失败啦~", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }).setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f)));
    }

    //首页及各种fragment中的品牌请求
    public void getSelectFromCat(final CallBack callBack, final String catId) {
        // The parameter order (callBack, catId) is the reverse of most methods here; callers must
        // pass them in this order.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SELECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    BrandBean mBrandBean = JSON.parseObject(StringUtils.decodeUnicode(s), BrandBean.class);
                    callBack.getData(mBrandBean);
                } catch (Exception e) {
                    Toast.makeText(mContext, "服务器君返回数据失败啦~", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sent as plain form fields, not the "json" wrapper, and region_type always goes
                // empty.
                map.put("category_id", catId);
                map.put("region_type", "");
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取订单详情
    public void getOrderDetail(final String id, final CallBack callBack) {
        // Loads one order for the logged-in user; a non-success status shows the network toast and
        // gives no callback.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ORDER_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {

                        OrderDetailBean mOrderDetailBean = JSON.parseObject(result, OrderDetailBean.class);
                        callBack.getData(mOrderDetailBean);
                    } else {
                        showToast();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "服务器君返回数据失败啦~", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                JSONObject json = new JSONObject();
                JSONObject session = new JSONObject();
                try {

                    session.put("uid", PrefUtils.getUid(mContext));
                    session.put("sid", PrefUtils.getSid(mContext));

                    // Key order inside the JSON does not matter to the server; order_id and
                    // session just have to both be present.
                    json.put("order_id", id);
                    json.put("session", session);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("json", json.toString());

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //首页获取推荐列表
    public void getRecommend(final CallBack callBack) {
        // GET of the home recommendations, mapped to the same TabDetailBean that the search calls
        // use.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.GET, Value.RECOMMEND, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        TabDetailBean mTabDetailBean = JSON.parseObject(result, TabDetailBean.class);
                        callBack.getData(mTabDetailBean);
                    } else {
                        showToast();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }).setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));

    }

    //获取预售商品数据
    public void getSearchYushou(final String page, final String sortBy, final CallBack callBack) {
        // Searches one fixed category string with the caller's sort and page; count is sent empty,
        // so the server picks the page size.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // No status check: a body with a failure status still maps to a TabDetailBean
                    // and goes to the callback.
                    TabDetailBean mTabDetailBean = JSON.parseObject(StringUtils.decodeUnicode(response), TabDetailBean.class);
                    callBack.getData(mTabDetailBean);
                } catch (Exception e) {
                    Toast.makeText(mContext, "服务器君返回数据失败啦~", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                JSONObject filterDetail;
                JSONObject pagDetail;
                JSONObject json;
                try {

                    filterDetail = new JSONObject();
                    filterDetail.put("keywords", "");
                    // The category is a fixed constant here, unlike the other search calls where
                    // it comes from the caller.
                    filterDetail.put("category_id", "27");
                    filterDetail.put("price_range", "");
                    filterDetail.put("brand_id", "");
                    filterDetail.put("sort_by", sortBy);
                    pagDetail = new JSONObject();
                    pagDetail.put("page", page);
                    pagDetail.put("count", "");
                    json = new JSONObject();
                    json.put("filter", filterDetail);
                    json.put("pagination", pagDetail);
                    json.put("intro", "");
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取评论列表
    public void getComments(final String goodsId, final CallBack callBack) {
        // Loads all comments of one goods item in one request of page 1 with count 100; more than
        // 100 comments are not fetched.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.COMMENTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {


                                // The callback only runs on a "1" status; both other outcomes show
                                // the same list-failure toast.
                                CommentsBean mCommentsBean = JSON.parseObject(result, CommentsBean.class);
                                callBack.getData(mCommentsBean);

                    } else {
                        Toast.makeText(mContext, "获取评论列表失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "获取评论列表失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                JSONObject pagDetail;
                JSONObject json;

                try {

                    pagDetail = new JSONObject();
                    pagDetail.put("page", "1");
                    pagDetail.put("count", "100");
                    json = new JSONObject();
                    json.put("pagination", pagDetail);
                    json.put("goods_id", goodsId);
                    map.put("json", json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取商品对象
    public void getGoods(final String uid, final String sid, final String goodId, final CallBack callBack) {
        // uid and sid come from the caller here instead of PrefUtils, so the same method works
        // with any session the caller holds.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.GOODS, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Status is read from the raw body; a non-"1" status neither calls back nor
                    // shows a toast, so the caller hears nothing.
                    if (isSuccess(s)) {

                        GoodsBean mGoodsBean = JSON.parseObject(s, GoodsBean.class);

                        callBack.getData(mGoodsBean);
                    }

                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                JSONObject json = new JSONObject();
                JSONObject session = new JSONObject();
                try {
                    session.put("uid", uid);
                    session.put("sid", sid);
                    json.put("goods_id", goodId);
                    json.put("session", session);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));

    }

    //获取fragment页的信息
    public void getTabDetailData(final String catId, final String page, final CallBack callBack) throws Exception {
        // Declares throws Exception, so callers must catch or declare it, although failures inside
        // the listener are handled there with showToast.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    TabDetailBean mTabDetailBean = JSON.parseObject(StringUtils.decodeUnicode(s), TabDetailBean.class);

                    callBack.getData(mTabDetailBean);
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();

                JSONObject filterDetail;
                JSONObject pagDetail;
                JSONObject json;
                try {

                    filterDetail = new JSONObject();
                    filterDetail.put("keywords", "");
                    filterDetail.put("category_id", catId);
                    filterDetail.put("price_range", "");
                    filterDetail.put("brand_id", "");
                    filterDetail.put("sort_by", "");
                    pagDetail = new JSONObject();
                    pagDetail.put("page", page);
                    // A fixed page size of 10; page is the caller's page number as a string.
                    pagDetail.put("count", "10");
                    json = new JSONObject();
                    json.put("filter", filterDetail);
                    json.put("pagination", pagDetail);
                    json.put("intro", "");
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取品牌商品列表
    public void getTabDetailDataFrom(final String catId, final String page, final String brandId, final String sortBy, final String keywords, final CallBack callBack) {
        // Brand, category, keyword and sort search with 20 items a page; the listener has no try,
        // so a body fastjson cannot map throws out of it.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // decodeUnicode runs twice on the same body, once for the log and once for
                // parsing.
                Log.e("test", StringUtils.decodeUnicode(s));
                TabDetailBean mTabDetailBean = JSON.parseObject(StringUtils.decodeUnicode(s), TabDetailBean.class);
                callBack.getData(mTabDetailBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();


                JSONObject filterDetail = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    filterDetail.put("keywords", keywords);
                    filterDetail.put("category_id", catId);
                    filterDetail.put("price_range", "");
                    filterDetail.put("brand_id", brandId);
                    filterDetail.put("sort_by", sortBy);


                    JSONObject pagDetail = new JSONObject();
                    pagDetail.put("page", page);
                    // Page size 20 here, compared with 10 in getTabDetailData and empty in the
                    // keyword and brand searches.
                    pagDetail.put("count", "20");
                    json.put("filter", filterDetail);
                    json.put("pagination", pagDetail);
                    json.put("intro", "");

                    map.put("json", json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取分类界面数据
    public void getTabData(final CallBack callBack) {
        // GET of the category tree; only a "1" status caches the decoded body and calls back.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.GET, Value.TAB, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String result = StringUtils.decodeUnicode(s);
                Log.e("test", result);
                if (isSuccess(result)) {

                    //缓存
                    ACache cache = ACache.get(mContext);
                    // Cached under CACHE_CATEGORY with the same 20 * 90 = 1800 lifetime argument
                    // as the home data, so a failed call never overwrites a good cache.
                    cache.put(CacheValue.CACHE_CATEGORY, result, 20 * 90);

                    CategoryBean data = JSON.parseObject(result, CategoryBean.class);
                    callBack.getData(data);
                } else {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }).setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //登录
    public void getUserBean(final String username, final String password, final CallBack callBack) {
        // Password login; it uses the shorter 10000 ms first timeout, and 20000 ms for its single
        // retry.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String result = StringUtils.decodeUnicode(s);

                try {
                    if (isSuccess(result)) {

                        UserBean mUserBean = JSON.parseObject(result, UserBean.class);
                        // The "user_login" MobclickAgent event is sent before the callback, and
                        // only for a successful login.
                        MobclickAgent.onEvent(mContext, "user_login");
                        callBack.getData(mUserBean);

                    } else {
                        Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        // After the toast a LoginRestarEvent goes to the default EventBus, so
                        // subscribers can reset the login screen; the callback is not called.
                        EventBus.getDefault().post(new LoginRestarEvent());
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                // Name and password are plain form fields, not inside the "json" wrapper.
                map.put("password", password);
                map.put("name", username);


                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f)));
    }

    //注册
    public void regUser(final String name, final String password, final String email, final CallBack callBack) {
        // Registers a new account; on success the returned UserBean goes to the callback, so the
        // user is logged in straight away.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.REG, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "response:" + s);
                String result = StringUtils.decodeUnicode(s);

                try {
                    if (isSuccess(result)) {
                        UserBean mUserBean = JSON.parseObject(result, UserBean.class);
                        MobclickAgent.onEvent(mContext, "user_reg");

                        callBack.getData(mUserBean);
                    } else {
                        // RegRestarEvent is posted before the status is parsed, so subscribers
                        // reset even if that parse then throws into the catch.
                        EventBus.getDefault().post(new RegRestarEvent());
                        RegStatusBean bean = JSON.parseObject(result, RegStatusBean.class);
                        Toast.makeText(mContext, bean.status.error_desc, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                map.put("password", password);
                map.put("name", name);
                map.put("email", email);
                // "field" is always sent empty.
                map.put("field", "");


                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f))
        );
    }

    //获取用户订单信息 type:订单的类型
    public void getOrderData(final String uid, final String sid, final String page, final String type, final CallBack callback) {
        // Fetches one page of ten orders of the given type for the session passed in.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String result = StringUtils.decodeUnicode(s);

                try {
                    if (isSuccess(result)) {
                        callback.getData(JSON.parseObject(result, OrderlistBean.class));
                    } else {
                        Toast.makeText(mContext, "获取订单列表数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject jsonPagination = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    jsonPagination.put("page", page);
                    jsonPagination.put("count", "10");
                    json.put("session", jsonSession);
                    json.put("pagination", jsonPagination);
                    // type is passed through as given; this method does not check its values.
                    json.put("type", type);

                    map.put("json", json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取用户可用红包列表
    public void getBonus(final String uid, final String sid, final CallBack callBack) {
        // No status check: the decoded body always becomes a BonusBean, whatever its status.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.BONUS, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    callBack.getData(JSON.parseObject(result, BonusBean.class));
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject session;
                JSONObject json;
                try {
                    session = new JSONObject();
                    session.put("uid", uid);
                    session.put("sid", sid);
                    json = new JSONObject();
                    json.put("session", session);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取购物车列表
    public void getBuycar(final String uid, final String sid, final CallBack callback) {
        // Loads the cart; a non-"1" status shows the network toast and gives no callback.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.BUYCAR, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callback.getData(JSON.parseObject(result, CartBean.class));
                    } else {
                        showToast();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }


    //删除购物车内商品
    public void delBuycar(final String uid, final String sid, final String recid, final CallBack callBack) {
        // Removes one cart row by rec_id.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.DELBUYCAR, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        Toast.makeText(mContext, "删除商品成功", Toast.LENGTH_SHORT).show();

                        // Success is signalled by a toast and a BuyCarRefreshEvent on the default
                        // EventBus, not through callBack, so a cart screen must subscribe to that
                        // event to reload.
                        EventBus.getDefault().post(new BuyCarRefreshEvent());
                    } else {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    json.put("rec_id", recid);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }


    //添加购物车
    public void createBuycar(final String uid, final String sid, final String id, final String num, final String desc, final CallBack callback) {
        // Adds goods with a quantity and a spec string to the cart of the given session.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.CARCREATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {

                        callback.getData(null);
                        // The callback runs before the "buycar_add" MobclickAgent event, so an
                        // exception in the callback skips the event and goes to the catch.
                        MobclickAgent.onEvent(mContext, "buycar_add");
                    } else if (JSON.parseObject(result).getObject("status", Status.class).error_code.equals("888")) {
                        Toast.makeText(mContext, JSON.parseObject(result).getObject("status", Status.class).error_desc, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();

                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    json.put("goods_id", id);
                    json.put("number", num);
                    json.put("spec", desc);

                    map.put("json", json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }


    //在提交订单前更新订单信息
    public void checkOrder(final String uid, final String sid, final CallBack callBack) {
        // Fetches the checkout summary before an order is placed; every failure path except a
        // listener exception calls back with null so the caller can leave a waiting state.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ORDERCHECK, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The body is decoded twice in a row before isSuccess and mapping; removing
                    // one pass changes what fastjson receives.
                    String result = StringUtils.decodeUnicode(StringUtils.decodeUnicode(s));
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, OrderBean.class));
                    } else {
                        Toast.makeText(mContext, "生成订单信息出错，请重新登录", Toast.LENGTH_SHORT).show();
                        callBack.getData(null);
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
                // The network error path also calls back with null after the toast, so the caller
                // can treat null the same way on both failure paths.
                callBack.getData(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //提交订单请求,返回订单信息
    public void doneOrder(final String uid, final String sid, final String pay_id, final String shipping_id, final String bonus, final String integral, final String text, final CallBack callBack) {
        // Places the order with payment, shipping, bonus, integral and a user note; success
        // returns an OrderDoneBean.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ORDERCREATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The "order" MobclickAgent event fires for every parsed response, before the
                    // status is checked, so failed attempts are counted too.
                    MobclickAgent.onEvent(mContext, "order");
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, OrderDoneBean.class));
                    } else {
                        // Every non-success status shows the same stock-shortage message, whatever
                        // the server's error_code.
                        Toast.makeText(mContext, "商品数量不足", Toast.LENGTH_SHORT).show();
                        callBack.getData(null);
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
                callBack.getData(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    json.put("pay_id", pay_id);
                    json.put("shipping_id", shipping_id);
                    json.put("bonus", bonus);
                    json.put("integral", integral);
                    // Invoice type, content and payee are always sent empty.
                    json.put("inv_type", "");
                    json.put("inv_content", "");
                    json.put("inv_payee", "");
                    json.put("user_note", text);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }


    //获取地址列表
    public void getAddressList(final String uid, final String sid, final CallBack callBack) {
        // Loads the address list; only a "1" status calls back.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ADDRESS_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, AddressListBean.class));
                    } else {
                        showToast();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //添加新地址
    public void addAddress(final String uid, final String sid, final String name, final String tel, final String code, final String provice,
                           final String city, final String district, final String detail, final String default_address, final String email, final CallBack callBack) {
        // Creates a shipping address; success calls back with null and failure shows the server's
        // error_desc.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ADDRESS_ADD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both the status check and StatusBean parsing use the raw body, with no
                // decodeUnicode step, and no try guards them.
                if (isSuccess(response)) {
                    callBack.getData(null);
                } else {
                    StatusBean status = JSON.parseObject(response, StatusBean.class);
                    Toast.makeText(mContext, status.status.error_desc, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject jsonAddress = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);

                    jsonAddress.put("id", "");
                    jsonAddress.put("consignee", name);
                    jsonAddress.put("email", email);
                    // country is always "1"; province, city and district are the ids the caller
                    // picked.
                    jsonAddress.put("country", "1");
                    jsonAddress.put("province", provice);
                    jsonAddress.put("city", city);
                    jsonAddress.put("district", district);
                    jsonAddress.put("address", detail);
                    jsonAddress.put("zipcode", "");
                    jsonAddress.put("tel", tel);
                    // The one phone number fills both tel and mobile.
                    jsonAddress.put("mobile", tel);
                    jsonAddress.put("sign_building", "");
                    jsonAddress.put("best_time", "");
                    jsonAddress.put("default_address", default_address);
                    json.put("session", jsonSession);
                    json.put("address", jsonAddress);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //获取城市级别区域信息
    public void getProvince(final String id, final CallBack callBack) {
        // Loads child regions of parent_id as a plain form field; the raw body maps to RegionBean
        // with no try, decode or status check.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.REGION, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                RegionBean mBean = JSON.parseObject(s, RegionBean.class);
                callBack.getData(mBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("parent_id", id);
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));

    }

    //修改地址信息
    public void updataAddress(final String uid, final String sid, final String name, final String tel, final String code, final String provice, final String city, final String district, final String detail, final String default_address, final String address_id, final String email, final CallBack callBack) {
        // Edits an address: the same address object as addAddress, with the target id sent as
        // top-level address_id.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ADDRESS_UPDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Any HTTP success calls back with null; the body is not read.
                callBack.getData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject jsonAddress = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);

                    // The id inside the address object stays empty even on update; the row to
                    // change is named only by address_id.
                    jsonAddress.put("id", "");
                    jsonAddress.put("consignee", name);
                    jsonAddress.put("email", email);
                    jsonAddress.put("country", "1");
                    jsonAddress.put("province", provice);
                    jsonAddress.put("city", city);
                    jsonAddress.put("district", district);
                    jsonAddress.put("address", detail);
                    jsonAddress.put("zipcode", "");
                    jsonAddress.put("tel", tel);
                    jsonAddress.put("mobile", tel);
                    jsonAddress.put("sign_building", "");
                    jsonAddress.put("best_time", "");
                    jsonAddress.put("default_address", default_address);

                    json.put("session", jsonSession);
                    json.put("address", jsonAddress);
                    json.put("address_id", address_id);

                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));

    }


    //删除地址
    public void delAddress(final String uid, final String sid, final String id, final CallBack callBack) {
        // Deletes an address by id and calls back with null on any HTTP success.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ADDRESS_DEL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callBack.getData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    json.put("address_id", id);

                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }


    //设置默认地址
    public void setDefaultAddress(final String uid, final String sid, final String id, final CallBack callBack) {
        // Marks an address as default; as with deletion, the response body is not checked.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ADDRESS_SETDEFAULT, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callBack.getData(null);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    json.put("address_id", id);

                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }


    //请求收藏列表
    public void getCollectList(final String uid, final String sid, final CallBack callBack) {
        // Loads up to 100 favourites in one request, page 1 only.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.COLLECTION_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, CollectBean.class));
                    } else {
                        showToast();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                JSONObject pagDetail;
                JSONObject session;
                JSONObject json;

                try {
                    pagDetail = new JSONObject();
                    pagDetail.put("page", "1");
                    pagDetail.put("count", "100");
                    session = new JSONObject();
                    session.put("uid", uid);
                    session.put("sid", sid);
                    json = new JSONObject();
                    json.put("pagination", pagDetail);
                    json.put("session", session);
                    map.put("json", json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //删除收藏
    public void delCollect(final String uid, final String sid, final String recId, final CallBack callBack) {
        // Removes a favourite by rec_id and calls back with null on any HTTP success.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.COLLECTION_DEL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callBack.getData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject session;
                JSONObject json;
                try {
                    session = new JSONObject();
                    session.put("uid", uid);
                    session.put("sid", sid);
                    json = new JSONObject();
                    json.put("session", session);
                    json.put("rec_id", recId);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }


    //关键字查询
    public void getSearchKeyword(final String keyWords, final String page, final String sortBy, final CallBack callBack) {
        // Keyword search with the caller's sort and page; category, brand and price range go empty
        // so only the keyword filters.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    Log.e("test", "response:  " + result);
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, TabDetailBean.class));
                    } else {
                        showToast();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                JSONObject filterDetail;
                JSONObject pagDetail;
                JSONObject json;
                try {
                    filterDetail = new JSONObject();
                    filterDetail.put("keywords", keyWords);
                    filterDetail.put("category_id", "");
                    filterDetail.put("price_range", "");
                    filterDetail.put("brand_id", "");
                    filterDetail.put("sort_by", sortBy);
                    pagDetail = new JSONObject();
                    pagDetail.put("page", page);
                    // Page size left empty, so the server chooses it; only the page number comes
                    // from the caller.
                    pagDetail.put("count", "");
                    json = new JSONObject();
                    json.put("filter", filterDetail);
                    json.put("pagination", pagDetail);
                    json.put("intro", "");
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));

    }

    //品牌查询
    public void getSearchBrand(final String brandId, final String page, final String sortBy, final CallBack callBack) {
        // Brand search, the mirror of getSearchKeyword: brand_id is set and keywords go empty.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, TabDetailBean.class));
                    } else {
                        showToast();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                JSONObject filterDetail;
                JSONObject pagDetail;
                JSONObject json;
                try {
                    filterDetail = new JSONObject();
                    filterDetail.put("keywords", "");
                    filterDetail.put("category_id", "");
                    filterDetail.put("price_range", "");
                    filterDetail.put("brand_id", brandId);
                    filterDetail.put("sort_by", sortBy);
                    pagDetail = new JSONObject();
                    pagDetail.put("page", page);
                    pagDetail.put("count", "");
                    json = new JSONObject();
                    json.put("filter", filterDetail);
                    json.put("pagination", pagDetail);
                    json.put("intro", "");
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }


    //获取商圈信息
    public void getStreet(String type, final CallBack callBack) {
        // Loads the shopping-district list for one region type; category_id is always "0" and no
        // session is sent.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.STREET, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, StreetBean.class));
                    } else {
                        showToast();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                JSONObject json;
                try {
                    json = new JSONObject();
                    json.put("category_id", "0");
                    json.put("region_type", type);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //更新购物车数量
    public void updateBuycar(final String uid, final String sid, final String rec_id, final String num, final CallBack callback) {
        // Sets the quantity of a cart row to num; the response is not read and the callback gets
        // null.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.UPDATEBUYCAR, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.getData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonSession = new JSONObject();
                JSONObject json = new JSONObject();

                try {
                    jsonSession.put("uid", uid);
                    jsonSession.put("sid", sid);
                    json.put("session", jsonSession);
                    json.put("rec_id", rec_id);
                    // new_number is the target quantity, not a change to add, so passing "3" sets
                    // the row to three.
                    json.put("new_number", num);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //添加收藏的接口
    public void addCollect(final String uid, final String sid, final String goodId, final CallBack callBack) {
        // Adds a favourite with the shorter 10000 ms first timeout.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.COLLECTION_ADD, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callBack.getData(null);
                    } else {
                        // Every non-"1" status shows a message that suggests a missing login,
                        // whatever the real error code.
                        Toast.makeText(mContext, "添加失败,请看看您是否已登录", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    showToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject session;
                JSONObject json;
                try {
                    session = new JSONObject();
                    session.put("uid", uid);
                    session.put("sid", sid);
                    json = new JSONObject();
                    json.put("session", session);
                    json.put("goods_id", goodId);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f)));
    }

    //搜索首页teip-teip数据获取
    public void getSearchSale(final CallBack callBack) {
        // GET of the search-page sale data; the raw body is logged before decoding.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.GET, Value.SALE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "result:" + s);

                try {

                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, SaleBean.class));

                    } else {
                        Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    showToast();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast();
            }
        }).setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

    //确定收货，获取可评论商品列表
    public void receiveOrder(final String uid, final String sid, final String orderId, final CallBack callBack) {
        // Confirms delivery of an order and gets back the goods that can now be reviewed; the raw
        // body maps to OrderCommentsBean with no decode or status check.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.ORDER_RECEIVER, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    OrderCommentsBean bean = JSON.parseObject(s, OrderCommentsBean.class);
                    callBack.getData(bean);
                } catch (Exception e) {
                    showToast();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                JSONObject session;
                JSONObject json;
                Map<String, String> map = new HashMap<String, String>();
                try {
                    session = new JSONObject();
                    session.put("uid", uid);
                    session.put("sid", sid);
                    json = new JSONObject();
                    json.put("session", session);
                    json.put("order_id", orderId);
                    map.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f)));
    }


    //获取个人用户信息
    public void getUserInfo(final String uid, final String sid, final CallBack callBack) {
        // Loads profile data for the session; a failure status or any parse error is treated as an
        // expired login.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, Value.USERINFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", s);
                try {
                    String result = StringUtils.decodeUnicode(s);
                    if (isSuccess(result)) {
                        callBack.getData(JSON.parseObject(result, UserInfoBean.class));
                    } else {
                        Toast.makeText(mContext, "您的账户已过期，请重新登录", Toast.LENGTH_SHORT).show();
                        // Clearing the stored user and nickname here logs the app out locally, so
                        // later calls that read PrefUtils send empty session values until the next
                        // login.
                        PrefUtils.setUser(mContext, "", "", "", "");
                        PrefUtils.setNickyName(mContext, "");
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "您的账户已过期，请重新登录", Toast.LENGTH_SHORT).show();
                    PrefUtils.setUser(mContext, "", "", "", "");
                    PrefUtils.setNickyName(mContext, "");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error does not clear the login; it shows Volley's error message in a
                // long toast.
                Toast.makeText(mContext, "error:" + error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject session;
                JSONObject json;
                try {
                    session = new JSONObject();
                    session.put("uid", uid);
                    session.put("sid", sid);
                    json = new JSONObject();
                    json.put("session", session);
                    map.put("json", json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f)));
    }

    //用户设置登录
    public void setSocialUser(final String userId, final String username, final String headimg, final CallBack mCallBack) {
        // Posts the user id, name and head image to the social service; any HTTP success calls
        // back with null.
        getVolleyRequestQueue().add(new StringRequest(Request.Method.POST, SValue.USERLOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("test", "setUser:" + s);
                        mCallBack.getData(null);
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure is only logged, so the callback never runs and the caller gets no
                // signal.
                Log.e("test", "setUser:error");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                // Plain form fields named for the social service, not the "json" wrapper that the
                // shop endpoints use.
                map.put("userId", userId);
                map.put("userName", username);
                map.put("userHead", headimg);
                return map;
            }
        }.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f)));
    }

}
