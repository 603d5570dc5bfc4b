/*
 * Type with no fields; LoginRepository uses it as the payload type for sendVerifyCode and
 * submitRegistration responses.
 */
package com.huawei.holosens.ui.login.data.model;

public class Bean {
}
