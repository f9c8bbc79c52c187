package com.calvirio.mlt.event;

/**
 * 登录成功后
 */
public class LoginFinishEvent {
}
