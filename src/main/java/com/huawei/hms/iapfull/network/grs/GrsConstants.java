/*
 * Holds two shared constants: an enabled flag set to true and a root version label.
 */
package com.huawei.hms.iapfull.network.grs;

public  interface GrsConstants
{
  public static final boolean enabled = true;

  public static final String rootVersion = "ROOTV2";
}
