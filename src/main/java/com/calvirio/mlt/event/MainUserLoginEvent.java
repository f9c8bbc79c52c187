package com.calvirio.mlt.event;

/**
 * 首页用户已登陆
 */
public class MainUserLoginEvent {
}
