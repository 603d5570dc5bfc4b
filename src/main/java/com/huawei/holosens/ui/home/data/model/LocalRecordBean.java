/*
 * Holds one local-record listing: a total count and the file entries, read from total_count and
 * file_list.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalRecordBean {
    /**
     * total_count : 5
     * file_list : [{"file_name":"Ch0-VideoRecord-20220108195728.98.mp4","rec_type": "frame_extract","start_time":"2019-01-29T15:01:15+08:00","end_time":"2019-01-29T15:01:15+08:00","duration": 0,"file_path":"/mnt/sdcard/Ch0-VideoRecord-20210424094948.683.mp4"}]
     */

    @SerializedName(value = "total_count")
    private int totalCount;
    /**
     * totalCount is stored as sent and is not checked against fileList, which can be shorter or
     * null.
     */
    @SerializedName(value = "file_list")
    private List<LocalRecordListBean> fileList;

    public List<LocalRecordListBean> getFileList() {
        return fileList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setFileList(List<LocalRecordListBean> fileList) {
        this.fileList = fileList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
