/*
 * Receives a product list response through Gson: the count under the key total and the entries
 * under products. The two are stored independently, so nothing ties the total to the list size,
 * and the list may be null until set.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 云存储套餐列表信息
 */
public class CloudStorageProductList {
    /**
     * 符合条件的套餐总数
     */
    @SerializedName("total")
    private int mTotal;

    /**
     * 套餐列表
     */
    @SerializedName("products")
    private List<CloudStorageProduct> mProducts;

    public List<CloudStorageProduct> getProducts() {
        return mProducts;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setProducts(List<CloudStorageProduct> products) {
        this.mProducts = products;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    /**
     * Prints only the total, not the products.
     */
    @NonNull
    @Override
    public String toString() {
        return "CloudStorageProductList{"
                + "mTotal=" + mTotal
                + '}';
    }
}
