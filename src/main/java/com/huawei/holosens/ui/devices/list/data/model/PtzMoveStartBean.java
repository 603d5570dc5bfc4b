/*
 * Request body that starts pan, tilt and zoom movement on a channel named by an int id, which goes
 * to ChannelIdBean, and also carries a heartbeat mode string. It mirrors PtzGbMoveStartBean, which
 * takes a String channel id instead.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class PtzMoveStartBean extends ChannelIdBean {
    private int pan_left; // 水平方向转动

    private int tilt_up; // 垂直方向转动

    private int zoom_in; // 焦距调节

    private String heartbeat_mode; // 心跳保活模式

    /**
     * Each argument is stored as given; the constructor validates neither the movement values nor
     * the heartbeat mode, and the setters can change any of them later.
     */
    public PtzMoveStartBean(int channel_id, int pan_left, int tilt_up, int zoom_in, String heartbeat_mode) {
        super(channel_id);
        this.pan_left = pan_left;
        this.tilt_up = tilt_up;
        this.zoom_in = zoom_in;
        this.heartbeat_mode = heartbeat_mode;
    }

    public String getHeartbeat_mode() {
        return heartbeat_mode;
    }

    public int getPan_left() {
        return pan_left;
    }

    public int getTilt_up() {
        return tilt_up;
    }

    public int getZoom_in() {
        return zoom_in;
    }

    public void setHeartbeat_mode(String heartbeat_mode) {
        this.heartbeat_mode = heartbeat_mode;
    }

    public void setPan_left(int pan_left) {
        this.pan_left = pan_left;
    }

    public void setTilt_up(int tilt_up) {
        this.tilt_up = tilt_up;
    }

    public void setZoom_in(int zoom_in) {
        this.zoom_in = zoom_in;
    }
}
