/*
 * Models a review reply whose data holds a backdata list; each review has time, user name, note,
 * star value and a list of image strings.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 评论
 */
public class Comments2Bean extends DataBean {


    public Data data;


    public class Data {


        public ArrayList<Backdata> backdata;


        public class Backdata {

            public String c_Time;
            public String user_Name;
            public String c_Note;
            public String c_Star;
            public ArrayList<String> c_Img;
        }


    }
}
