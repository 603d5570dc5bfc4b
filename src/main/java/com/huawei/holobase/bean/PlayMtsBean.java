package com.huawei.holobase.bean;

import com.huawei.holosens.ui.devices.list.data.model.MtsBean;

import java.util.List;

/**
 * The stream servers of a device as the player takes them: written as JSON into a channel's mts.
 */
public class PlayMtsBean {
    private final List<MtsBean.Mts> mts_list;

    public PlayMtsBean(List<MtsBean.Mts> mts_list) {
        this.mts_list = mts_list;
    }
}
