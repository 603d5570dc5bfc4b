package com.huawei.holosens.ui.mine.feedback.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to an uploaded feedback; its collect id is sent again with the device-log submit.
 */
public class FeedbackResult {
    @SerializedName("collect_id")
    private String collectId;

    public String getCollectId() {
        return collectId;
    }
}
