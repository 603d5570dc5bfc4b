/*
 * OrderList is the Gson target for a set of orders: total carries the count sent by the server,
 * and orders holds the Order items. Both are read through plain getters.
 */
package com.huawei.holosens.ui.mine.order.data.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单列表
 */
public class OrderList {
    /**
     * 总数
     */
    @SerializedName("total")
    public int total;

    /**
     * 订单列表
     */
    @SerializedName("orders")
    public List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    public int getTotal() {
        return total;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only total and leaves the list out.
        return "OrderList{" + "mTotal=" + total + '}';
    }
}
