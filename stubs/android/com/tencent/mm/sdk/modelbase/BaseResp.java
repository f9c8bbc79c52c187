// Stand-in for the response type of the old WeChat SDK (package com.tencent.mm.sdk, not served by any
// registry), written for this app: only what WXEntryActivity reads.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** The kind of response; the app treats 5 as a pay response. */
    public abstract int getType();
}
