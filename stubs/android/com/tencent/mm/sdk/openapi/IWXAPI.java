// Stand-in for the API handle of the old WeChat SDK (package com.tencent.mm.sdk, not served by any
// registry), written for this app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean sendReq(PayReq req);
}
