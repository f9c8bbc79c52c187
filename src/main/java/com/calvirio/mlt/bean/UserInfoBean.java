/*
 * Holds a user's profile strings, such as id, email, name and rank, with a nested Order_num object
 * grouping four order-count strings.
 */
package com.calvirio.mlt.bean;

/*个人用户信息
* */
public class UserInfoBean extends DataBean {

    public Data data;

    public class Data {
        public String id;

        public String email;

        public String name;

        public String collection_num;

        public String rank_name;

        public String rank_level;

        public Order_num order_num;

        public class Order_num {
            public String await_pay;

            public String await_ship;

            public String shipped;

            public String finished;


        }
    }
}
