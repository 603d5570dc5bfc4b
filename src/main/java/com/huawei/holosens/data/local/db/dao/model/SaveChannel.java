package com.huawei.holosens.data.local.db.dao.model;

import com.huawei.holosens.data.local.db.dao.VersionUpdateInfo;

/**
 * The settings of a channel that a refresh from the server must not lose: top, do not disturb,
 * stream type, the TLV switch, the alarm display and the version notes.
 */
public class SaveChannel extends VersionUpdateInfo {
    private final boolean top;
    private final boolean doNotDisturb;
    private final String streamType;
    private final boolean tlvSwitchOn;
    private final boolean displayAlarm;

    public SaveChannel(boolean top, boolean doNotDisturb, String streamType, boolean tlvSwitchOn,
        boolean displayAlarm) {
        this.top = top;
        this.doNotDisturb = doNotDisturb;
        this.streamType = streamType;
        this.tlvSwitchOn = tlvSwitchOn;
        this.displayAlarm = displayAlarm;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    public String getStreamType() {
        return streamType;
    }

    public boolean isTlvSwitchOn() {
        return tlvSwitchOn;
    }

    public boolean isDisplayAlarm() {
        return displayAlarm;
    }

    /** Saved settings are not listed, so they have no sort text. */
    @Override
    public String getFieldForSort() {
        return null;
    }
}
