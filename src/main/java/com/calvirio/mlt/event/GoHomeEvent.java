/*
 * Empty marker event; its explicit constructor takes no arguments and does nothing.
 */
package com.calvirio.mlt.event;

/**
 * 跳转到首页
 */
public class GoHomeEvent{


    public GoHomeEvent() {
     }
}
