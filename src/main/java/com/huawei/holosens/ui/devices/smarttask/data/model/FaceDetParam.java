/*
 * Holds the settings of a face detection task on one channel as a mutable bean: an on/off switch,
 * size limits, sensitivities, capture mode and timing, the regions to watch, and nested
 * compensation and snapshot settings. Every member is a plain getter or setter, so nothing here is
 * validated, derived or defaulted. Until they are set, ints read 0, the boolean reads false and
 * references read null. Objects passed to the setters are stored by reference and the getters
 * return those same objects, so a change made through either side is shared.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.List;

/**
 * No field carries a serialized-name annotation, so if Gson maps this bean with its default
 * naming, the JSON keys are the field names exactly as written, mixed snake_case and camelCase
 * alike. Renaming any field would then change its key.
 */
public class FaceDetParam {
    private int alarm_interval;
    private int max_size;
    private int min_size;
    private int channel_id;
    private boolean enable;
    private String mode;
    /**
     * The regions to detect in, which are null until set; setRegion keeps the caller's list rather
     * than a copy of it.
     */
    private List<FaceRegion> region;


    private int face_sensitivity;
    private String capture_mode;
    private int timingCaptureTime;
    private int speedCapSensitivity;
    private int body_sensitivity;
    private int selectTime;

    private FaceCompensate face_compensate;
    /**
     * Body snapshot settings use the same FaceSnap type as face_snap, so both have one shape.
     */
    private FaceSnap body_snap;
    private FaceSnap face_snap;
    private FullSnap full_snap;



    public int getAlarm_interval() {
        return alarm_interval;
    }

    public int getBody_sensitivity() {
        return body_sensitivity;
    }

    public FaceSnap getBody_snap() {
        return body_snap;
    }

    public String getCapture_mode() {
        return capture_mode;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public FaceCompensate getFace_compensate() {
        return face_compensate;
    }

    public int getFace_sensitivity() {
        return face_sensitivity;
    }

    public FaceSnap getFace_snap() {
        return face_snap;
    }

    public FullSnap getFull_snap() {
        return full_snap;
    }

    public int getMax_size() {
        return max_size;
    }

    public int getMin_size() {
        return min_size;
    }

    public String getMode() {
        return mode;
    }

    public List<FaceRegion> getRegion() {
        return region;
    }

    public int getSelectTime() {
        return selectTime;
    }

    public int getSpeedCapSensitivity() {
        return speedCapSensitivity;
    }

    public int getTimingCaptureTime() {
        return timingCaptureTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAlarm_interval(int alarm_interval) {
        this.alarm_interval = alarm_interval;
    }

    public void setBody_sensitivity(int body_sensitivity) {
        this.body_sensitivity = body_sensitivity;
    }

    public void setBody_snap(FaceSnap body_snap) {
        this.body_snap = body_snap;
    }

    public void setCapture_mode(String capture_mode) {
        this.capture_mode = capture_mode;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFace_compensate(FaceCompensate face_compensate) {
        this.face_compensate = face_compensate;
    }

    public void setFace_sensitivity(int face_sensitivity) {
        this.face_sensitivity = face_sensitivity;
    }

    public void setFace_snap(FaceSnap face_snap) {
        this.face_snap = face_snap;
    }

    public void setFull_snap(FullSnap full_snap) {
        this.full_snap = full_snap;
    }

    public void setMax_size(int max_size) {
        this.max_size = max_size;
    }

    public void setMin_size(int min_size) {
        this.min_size = min_size;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setRegion(List<FaceRegion> region) {
        this.region = region;
    }

    public void setSelectTime(int selectTime) {
        this.selectTime = selectTime;
    }

    public void setSpeedCapSensitivity(int speedCapSensitivity) {
        this.speedCapSensitivity = speedCapSensitivity;
    }

    public void setTimingCaptureTime(int timingCaptureTime) {
        this.timingCaptureTime = timingCaptureTime;
    }

}
