/*
 * Collects the choices for an attendance setup: a selected channel, a list of face groups with a
 * display string for them, and sign-in and sign-back times. isComplete checks the channel and the
 * three strings, but it does not check the groups list.
 */
package com.huawei.holosens.data.model.peoplemg;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.io.Serializable;
import java.util.List;

public class AttendanceOptionBean implements Serializable
{
    private String mAttendanceGroupStr;
    private List<FaceGroup> mGroups;
    private Channel mSelectedDevice;
    private String mWorkInTime;
    private String mWorkOffTime;

    public String getAttendanceGroupStr()
    {
        return mAttendanceGroupStr;
    }

    /**
     * Returns the selected channel's parent device id. It returns an empty string when no channel
     * is set or the channel has no parent id, so callers never receive null.
     */
    public String getDeviceId()
    {
        if (mSelectedDevice != null && mSelectedDevice.getParentDeviceId() != null)
        {
            return mSelectedDevice.getParentDeviceId();
        }
        return "";
    }

    public List<FaceGroup> getGroups()
    {
        return mGroups;
    }

    public Channel getSelectedDevice()
    {
        return mSelectedDevice;
    }

    public String getSignBackTime()
    {
        return mWorkOffTime;
    }

    public String getSignInTime()
    {
        return mWorkInTime;
    }

    public boolean isComplete()
    {
        return mSelectedDevice != null && !TextUtils.isEmpty(mAttendanceGroupStr)
                && !TextUtils.isEmpty(mWorkInTime) && !TextUtils.isEmpty(mWorkOffTime);
    }

    public void setAttendanceGroupStr(String attendanceGroupStr)
    {
        mAttendanceGroupStr = attendanceGroupStr;
    }

    public void setGroups(List<FaceGroup> groups)
    {
        mGroups = groups;
    }

    public void setSelectedDevice(Channel selectedDevice)
    {
        mSelectedDevice = selectedDevice;
    }

    public void setSignBackTime(String signBackTime)
    {
        this.mWorkOffTime = signBackTime;
    }

    /**
     * Writes mWorkInTime, which is the field getSignInTime reads. By contrast, setSignBackTime and
     * getSignBackTime both use mWorkOffTime.
     */
    public void setSignTime(String signTime)
    {
        this.mWorkInTime = signTime;
    }
}
