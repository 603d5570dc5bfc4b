/*
 * Wraps one perimeter reply: an ErrorBean, the method string and a PerimeterResult payload, with
 * plain accessors. Because the class is Serializable, the error and result objects must be
 * Serializable too for Java serialization to succeed.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.huawei.holosens.bean.smart.ErrorBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterResult;

import java.io.Serializable;

public class PerimeterBean implements Serializable {
    private ErrorBean error;
    private String method;
    private PerimeterResult result;

    public ErrorBean getError() {
        return error;
    }

    public String getMethod() {
        return method;
    }

    public PerimeterResult getResult() {
        return result;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(PerimeterResult result) {
        this.result = result;
    }

}
