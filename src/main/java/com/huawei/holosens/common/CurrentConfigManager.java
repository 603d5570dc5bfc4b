/*
 * A single enum instance keeps, in memory only, one boolean per user id taken from
 * AppUtils.getUserId().
 */
package com.huawei.holosens.common;

import com.huawei.holosens.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum to manage current config(only for current run)
 *
 */
public enum CurrentConfigManager {
    INSTANCE;

    private final Map<String, Boolean> mPoorNetWorkDialogOption = new HashMap<>();

    CurrentConfigManager() {
    }

    /**
     * Returns false both for a stored false and for no entry. isPoorNetWorkDialogOptionRemembered
     * tells the two cases apart.
     */
    public boolean getPoorNetWorkDialogOption() {
        return Boolean.TRUE.equals(mPoorNetWorkDialogOption.get(AppUtils.getUserId()));
    }

    public boolean isPoorNetWorkDialogOptionRemembered() {
        return mPoorNetWorkDialogOption.containsKey(AppUtils.getUserId());
    }

    /**
     * Overwrites any earlier answer for the current user.
     */
    public void setPoorNetWorkDialogOption(boolean result) {
        mPoorNetWorkDialogOption.put(AppUtils.getUserId(), result);
    }
}
