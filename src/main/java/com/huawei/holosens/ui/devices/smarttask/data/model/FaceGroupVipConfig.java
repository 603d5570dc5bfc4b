/*
 * Maps a face group's vip and blacklist settings to Gson keys through SerializedName: two long
 * arrays, each paired with its own enable flag.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;

public class FaceGroupVipConfig {
	/**
	 * The arrays are stored and returned as the same instances, so editing a returned array
	 * changes this config. An array whose key is absent stays null.
	 */
	@SerializedName("vip")
	private long[] mVip;
	@SerializedName("vip_enable")
	private boolean mVipEnable;
	@SerializedName("blacklist")
	private long[] mBlackList;
	@SerializedName("blacklist_enable")
	private boolean mBlacklistEnable;

	public long[] getBlackList() {
		return mBlackList;
	}

	public long[] getVip() {
		return mVip;
	}

	public boolean isBlacklistEnable() {
		return mBlacklistEnable;
	}

	public boolean isVipEnable() {
		return mVipEnable;
	}

	public void setBlackList(long[] mBlackList) {
		this.mBlackList = mBlackList;
	}

	public void setBlacklistEnable(boolean mBlacklistEnable) {
		this.mBlacklistEnable = mBlacklistEnable;
	}

	public void setVip(long[] mVip) {
		this.mVip = mVip;
	}

	public void setVipEnable(boolean mVipEnable) {
		this.mVipEnable = mVipEnable;
	}
}
