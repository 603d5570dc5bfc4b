/*
 * Holds a shop's name and URL, each read through a getter.
 */
package com.huawei.holobase.bean;

public class ShopBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
