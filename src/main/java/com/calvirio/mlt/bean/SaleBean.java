/*
 * Models a list of sale entries, each with goods id, start, end and xj time strings, a promote
 * price, an activity name and an image link.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

public class SaleBean extends DataBean {


    public Status status;
    public ArrayList<Data> data;


    public class Data {

        /**
         * {
         * +"goods_id": "19"
         * +"start_time": "1422518400"
         * +"end_time": "1422950399"
         * +"xj_time": "1422864000"
         * +"promote_price": "79"
         * +"act_name": "秒杀专场"
         * +"act_img": "..."
         * },
         */

        public String goods_id;
        /**
         * The times are Strings; the sample above shows numeric values, so comparing them needs
         * parsing first.
         */
        public String start_time;
        public String end_time;
        public String xj_time;
        public String promote_price;
        public String act_name;
        public String act_img;

    }


}
