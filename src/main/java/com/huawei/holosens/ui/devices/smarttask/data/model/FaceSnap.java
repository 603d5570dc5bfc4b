package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.LinkedHashMap;

/**
 * The face_snap and body_snap objects of a channel's face detection settings. The screens read none of its keys, so it
 * keeps them all as the device sent them, and they go back unchanged when the settings are saved.
 */
public class FaceSnap extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
