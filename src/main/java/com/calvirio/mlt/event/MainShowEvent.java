package com.calvirio.mlt.event;

/**
 * 首页的主要的页面展示
 */
public class MainShowEvent {
}
