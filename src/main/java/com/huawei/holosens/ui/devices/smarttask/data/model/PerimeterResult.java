/*
 * Carries a channel's perimeter detection settings: enable, sensitivity, min and max width and
 * height, max_count, background_update_rate, remove_shadow_mode, and the send_metadata,
 * alarm_restrain and overlay_objrect switches. Every method is a plain getter or setter with no
 * checks. All fields are primitives, so Java serialization of this class involves no nested
 * objects.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's shape, and
 * adding or removing a field changes it.
 */
public class PerimeterResult implements Serializable {
    private int background_update_rate;
    private int channel_id;
    private boolean enable;
    private int max_count;
    /**
     * The width and height bounds are stored separately, and nothing here checks that a minimum
     * stays at or below its maximum.
     */
    private int max_height;
    private int max_width;
    private int min_height;
    private int min_width;
    private int remove_shadow_mode;
    private int sensitivity;
    private boolean send_metadata;
    private boolean alarm_restrain;
    private boolean overlay_objrect;

    public int getBackground_update_rate() {
        return background_update_rate;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getMax_count() {
        return max_count;
    }

    public int getMax_height() {
        return max_height;
    }

    public int getMax_width() {
        return max_width;
    }

    public int getMin_height() {
        return min_height;
    }

    public int getMin_width() {
        return min_width;
    }

    public int getRemove_shadow_mode() {
        return remove_shadow_mode;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public boolean isAlarm_restrain() {
        return alarm_restrain;
    }
    public boolean isEnable() {
        return enable;
    }

    public boolean isSend_metadata() {
        return send_metadata;
    }

    public void setAlarm_restrain(boolean alarm_restrain) {
        this.alarm_restrain = alarm_restrain;
    }

    public void setBackground_update_rate(int background_update_rate) {
        this.background_update_rate = background_update_rate;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMax_count(int max_count) {
        this.max_count = max_count;
    }

    public void setMax_height(int max_height) {
        this.max_height = max_height;
    }

    public void setMax_width(int max_width) {
        this.max_width = max_width;
    }

    public void setMin_height(int min_height) {
        this.min_height = min_height;
    }

    public void setMin_width(int min_width) {
        this.min_width = min_width;
    }

    public void setRemove_shadow_mode(int remove_shadow_mode) {
        this.remove_shadow_mode = remove_shadow_mode;
    }

    public void setSend_metadata(boolean send_metadata) {
        this.send_metadata = send_metadata;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

}
