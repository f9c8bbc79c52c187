package com.calvirio.mlt.bean;

/**
 * Unlike most response beans here, this one does not extend DataBean.
 */
public class HuoDongBean {
    public String goods;
    /**
     * goods : {"name":"还在疯抢中","note":"。","num":1,"id":1505241739127}
     * status : fail
     */

    public String status;
}
