/*
 * Holds order-review data: Data wraps an Orderinfo with the order id and its list of goods lines.
 * Each class declared here is Serializable and exposes getter and setter pairs over its public
 * fields.
 */
package com.calvirio.mlt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Suppresses all compiler warnings for this class and its nested classes.
 */
@SuppressWarnings("all")
public class OrderCommentsBean extends DataBean implements Serializable {
    /**
     * "order_id" = 1;
     * "goods_list" = [
     * {
     * "goods_id" = 524,
     * "goods_img":'',
     * "goods_sn" = sfd22;
     * "goods_name" = 罗氏美白面膜;
     * "goods_comments" ={},
     * }
     * ];
     * */
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data only wraps the Orderinfo; its two accessors read and write that one field.
     */
    public class Data implements Serializable {
        public Orderinfo orderinfo;

        public Orderinfo getOrderinfo() {
            return orderinfo;
        }

        public void setOrderinfo(Orderinfo orderinfo) {
            this.orderinfo = orderinfo;
        }

        public class Orderinfo implements Serializable {
            public String order_id;
            public ArrayList<Goods_list> goods_list;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrString(String order_id) {
                this.order_id = order_id;
            }

            /**
             * Returns the stored list itself, so edits to it change this Orderinfo.
             */
            public ArrayList<Goods_list> getGoods_list() {
                return goods_list;
            }

            public void setGoods_list(ArrayList<Goods_list> goods_list) {
                this.goods_list = goods_list;
            }
        }
    }
}
