/*
 * Holds one intrusion line as start, end and center Android Points, together with a check mode, a
 * selected flag and an AlarmRegion. Gson maps the fields through SerializedName keys, and the
 * class is marked Serializable.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvadeLine implements Serializable {
	@SerializedName("centerPoint")
	private Point mCenterPoint;
	@SerializedName("startPoint")
	private Point mStartPoint;
	@SerializedName("endPoint")
	private Point mEndPoint;
	@SerializedName("checkMode")
	private int mCheckMode;
	@SerializedName("current")
	private boolean mCurrent;
	@SerializedName("region")
	private AlarmRegion mRegion;

	public Point getCenterPoint() {
		return mCenterPoint;
	}

	public int getCheckMode() {
		return mCheckMode;
	}

	public Point getEndPoint() {
		return mEndPoint;
	}

	public AlarmRegion getRegion() {
		return mRegion;
	}

	public Point getStartPoint() {
		return mStartPoint;
	}

	public boolean isCurrent() {
		return mCurrent;
	}

	public void setCenterPoint(Point mCenterPoint) {
		this.mCenterPoint = mCenterPoint;
	}

	public void setCheckMode(int mCheckMode) {
		this.mCheckMode = mCheckMode;
	}

	public void setCurrent(boolean mCurrent) {
		this.mCurrent = mCurrent;
	}

	public void setEndPoint(Point mEndPoint) {
		this.mEndPoint = mEndPoint;
	}

	public void setRegion(AlarmRegion mRegion) {
		this.mRegion = mRegion;
	}

	public void setStartPoint(Point mStartPoint) {
		this.mStartPoint = mStartPoint;
	}

	/**
	 * Sets only the mode, the selection flag and the region; the three points stay null until
	 * their setters run.
	 */
	public InvadeLine(int checkMode, boolean current, AlarmRegion region) {
		this.mCheckMode = checkMode;
		this.mCurrent = current;
		this.mRegion = region;
	}

	/**
	 * Like the constructor above, except that the check mode stays at 0.
	 */
	public InvadeLine(boolean current, AlarmRegion region) {
		this.mCurrent = current;
		this.mRegion = region;
	}

	/**
	 * Leaves every field at its default: null points and region, mode 0 and current false.
	 */
	public InvadeLine() {
	}

	/**
	 * The text lists the points, the mode and the selection flag but leaves out the region, so two
	 * lines that differ only in region print the same.
	 */
	@NonNull
	@Override
	public String toString() {
		return "InvadeLine{" +
				"centerPoint=" + mCenterPoint +
				", startPoint=" + mStartPoint +
				", endPoint=" + mEndPoint +
				", checkMode=" + mCheckMode +
				", current=" + mCurrent +
				'}';
	}
}
