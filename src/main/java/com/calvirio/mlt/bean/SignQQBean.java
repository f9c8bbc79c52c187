/*
 * Sign-in result holder whose nested Status shadows the package's Status class and keeps only two
 * strings.
 */
package com.calvirio.mlt.bean;

/**
 * 签到
 */
public class SignQQBean extends DataBean {


    public Status status;

    public class Status {
        public String succeed;
        public String error_code;


    }
}
