package com.huawei.holosens.data.local.db.dao;

import java.util.List;

/**
 * Gson payload of the top channel-group list: the pinned channels and groups.
 */
public class WrapChannelGroup {

    public List<ChannelGroupBean> objects;

    public List<ChannelGroupBean> getObjects() {
        return objects;
    }

    public void setObjects(List<ChannelGroupBean> objects) {
        this.objects = objects;
    }
}
