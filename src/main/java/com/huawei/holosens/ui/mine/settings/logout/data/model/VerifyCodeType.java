/*
 * Integer codes naming the purpose of a verification code request: registration, password
 * recovery, account change, password change and account cancellation.
 */
package com.huawei.holosens.ui.mine.settings.logout.data.model;

public class VerifyCodeType {

    /**注册*/
    public static final int REGISTER = 1;

    /**密码找回*/
    public static final int PASSWORD = 2;

    /**更换账号*/
    public static final int ACCOUNT = 3;

    /**修改密码*/
    public static final int MODIFY_PASSWORD = 4;

    /**注销*/
    public static final int CANCEL = 5;
}
