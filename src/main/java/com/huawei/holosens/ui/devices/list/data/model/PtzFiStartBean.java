/*
 * Request body that starts a focus and iris action on a channel named by an int id, which the
 * constructor hands to ChannelIdBean.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class PtzFiStartBean extends ChannelIdBean {
    private int focus_far; // 聚焦

    private int iris_open; // 光圈

    /**
     * All three values are stored as given, with no range check.
     */
    public PtzFiStartBean(int channel_id, int focus_far, int iris_open) {
        super(channel_id);
        this.focus_far = focus_far;
        this.iris_open = iris_open;
    }

    public int getFocus_far() {
        return focus_far;
    }

    public int getIris_open() {
        return iris_open;
    }

    public void setFocus_far(int focus_far) {
        this.focus_far = focus_far;
    }

    public void setIris_open(int iris_open) {
        this.iris_open = iris_open;
    }
}
