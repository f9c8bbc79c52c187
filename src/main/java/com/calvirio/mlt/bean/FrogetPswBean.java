/*
 * Holds a password-reset reply whose Data class declares no fields.
 */
package com.calvirio.mlt.bean;

/**
 * Describe:忘记密码
 */

public class FrogetPswBean extends DataBean {

    public Data data;


    public class Data {


        /**
         * data = {
         * "tel" : 系统已发出邮件，请注意查收邮件进行密码修改！ ;
         * };*
         */

    }


}
