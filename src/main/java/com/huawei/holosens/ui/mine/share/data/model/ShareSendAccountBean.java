/*
 * Pairs an account's name and logo with a list of Channel records. It has no serialized-name
 * annotations, so any JSON mapping relies on the field names accountLogo, accountName and channels
 * exactly as written. The accessors only store and return values.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.List;

public class ShareSendAccountBean {

    private String accountLogo;

    private String accountName;

    private List<Channel> channels;

    public String getAccountLogo() {
        return accountLogo;
    }

    public String getAccountName() {
        return accountName;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setAccountLogo(String accountLogo) {
        this.accountLogo = accountLogo;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }
}
