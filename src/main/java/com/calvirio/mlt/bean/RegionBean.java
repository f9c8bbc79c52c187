/*
 * Models a region lookup reply: a succeed status and a Data block holding a more string and a list
 * of regions, each with id, name and parent_id strings.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 地址
 */
public class RegionBean extends DataBean {

    public Status status;
    public Data data;


    public class Status {

        public String succeed;


    }


    public class Data {
        public String more;

        public ArrayList<Regions> regions;


        /**
         *            "more" = 0;
         "regions" =             (
         {
         "id" = 2;
         "name" = "北京";
         "parent_id" = 1;
         }
         */

        public class Regions {

            public String id;

            public String name;

            public String parent_id;
        }


    }

}
