/*
 * Wraps one face detection reply: a method name, an error object and a FaceDetParam result, each
 * null until set.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.bean.smart.ErrorBean;

/**
 * Nothing ties error to result, so a caller should check both.
 */
public class FaceDetParamBean {
    private ErrorBean error;
    private String method;
    private FaceDetParam result;

    public ErrorBean getError() {
        return error;
    }

    public String getMethod() {
        return method;
    }

    public FaceDetParam getResult() {
        return result;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(FaceDetParam result) {
        this.result = result;
    }
}
