/*
 * Models a list of bonus records, each with id, amount, name, state and date strings plus an Info
 * holding the end-of-use date.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 红包
 */

public class BonusBean extends DataBean {


    public ArrayList<Data> data;


    public class Data {

        public String bonus_id;
        public String bonus_money;
        public String bonus_name;
        public String bonus_state;
        public String bonus_money_order;
        public String bonus_date;


        public Info info;


        public class Info {

            public String use_end_date;

        }


    }


}
