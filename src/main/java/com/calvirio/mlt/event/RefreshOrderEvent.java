package com.calvirio.mlt.event;

/**
 * 刷新订单列表
 */
public class RefreshOrderEvent {
}
