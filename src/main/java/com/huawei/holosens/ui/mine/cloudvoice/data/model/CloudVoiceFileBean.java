/*
 * Serializable Gson model pairing a voice file's name, read from the JSON key file_name, with its
 * file field. The name is exposed only in encoded form through getFileNameEncode.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CloudVoiceFileBean implements Serializable {
    @SerializedName("file_name")
    String fileName;
    String file;

    public CloudVoiceFileBean(String fileName, String file) {
        this.fileName = fileName;
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    /**
     * Uri.encode percent-escapes spaces and reserved characters, so for example "a b.mp3" becomes
     * "a%20b.mp3".
     */
    public String getFileNameEncode() {
        return Uri.encode(fileName);
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
