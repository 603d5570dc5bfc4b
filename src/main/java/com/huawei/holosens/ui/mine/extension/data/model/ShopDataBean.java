/*
 * Data holder carrying a list of ShopBean entries in shop_urls; the list stays null until set.
 */
package com.huawei.holosens.ui.mine.extension.data.model;

import com.huawei.holobase.bean.ShopBean;

import java.util.List;

/**
 * 拓展平台.
 */
public class ShopDataBean {
    private List<ShopBean> shop_urls;

    public List<ShopBean> getShop_urls() {
        return this.shop_urls;
    }

    public void setShop_urls(List<ShopBean> shop_urls) {
        this.shop_urls = shop_urls;
    }
}
