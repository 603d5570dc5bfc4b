package com.huawei.holosens.ui.mine.feedback.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an uploaded feedback: the id under which the server collected it.
 */
public class FeedbackResult {
    @SerializedName("collect_id")
    private String collectId;

    public String getCollectId() {
        return collectId;
    }
}
