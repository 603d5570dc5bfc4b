package com.huawei.holobase;

/**
 * Constants of the other version's base module.
 */
public class Consts {
    /**
     * The cloud service the other version's network layer (AppImpl) talks to, without a trailing
     * slash. The system property "holosens.baseUrl", which also points the current version's
     * clients, points it elsewhere, such as at the local server stand-in.
     */
    public static String serverPath = System.getProperty("holosens.baseUrl", "https://203.0.113.10")
            .replaceAll("/+$", "");
}
