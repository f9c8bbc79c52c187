// Stand-in for the umeng socialize SDK (QQ / WeChat / Sina sign-in, not served by any registry), written for
// this app: the error a sign-in listener may be given.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
