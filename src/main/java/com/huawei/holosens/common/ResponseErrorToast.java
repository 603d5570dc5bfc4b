/*
 * Contract for showing an error toast for a network response when that response calls for one.
 */
package com.huawei.holosens.common;

import com.huawei.holosens.data.network.request.ResponseData;

public interface ResponseErrorToast {

    void showErrorToastIfNeed(ResponseData<?> response);

}
