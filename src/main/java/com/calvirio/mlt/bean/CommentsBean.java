/*
 * Models product comments: a status and a list of entries with creation time, id, author, content
 * and reply content.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 商品评论列表
 */
public class CommentsBean extends DataBean {


    public Status status;
    public ArrayList<Data> data;


    public class Data {

        public String create;
        public String id;
        public String author;
        public String content;
        public String re_content;


    }


}
