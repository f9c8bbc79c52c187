package com.calvirio.mlt.social.bean;

import com.calvirio.mlt.bean.DataBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of feeds. isnext is the paging flag and is kept as a String.
 */
public class FeedListBean extends DataBean implements Serializable {

    public String isnext;

    public ArrayList<Data> data;

    /**
     * Feed and its image list are put into Intents, so every level is Serializable.
     */
    public class Data implements Serializable {

        public Feed feed;

        /**
         * May be null when the feed has no images.
         */
        public ArrayList<Feedimglist> feedimglist;

        /**
         * feedImgType is "vertical" or "cross". pras and evas are count strings. isprs is "0" or
         * the id of the current user's praise.
         */
        public class Feed implements Serializable {
            public String fId;
            public String userId;
            public String userName;
            public String userHead;
            public String feedTime;
            public String feedContent;
            public String feedChoose;
            public String feedImgType;
            public String pras;
            public String evas;
            public String isprs;
        }

        public class Feedimglist implements Serializable {
            public String feedImg;
        }
    }
}
