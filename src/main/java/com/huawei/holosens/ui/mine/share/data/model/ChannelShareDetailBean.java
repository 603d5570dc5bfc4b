/*
 * Holds the receivers a channel is shared with; with no annotation, the field name share_details
 * is itself the JSON key.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import java.util.List;

public class ChannelShareDetailBean {
    private List<ShareReceiver> share_details;

    public List<ShareReceiver> getShare_details() {
        return share_details;
    }

    public void setShare_details(List<ShareReceiver> share_details) {
        this.share_details = share_details;
    }
}
