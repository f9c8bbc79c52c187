/*
 * Starts a WeChat payment for one order on click: Api fetches the order's prepay parameters, the
 * JSON reply is copied into a PayReq, and the request is sent to the WeChat app.
 */
package com.calvirio.mlt.event;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvirio.mlt.R;
import com.calvirio.mlt.net.Api;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的点击事件：取得订单的预支付参数，交给微信支付。结果由 wxapi.WXEntryActivity.onResp 收到。
 */
public class WxPayClick implements View.OnClickListener {

    private String orderId;
    private Activity activity;

    public WxPayClick(String orderId, Activity activity) {
        this.orderId = orderId;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Api.getInstance(activity).getWeiXinPay(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each PayReq field comes from the reply key of the same meaning, for example
                // prepayid into prepayId and package into packageValue; a missing key leaves its
                // field null.
                JSONObject json = JSON.parseObject(response);
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                // The WeChat API object is created with the app id taken from the reply itself.
                WXAPIFactory.createWXAPI(activity, req.appId).sendReq(req);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows the network error toast; nothing is sent to WeChat.
                Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
