package com.huawei.holosens.live.play.event;

/**
 * A bus message that an alarm voice upload to a channel moved on (started, done or failed); the
 * alarm voice screens refresh their upload lists and counts on it.
 */
public class AlarmUploadEvent {
}
