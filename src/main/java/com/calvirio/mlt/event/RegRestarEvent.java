package com.calvirio.mlt.event;

/**
 * 注册失败后重置注册按钮
 */
public class RegRestarEvent {
}
