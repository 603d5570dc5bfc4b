/*
 * Holds the device and channel IDs of a config reply, mapped by Gson SerializedName keys.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PutConfigResponse {

	@SerializedName("channel_id")
	private String mChannelId;

	@SerializedName("device_id")
	private String mDeviceId;

	/**
	 * Overloads Object.equals rather than overriding it. Empty or null arguments give false, and
	 * so does a null stored ID; ("d1", "3") matches only a stored "d1" and "3".
	 */
	public boolean equals(String deviceId, String channelId) {
		return !TextUtils.isEmpty(deviceId) &&
				!TextUtils.isEmpty(channelId) &&
				deviceId.equals(mDeviceId) &&
				channelId.equals(mChannelId);
	}
}
