package com.huawei.holosens.ui.devices.alarmvoice.data.model;

/**
 * One voice choice of the text-to-voice screen: its title, its picture and whether it is chosen.
 */
public class VoiceType {
    private String title;
    private int imageId;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
