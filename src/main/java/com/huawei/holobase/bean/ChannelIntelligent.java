/*
 * Pairs a feature name with whether it is enabled; both are read-only.
 */
package com.huawei.holobase.bean;

public class ChannelIntelligent {
    private String name;
    private boolean enable;

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }
}
