package com.calvirio.mlt.event;

/**
 * 从社交发送到首页 更改用户信息
 */
public class FeedUserRefresh {
}
