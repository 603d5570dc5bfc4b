/*
 * Holds three package counts: expired, not yet opened and in use. It can be built only through the
 * static factory of, because the constructor is private. There are no setters, so the counts stay
 * fixed once created.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

/**
 * 云存储套餐汇总
 */
public class CSPackageSummaryBean {
    private final int mExpireCount;
    private final int mNotOpenCount;
    private final int mUsingCount;

    private CSPackageSummaryBean(int expireCount, int notOpenCount, int usingCount) {
        this.mExpireCount = expireCount;
        this.mNotOpenCount = notOpenCount;
        this.mUsingCount = usingCount;
    }

    /**
     * Arguments follow the constructor order: expired, then not opened, then in use.
     */
    public static CSPackageSummaryBean of(int expireCount, int notOpenCount, int usingCount) {
        return new CSPackageSummaryBean(expireCount, notOpenCount, usingCount);
    }

    public int getExpireCount() {
        return mExpireCount;
    }

    public int getNotOpenCount() {
        return mNotOpenCount;
    }

    public int getUsingCount() {
        return mUsingCount;
    }
}
