/*
 * Carries a progress value kept as a string, with no parsing.
 */
package com.huawei.holosens.ui.home.data.model;

public class JniProgress {
    private String progress;

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
