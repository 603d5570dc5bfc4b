/*
 * Error value passed to ResponseListener.onError, pairing a numeric code with a message; toString
 * prints both.
 */
package com.huawei.holosens.main.fragment.device.scan.zxing.listener;

public class RequestError {
    public int errcode;
    public String errmsg;

    public RequestError(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        return "RequestError:errCode=" + errcode + "; errMsg=" + errmsg;
    }
}
