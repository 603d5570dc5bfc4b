/*
 * Records the outcome of an upgrade on one device channel: a result for the base patch, a
 * per-patch success list for algorithm patches, and the time, identifiers, type, model, version, a
 * third-party flag and a retry count. Its methods only store and return values; none derives one
 * value from another. The nested AlgPatchResult is static and Serializable, so the list's elements
 * can be serialized along with the outer object.
 */
package com.huawei.holosens.ui.home.data.model;

import java.io.Serializable;
import java.util.List;

public class DeviceUpgradeMsg implements Serializable {
    private List<AlgPatchResult> algPatchResultList;
    private boolean basePatchResult;
    private String channelId;
    private String channelName;
    private String deviceId;
    private String deviceType;
    private String model;
    /**
     * retryCount is stored as given; nothing here increments or bounds it.
     */
    private int retryCount;
    private boolean thirdParty;
    private String time;
    private String version;

    /**
     * Being static, it exists without an enclosing DeviceUpgradeMsg, and serializing it does not
     * pull one in.
     */
    public static class AlgPatchResult implements Serializable {
        private String patchName;
        private boolean success;

        public AlgPatchResult(String patchName, boolean success) {
            this.patchName = patchName;
            this.success = success;
        }

        public String getPatchName() {
            return this.patchName;
        }

        public boolean isSuccess() {
            return this.success;
        }

        public void setPatchName(String patchName) {
            this.patchName = patchName;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /**
     * Takes eleven positional arguments with five adjacent Strings after time; swapping deviceId,
     * channelId or channelName still compiles, so the order must be kept exact.
     */
    public DeviceUpgradeMsg(String time, String deviceId, String channelId, String channelName, String deviceType, String model, String version, boolean basePatchResult, List<AlgPatchResult> algPatchResultList, boolean thirdParty, int retryCount) {
        this.time = time;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.deviceType = deviceType;
        this.model = model;
        this.version = version;
        this.basePatchResult = basePatchResult;
        // The list reference is kept as passed, so later changes to the caller's list show up
        // here.
        this.algPatchResultList = algPatchResultList;
        this.thirdParty = thirdParty;
        this.retryCount = retryCount;
    }

    public List<AlgPatchResult> getAlgPatchResultList() {
        return this.algPatchResultList;
    }

    public boolean getBasePatchResult() {
        return this.basePatchResult;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getModel() {
        return this.model;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getTime() {
        return this.time;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isThirdParty() {
        return this.thirdParty;
    }

    public void setAlgPatchResultList(List<AlgPatchResult> algPatchResultList) {
        this.algPatchResultList = algPatchResultList;
    }

    public void setBasePatchResult(boolean basePatchResult) {
        this.basePatchResult = basePatchResult;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setThirdParty(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
