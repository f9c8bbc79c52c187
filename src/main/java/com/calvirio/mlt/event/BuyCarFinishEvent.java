package com.calvirio.mlt.event;

/**
 * 买车支付的完成事件
 */
public class BuyCarFinishEvent {
}
