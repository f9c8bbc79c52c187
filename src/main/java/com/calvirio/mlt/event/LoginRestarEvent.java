package com.calvirio.mlt.event;

/**
 * 重启此页面
 */
public class LoginRestarEvent {
}
