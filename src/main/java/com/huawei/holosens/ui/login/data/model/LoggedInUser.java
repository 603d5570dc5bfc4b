package com.huawei.holosens.ui.login.data.model;

/**
 * The user that LoginRepository caches after a login.
 */
public class LoggedInUser {
}
