/*
 * Models the home screen reply: a status plus one Data block with four lists: area sections,
 * promoted goods, brands and player entries. Every leaf value is a String, prices and ids
 * included.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 首页的数据
 */
public class HomeDataBean extends DataBean {


    public Data data;
    public Status status;


    public class Data {


        public ArrayList<Area> area;
        public ArrayList<Promote_goods> promote_goods;
        public ArrayList<Brand> brand;
        public ArrayList<Player> player;


        /**
         * Promote_goods has its own nested Img, distinct from Player.Photo, each with three image
         * strings.
         */
        public class Promote_goods {

            public String id;
            public String name;
            public String market_price;
            public String shop_price;
            public String promote_price; //折扣价
            public Img img;
            public String brief;

            public class Img {

                public String original;
                public String thumb;
                public String img;

            }


        }

        public class Brand {

            public String id;
            public String name;
            public String logo;
            public String site_url;
            public String desc;


        }

        /**
         * A section pairs a title and template string with its items; nothing here maps the
         * template to a layout.
         */
        public class Area {

            public String title;
            public String template;

            public ArrayList<Items> items;

            public class Items {

                public String id;
                public String name;
                public String img;
                public String price;
                public String type; //区分情景图的类型

            }

        }


        /**
         * A player entry carries a description, a url, an action string with an action_id, and a
         * Photo in three sizes.
         */
        public class Player {

            public String description;
            public String url;
            public String action;
            public Photo photo;
            public String action_id;

            public class Photo {

                public String img;
                public String thumb;
                public String original;


            }

        }


    }
}
