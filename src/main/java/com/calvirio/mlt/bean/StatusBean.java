/*
 * Standalone status wrapper that does not extend DataBean and nests its own Status with three
 * strings.
 */
package com.calvirio.mlt.bean;

/**
 * 状态说明
 */
public class StatusBean {

    public Status status;

    public class Status{
        public String error_desc;

        public String succeed;

        public String error_code;


    }
}
