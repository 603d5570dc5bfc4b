/*
 * Pairs a method name and an error part with a PerimeterBaseResult, so a statistics reply exposes
 * the same region and mode fields as a line reply. All three fields stay null until set.
 */
package com.huawei.holosens.bean.smart;

public class PerimeterStatisticsBean {
    private ErrorBean error;
    private String method;
    private PerimeterBaseResult result;

    public ErrorBean getError() {
        return this.error;
    }

    public String getMethod() {
        return this.method;
    }

    public PerimeterBaseResult getResult() {
        return this.result;
    }

    public void setError(ErrorBean errorBean) {
        this.error = errorBean;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(PerimeterBaseResult baseResult) {
        this.result = baseResult;
    }
}
