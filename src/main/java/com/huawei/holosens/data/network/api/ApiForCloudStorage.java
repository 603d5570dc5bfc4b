/*
 * Cloud storage purchase calls: listing products for a device model, creating and listing orders,
 * and confirming a purchase. Each is sent through HttpApig with token-only headers and with the
 * current user id substituted into the path. addDevice only delegates to
 * Api.Imp.getResourceDetails. Parameters are written into the map returned by request.build(), and
 * the request object is what gets passed on.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProductList;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.OrderResultBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.mine.order.data.model.OrderList;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.Map;

import rx.Observable;

public enum ApiForCloudStorage {
    INSTANCE();

    public Observable<ResponseData<OrderResultBean>> createOrder(String deviceId, String channelId, String shiftType, String productId, String couponNumber, String deviceModel) {
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getTokenOnlyHeaders();
        request.putAllHeader(headers);
        Map<String, Object> paramMap = request.build();
        paramMap.put("device_id", deviceId);
        paramMap.put("channel_id", channelId);
        // shift_type is left out entirely when it is null or empty, while the other order fields
        // are put even when null.
        if (!TextUtils.isEmpty(shiftType)) {
            paramMap.put("shift_type", shiftType);
        }
        paramMap.put("product_id", productId);
        paramMap.put("discount_code", couponNumber);
        paramMap.put("device_model", deviceModel);
        // If getUserId returns null, String.replace throws NullPointerException before any request
        // is made.
        String path = "/v1/{user_id}/individual/product/order".replace("{user_id}", AppUtils.getUserId());
        // Uses the same path as getOrderList; the two differ in helper, requestWithParam here
        // against requestByParam there, and in their parameters.
        return HttpApig.ops.requestWithParam(path, request, OrderResultBean.class);
    }

    public Observable<ResponseData<OrderList>> getOrderList(int offset, int limit) {
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getTokenOnlyHeaders();
        request.putAllHeader(headers);
        Map<String, Object> paramMap = request.build();
        // Paging uses offset and limit exactly as given; no bounds are checked here.
        paramMap.put("limit", limit);
        paramMap.put("offset", offset);
        String path = "/v1/{user_id}/individual/product/order".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.requestByParam(path, request, OrderList.class);
    }

    /**
     * Builds no request of its own; the resource details for the device and channel come from
     * Api.Imp.
     */
    public Observable<ResponseData<AddDeviceBean>> addDevice(String deviceId, String channelId) {
        return Api.Imp.getResourceDetails(deviceId, channelId);
    }


    public Observable<ResponseData<CloudStorageProductList>> getProducts(String deviceModel) {
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getTokenOnlyHeaders();
        request.putAllHeader(headers);
        Map<String, Object> paramMap = request.build();
        paramMap.put("device_model", deviceModel);
        String path = "/v1/{user_id}/individual/product".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.requestByParam(path, request, CloudStorageProductList.class);
    }


    /**
     * Forwards the purchase data and its signature unchanged; the reply is decoded only as Object.
     */
    public Observable<ResponseData<Object>> confirmPurchase(String purchaseData, String dataSignature) {
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getTokenOnlyHeaders();
        request.putAllHeader(headers);
        Map<String, Object> paramMap = request.build();
        paramMap.put("purchase_data", purchaseData);
        paramMap.put("data_signature", dataSignature);
        String path = "/v1/{user_id}/individual/product/purchase".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.requestWithParam(path, request, Object.class);
    }
}
