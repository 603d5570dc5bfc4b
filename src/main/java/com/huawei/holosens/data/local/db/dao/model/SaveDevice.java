package com.huawei.holosens.data.local.db.dao.model;

import com.huawei.holosens.data.local.db.dao.VersionUpdateInfo;

/**
 * The version notes of a device that a refresh from the server must not lose.
 */
public class SaveDevice extends VersionUpdateInfo {
    /** Saved settings are not listed, so they have no sort text. */
    @Override
    public String getFieldForSort() {
        return null;
    }
}
