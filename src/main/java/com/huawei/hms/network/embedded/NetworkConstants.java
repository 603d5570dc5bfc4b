/*
 * Holds fixed build constants: the configuration package name, the release build type, a disabled
 * debug flag, and the version name with its numeric version code.
 */
package com.huawei.hms.network.embedded;

public final class NetworkConstants {
    public final static String CONF_PACKAGE = "com.huawei.hms.network.conf";
    @Deprecated public final static String LEGACY_CONF_PACKAGE = "com.huawei.hms.network.conf";

    public final static String BUILD_TYPE = "release";
    public final static String SUFFIX = "";

    public final static boolean DEBUG = false;

    public final static String VERSION_NAME = "5.0.10.302";
    public final static int VERSION_CODE = 50010302;
}
