/*
 * Keeps a private list of subscription products, copied from the given list so that later changes
 * to the caller's list do not reach it. add appends to that copy, and getProducts returns the
 * internal list itself, so callers can modify it directly.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import androidx.annotation.NonNull;

import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订购型套餐列表
 */
public class SubscriptionProductList {
    private final List<CloudStorageProduct> mProducts;

    public SubscriptionProductList(List<CloudStorageProduct> products) {
        mProducts = new ArrayList<>();

        // When ArrayUtil judges the input empty, the list stays empty, so getProducts always has a
        // list to return.
        if (!ArrayUtil.isCollectionEmpty(products)) {
            mProducts.addAll(products);
        }
    }

    public void add(CloudStorageProduct product) {
        mProducts.add(product);
    }

    /**
     * 返回订购型套餐列表
     */
    @NonNull
    public List<CloudStorageProduct> getProducts() {
        return mProducts;
    }

}
