/*
 * A receiver's share permissions: a list of SharePowerBean, the receiver, a share detail id and a
 * user id. Only the receiver and the share detail id can be set; the list and the user id are
 * read-only. The class is Serializable, and so are its list elements.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class UserPowerBean implements Serializable {
    private List<SharePowerBean> powers;
    private String receiver;
    private String share_detail_id;
    private String user_id;

    public List<SharePowerBean> getPowers() {
        return powers;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getShare_detail_id() {
        return share_detail_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setShare_detail_id(String share_detail_id) {
        this.share_detail_id = share_detail_id;
    }
}
