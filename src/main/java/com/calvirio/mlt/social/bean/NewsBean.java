/*
 * Holds a list of Data rows plus an isnext string; each row has six strings: ntitle, nimg, nurl,
 * nid, ntime and ntype.
 */
package com.calvirio.mlt.social.bean;

import com.calvirio.mlt.bean.DataBean;

import java.util.ArrayList;

public class NewsBean extends DataBean{
    public String isnext;
    public ArrayList<Data> data;

    public class Data{

        public String  ntitle;
        public String  nimg;
        public String  nurl;
        public String  nid;
        public String  ntime;
        public String  ntype;

    }
}
