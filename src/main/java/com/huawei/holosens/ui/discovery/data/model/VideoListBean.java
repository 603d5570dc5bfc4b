/*
 * One page of videos plus a total count, kept exactly as passed to the constructor or setters.
 */
package com.huawei.holosens.ui.discovery.data.model;

import java.util.List;

/**
 * video list bean
 */
public class VideoListBean {
    private long total;
    private List<VideoBean> videos;

    public VideoListBean(long total, List<VideoBean> videos) {
        this.total = total;
        this.videos = videos;
    }

    public long getTotal() {
        return total;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }
}
