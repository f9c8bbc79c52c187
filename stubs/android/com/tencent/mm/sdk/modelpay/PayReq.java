// Stand-in for the pay request of the old WeChat SDK (package com.tencent.mm.sdk, not served by any
// registry), written for this app: the fields WxPayClick fills from the server's prepay answer.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
