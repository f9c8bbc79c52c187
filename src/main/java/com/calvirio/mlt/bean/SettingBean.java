/*
 * Plain holder for a settings response: a Data object with two strings, plus the shared Status.
 */
package com.calvirio.mlt.bean;

/**
 * 得到公用设置
 */
public class SettingBean extends  DataBean{

    public Data data;

    public Status status;

    public class Data{
        public String ios_check;

        public String kefu;
    }
}
