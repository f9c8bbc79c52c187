package com.calvirio.mlt.event;

/**
 * 首页用户已退出
 */
public class MainUserExitEvent {
}
