package com.calvirio.mlt.event;

/**
 * 指定推送到指定的此页面
 */
public class BuyCarPointEvent {
}
