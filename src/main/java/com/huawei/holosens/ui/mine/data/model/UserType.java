/*
 * Integer user-kind constants in which ADMIN and ORG share 1, and COMMON_USER and USER share 0.
 */
package com.huawei.holosens.ui.mine.data.model;

public class UserType {
    public static final int ADMIN = 1;
    public static final int COMMON_USER = 0;
    public static final int ORG = 1;
    public static final int USER = 0;
}
