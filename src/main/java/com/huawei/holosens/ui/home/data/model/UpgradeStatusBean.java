/*
 * Holds an upgrade status as filled by Gson: an overall status string and a per-file status list,
 * which basePatchResult checks.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UpgradeStatusBean implements Serializable {
    /**
     * Gson matches this key exactly as spelled.
     */
    @SerializedName("overvall_upgrade_status")
    public String overallUpgradeStatus;
    @SerializedName("status_list")
    public List<StatusListBean> statusList;

    public UpgradeStatusBean(String overallUpgradeStatus, List<StatusListBean> statusList) {
        this.overallUpgradeStatus = overallUpgradeStatus;
        this.statusList = statusList;
    }

    /**
     * Returns false at the first entry with fileType 0 whose status isn't "SUCCESS". Other types
     * are ignored, and an empty list gives true. A null statusList throws NullPointerException.
     */
    public boolean basePatchResult() {
        for (StatusListBean statusListBean : this.statusList) {
            if (statusListBean.fileType == 0 && !statusListBean.status.equals("SUCCESS")) {
                return false;
            }
        }
        return true;
    }

    public String getOverallUpgradeStatus() {
        return this.overallUpgradeStatus;
    }

    public List<StatusListBean> getStatusList() {
        return this.statusList;
    }

    public void setOverallUpgradeStatus(String overallUpgradeStatus) {
        this.overallUpgradeStatus = overallUpgradeStatus;
    }

    public void setStatusList(List<StatusListBean> statusList) {
        this.statusList = statusList;
    }
}
