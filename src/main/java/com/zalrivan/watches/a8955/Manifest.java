/*
 * Holds the permission name used for JPush messages as a string constant that other code can
 * reference.
 */
package com.zalrivan.watches.a8955;

public final class Manifest {
  public final static class permission {
    public static final String JPUSH_MESSAGE = "com.zalrivan.watches.a8955.permission.JPUSH_MESSAGE";
  }
}
