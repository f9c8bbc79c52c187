/*
 * Models one order's details: order number, consignee, status strings for order, payment and
 * shipping, pay code, address and phone. It also holds preformatted fee, amount and time strings
 * and the goods bought.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

public class OrderDetailBean  extends DataBean{


    public Data data;


    public class Data {

        public String invoice_no;
        public String order_sn;
        public String consignee;
        public String order_status;
        public String pay_status;
        public String shipping_status;
        public String pay_code;
        public String address;
        public String tel;
        public String formated_shipping_fee;
        public String formated_order_amount;
        public String formated_add_time;

        public String order_id;
        public ArrayList<Goods_list> goods_list;


        /**
         * Each goods line has id, name, price, quantity and an Img with a single small link.
         */
        public class Goods_list {

            public String goods_id;
            public String name;
            public String shop_price;
            public Img img;
            public String goods_number;

            public class Img {

                public String small;
            }

        }


    }


}
