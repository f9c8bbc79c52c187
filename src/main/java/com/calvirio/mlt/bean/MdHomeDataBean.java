/*
 * Models a second home reply shaped like HomeDataBean but with only area and player lists. Its
 * areas add titleImg, color and more strings, and its items add an original field.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 美丽惊喜首页的数据
 */
public class MdHomeDataBean extends DataBean {


    public Data data;
    public Status status;

    public class Data {


        public ArrayList<Area> area;

        public ArrayList<Player> player;

        /**
         * Player here has only url and photo, unlike the Player in HomeDataBean.
         */
        public class Player {

            public String url;
            public Photo photo;

            public class Photo {

                public String img;
                public String thumb;
                public String original;

            }
        }

        public class Area {


            public String title;
            public String titleImg;
            public String color;
            public String more;
            public String template;

            public ArrayList<Items> items;

            /**
             * Items repeat the HomeDataBean item fields plus original.
             */
            public class Items {
                public String id;
                public String name;
                public String img;
                public String price;
                public String type;
                public String original;

            }

        }

    }
}
