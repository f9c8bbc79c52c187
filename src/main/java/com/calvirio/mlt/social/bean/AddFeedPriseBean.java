/*
 * Holds a list of Data entries, each with one fPId string, plus a Status of succeed, error_code
 * and error_desc strings.
 */
package com.calvirio.mlt.social.bean;

import com.calvirio.mlt.bean.DataBean;

import java.util.ArrayList;

public class AddFeedPriseBean extends DataBean {


    public ArrayList<Data> data;
    public Status status;

    public class Status{
        public String  succeed;
        public String  error_code;
        public String  error_desc;
    }

    public class Data{

        public String fPId;
    }
}
