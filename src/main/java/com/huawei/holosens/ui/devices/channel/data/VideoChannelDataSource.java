/*
 * Data source with only a static factory; it keeps no state and makes no requests.
 */
package com.huawei.holosens.ui.devices.channel.data;

/**
 * Video channel data source
 */
public class VideoChannelDataSource {

    public static VideoChannelDataSource create() {
        return new VideoChannelDataSource();
    }
}
