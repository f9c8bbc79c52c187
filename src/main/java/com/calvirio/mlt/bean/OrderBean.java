/*
 * Holds the data for building an order: cart lines, the consignee address, shipping and payment
 * options, usable bonuses, invoice strings, points values, goods and shipping totals, and a
 * status. OrderBean and each class nested in it implement Serializable. Because the nested classes
 * are inner rather than static, serializing one also writes its enclosing Data and OrderBean. Each
 * getter and setter pair reads and writes the same public field that callers can also use
 * directly.
 */
package com.calvirio.mlt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 生成订单的接口
 */
public class OrderBean extends DataBean implements Serializable {
    /**
     *         "user_id":"",
     "goods_list":
     [
     {
     "rec_id":"",
     "goods_id":"",
     "goods_sn":"",
     "goods_name":"",
     "market_price":"",
     "goods_price":"",
     "goods_number":"",
     "goods_attr":"",
     "is_real":"",
     "extension_code":"",
     "parent_id":"",
     "is_gift":"",
     "goods_attr_id":"",
     "goods_img_mobile":"http://**",
     }
     ],
     "consignee":
     {
     "address_id":"",
     "consignee": "" ,
     "email":"",
     "country":"",
     "province":"",
     "city":"",
     "district":"",
     "address":"",
     "zipcode":"",
     "best_time":"",
     "sign_building":"",
     "provinc_name":"",
     "city_name":"",
     "district_name":"",
     "country_name":""
     }
     "shipping_list":[],
     "payment_list":
     [
     {
     "pay_id":"",
     "pay_code":"",
     "pay_name":""
     }
     ],
     "bonus_list":
     [
     {
     "bonus_id":"",
     "type_name":"",
     "type_money":"",
     }
     ],
     "inv_content_list":"",
     "inv_type_list":"",
     "your_integral":"",
     "your_integral":"",
     "order_max_integral":"",
     "data":
     {
     "is_login":"1",
     "is_success":"1"
     }
     }
     */
    public Data data;
    /**
     * Uses the Status class nested in OrderBean, whose only field is the succeed string.
     */
    public Status status;


    /**
     * Same field as the public data, so setting it by either path has the same effect.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Only field is succeed, carried as a String.
     */
    public class Status implements Serializable {
        public String succeed;

    }

    /**
     * None of these lists is initialised here, so each stays null until something assigns it.
     */
    @SuppressWarnings("all")
    public class Data implements Serializable {
        public ArrayList<Payment_list> payment_list;
        public ArrayList<Shipping_list> shipping_list;
        public ArrayList<Goods_list> goods_list;
        public ArrayList<Bonus_list> bonus_list;
        public Consignee consignee;
        /**
         * Both invoice fields are single Strings rather than collections.
         */
        public String inv_content_list;
        public String inv_type_list;

        /**
         * Both points values are Strings. If they hold numbers, compare them only after parsing,
         * since String.compareTo puts "10" before "9".
         */
        public String your_integral;
        public String order_max_integral;
        /**
         * 商品的钱数：返回订单的商品的金额
         */
        public String good_total_fee;

        /**
         * 运费
         */
        public String shipping_total_fee;

        /**
         * Returns the stored list itself, so changes to the returned list change this Data.
         */
        public ArrayList<Goods_list> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(ArrayList<Goods_list> goods_list) {
            this.goods_list = goods_list;
        }

        public Consignee getConsignee() {
            return consignee;
        }

        /**
         * Replaces the whole Consignee reference; the object passed in is stored, not copied.
         */
        public void setConsignee(Consignee consignee) {
            this.consignee = consignee;
        }

        public ArrayList<Shipping_list> getShipping_list() {
            return shipping_list;
        }

        public void setShipping_list(ArrayList<Shipping_list> shipping_list) {
            this.shipping_list = shipping_list;
        }

        /**
         * The payment and bonus getters likewise hand back the stored lists.
         */
        public ArrayList<Payment_list> getPayment_list() {
            return payment_list;
        }

        public void setPayment_list(ArrayList<Payment_list> payment_list) {
            this.payment_list = payment_list;
        }

        public ArrayList<Bonus_list> getBonus_list() {
            return bonus_list;
        }

        public void setBonus_list(ArrayList<Bonus_list> bonus_list) {
            this.bonus_list = bonus_list;
        }

        public String getInv_content_list() {
            return inv_content_list;
        }

        public void setInv_content_list(String inv_content_list) {
            this.inv_content_list = inv_content_list;
        }

        public String getInv_type_list() {
            return inv_type_list;
        }

        public void setInv_type_list(String inv_type_list) {
            this.inv_type_list = inv_type_list;
        }

        /**
         * The points getters return the raw Strings unchanged.
         */
        public String getYour_integral() {
            return your_integral;
        }

        public void setYour_integral(String your_integral) {
            this.your_integral = your_integral;
        }

        public String getOrder_max_integral() {
            return order_max_integral;
        }

        public void setOrder_max_integral(String order_max_integral) {
            this.order_max_integral = order_max_integral;
        }

        /**
         * One ordered line: raw price strings sit beside formated_* display strings. subtotal is
         * taken as sent, not recomputed from goods_price times goods_number.
         */
        public class Goods_list implements Serializable {
            public String formated_goods_price;
            public String formated_market_price;
            public String formated_subtotal;
            public String is_shipping;
            public String goods_is_posted;
            public String goods_name;
            public String extension_code;
            public String goods_attr;
            public String goods_id;
            public String goods_img_mobile;
            public String is_real;
            public String parent_id;
            public String user_id;
            public String goods_number;
            public String rec_id;
            public String is_gift;
            public String goods_sn;
            public String market_price;
            public String subtotal;
            public String goods_price;
            /**
             * img holds three image links, while goods_img and goods_img_mobile are flat strings
             * on the line itself.
             */
            public Img img;
            public String goods_img;


            /**
             * Must stay Serializable: a non-Serializable member would make writing the whole
             * OrderBean throw NotSerializableException.
             */
            public class Img implements Serializable {


                public String thumb;
                public String original;
                public String goods;

            }

        }

        /**
         * Delivery address. Country, province, city and district each appear twice, as a value and
         * as a *_name string, beside the street address, contact numbers, email, zipcode,
         * best_time and sign_building.
         */
        public class Consignee implements Serializable {
            public String province_name;
            public String consignee;
            public String city_name;
            public String address_name;
            public String id;
            public String email;
            public String sign_building;
            public String mobile;
            public String zipcode;
            public String district_name;
            public String tel;
            public String country_name;
            public String province;
            public String country;
            public String address;
            public String city;
            public String best_time;
            public String district;
        }

        /**
         * Each shipping option carries shipping_fee with format_shipping_fee, free_money with
         * format_free_money, and insure with insure_formated. support_cod is a String flag.
         */
        @SuppressWarnings("all")
        public class Shipping_list implements Serializable {
            public String shipping_name;
            public String format_shipping_fee;
            public String support_cod;
            public String shipping_fee;
            public String format_free_money;
            public String insure;
            public String free_money;
            public String shipping_code;
            public String insure_formated;
            public String shipping_id;
        }

        /**
         * Each payment option has id, code, name, a fee both raw and formatted, and an is_cod
         * String flag.
         */
        @SuppressWarnings("all")
        public class Payment_list implements Serializable {
            public String pay_code;
            public String pay_fee;
            public String pay_name;
            public String is_cod;
            public String format_pay_fee;
            public String pay_id;
        }

        /**
         * A bonus offered for the order: bonus_id, type_name, a type_money amount and its
         * formatted form bonus_money_formated. The accessors below read and write these public
         * fields.
         */
        public class Bonus_list implements Serializable {

            /**
             * bonus_id :
             * bonus_money_formated :
             * type_name :
             * type_money :
             */

            public String bonus_id;
            public String bonus_money_formated;
            public String type_name;
            public String type_money;

            public String getType_name() {
                return type_name;
            }

            public String getType_money() {
                return type_money;
            }

            /**
             * Setters store the value as given, with no format or range check.
             */
            public void setType_money(String type_money) {
                this.type_money = type_money;
            }


            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public String getBonus_money_formated() {
                return bonus_money_formated;
            }

            public void setBonus_money_formated(String bonus_money_formated) {
                this.bonus_money_formated = bonus_money_formated;
            }

            public String getBonus_id() {
                return bonus_id;
            }

            public void setBonus_id(String bonus_id) {
                this.bonus_id = bonus_id;
            }
        }

    }

}
