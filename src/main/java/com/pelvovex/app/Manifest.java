/*
 * Holds a single permission-name string constant, nested under a class named permission.
 */
package com.pelvovex.app;

public final class Manifest {
  public static final class permission {
    public static final String mljz="getui.permission.GetuiService.com.pelvovex.mljz";
  }
}
