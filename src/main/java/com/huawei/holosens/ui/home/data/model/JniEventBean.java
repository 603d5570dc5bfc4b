/*
 * Generic envelope that pairs a method name with a typed result and an optional error.
 */
package com.huawei.holosens.ui.home.data.model;

public class JniEventBean<T> {
    private JniEventErrorBean error;
    private String method;
    private T result;

    public JniEventErrorBean getError() {
        return error;
    }

    public String getMethod() {
        return method;
    }

    public T getResult() {
        return result;
    }

    /**
     * An error whose code is 0 counts as no error. Only a present error with a non-zero code
     * reports true.
     */
    public boolean hasError() {
        return error != null && error.getErrorcode() != 0;
    }

    public void setError(JniEventErrorBean error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
