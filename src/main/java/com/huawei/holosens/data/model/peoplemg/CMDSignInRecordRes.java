/*
 * Wraps a set of sign-in records together with its record_count. The count and the list come from
 * separate JSON keys, and nothing here checks that the count matches the list size.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CMDSignInRecordRes
{
    @SerializedName("record_count")
    private int mRecordCount;
    @SerializedName("records")
    private List<SignInRecordPerson> mRecords;

    public int getRecordCount()
    {
        return mRecordCount;
    }

    public List<SignInRecordPerson> getRecords()
    {
        return mRecords;
    }

    public void setRecordCount(int recordCount)
    {
        this.mRecordCount = recordCount;
    }

    public void setRecords(List<SignInRecordPerson> records)
    {
        this.mRecords = records;
    }
}
