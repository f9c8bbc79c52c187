package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderlistBean extends DataBean {

    public ArrayList<Data> data;

    /**
     * more is "1" when another page follows.
     */
    public Paginated paginated;

    public class Paginated {

        public String more;
    }

    /**
     * All fields are Strings. order_status, is_commented, shipping_status and payment_type are
     * compared with equals, for example payment_type "UNPAYED".
     */
    public class Data {

        public String order_id;
        public String order_sn;
        public String order_time;
        public String order_status;
        public String is_commented;
        public String shipping_status;
        public String payment_type;
        public String invoice_no;
        /**
         * The top-level Goods_list, so its items can be handed on to the comment screens.
         */
        public ArrayList<Goods_list> goods_list;
        public Order_info order_info;

        public class Order_info {

            public String order_amount;
            public String pay_code;
            public String subject;
            public String desc;
            public String order_sn;
        }
    }
}
