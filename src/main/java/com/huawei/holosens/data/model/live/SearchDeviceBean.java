package com.huawei.holosens.data.model.live;

/**
 * The server's answer to a device search; the callers read only its code.
 */
public class SearchDeviceBean {
}
