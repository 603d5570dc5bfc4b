/*
 * Carries a snapshot image as a data string plus a format string. decodeBitmapFromJson parses a
 * JSON reply into this class and turns its data field into an Android Bitmap.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.JsonUtil;

import java.io.Serializable;

public class SnapshotData implements Serializable {

    private static final long serialVersionUID = 1958014625511826676L;

    private String data;

    private String format;

    public static Bitmap decodeBitmapFromJson(String json) {
        SnapshotData snapshotData = JsonUtil.fromJsonSanitized(json, SnapshotData.class);
        // Returns null when parsing yields nothing or data is empty. The format field is never
        // consulted while decoding.
        if (snapshotData == null || TextUtils.isEmpty(snapshotData.getData())) {
            return null;
        }
        return BitmapUtil.decodeBase64Bitmap(snapshotData.getData());
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

}
