/*
 * Serializable holder of a channel_id, a start_time and a type. The last two are free-form strings
 * whose format this class does not check.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class CMDHeatMapParam implements Serializable {

    private int channel_id;
    /**
     * Kept as text; any date or time parsing is left to the caller.
     */
    private String start_time;
    private String type;

    public int getChannel_id() {
        return channel_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getType() {
        return type;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
