/*
 * Holds a channel's perimeter detection settings: an enable switch, object size bounds, a count
 * limit, sensitivity, background and shadow options and output flags. Values are only stored and
 * returned, and PerimeterBean carries one as its result. Being Serializable, it can be written
 * together with that enclosing bean.
 */
package com.huawei.holosens.bean.smart;

import java.io.Serializable;

public class PerimeterResult
implements Serializable {
    /**
     * Boolean fields are read through is-prefixed getters such as isAlarm_restrain, while int
     * fields use get-prefixed ones; both keep the underscored field spelling.
     */
    private boolean alarm_restrain;
    private int background_update_rate;
    private int channel_id;
    private boolean enable;
    private int max_count;
    /**
     * No setter checks ranges or keeps a min at or below its max, so setting min_width to 200 and
     * max_width to 100 is stored exactly as given.
     */
    private int max_height;
    private int max_width;
    private int min_height;
    private int min_width;
    private boolean overlay_objrect;
    private int remove_shadow_mode;
    private boolean send_metadata;
    /**
     * Sensitivity has the same name and int type here as in PerimeterBaseResult and
     * PerimeterLineResult, though the classes are unrelated.
     */
    private int sensitivity;

    public int getBackground_update_rate() {
        return this.background_update_rate;
    }

    public int getChannel_id() {
        return this.channel_id;
    }

    public int getMax_count() {
        return this.max_count;
    }

    public int getMax_height() {
        return this.max_height;
    }

    public int getMax_width() {
        return this.max_width;
    }

    public int getMin_height() {
        return this.min_height;
    }

    public int getMin_width() {
        return this.min_width;
    }

    public int getRemove_shadow_mode() {
        return this.remove_shadow_mode;
    }

    public int getSensitivity() {
        return this.sensitivity;
    }

    public boolean isAlarm_restrain() {
        return this.alarm_restrain;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isSend_metadata() {
        return this.send_metadata;
    }

    public void setAlarm_restrain(boolean alarmRestrain) {
        this.alarm_restrain = alarmRestrain;
    }

    public void setBackground_update_rate(int backgroundUpdateRate) {
        this.background_update_rate = backgroundUpdateRate;
    }

    public void setChannel_id(int channelId) {
        this.channel_id = channelId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMax_count(int maxCount) {
        this.max_count = maxCount;
    }

    public void setMax_height(int maxHeight) {
        this.max_height = maxHeight;
    }

    public void setMax_width(int maxWidth) {
        this.max_width = maxWidth;
    }

    public void setMin_height(int minHeight) {
        this.min_height = minHeight;
    }

    public void setMin_width(int minWidth) {
        this.min_width = minWidth;
    }

    public void setRemove_shadow_mode(int removeShadowMode) {
        this.remove_shadow_mode = removeShadowMode;
    }

    public void setSend_metadata(boolean sendMetadata) {
        this.send_metadata = sendMetadata;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }
}
