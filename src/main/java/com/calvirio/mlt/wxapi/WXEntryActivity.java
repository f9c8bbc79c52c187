/*
 * Handles WeChat responses. Pay responses refresh orders, log analytics, then close.
 */
package com.calvirio.mlt.wxapi;

import com.calvirio.mlt.event.RefreshOrderEvent;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class WXEntryActivity extends WXCallbackActivity {

	@Override public void onResp(BaseResp resp) {
		// The base class handles every response before the pay check.
		super.onResp(resp);

		// 5: WeChat pay response
		if (resp.getType() == 5) {
			// Subscribers to RefreshOrderEvent can reload their order data.
			EventBus.getDefault().post(new RefreshOrderEvent());
			HashMap<String, String> map = new HashMap<>();
			map.put("names", "微信支付");
			MobclickAgent.onEvent(this, "pay", map);
			finish();
		}

	}

}
