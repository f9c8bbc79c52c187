/*
 * Event carrying one int, currentItem, for the home pager's subscribers.
 */
package com.calvirio.mlt.event;

/**
 * 首页第几项展示
 */
public class HomePagerSetEvent {

    public int currentItem;

    public HomePagerSetEvent(int currentItem) {
        this.currentItem = currentItem;
    }
}
