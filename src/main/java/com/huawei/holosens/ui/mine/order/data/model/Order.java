/*
 * Order holds one purchase record whose fields Gson fills from snake_case JSON keys, and it can
 * pass between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * all fourteen fields as strings in one fixed order. The getters expose the fields, and a few
 * helpers add a fallback device name, format the price and test the bind-state and order-state
 * codes.
 */
package com.huawei.holosens.ui.mine.order.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;

/**
 * 订单
 */
public class Order implements Parcelable {
    /**
     * Android uses CREATOR to rebuild an order, or an array of orders, from a Parcel; newArray
     * only allocates slots, which all start as null.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * 产品 ID
     */
    @SerializedName("product_id")
    public String productId;

    /**
     * 产品名称
     */
    @SerializedName("product_name")
    public String productName;

    /**
     * 产品描述
     */
    @SerializedName("product_desc")
    public String productDesc;

    /**
     * 订单 ID
     */
    @SerializedName("order_id")
    public String orderId;

    /**
     * 购买时间
     */
    @SerializedName("purchase_time")
    public String purchaseTime;

    /**
     * 价格
     */
    @SerializedName("price")
    public String price;

    /**
     * 原价
     */
    @SerializedName("original_price")
    public String originalPrice;

    /**
     * 通道名称
     */
    @SerializedName("channel_name")
    public String channelName;

    /**
     * 设备名称
     */
    @SerializedName("device_name")
    public String deviceName;

    /**
     * 通道 ID
     */
    @SerializedName("channel_id")
    public String channelId;

    /**
     * 设备类型
     */
    @SerializedName("device_type")
    public String deviceType;

    /**
     * 设备 ID
     */
    @SerializedName("device_id")
    public String deviceId;

    /**
     * 设备绑定状态，UNBIND 为未绑定
     */
    @SerializedName("device_bind_state")
    public String deviceBindState;

    /**
     * 订单状态，ORDER_DELETE 为已删除
     */
    @SerializedName("order_state")
    public String orderState;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field. A null
     * written by writeString comes back as null.
     */
    public Order(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        orderId = in.readString();
        purchaseTime = in.readString();
        price = in.readString();
        originalPrice = in.readString();
        channelName = in.readString();
        deviceName = in.readString();
        channelId = in.readString();
        deviceType = in.readString();
        deviceId = in.readString();
        deviceBindState = in.readString();
        orderState = in.readString();
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A null or empty deviceName falls back to the no_name string resource, so callers never get
     * null here. A name made only of spaces is not empty and is returned as it is.
     */
    public String getDeviceNameOrDefault() {
        return TextUtils.isEmpty(deviceName) ? ResUtils.getString(R.string.no_name) : deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Formatting of the raw price string is left to StringUtils.formatPrice. By contrast,
     * getOriginalPrice returns its value unformatted.
     */
    public String getFormattedPrice() {
        return StringUtils.formatPrice(price);
    }

    public String getProductName() {
        return productName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Calling equals on the constant keeps this null-safe. A missing bind state gives false, as
     * does any value other than exactly UNBIND, and the match is case-sensitive.
     */
    public boolean isUnbound() {
        return "UNBIND".equals(deviceBindState);
    }

    /**
     * Uses the same null-safe match as isUnbound, so only the exact ORDER_DELETE code counts as
     * deleted.
     */
    public boolean isOrderDeleted() {
        return "ORDER_DELETE".equals(orderState);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the product, channel and device names, under m-prefixed labels that differ
        // from the field names.
        return "Order{" + "mProductName='" + productName + '\'' + ", mChannelName='" + channelName + '\'' + ", mParentDeviceName='" + deviceName + '\'' + '}';
    }

    /**
     * Writes fourteen strings in the same sequence the Parcel constructor reads them; flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(orderId);
        dest.writeString(purchaseTime);
        dest.writeString(price);
        dest.writeString(originalPrice);
        dest.writeString(channelName);
        dest.writeString(deviceName);
        dest.writeString(channelId);
        dest.writeString(deviceType);
        dest.writeString(deviceId);
        dest.writeString(deviceBindState);
        dest.writeString(orderState);
    }
}
