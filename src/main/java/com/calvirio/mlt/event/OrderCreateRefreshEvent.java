package com.calvirio.mlt.event;

/**
 * 订单提交成功后
 */
public class OrderCreateRefreshEvent {
}
