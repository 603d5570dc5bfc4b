/*
 * Holds a record_count and a list of SignInRecordPerson. The count is set separately and is not
 * tied to the list size.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class CMDSignInRecordRes {

    private int record_count;
    /**
     * May be null if never set.
     */
    private List<SignInRecordPerson> records;

    public int getRecord_count() {
        return record_count;
    }

    public List<SignInRecordPerson> getRecords() {
        return records;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    public void setRecords(List<SignInRecordPerson> records) {
        this.records = records;
    }
}
