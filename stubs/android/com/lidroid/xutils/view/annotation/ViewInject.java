/*
 * Stand-in for xUtils 2's @ViewInject annotation (not served by any registry), written for this
 * app: marks a field to be set by ViewUtils.inject to the view with the given id.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
