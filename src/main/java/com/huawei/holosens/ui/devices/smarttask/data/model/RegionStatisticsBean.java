/*
 * Holds one reply envelope made of an ErrorBean, the method string and a CrowdBaseResult payload.
 * Each part is set and read through plain accessors, with no checks and no link kept between error
 * and result.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.bean.smart.ErrorBean;

public class RegionStatisticsBean {
    private ErrorBean error;
    private String method;
    private CrowdBaseResult result;

    public ErrorBean getError() {
        return this.error;
    }

    public String getMethod() {
        return this.method;
    }

    public CrowdBaseResult getResult() {
        return this.result;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(CrowdBaseResult result) {
        this.result = result;
    }
}
