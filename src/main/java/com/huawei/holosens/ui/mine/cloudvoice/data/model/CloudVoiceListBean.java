/*
 * Serializable model for the voice list response: a total count plus the list of CloudVoiceFile
 * entries. With no SerializedName, Gson maps the fields by their own names total and voices. total
 * is stored as received and is not derived from the list size.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data.model;

import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;

import java.io.Serializable;
import java.util.List;

public class CloudVoiceListBean implements Serializable {
    private int total;
    private List<CloudVoiceFile> voices;

    public CloudVoiceListBean(int total, List<CloudVoiceFile> voices) {
        this.total = total;
        this.voices = voices;
    }

    public int getTotal() {
        return total;
    }

    public List<CloudVoiceFile> getVoices() {
        return voices;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVoices(List<CloudVoiceFile> voices) {
        this.voices = voices;
    }
}
