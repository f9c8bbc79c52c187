/*
 * Models a saved-address list with the same fields as AddressBean. AddressListBean, Status and
 * Data all implement Serializable, so the whole object can go through Java serialization.
 */
package com.calvirio.mlt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查找常用地址
 */
public class AddressListBean extends DataBean implements Serializable {



    public ArrayList<Data> data;
    public Status status;


    public class Status implements Serializable {

        public String succeed;

    }

    /**
     * Because this is an inner class, serializing a record also writes its enclosing
     * AddressListBean.
     */
    public class Data implements Serializable {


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
