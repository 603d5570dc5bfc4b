/*
 * Parameters for starting playback of one channel, set through the constructor, with ability, mts
 * and token left null for later setters. It is not Serializable.
 */
package com.huawei.holosens.ui.home.search.data.model;

import java.util.List;

public class PlayBean {

    private List<String> ability;

    private int channelId;

    private String deviceId;

    /**
     * mts and token have no constructor parameter and stay null until setMts and setToken run.
     */
    private String mts;

    private String nickName;

    private String token;

    private int type;

    private boolean isShared;

    /**
     * Argument order is type, deviceId, channelId, nickName, isShared; the int type and the int
     * channelId can be swapped without a compile error.
     */
    public PlayBean(int type, String deviceId, int channelId, String nickName, boolean isShared) {
        this.type = type;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.nickName = nickName;
        this.isShared = isShared;
    }

    public List<String> getAbility() {
        return ability;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMts() {
        return mts;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    /**
     * The boolean accessor pair follows the isShared and setShared pattern rather than get and
     * set.
     */
    public boolean isShared() {
        return isShared;
    }

    public void setAbility(List<String> ability) {
        this.ability = ability;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMts(String mts) {
        this.mts = mts;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
