// Stand-in for the old WeChat SDK's API factory (package com.tencent.mm.sdk, not served by any
// registry), written for this app. WeChat pay is billing and can't be had here: a pay request always
// comes back unpaid (cancelled by the user, errCode -2) to the app's wxapi.WXEntryActivity, the way
// WeChat answers an app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** The extra that carries a pay response's error code to WXEntryActivity. */
    public static final String EXTRA_PAY_ERR_CODE = "_wxapi_payresp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_PAY_ERR_CODE, -2);
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }
}
