/*
 * Declares fifteen string constants used as event-type keys; as interface fields they are
 * implicitly public, static and final, so any class reads them without an instance.
 */
package com.huawei.agconnect.apms.collect.model;

public interface EventType {
    String APP = "app";
    String DEVICE = "device";
    String PLATFORM = "platform";
    String USER_SETTINGS = "user_settings";
    String CPU_MEMORY = "cpu_memory";
    String FORE_BACKGROUND = "fore_background";
    String APP_START = "app_start";
    String ANR = "anr";
    String ACTIVITY_LOAD = "activity_load";
    String ACTIVITY_RENDER = "activity_render";
    String ACTIVITY_INTERACTION = "activity_interaction";
    String NATIVE_HTTP = "native_http";
    String CUSTOM_HTTP = "custom_http";
    /**
     * Unlike its constant name, the value drops the trailing event suffix.
     */
    String CLOUD_STORAGE_EVENT = "cloud_storage";
    String CUSTOM_TRACE = "custom_trace";
}
