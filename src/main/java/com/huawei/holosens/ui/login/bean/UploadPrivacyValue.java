/*
 * Value holder pairing an agree-or-refuse string with a fastjson JSONObject of version values;
 * both start null and change only through the setters.
 */
package com.huawei.holosens.ui.login.bean;

import com.alibaba.fastjson.JSONObject;

public class UploadPrivacyValue {
    private String agreeOrRefuse;
    private JSONObject versionValue;

    public String getAgreeOrRefuse() {
        return agreeOrRefuse;
    }

    public JSONObject getVersionValue() {
        return versionValue;
    }

    public void setAgreeOrRefuse(String agreeOrRefuse) {
        this.agreeOrRefuse = agreeOrRefuse;
    }

    public void setVersionValue(JSONObject versionValue) {
        this.versionValue = versionValue;
    }
}
