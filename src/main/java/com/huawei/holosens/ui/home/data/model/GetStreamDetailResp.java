/*
 * Holds a stream count and a list of per-stream details, read from the JSON keys stream_num and
 * stream_info.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetStreamDetailResp {
    /**
     * stream_num : 3
     * stream_info : [{"channel_src_code":"","channel_type":1,"direction":1,"stream_type":2,"cloud_media_name":"1-a64a26ab2e964c59ae262da1463b9234-0-2","data_node_url":"","display_type":1}]
     */

    @SerializedName("stream_num")
    private String streamNum;
    /**
     * Gson stores stream_num in a String field even when it arrives as a number. Nothing here
     * checks that count against the length of streamInfo.
     */
    @SerializedName("stream_info")
    private ArrayList<StreamInfoBean> streamInfo;

    public String getStreamNum() {
        return streamNum;
    }

    public ArrayList<StreamInfoBean> getStreamInfo() {
        return streamInfo;
    }

    public void setStreamNum(String streamNum) {
        this.streamNum = streamNum;
    }

    public void setStreamInfo(ArrayList<StreamInfoBean> streamInfo) {
        this.streamInfo = streamInfo;
    }
}
