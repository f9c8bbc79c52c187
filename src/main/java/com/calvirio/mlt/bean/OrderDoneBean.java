/*
 * Holds an order result: a status, the order id and number, and an Order_info block that repeats
 * them alongside pay code, description, subject and amount.
 */
package com.calvirio.mlt.bean;

public class OrderDoneBean extends DataBean {


    public Data data;
    public Status status;


    public class Status {

        public String succeed;

    }


    public class Data {

        public String order_id;
        public String order_sn;
        public Order_info order_info;

        public class Order_info {

            public String order_id;
            public String order_sn;
            public String pay_code;
            public String desc;
            public String subject;
            public String order_amount;
        }

    }
}
