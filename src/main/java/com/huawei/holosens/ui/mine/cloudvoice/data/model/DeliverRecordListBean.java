/*
 * Serializable model for a page of delivery records, read by Gson from the JSON key
 * deliver_records together with a total count. getDeliverRecords returns the stored list itself,
 * and that list is the input groupByState expects.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeliverRecordListBean implements Serializable {
    /**
     * Taken from the response as is; it is not recomputed from deliverRecords.
     */
    private int total;
    @SerializedName("deliver_records")
    private List<DeliverRecordBean> deliverRecords;

    public DeliverRecordListBean(int total, List<DeliverRecordBean> deliverRecords) {
        this.total = total;
        this.deliverRecords = deliverRecords;
    }

    public List<DeliverRecordBean> getDeliverRecords() {
        return deliverRecords;
    }

    public int getTotal() {
        return total;
    }

    public void setDeliverRecords(List<DeliverRecordBean> deliverRecords) {
        this.deliverRecords = deliverRecords;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
