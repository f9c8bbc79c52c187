/*
 * Parses a brand list reply: a succeed status plus id, name and url strings for each brand.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 品牌馆
 */
public class BrandBean extends DataBean {


    public ArrayList<Data> data;
    public Status status;


    public class Status {

        public String succeed;

    }

    public class Data {

        public String brand_id;
        public String brand_name;
        public String url;

    }
}
