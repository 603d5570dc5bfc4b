/*
 * Integer codes for the three login modes: guest 0, personal 1 and enterprise 2.
 */
package com.huawei.holosens.common;

public class LoginMode {
    public static final int GUEST = 0;
    public static final int PERSONAL = 1;
    public static final int ENTERPRISE = 2;
}
