/*
 * Integer codes for what a verification code is requested for: registering, password, login or
 * unregistering.
 */
package com.huawei.holosens.ui.login.bean;

public class VerifyCodeType {
    public static final int REGISTER = 1;
    public static final int PASSWORD = 2;
    public static final int LOGIN = 3;
    public static final int UNREGISTER = 5;
}
