package com.huawei.hms.network.api.advance;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class array {
        public static final int huawei_module_network_services = 2130903054;

        private array() {
        }
    }
}
