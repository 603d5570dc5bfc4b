/*
 * Describes one error code entry that Gson parses from JSON and Room stores as a row, using the
 * same snake_case names for the JSON keys and the table columns. Each entry holds the code string,
 * a numeric id and type, a scenario, three message strings and a status. Errors carries a list of
 * these together with a total and a modify time.
 */
package com.huawei.holosens.data.model.other;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * The unique index on error_code allows one row per code; inserting a second row with the same
 * code is a conflict, and its outcome depends on the strategy of the insert that writes it.
 */
@Entity(indices = {@Index(value = {"error_code"}, unique = true)})
public class Error {
    // Room assigns a new value on insert when this is 0; it has no @SerializedName, so a parsed
    // entry usually keeps 0 until stored.
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "error_code")
    @SerializedName("error_code")
    private String mErrorCode;

    @ColumnInfo(name = "error_code_id")
    @SerializedName("error_code_id")
    private int mErrorCodeId;

    @ColumnInfo(name = "error_code_scenario")
    @SerializedName("error_code_scenario")
    private String mErrorCodeScenario;

    @ColumnInfo(name = "error_code_type")
    @SerializedName("error_code_type")
    private int mErrorCodeType;

    @ColumnInfo(name = "error_msg")
    @SerializedName("error_msg")
    private String mErrorMsg;

    @ColumnInfo(name = "error_msg_dev")
    @SerializedName("error_msg_dev")
    private String mErrorMsgDev;

    @ColumnInfo(name = "error_msg_es")
    @SerializedName("error_msg_es")
    private String mErrorMsgEs;

    @ColumnInfo(name = "status")
    @SerializedName("status")
    private int status;

    public String getErrorCode() {
        return mErrorCode;
    }

    public int getErrorCodeId() {
        return mErrorCodeId;
    }

    public String getErrorCodeScenario() {
        return mErrorCodeScenario;
    }

    public int getErrorCodeType() {
        return mErrorCodeType;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getErrorMsgDev() {
        return mErrorMsgDev;
    }

    public String getErrorMsgEs() {
        return mErrorMsgEs;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorCodeId(int errorCodeId) {
        mErrorCodeId = errorCodeId;
    }

    public void setErrorCodeScenario(String errorCodeScenario) {
        mErrorCodeScenario = errorCodeScenario;
    }

    public void setErrorCodeType(int errorCodeType) {
        mErrorCodeType = errorCodeType;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public void setErrorMsgDev(String errorMsgDev) {
        mErrorMsgDev = errorMsgDev;
    }

    public void setErrorMsgEs(String errorMsgEs) {
        mErrorMsgEs = errorMsgEs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
