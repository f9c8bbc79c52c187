/*
 * Holds shared app configuration read from a reply, whose nested Data carries the customer service
 * phone number.
 */
package com.calvirio.mlt.bean;

/**
 * 公用配置，例如客服电话
 */
public class ConfigBean extends DataBean {

    /**
     * {"data":{"service_phone":""}}
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        public String service_phone;

        public String getService_phone() {
            return service_phone;
        }
    }
}
