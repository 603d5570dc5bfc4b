/*
 * Holds one download-record result from a JSON message, together with its method name, status,
 * error and the request item it answers. The accessors guard against an absent record array.
 */
package com.huawei.holosens.ui.home.data.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.model.download.DownloadRequestItem;
import com.huawei.holosens.utils.ArrayUtil;

public class JniDownloadResult {
    /**
     * Field names differ from the JSON keys given in each SerializedName.
     */
    @SerializedName(value = "result")
    private RecordDownloadResult mResult;
    @SerializedName(value = "method")
    private String mMethod;
    @SerializedName(value = "status")
    private int mStatus;
    @SerializedName(value = "error")
    private JniEventErrorBean mError;
    @SerializedName(value = "keyParam")
    private DownloadRequestItem mKeyParam;

    @NonNull
    public RecordDownloadResult.DownloadRecordInfo[] getDownloadRecords() {
        // A null record array becomes an empty one, so callers can loop over records without a
        // null check.
        return mResult.getRecords() != null ? mResult.getRecords() : new RecordDownloadResult.DownloadRecordInfo[0];
    }

    public JniEventErrorBean getError() {
        return mError;
    }

    public DownloadRequestItem getKeyParam() {
        return mKeyParam;
    }

    public String getMethod() {
        return mMethod;
    }

    public RecordDownloadResult getResult() {
        return mResult;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * True when the result object is missing or its record array is empty.
     */
    public boolean isDownloadResultNull() {
        return mResult == null || ArrayUtil.isArrayEmpty(mResult.getRecords());
    }

    /**
     * True only when status equals 1.
     */
    public boolean isTheCompletedQueried() {
        return mStatus == 1;
    }

    public void setError(JniEventErrorBean error) {
        mError = error;
    }

    public void setKeyParam(DownloadRequestItem keyParam) {
        mKeyParam = keyParam;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setResult(RecordDownloadResult result) {
        mResult = result;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
