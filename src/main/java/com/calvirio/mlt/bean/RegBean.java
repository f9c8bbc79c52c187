package com.calvirio.mlt.bean;

/**
 * 验证短信验证码
 */
public class RegBean {


    /**
     * succeed	状态值
     1    成功
     0    失败
     error_code -1:该手机号未注册， 发送短信次数超过限制 500
     error_desc			失败信息提示



     msg_len	短信当前可发送条数

     */

    public Status status;


    /**
     * All three values are strings, so compare succeed with "1", not the number 1.
     */
    public class Status {

        public String error_code;
        public String error_desc;
        public String succeed;


    }


}
