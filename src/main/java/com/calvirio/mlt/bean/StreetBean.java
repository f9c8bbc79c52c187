/*
 * Holds a list of brand entries, each with id, name, description and url strings, plus a nested
 * Status carrying only succeed.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 街景的品牌展示
 */
public class StreetBean extends DataBean {

    public ArrayList<Data> data;

    public Status status;

    public class Status{

        public String succeed;


    }

    public class Data{
        public String brand_id;

        public String brand_desc;

        public String brand_name;

        public String url;
    }

}
