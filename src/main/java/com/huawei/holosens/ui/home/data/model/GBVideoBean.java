/*
 * Fastjson serializes these request parameters under the JSONField names; the constructor sets
 * every field once and the getters only read them back.
 */
package com.huawei.holosens.ui.home.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "param" of the device command record_list_get: which channel and stream, the time range,
 * and which page of the recordings to list.
 */
public class GBVideoBean {
    @JSONField(name = "channel_id")
    public String channelId;

    @JSONField(name = "stream")
    public String stream;

    @JSONField(name = "start_time")
    public String startTime;

    @JSONField(name = "end_time")
    public String endTime;

    /**
     * Page number and size pick one slice of the listing; nothing here checks their range, so any
     * int is sent as given.
     */
    @JSONField(name = "page_no")
    public int pageNo;

    @JSONField(name = "page_size")
    public int pageSize;

    /**
     * Arguments follow the field order; the stream and both times pass through unchanged as
     * strings.
     */
    public GBVideoBean(String channelId, String stream, String startTime, String endTime, int pageNo, int pageSize) {
        this.channelId = channelId;
        this.stream = stream;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getStream() {
        return stream;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
