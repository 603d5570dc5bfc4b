/*
 * Wraps a list of VisitRecordItem entries as a response body, with a plain getter and setter for
 * it.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class CMDVipVisitRecordRes {
    private List<VisitRecordItem> records;

    public List<VisitRecordItem> getRecords() {
        return records;
    }

    public void setRecords(List<VisitRecordItem> records) {
        this.records = records;
    }
}
