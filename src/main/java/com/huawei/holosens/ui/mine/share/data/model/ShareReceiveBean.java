/*
 * Carries the details of one received share, namely a status code, the sender, the sender's
 * account and the share id. Gson fills it, reading the last two from the snake_case keys
 * sender_account and share_id. It implements Serializable, so instances can be written and read
 * back with Java object serialization.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分享接收详情
 */

public class ShareReceiveBean implements Serializable {

    /**
     * Fixed serialization version; a different value makes objects serialized with this one fail
     * to deserialize.
     */
    private static final long serialVersionUID = -7527215087505331420L;

    private int status;

    private String sender;

    @SerializedName("sender_account")
    private String senderAccount;

    @SerializedName("share_id")
    private String shareId;

    public String getSender() {
        return sender;
    }

    public String getSenderAccount() {
        return senderAccount;
    }

    public String getShareId() {
        return shareId;
    }

    public int getStatus() {
        return status;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderAccount(String senderAccount) {
        this.senderAccount = senderAccount;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
