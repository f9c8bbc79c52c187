/*
 * Holds a list of tag entries, each a category id and name.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 商品标签适配
 */
public class GoodsListSxBean extends DataBean {


    public ArrayList<Data> data;


    public class Data {

        public String catId;
        public String catName;


    }


}
