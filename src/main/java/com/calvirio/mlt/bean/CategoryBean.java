/*
 * Models categories, each with an id, a name and the brands under it, each brand given as id, logo
 * and name strings.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 所有品牌
 */
public class CategoryBean extends DataBean {


    public ArrayList<Data> data;

    public class Data {

        public String catId;
        public String catName;

        public ArrayList<SubBrands> subBrands;

        public class SubBrands {

            public String brand_id;
            public String brand_logo;
            public String brand_name;
        }


    }


}
