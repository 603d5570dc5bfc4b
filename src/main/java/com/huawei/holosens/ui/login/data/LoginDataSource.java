package com.huawei.holosens.ui.login.data;

/**
 * 登录数据请求类.
 */
public class LoginDataSource {
}
