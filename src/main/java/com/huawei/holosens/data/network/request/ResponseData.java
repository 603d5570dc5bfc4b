package com.huawei.holosens.data.network.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.network.api.ResponseCode;

/**
 * The app's envelope for one server answer: the numeric code (1000 is success), the IVM string
 * error code and messages, the URL it answered, and the parsed data.
 */
public class ResponseData<T> {
    public static final int SUCCESS_CODE = 1000;
    public static final String IVM_SUCCESS = "IVM.0";

    private int code;
    private String msg;
    @SerializedName(value = "error_code", alternate = {"errorCode"})
    private String errorCode;
    @SerializedName(value = "error_msg", alternate = {"errorMsg"})
    private String errorMsg;
    private String requestUrl;
    private T data;

    public ResponseData() {
    }

    /** An answer made by the app itself, with only a code. */
    public static <T> ResponseData<T> of(int code) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setCode(code);
        return responseData;
    }

    /**
     * Takes the code, messages, error code and URL of another answer; the data is left unset.
     */
    public ResponseData(ResponseData<?> other) {
        copyAllErrorInfo(other);
    }

    public void copyAllErrorInfo(ResponseData<?> other) {
        if (other == null) {
            return;
        }
        this.code = other.code;
        this.msg = other.msg;
        this.errorCode = other.errorCode;
        this.errorMsg = other.errorMsg;
        this.requestUrl = other.requestUrl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public boolean isFailed() {
        return !isSuccess();
    }

    public boolean hasIVMSuccess() {
        return IVM_SUCCESS.equals(errorCode);
    }

    /**
     * An answer is in error unless its code or its IVM error code tells of success.
     */
    public boolean hasError() {
        return !isSuccess() && !hasIVMSuccess();
    }

    public boolean isNetworkUnavailable() {
        return code == ResponseCode.APP_NO_NETWORK_ERROR;
    }

    public boolean isDataNull() {
        return data == null;
    }

    public boolean isDataNotNull() {
        return data != null;
    }

    @NonNull
    @Override
    public String toString() {
        return "ResponseData{code=" + code + ", msg='" + msg + "', errorCode='" + errorCode
            + "', errorMsg='" + errorMsg + "', requestUrl='" + requestUrl + "', data=" + data + '}';
    }
}
