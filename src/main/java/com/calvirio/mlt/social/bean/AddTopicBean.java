/*
 * Holds a list of Data entries, each carrying only the string tfid.
 */
package com.calvirio.mlt.social.bean;

import com.calvirio.mlt.bean.DataBean;

import java.util.ArrayList;

public class AddTopicBean extends DataBean {


    public ArrayList<Data> data ;

    public class Data {




        public String  tfid;

    }
}
