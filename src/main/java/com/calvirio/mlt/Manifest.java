/*
 * Holds the fully qualified name of one custom permission as a constant nested in a class called
 * permission.
 */
package com.calvirio.mlt;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.calvirio.mlt.permission.JPUSH_MESSAGE";
  }
}
