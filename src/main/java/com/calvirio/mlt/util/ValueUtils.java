/*
 * Shares one CategoryBean through a mutable static field.
 */
package com.calvirio.mlt.util;

import com.calvirio.mlt.bean.CategoryBean;

public class ValueUtils {
    public static CategoryBean mCategoryBean;
}
