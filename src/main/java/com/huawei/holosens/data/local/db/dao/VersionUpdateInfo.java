package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.ColumnInfo;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The firmware versions kept for a device or channel: the ones the user has already seen, and
 * the upgradeable one the user has not looked at yet, which shows a red dot.
 */
public abstract class VersionUpdateInfo extends IndexableEntity implements Serializable {
    @ColumnInfo(name = "checked_version_list")
    private List<String> checkedVersionList;

    @ColumnInfo(name = "unchecked_upgradeable_version")
    private String uncheckedUpgradeableVersion;

    public List<String> getCheckedVersionList() {
        return checkedVersionList;
    }

    public void setCheckedVersionList(List<String> checkedVersionList) {
        this.checkedVersionList = checkedVersionList;
    }

    public String getUncheckedUpgradeableVersion() {
        return uncheckedUpgradeableVersion;
    }

    public void setUncheckedUpgradeableVersion(String uncheckedUpgradeableVersion) {
        this.uncheckedUpgradeableVersion = uncheckedUpgradeableVersion;
    }

    public boolean hasUncheckedUpgradeableVersion() {
        return !TextUtils.isEmpty(uncheckedUpgradeableVersion);
    }

    /** True when the user has already seen this version. */
    public boolean isVersionChecked(String version) {
        return checkedVersionList != null && checkedVersionList.contains(version);
    }

    /** The user has looked at the upgradeable version: it joins the seen ones and its dot goes. */
    public void markUpgradeableVersionChecked() {
        if (TextUtils.isEmpty(uncheckedUpgradeableVersion)) {
            return;
        }
        if (checkedVersionList == null) {
            checkedVersionList = new ArrayList<>();
        }
        if (!checkedVersionList.contains(uncheckedUpgradeableVersion)) {
            checkedVersionList.add(uncheckedUpgradeableVersion);
        }
        uncheckedUpgradeableVersion = null;
    }
}
