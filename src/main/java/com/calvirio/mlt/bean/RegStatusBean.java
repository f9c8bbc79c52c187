/*
 * Holds only a status with error code, error description and succeed strings.
 */
package com.calvirio.mlt.bean;

/**
 * 验证短信验证码
 */
public class RegStatusBean {

    public Status status;

    public class Status {

        public String error_code;
        public String error_desc;
        public String succeed;

    }


}
