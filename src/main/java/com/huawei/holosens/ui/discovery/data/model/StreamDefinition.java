/*
 * Pairs a stream type code with its definition text, on top of whatever StreamAbility provides;
 * both values are set together in the constructor and can be replaced later.
 */
package com.huawei.holosens.ui.discovery.data.model;

import com.huawei.holosens.ui.home.data.model.StreamAbility;

public class StreamDefinition extends StreamAbility {

    /**
     * 清晰度类型
     */
    private int streamType;

    /**
     * 清晰度
     */
    private String definition;

    /**
     * Calls StreamAbility's no-argument constructor implicitly, so that superclass must keep one.
     */
    public StreamDefinition(int streamType, String definition) {
        this.streamType = streamType;
        this.definition = definition;
    }

    public String getDefinition() {
        return definition;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
