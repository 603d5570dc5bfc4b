package com.huawei.holosens.ui.devices.smarttask.data.model.alarmconfig;

import com.google.gson.annotations.SerializedName;

/**
 * Motion detection setting of a channel, with the detection region that DetectionRegionView edits.
 */
public class MotionDetectionBean {

    @SerializedName("region")
    private MotionDetectionRegion region;

    public MotionDetectionRegion getRegion() {
        return region;
    }

    public void setRegion(MotionDetectionRegion region) {
        this.region = region;
    }

    /** A rectangle in the device's region coordinates. */
    public static class MotionDetectionRegion {
        private int x;
        private int y;
        private int width;
        private int height;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
