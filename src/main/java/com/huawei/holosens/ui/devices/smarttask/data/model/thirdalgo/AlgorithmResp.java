/*
 * Gson model of the outcome for one algorithm in a command response: its name, type, version and a
 * Result object. CommandResult holds a list of these for each device channel.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.Result;

public class AlgorithmResp {
    /**
     * Name and version use the same keys as AlgorithmReq, so a response can be matched to the
     * request that produced it.
     */
    @SerializedName("algorithm_name")
    private String mAlgorithmName;
    @SerializedName("algorithm_type")
    private String mAlgorithmType;
    @SerializedName("algorithm_version")
    private String mAlgorithmVersion;
    /**
     * Stays null when the response omits the result key.
     */
    @SerializedName("result")
    private Result mResult;

    public String getAlgorithmName() {
        return mAlgorithmName;
    }

    public String getAlgorithmType() {
        return mAlgorithmType;
    }

    public String getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    public Result getResult() {
        return mResult;
    }

    public void setAlgorithmName(String algorithm_name) {
        this.mAlgorithmName = algorithm_name;
    }

    public void setAlgorithmType(String algorithm_type) {
        this.mAlgorithmType = algorithm_type;
    }

    public void setAlgorithmVersion(String algorithm_version) {
        this.mAlgorithmVersion = algorithm_version;
    }

    public void setResult(Result result) {
        this.mResult = result;
    }
}
