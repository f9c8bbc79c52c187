// Stand-in for the umeng socialize SDK (QQ / WeChat / Sina sign-in, not served by any registry), written for
// this app: the platforms it signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    WEIXIN,
    QQ
}
