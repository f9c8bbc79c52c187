package com.calvirio.mlt.event;

/**
 * 发帖后刷新帖子列表
 */
public class RefreshEvent {
}
