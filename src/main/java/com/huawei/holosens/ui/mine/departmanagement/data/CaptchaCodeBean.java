/*
 * Gson-mapped holder for a single captcha string read from the "captcha" JSON key.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

public class CaptchaCodeBean {

    @SerializedName("captcha")
    public String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
