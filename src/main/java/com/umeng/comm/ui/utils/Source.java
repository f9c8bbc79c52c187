/*
 * Maps third-party account sources to the strings used in a request's source parameter, and back.
 * Each constant overrides toString with its wire string, and convertEnum finds a constant by
 * comparing input against each toString.
 */
package com.umeng.comm.ui.utils;

import android.text.TextUtils;

/**
 * Description:接口source参数中对应的第三方来源类型
 */
public enum Source {

    /** Sina */
    SINA {
        public String toString() {
            return "sina";
        }
    },

    /** QQ */
    QQ {
        public String toString() {
            return "qq";
        }
    },
    
    /** weiXin */
    WEIXIN{
    	public String toString() {
            return "wechat";
        }
    },
    /** 应用内自己注册用户 */
    SELF_ACCOUNT {
        public String toString() {
            return "self_account";
        }
    },

    /** Other */
    OTHER {
        public String toString() {
            // The wire string differs from the constant name, so "OTHER" as input matches nothing.
            return "mltShop";
        }
    };

    /**
     * 从String转换成枚举
     */
    public static Source convertEnum(String source) {
        if (!TextUtils.isEmpty(source)) {
            for (Source enumSource : Source.values()) {
                // The match is exact and case-sensitive: "QQ" does not match "qq", so it falls
                // through to OTHER.
                if (enumSource.toString().equals(source)) {
                    return enumSource;
                }
            }
            return OTHER;
        } else {
            // Null or empty input also yields OTHER, so callers never get null back.
            return OTHER;
        }
       
    }

}
