/*
 * Groups two callback contracts, one for order queries and one for subscription status queries;
 * each pairs a method receiving its response model with onFailure taking a return code and error
 * message.
 */
package com.huawei.hms.iapfull.repository;

import com.huawei.hms.iapfull.network.model.QueryOrderResponse;
import com.huawei.hms.iapfull.network.model.QueryWithholdResultResponse;

/**
 * query callback interface
 *
 */
public interface QueryCallbacks {
    /**
     * order query callback
     */
    interface OrderQueryCallback {
        void onQueryOrderReceived(QueryOrderResponse response);
        /**
         * Both nested onFailure signatures match, so a class implementing both interfaces has a
         * single shared failure handler.
         */
        void onFailure(String returnCode, String errMsg);
    }

    /**
     * 查询连续订阅状态回调
     * WithholdQueryCallback query subscription callback
     */
    interface WithholdQueryCallback {
        void onWithholdResultReceived(QueryWithholdResultResponse response);
        void onFailure(String returnCode, String errMsg);
    }
}
