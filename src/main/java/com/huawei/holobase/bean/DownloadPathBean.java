/*
 * Holds a single download url string, readable only through getUrl.
 */
package com.huawei.holobase.bean;

public class DownloadPathBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
