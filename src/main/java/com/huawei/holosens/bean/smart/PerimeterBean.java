/*
 * Wraps one perimeter reply: a method name, an error part and a PerimeterResult, each null until
 * its setter runs.
 */
package com.huawei.holosens.bean.smart;

import java.io.Serializable;

/**
 * Java serialization of this object also writes its result, which is Serializable as well.
 */
public class PerimeterBean
implements Serializable {
    private ErrorBean error;
    private String method;
    private PerimeterResult result;

    public ErrorBean getError() {
        return this.error;
    }

    public String getMethod() {
        return this.method;
    }

    public PerimeterResult getResult() {
        return this.result;
    }

    public void setError(ErrorBean errorBean) {
        this.error = errorBean;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(PerimeterResult perimeterResult) {
        this.result = perimeterResult;
    }
}
