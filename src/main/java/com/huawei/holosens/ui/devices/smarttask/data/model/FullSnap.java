package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;

/**
 * The full_snap object of a channel's face detection settings. The screens read none of
 * its keys, so it keeps them all as the device sent them, numbers as written, and they go back
 * unchanged when the settings are saved.
 */
public class FullSnap extends LinkedHashMap<String, JsonElement> {
    private static final long serialVersionUID = 1L;
}
