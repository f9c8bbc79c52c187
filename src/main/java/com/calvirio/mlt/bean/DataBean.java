package com.calvirio.mlt.bean;

/**
 * 基础的返回类
 */
public class DataBean {
}
