/*
 * Pairs a method name and an error part with a CrowdBaseResult. Apart from that result type it
 * matches PerimeterStatisticsBean, and each field stays null until its setter runs.
 */
package com.huawei.holosens.bean.smart;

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

    public void setError(ErrorBean errorBean) {
        this.error = errorBean;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(CrowdBaseResult baseResult) {
        this.result = baseResult;
    }
}
