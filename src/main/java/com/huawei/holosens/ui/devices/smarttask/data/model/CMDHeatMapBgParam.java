/*
 * Serializable holder of a height, a width and a channel id, all ints that default to 0, with
 * plain getters and setters and no checks on the values.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.io.Serializable;

public class CMDHeatMapBgParam implements Serializable {
    private int height;
    private int width;
    private int channel_id;
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
