/*
 * Holds a list of Data rows plus an isnext string; each row has fId, fEStatus, fEContent and
 * fETime, then id, name and head strings for both uuser and byuser.
 */
package com.calvirio.mlt.social.bean;

import com.calvirio.mlt.bean.DataBean;

import java.util.ArrayList;

public class CommentsBean extends DataBean{

    public String isnext;

    public ArrayList<Data> data;

    public class Data{
        public String  fId;
        public String  fEStatus;
        public String  fEContent;
        public String  fETime;
        public String  uuserid;
        public String  uusername;
        public String  uuserhead;
        public String  byuserid;
        public String  byusername;
        public String  byuserhead;
    }
}
