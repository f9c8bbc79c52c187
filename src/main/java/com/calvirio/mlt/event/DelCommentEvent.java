/*
 * Deletion event carrying a single int, current, for subscribers to read.
 */
package com.calvirio.mlt.event;

/**
 * 删除评论的时候刷新刷新
 */
public class DelCommentEvent {

    public int current;

    public DelCommentEvent(int current) {
        this.current = current;
    }
}
