/*
 * Holds one page of goods entries with paging counters and a nested Status carrying only succeed.
 * Each Data entry keeps its prices, promotion dates and flags as strings, plus an Img object with
 * three string fields, so callers convert any numbers themselves.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 街景的专栏
 */
public class TabDetailBean extends DataBean{
    public ArrayList<Data> data;

    public Paginated paginated;

    public Status status;

    public class Status{

        public String succeed;

     }

    /**
     * count, total and more stay as the strings received; nothing here does paging arithmetic on
     * them.
     */
    public class Paginated{
        public String count;

        public String total;

        public String more;


    }

    public class Data{
        public String goods_brief;

        public String goods_id;

        public String market_price;

        public String goods_name;

        public String promote_date_time;

        public Img img;

        public String is_prebuy;

        public String shop_price;

        public String promote_price;


        public String promote_start_date;

        public String promote_end_date;

        public class Img {
            public String thumb;

            public String original;

            public String goods;

        }
    }
}
