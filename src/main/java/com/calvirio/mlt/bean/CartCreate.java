/*
 * Holds a reply status and a list whose Data entries declare no fields.
 */
package com.calvirio.mlt.bean;

import java.util.ArrayList;

/**
 *  仅供测试
 */
public class CartCreate {

    /**
     status = {succeed=1};
     data = (
     );
     }
     */
    public Status status;
    public ArrayList<Data> data;


    public class Data {

    }


}
