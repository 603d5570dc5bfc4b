/*
 * Holds one page of share senders from JSON: the senders list plus a total that is parsed
 * separately and not derived from the list size.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import java.util.List;

/**
 * 发送方列表
 */
public class ShareSenderListBean {

    private List<ShareSender> senders;

    private int total;

    public List<ShareSender> getSenders() {
        return senders;
    }

    public int getTotal() {
        return total;
    }

    public void setSenders(List<ShareSender> senders) {
        this.senders = senders;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
