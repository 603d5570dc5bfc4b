package com.huawei.holosens.data.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One device's organisations, or the error that kept the server from finding them.
 */
public class DeviceOrgInfoBean {
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("result")
    private Result result;

    @SerializedName("org_list")
    private List<DeviceOrgInfo> orgList;

    public String getDeviceId() {
        return deviceId;
    }

    public Result getResult() {
        return result == null ? new Result() : result;
    }

    /** The parent ids of the device's organisations. */
    public List<String> getPidsFromOrgList() {
        List<String> pids = new ArrayList<>();
        if (orgList != null) {
            for (DeviceOrgInfo org : orgList) {
                pids.add(org.getPid());
            }
        }
        return pids;
    }

    /** Whether the device's lookup succeeded; no error code means it did. */
    public static class Result {
        @SerializedName("error_code")
        private String errorCode;

        public String getErrorCode() {
            return errorCode;
        }

        public boolean isSuccess() {
            return errorCode == null || errorCode.isEmpty() || "0".equals(errorCode) || "IVM.0".equals(errorCode);
        }
    }
}
