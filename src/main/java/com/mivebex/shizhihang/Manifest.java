/*
 * Declares the application's single custom permission name string, JPUSH_MESSAGE.
 */
package com.mivebex.shizhihang;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.mivebex.shizhihang.permission.JPUSH_MESSAGE";
  }
}
