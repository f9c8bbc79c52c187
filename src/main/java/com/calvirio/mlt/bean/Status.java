/*
 * Shared status holder with succeed, error code and description, all kept as strings.
 */
package com.calvirio.mlt.bean;

/**
 * 状态说明
 */
public class Status {

    public String succeed;

    public String error_code;

    public String error_desc;




}
