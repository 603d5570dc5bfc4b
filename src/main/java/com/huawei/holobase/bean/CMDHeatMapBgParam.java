/*
 * Serializable holder of a channel_id with a width and a height. The setters accept any int,
 * including zero or negatives.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class CMDHeatMapBgParam implements Serializable {

    /**
     * Plain int, 0 when never set.
     */
    private int channel_id;
    private int height;
    private int width;

    public int getChannel_id() {
        return channel_id;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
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
