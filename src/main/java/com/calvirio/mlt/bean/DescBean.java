package com.calvirio.mlt.bean;

/**
 * 销售规则
 */
public class DescBean {

    /**
     {
     status =     {
     error_code = 0;
     error_desc = "";
     succeed = 1;
     };
     data = "<p>专场活动销售规则</p>";
     }
     */


    public String data;
    /**
     * Reuses the status type nested in UserBean.Data, matching the error_code, error_desc and
     * succeed shape above.
     */
    public UserBean.Data.Status status;

}
