/*
 * Body for a start or stop request on one algorithm. It is built from an Algorithm's name, version
 * and current status, and serialized under snake_case keys.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;

public class AlgorithmReq {
    @SerializedName("algorithm_name")
    private String mAlgorithmName;
    @SerializedName("algorithm_version")
    private String mAlgorithmVersion;
    @SerializedName("control_type")
    private String mControlType;
    @SerializedName("command")
    private String mCommand;

    public AlgorithmReq(Algorithm param) {
        this.mAlgorithmName = param.getAlgorithmName();
        this.mAlgorithmVersion = param.getAlgorithmVersion();
        // The control type is fixed to RUNNING whatever the status; only the command varies.
        this.mControlType = "RUNNING";
        // The command is the opposite of the current state: RUNNING gives STOP, while STOP, null
        // or any other status gives START.
        this.mCommand = param.isRunning() ? "STOP" : "START";
    }

    public String getAlgorithmName() {
        return mAlgorithmName;
    }

    public String getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    public String getCommand() {
        return mCommand;
    }

    public String getControlType() {
        return mControlType;
    }

    public void setAlgorithmName(String algorithmName) {
        this.mAlgorithmName = algorithmName;
    }

    public void setAlgorithmVersion(String algorithmVersion) {
        this.mAlgorithmVersion = algorithmVersion;
    }

    public void setCommand(String command) {
        this.mCommand = command;
    }

    public void setControlType(String controlType) {
        this.mControlType = controlType;
    }
}
