package com.huawei.hms.ml.scan;

/**
 * Stand-in for the maker's scan kit result (com.huawei.hms.ml.scan.HmsScan): one decoded code.
 */
public class HmsScan extends HmsScanBase {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
