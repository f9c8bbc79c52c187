// Stand-in for the umeng socialize SDK (QQ / WeChat / Sina sign-in, not served by any registry), written for
// this app: the Sina handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
