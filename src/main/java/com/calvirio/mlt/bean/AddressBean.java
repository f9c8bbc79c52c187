/*
 * Models an address-check reply as public String fields: a status with a succeed value and a list
 * of address records, each carrying its own id.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 验证收货人信息
 */
public class AddressBean {


    public ArrayList<Data> data;
    public Status status;

    public class Status {

        public String succeed;

    }

    /**
     * Non-static inner class, so each record is tied to an enclosing AddressBean instance.
     */
    public class Data {


        public String consignee;
        public String email;
        public String country;
        public String province;

        public String city;
        public String district;
        public String address;
        public String zipcode;

        public String tel;
        public String mobile;
        public String best_time;
        public String sign_building;

        public String country_name;
        public String district_name;
        public String default_address;
        public String city_name;


        public String province_name;
        //用户地址表自增ID
        public String id;

    }


}
