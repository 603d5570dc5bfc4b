/*
 * Holds one reply made of an error part, a method string and a FaceAttrParam result, reached only
 * through getters and setters.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.bean.smart.ErrorBean;

public class FaceAttrParamBean {
    /**
     * Either this field or result can be null; nothing here checks which one is set.
     */
    private ErrorBean error;
    private String method;
    private FaceAttrParam result;

    public ErrorBean getError() {
        return error;
    }

    public String getMethod() {
        return method;
    }

    public FaceAttrParam getResult() {
        return result;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(FaceAttrParam result) {
        this.result = result;
    }
}
