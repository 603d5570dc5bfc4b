/*
 * Groups three callback contracts for developer signing, Alipay signing and payment result
 * reporting; each pairs a method receiving the matching response model with onFailure taking a
 * return code and error message. Because all three onFailure signatures match, a class
 * implementing several of them has one failure handler for all.
 */
package com.huawei.hms.iapfull.repository;

import com.huawei.hms.iapfull.network.model.AliPaySignResponse;
import com.huawei.hms.iapfull.network.model.DeveloperSignResponse;
import com.huawei.hms.iapfull.network.model.ReportPayResultResponse;

/**
 * sign callback interface
 *
 */
public interface SignCallbacks {
    /**
     * developer sign callback
     *
     */
    interface DeveloperSignCallback {
        void onDeveloperSignReceived(DeveloperSignResponse response);

        void onFailure(String returnCode, String errMsg);
    }

    /**
     * alipay sign callback
     *
     */
    interface AliPaySignCallback {
        void onAliPaySignReceived(AliPaySignResponse response);

        void onFailure(String returnCode, String errMsg);
    }

    /**
     * report callback
     *
     */
    interface ReportPayResultCallback {
        void onReportPayResultReceived(ReportPayResultResponse response);

        void onFailure(String returnCode, String errMsg);
    }
}
