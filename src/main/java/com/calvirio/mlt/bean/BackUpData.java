/*
 * Holds a list of posts, each with text, author, time, topic names, image links, like strings and
 * comments typed as the community library's Comment class.
 */
package com.calvirio.mlt.bean;

import com.umeng.comm.core.beans.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 备用的咨询
 */
public class BackUpData {


    public ArrayList<Items> items;

    public class Items {


        public String content;
        public String creator;
        public String creator_time;
        public ArrayList<Topics> topics;
        public ArrayList<Image_urls> image_urls;
        public ArrayList<String> like;
        public List<Comment> comments;


        public class Topics {
            public String name;
        }

        /**
         * origin holds one image's link; a post can list several in image_urls.
         */
        public class Image_urls {
            public String origin;
        }

        public class Comments {
            public String time;
            public String name;
            public String content;
        }
    }
}
