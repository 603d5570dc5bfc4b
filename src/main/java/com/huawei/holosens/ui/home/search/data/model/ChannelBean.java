/*
 * Serializable holder for one channel row, with snake_case field names and plain getters and
 * setters that do no checks or conversions. No serialVersionUID is declared, so adding, removing
 * or retyping a field changes the computed one and stops older serialized copies from loading.
 */
package com.huawei.holosens.ui.home.search.data.model;

import java.io.Serializable;
import java.util.List;

public class ChannelBean implements Serializable {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<String> channel_ability;

    private int channel_id;

    private String channel_name;

    private int channel_state;

    private String device_id;

    private String device_type;

    /**
     * Held as a String here, while DevBean keeps device_update as an int, so copying between the
     * two needs a conversion.
     */
    private String device_update;

    private String group_id;

    /**
     * Named is_share here but is_shared in DevBean.
     */
    private int is_share;

    private int own_type;

    private int shared_times;

    /**
     * Starts false; it is the only field whose accessors drop the field-name pattern, as isChecked
     * and setChecked.
     */
    private boolean isChecked;

    public List<String> getChannel_ability() {
        return channel_ability;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public int getChannel_state() {
        return channel_state;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDevice_update() {
        return device_update;
    }

    public String getGroup_id() {
        return group_id;
    }

    public int getIs_share() {
        return is_share;
    }

    public int getOwn_type() {
        return own_type;
    }

    public int getShared_times() {
        return shared_times;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChannel_ability(List<String> channel_ability) {
        this.channel_ability = channel_ability;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChannel_state(int channel_state) {
        this.channel_state = channel_state;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevice_update(String device_update) {
        this.device_update = device_update;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public void setOwn_type(int own_type) {
        this.own_type = own_type;
    }

    public void setShared_times(int shared_times) {
        this.shared_times = shared_times;
    }
}
