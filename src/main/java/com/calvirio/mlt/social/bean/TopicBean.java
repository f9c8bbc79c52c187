/*
 * Holds a list of Data rows; each row nests one Topic with tId, topicName, topicReferral, usernum,
 * feednum and isfoucs strings, and a topicimglist of entries holding one feedImg string.
 */
package com.calvirio.mlt.social.bean;

import com.calvirio.mlt.bean.DataBean;

import java.util.ArrayList;

public class TopicBean extends DataBean {


    public ArrayList<Data> data;

    public class Data {


        public Topic topic;

        public class Topic{
            public String  tId;
            public String  topicName;
            public String  topicReferral;
            public String  usernum;
            public String feednum;
            public String isfoucs;
        }

        public ArrayList<Topicimglist> topicimglist;

        public class Topicimglist{
            public String  feedImg;


        }





    }

}
