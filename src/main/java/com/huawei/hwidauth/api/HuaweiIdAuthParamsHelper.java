/*
 * Fluent builder for HuaweiIdAuthParams. Each setter stores one value and returns the same helper
 * so calls can be chained; build passes the stored values to the params constructor, with
 * deviceInfo becoming deviceInfoSource. Fields left unset stay null, and type stays 0, which
 * selects the app-id sign-in path in checkParams.
 */
package com.huawei.hwidauth.api;

public class HuaweiIdAuthParamsHelper {
    public String cpLoginUrl = null;
    public String deviceInfo = null;
    public String extendsParam = null;
    public String grsAppName;
    public String redirectUri = null;
    public String scopes = null;
    public int type;

    /**
     * A null or empty array gives "". Otherwise the scopes are joined with spaces, each followed
     * by one: {"openid","profile"} becomes "openid profile " with a trailing space.
     */
    public HuaweiIdAuthParamsHelper setScopes(String[] scopeList) {
        if (scopeList == null || scopeList.length == 0) {
            this.scopes = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (String scope : scopeList) {
                sb.append(scope);
                sb.append(" ");
            }
            this.scopes = sb.toString();
        }
        return this;
    }

    public HuaweiIdAuthParamsHelper setRedirectUri(String redirect) {
        this.redirectUri = redirect;
        return this;
    }

    public HuaweiIdAuthParamsHelper setExtendsParam(String extendsParam) {
        this.extendsParam = extendsParam;
        return this;
    }

    public HuaweiIdAuthParamsHelper setCpLoginUrl(String cpLoginUrl) {
        this.cpLoginUrl = cpLoginUrl;
        return this;
    }

    public HuaweiIdAuthParamsHelper setType(int type) {
        this.type = type;
        return this;
    }

    public HuaweiIdAuthParamsHelper setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public HuaweiIdAuthParamsHelper setGrsAppName(String grsAppName) {
        this.grsAppName = grsAppName;
        return this;
    }

    /**
     * Each call makes a new params object from the current values, so the helper can be changed
     * and built again.
     */
    public HuaweiIdAuthParams build() {
        return new HuaweiIdAuthParams(this.scopes, this.redirectUri, this.extendsParam, this.type, this.cpLoginUrl, this.deviceInfo, this.grsAppName);
    }
}
