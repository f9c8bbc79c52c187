/*
 * Models a favourites list: each record has its own rec_id, the goods id, name, price, brief and
 * an Img with thumb, original and goods links.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 *收藏列表
 */
public class CollectBean  extends DataBean{


    public ArrayList<Data> data;



    public class Data{

        public String rec_id;

        public Img img;
        public String goods_id;
        public String goods_name;
        public String shop_price;
        public String goods_brief;

        public class Img {

            public String thumb;


            public String original;

            public String goods;

        }


    }



}
