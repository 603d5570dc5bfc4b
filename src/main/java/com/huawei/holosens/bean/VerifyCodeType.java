package com.huawei.holosens.bean;

/**
 * 验证码类型
 */
public class VerifyCodeType
{
    /**
     * 新建用户
     */
    public static final int REGISTER = 1;
    
    /**
     * 忘记密码
     */
    public static final int PASSWORD = 2;
    
    /**
     * 忘记账号
     */
    public static final int ACCOUNT = 3;
    
    /**
     * 修改密码
     */
    public static final int MODIFY_PASSWORD = 4;
    
    /**
     * 注销账号
     */
    public static final int CANCEL = 5;



}
