/*
 * Pairs a method name and an error part with a PerimeterLineResult. It has the same shape as
 * PerimeterBean but does not implement Serializable, and every field stays null until set.
 */
package com.huawei.holosens.bean.smart;

public class PerimeterLineBean {
    private ErrorBean error;
    private String method;
    private PerimeterLineResult result;

    public ErrorBean getError() {
        return this.error;
    }

    public String getMethod() {
        return this.method;
    }

    public PerimeterLineResult getResult() {
        return this.result;
    }

    public void setError(ErrorBean errorBean) {
        this.error = errorBean;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(PerimeterLineResult perimeterLineResult) {
        this.result = perimeterLineResult;
    }
}
