package com.huawei.hms.ml.scan;

/**
 * Stand-in for the maker's scan kit code formats (com.huawei.hms.ml.scan.HmsScanBase).
 */
public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 2;
}
