/*
 * Defines two public static, non-final strings that name cache entries and can be read or
 * reassigned from anywhere.
 */
package com.calvirio.mlt;

public class CacheValue {
  public static String CACHE_HOME="Cache_home";
  public static String CACHE_CATEGORY = "Cache_category";
}
