/*
 * Holds a list of Data rows of user fields, all kept as strings, including counts such as feednum
 * and tfnum and flags such as userShutup and isfoucs.
 */
package com.calvirio.mlt.social.bean;

import com.calvirio.mlt.bean.DataBean;

import java.util.ArrayList;

public class SocialUserBean extends DataBean {


    public ArrayList<Data> data;

    public class Data{
        public String  uId;
        public String  userId;
        public String  userHead;
        public String  userName;
        public String  userShutup;
        public String  byfous;
        public String  fous;
        public String  pras;
        public String  bypra;
        public String  feednum;
        public String  tfnum;
        public String  evas;
        public String isfoucs;
        public String  userCreateTime;
    }
}
