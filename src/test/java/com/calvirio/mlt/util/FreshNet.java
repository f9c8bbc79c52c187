package com.calvirio.mlt.util;

import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.net.Net;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * For the tests of this group: Api and Net keep the context of the first caller for good, which
 * in a JVM run of many tests is an earlier test's Application with its own prefs. Dropping them
 * lets this test's caller make them anew, as the first caller of a process does.
 */
public final class FreshNet {

    private FreshNet() {
    }

    public static void reset() {
        for (Class<?> c : new Class<?>[]{Api.class, Net.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }
}
