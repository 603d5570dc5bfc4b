/*
 * Wraps a list of ShopBean entries, read through a single getter.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class ShopDataBean {
    private List<ShopBean> shop_urls;

    public List<ShopBean> getShop_urls() {
        return shop_urls;
    }
}
