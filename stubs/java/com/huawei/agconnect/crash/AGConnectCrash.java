package com.huawei.agconnect.crash;

/**
 * Stand-in for the maker's crash reporting service (com.huawei.agconnect.crash.AGConnectCrash).
 * It keeps nothing and sends nothing out.
 */
public final class AGConnectCrash {
    private static final AGConnectCrash INSTANCE = new AGConnectCrash();

    private AGConnectCrash() {
    }

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }
}
