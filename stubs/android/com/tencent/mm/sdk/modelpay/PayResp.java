// Stand-in for the pay response of the old WeChat SDK (package com.tencent.mm.sdk, not served by any
// registry), written for this app: a pay response (type 5) with its error code.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public int errCode;

    public PayResp(int errCode) {
        this.errCode = errCode;
    }

    @Override
    public int getType() {
        return 5;
    }
}
