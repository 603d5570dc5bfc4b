/*
 * Holds a token and a URL parsed by Gson from the keys token and url, plus a result code.
 */
package com.huawei.holosens.data.model.other;

import com.google.gson.annotations.SerializedName;

public class P2PTokenBean {
    private int mResultCode;

    @SerializedName("token")
    private String mToken;

    @SerializedName("url")
    private String mUrl;

    public int getResultCode() {
        return mResultCode;
    }

    public String getToken() {
        return mToken;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
