/*
 * One channel as shown in a view: its device id and type, channel number, name, state, ownership
 * type, shared count, abilities, an intelligent-feature string, a thumbnail URL, an upload status
 * and a checked flag. The three constructors fill nothing, the two identifying fields, or those
 * plus name, state, device type and own type. Every other field keeps its Java default (null, 0 or
 * false) until a setter or outside code sets it. Channel ability, channel intelligent, channel
 * state and shared count have no setters at all.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class ViewChannelBean implements Serializable {
    private List<String> channel_ability;
    private int channel_id;
    private String channel_intelligent;
    private String channel_name;
    private int channel_state;
    private String device_id;
    private String device_type;
    private int own_type;
    private int shared_num;
    private String thumbnail_url;
    private int uploadStatus;
    private boolean checked;

    public ViewChannelBean() {
    }

    /**
     * Identifies a channel by device id and channel number only, so name and type stay null and
     * state stays 0.
     */
    public ViewChannelBean(String device_id, int channel_id) {
        this.device_id = device_id;
        this.channel_id = channel_id;
    }

    /**
     * Leaves abilities, the intelligent string, shared count, thumbnail, upload status and checked
     * at their defaults.
     */
    public ViewChannelBean(String device_id, int channel_id, String channel_name, int channel_state, String device_type,
                           int own_type) {
        this.device_id = device_id;
        this.channel_id = channel_id;
        this.channel_name = channel_name;
        this.channel_state = channel_state;
        this.device_type = device_type;
        this.own_type = own_type;
    }

    public List<String> getChannel_ability() {
        return channel_ability;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_intelligent() {
        return channel_intelligent;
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

    public int getOwn_type() {
        return own_type;
    }

    public int getShared_num() {
        return shared_num;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setOwn_type(int own_type) {
        this.own_type = own_type;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
