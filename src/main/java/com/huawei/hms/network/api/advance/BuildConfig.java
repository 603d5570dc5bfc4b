package com.huawei.hms.network.api.advance;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    @Deprecated
    public static final String APPLICATION_ID = "com.huawei.hms.network.api.advance";

    public static final String BUILD_TYPE = "release";

    public static final Integer APILEVEL = 11;

    public static final String FLAVOR = "";

    public static final String BUILDTIME = "2022-03-07";

    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.hms.network.api.advance";

    public static final int VERSION_CODE = 50010302;

    public static final String VERSION_NAME = "5.0.10.302";
}
