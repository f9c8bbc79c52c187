package com.calvirio.mlt.bean;

import java.io.Serializable;

/**
 * 订单里的一件商品
 */
public class Goods_list implements Serializable {

    /**
     * Lists of this class travel as Serializable Intent extras, so the nested Img is Serializable
     * too.
     */
    public String goods_id;
    public String name;
    public String shop_price;
    public String goods_price;
    public String goods_number;
    public Img img;

    public class Img implements Serializable {

        public String small;
        public String thumb;
    }
}
