package com.huawei.agconnect;

/**
 * Stand-in for the maker's app gallery connect options (com.huawei.agconnect.AGConnectOptions):
 * a configuration value read by its "a/b" path. AGConnectServicesConfig holds the values.
 */
public interface AGConnectOptions {
    String getString(String path);
}
