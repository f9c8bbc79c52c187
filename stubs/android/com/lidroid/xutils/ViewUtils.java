/*
 * Stand-in for xUtils 2's ViewUtils (not served by any registry), written for this app: inject sets
 * every field marked @ViewInject(id), in the activity's class and its own superclasses, to
 * findViewById(id), by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        // The framework and support classes above the app's own have no marked fields.
        for (Class<?> type = activity.getClass();
             type != null && !type.getName().startsWith("android."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(activity, activity.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot set field " + field.getName(), e);
                }
            }
        }
    }
}
