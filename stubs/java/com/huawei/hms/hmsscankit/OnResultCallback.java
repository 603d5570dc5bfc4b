package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for the maker's scan kit callback (com.huawei.hms.hmsscankit.OnResultCallback).
 */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
