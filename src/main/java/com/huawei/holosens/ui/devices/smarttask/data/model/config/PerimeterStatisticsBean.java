/*
 * Wraps one reply holding an ErrorBean, the method string and a PerimeterBaseResult rule, with
 * plain accessors. Being Serializable, it needs its error and result objects to be Serializable
 * too when written with Java serialization.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.huawei.holosens.bean.smart.ErrorBean;

import java.io.Serializable;

public class PerimeterStatisticsBean implements Serializable {
    private ErrorBean error;
    private String method;
    private PerimeterBaseResult result;

    public ErrorBean getError() {
        return error;
    }

    public String getMethod() {
        return method;
    }

    public PerimeterBaseResult getResult() {
        return result;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(PerimeterBaseResult result) {
        this.result = result;
    }
}
