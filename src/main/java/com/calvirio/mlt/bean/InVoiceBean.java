package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 * 查询物流信息
 */
public class InVoiceBean {


    /**
     * resultcode : 200
     * reason : 查询成功！
     * result : {"company":"xxx快递","com":"pcm","no":"...","list":[{"datetime":"2015-10-24 08:08:57","remark":"已揽收"}]}
     * error_code : 0
     */

    public String resultcode;

    /**
     * Only resultcode and result are mapped. The reason and error_code keys in the sample are not
     * read.
     */
    public Result result;


    public class Result {
        /**
         * company : xxx快递
         * com : pcm
         * no : 快递单号
         * list : [{"datetime":"2015-10-24 08:08:57","remark":"已揽收"}]
         */

        public String company;
        public String com;
        public String no;
        /**
         * datetime : 2015-10-24 08:08:57
         * remark : 已揽收
         */

        public ArrayList<List> list;

        /**
         * Named List, so inside Result that name means this class, not java.util.List.
         */
        public class List {

            public String datetime;
            public String remark;

        }
    }
}
