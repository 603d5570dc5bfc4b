package com.huawei.holosens.main.fragment.home;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ViewChannelBean;

import java.util.List;

/**
 * A channel row of the other version's device lists: a channel of an NVR under its device, or a
 * single-channel device on its own.
 */
public class ChannelItem extends BaseNode {
    private final ViewChannelBean channelBean;

    public ChannelItem(ViewChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public ViewChannelBean getChannelBean() {
        return channelBean;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
