package com.calvirio.mlt.bean;

import java.io.Serializable;

/**
 * 登录、注册和设置昵称返回的用户信息
 */
public class UserBean extends DataBean implements Serializable {

    /**
     * {
     * "status":{"succeed":1},
     * "data":{
     * "session":{"uid":"","sid":""},
     * "user":{"name":"","headerImg":"","order_num":{"await_pay":"","await_ship":"","shipped":""}}
     * }
     * }
     */
    public Data data;

    /**
     * Every nested level implements Serializable, so the bean can be put into an Intent. Data is
     * static so that Status can be static too (see Status).
     */
    public static class Data implements Serializable {

        public Session session;

        public User user;

        public class Session implements Serializable {

            public String uid;

            public String sid;
        }

        public class User implements Serializable {

            /**
             * The nickname. It may be empty for a new QQ or WeChat login.
             */
            public String name;

            public String headerImg;

            /**
             * Order counts per state, kept as Strings.
             */
            public Order_num order_num;

            public class Order_num implements Serializable {

                public String await_pay;

                public String await_ship;

                public String shipped;
            }
        }

        /**
         * Status block with error_code, error_desc and succeed. DescBean uses this type for its
         * own field; being static, fastjson can create it there without a UserBean.Data around it.
         */
        public static class Status implements Serializable {

            public String error_code;

            public String error_desc;

            public String succeed;
        }
    }
}
