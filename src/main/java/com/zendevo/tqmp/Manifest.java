/*
 * Holds one custom permission name as a string constant in a nested class.
 */
package com.zendevo.tqmp;

public final class Manifest {
  public static final class permission {
    public static final String tqmp = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.zendevo.tqmp";
  }
}
