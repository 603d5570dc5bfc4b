/*
 * Holds the name of one custom broadcast permission, a string in the app's own package namespace.
 */
package com.huawei.holosens.consts;

/**
 * 自定义申请注册权限
 */
public class PermissionConsts {
    public static final String BROADCAST_PERMISSION_DISC = "com.huawei.holosens.permissions.HOLOSENS_BROADCAST";
  }
