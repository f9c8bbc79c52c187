/*
 * Models the cart reply: a succeed status, and a data block holding the cart lines and one Total
 * summary. Every price, count and flag arrives as a String, so arithmetic needs parsing first.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 购物车接口
 */
public class CartBean extends DataBean {

    public Data data;
    public Status status;


    public class Status {

        public String succeed;

    }


    public class Data {

        public Total total;

        public ArrayList<Goods_list> goods_list;

        public class Goods_list {

            public String rec_id;
            public String goods_id;
            public String goods_sn;
            public String goods_name;
            public String market_price;
            public String goods_price;
            public String goods_number;
            public String goods_attr;
            /**
             * subtotal is stored as the server sent it and is not recomputed here when
             * goods_number changes.
             */
            public String subtotal;
            public String original;
            public String shop_price;
            public String goods_attr_id;
            public Img img;
            public String thumb;
            public String is_gift;
            public String can_handsel;
            public String parent_id;
            public String pid;
            public String rec_type;
            public String extension_code;
            public String is_real;
            public String goods_is_posted;
            public String is_shipping;

            public String goods;//普通商品的id

            /**
             * Image links for the line, held apart from the flat thumb and original fields on the
             * line itself.
             */
            public class Img {

                public String thumb;
                public String original;
                public String goods;

            }

            public class Goods_attr {

                public String name;
                public String value;
            }

        }

        /**
         * Cart-wide totals. saving and save_rate are taken as sent and are not derived here from
         * the market and shop totals.
         */
        public class Total {

            public String real_goods_count;
            public String virtual_goods_count;
            public String total_market_price;

            public String total_shop_price;

            public String saving;
            public String save_rate;

            public String goods_amount;


        }

    }
}
