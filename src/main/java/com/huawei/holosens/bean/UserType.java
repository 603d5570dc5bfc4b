package com.huawei.holosens.bean;

/**
 * 用户类型
 */
public class UserType
{
    /**
     * 普通用户
     */
    public static final int COMMON_USER = 0;
    
    /**
     * 管理员
     */
    public static final int ADMIN = 1;
    
    /**
     * 个人用户
     */
    public static final int USER = 0;
    
    /**
     * 组织用户
     */
    public static final int ORG = 1;
}
