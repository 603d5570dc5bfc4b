package com.huawei.holosens.ui.home.data.model;

import java.util.List;

public class LocalRecordResult {
    private List<LocalRecord> records;

    public List<LocalRecord> getRecords() {
        return records;
    }

    public void setRecords(List<LocalRecord> records) {
        this.records = records;
    }
}
