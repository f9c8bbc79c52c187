/*
 * Models a product detail reply: a succeed status and one Data record. Data carries the product's
 * ids, prices, stock, promotion window and flags as Strings. It also holds nested lists for
 * related goods, properties, pictures, rank prices and selectable specifications.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class GoodsBean extends DataBean {


    public Status status;
    public Data data;

    public class Status {

        public String succeed;

    }

    public class Data {


        public String goods_id;

        public String goods_name;

        public String goods_sn;

        public String goods_number;

        public String shop_price;

        public String market_price;


        /**
         * promote_price, promote_start_date and promote_end_date are stored as sent; nothing here
         * checks whether the promotion window is open.
         */
        public String promote_price;

        public String integral;
        public String brand_id;
        public String brand_name;
        public String goods_weight;
        public String goods_number_txt;
        public String cat_id;
        public String is_shipping;
        public String goods_brief;
        public String goods_desc;

        public String collected;
        public String is_prebuy; //是否为预约
        public String prebuy_price;


        public String promote_start_date;
        public String promote_end_date;
        public Img img;

        public String click_count;
        public String goods_is_posted;


        public ArrayList<Related_goods> related_goods;
        public ArrayList<Properties> properties;
        public ArrayList<Pictures> pictures;
        public ArrayList<Rank_prices> rank_prices;
        public ArrayList<Specification> specification;
        public String antiShippingFee;


        /**
         * Related_goods declares its own Img class, separate from Data.Img, although both have
         * thumb, original and goods fields.
         */
        public class Related_goods {
            public String goods_id;
            public String goods_name;
            public String shop_price;
            public Img img;

            public class Img {

                public String thumb;
                public String original;
                public String goods;

            }


        }

        public class Properties {


        }

        public class Pictures {

            public String thumb;
            public String original;
            public String goods;

        }

        public class Img {

            public String thumb;
            public String original;
            public String goods;

        }


        /**
         * Each specification has a name, an attr_type string and a list of options. Each option
         * has its own id and price strings, a formatted price and image links.
         */
        public class Specification {

            public String name;
            public String attr_type;

            public ArrayList<Value> value;

            public class Value {

                public String label;
                public String price;
                public String format_price;
                public String id;
                public String img_url;
                public String thumb_url;
                public String img_original;
                public String hex_color; //颜色的类型图片

            }

        }

        /**
         * One price per member rank, identified by id and labelled by rank_name.
         */
        public class Rank_prices {

            public String id;
            public String price;
            public String rank_name;

        }


    }


}
