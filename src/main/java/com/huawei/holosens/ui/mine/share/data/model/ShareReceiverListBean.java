/*
 * Holds one page of share receivers from JSON: the receivers list plus a total that is parsed
 * separately and is not computed from the list size.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import java.util.List;

/**
 * 接收方列表
 */
public class ShareReceiverListBean {

    private List<ShareReceiver> receivers;

    private int total;

    public List<ShareReceiver> getReceivers() {
        return receivers;
    }

    public int getTotal() {
        return total;
    }

    public void setReceivers(List<ShareReceiver> receivers) {
        this.receivers = receivers;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
