/*
 * Holds an upload reply: a succeed status and the server path of the stored header image.
 */
package com.calvirio.mlt.bean;

/**
 * 更换默认头像域名
 */
public class ImgBean extends DataBean {
    /*
     * {"status":{"succeed":1},"data":{"headerimg":"upload/headerimg/1504161120285.jpg"}}
     */
    public Status status;
    public Data data;

    public class Status {

        public String succeed;
    }

    public class Data {


        public String headerimg;
    }


}
