package com.huawei.holosens.ui.buy.base;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.ApiForCloudStorage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.OrderResultBean;

import rx.Observable;

/**
 * 支付ViewModel
 *
 */
public class PayViewModel extends BaseViewModel {
    /**
     * 创建订单
     *
     * @param packageId           产品包ID
     * @param prodId              产品Id
     * @param price               价格
     * @param subscriptionMode    订购类型
     * @param purchaseType        购买类型
     * @param paymentAccountId    支付渠道
     * @return 创建云存储订单接口响应
     */
    public Observable<ResponseData<OrderResultBean>> createOrder(String packageId, String prodId, String price,
                                                                 String subscriptionMode, String purchaseType, String paymentAccountId) {
        // Every argument is forwarded unchanged as a string, price included, so any validation or
        // formatting must happen before this call.
        return ApiForCloudStorage.INSTANCE.createOrder(packageId, prodId, price, subscriptionMode, purchaseType,
                paymentAccountId);
    }

    /**
     * 查询订单状态
     *
     * @param orderId            订单ID
     * @param subscriptionMode   订购模式
     * @return 查询订单支付状态接口响应
     */
    public Observable<ResponseData<Object>> queryOrder(String orderId, String subscriptionMode) {
        // Despite the method name, this queries payment status through the confirm-purchase
        // endpoint, keyed by order ID and subscription mode.
        return ApiForCloudStorage.INSTANCE.confirmPurchase(orderId, subscriptionMode);
    }
}
