/*
 * Wraps one line statistics reply: a method name, an error object and a LineStatisticsResult, each
 * null until set.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.bean.smart.ErrorBean;

/**
 * Nothing links error to result, so a caller has to check both before using the result.
 */
public class LineStatisticsBean {
    private ErrorBean error;
    private String method;
    private LineStatisticsResult result;

    public ErrorBean getError() {
        return error;
    }

    public String getMethod() {
        return method;
    }

    public LineStatisticsResult getResult() {
        return result;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(LineStatisticsResult result) {
        this.result = result;
    }
}
