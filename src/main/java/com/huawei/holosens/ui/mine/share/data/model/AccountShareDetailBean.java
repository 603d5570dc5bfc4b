/*
 * Carries an account's shared channels as one list, stored and returned as the same reference.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import java.util.List;

public class AccountShareDetailBean {
    private List<ShareChannel> channels;

    public List<ShareChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<ShareChannel> channels) {
        this.channels = channels;
    }
}
