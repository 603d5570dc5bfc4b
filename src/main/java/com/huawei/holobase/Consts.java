package com.huawei.holobase;

/**
 * Constants of the other version's base module.
 */
public class Consts {
    /**
     * The cloud service the other version's network layer (AppImpl) talks to. The system
     * property "holosens.server" points it elsewhere, such as at the local server stand-in.
     */
    public static String serverPath = System.getProperty("holosens.server", "https://203.0.113.10");
}
