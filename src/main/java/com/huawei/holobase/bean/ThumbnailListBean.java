/*
 * Wraps a list of ViewChannelBean entries, read through one getter.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class ThumbnailListBean {
    private List<ViewChannelBean> device_list;

    public List<ViewChannelBean> getDevice_list() {
        return device_list;
    }
}
