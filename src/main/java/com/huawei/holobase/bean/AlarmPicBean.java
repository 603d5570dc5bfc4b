/*
 * Holds a single alarm picture url string, readable only through its getter.
 */
package com.huawei.holobase.bean;

public class AlarmPicBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
