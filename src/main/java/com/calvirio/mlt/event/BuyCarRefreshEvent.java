package com.calvirio.mlt.event;

/**
 * 购物车刷新
 */
public class BuyCarRefreshEvent {
}
