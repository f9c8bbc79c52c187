// Stand-in for the umeng socialize SDK (WeChat callback screen, not served by any registry), written for this
// app: the base of the app's wxapi.WXEntryActivity. The only response that reaches it here is the
// WeChat pay stand-in's (com.tencent.mm.sdk.openapi.WXAPIFactory), which it hands to onResp.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(WXAPIFactory.EXTRA_PAY_ERR_CODE)) {
            onResp(new PayResp(getIntent().getIntExtra(WXAPIFactory.EXTRA_PAY_ERR_CODE, -1)));
        }
    }

    public void onResp(BaseResp resp) {
    }
}
