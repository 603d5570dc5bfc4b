/*
 * Carries attendance totals for one session, which Gson decodes from keys such as required_count
 * and tardy_count. The class has value-based equals and hashCode. Both methods use the same five
 * counts, so equal objects always hash alike and the class can serve as a key in hash-based
 * collections.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CMDFaceAttendanceRes
{
    @SerializedName("absent_count")
    private int mAbsentCount;
    @SerializedName("actual_count")
    private int mActualCount;
    @SerializedName("early_count")
    private int mEarlyCount;
    @SerializedName("required_count")
    private int mRequiredCount;
    @SerializedName("session_id")
    private String mSessionId;
    @SerializedName("tardy_count")
    private int mTardyCount;

    /**
     * Compares only the five counts, not mSessionId. Results from two sessions with identical
     * counts, say 30 required and 28 actual, therefore count as equal. The instanceof test also
     * returns false for null.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof CMDFaceAttendanceRes))
        {
            return false;
        }
        CMDFaceAttendanceRes that = (CMDFaceAttendanceRes) o;
        if (mRequiredCount != that.mRequiredCount)
        {
            return false;
        }
        if (mActualCount != that.mActualCount)
        {
            return false;
        }
        if (mTardyCount != that.mTardyCount)
        {
            return false;
        }
        if (mEarlyCount != that.mEarlyCount)
        {
            return false;
        }
        return mAbsentCount == that.mAbsentCount;
    }

    public int getAbsentCount()
    {
        return mAbsentCount;
    }

    public int getActualCount()
    {
        return mActualCount;
    }

    public int getEarlyCount()
    {
        return mEarlyCount;
    }

    public int getRequiredCount()
    {
        return mRequiredCount;
    }

    public String getSessionId()
    {
        return mSessionId;
    }

    public int getTardyCount()
    {
        return mTardyCount;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five counts that equals checks, and also leaves out mSessionId, so the
        // equals/hashCode contract holds.
        return Objects.hash(mRequiredCount, mActualCount, mTardyCount, mEarlyCount, mAbsentCount);
    }

    public void setAbsentCount(int absentCount)
    {
        this.mAbsentCount = absentCount;
    }

    public void setActualCount(int actualCount)
    {
        this.mActualCount = actualCount;
    }

    public void setEarlyCount(int earlyCount)
    {
        this.mEarlyCount = earlyCount;
    }

    public void setRequiredCount(int requiredCount)
    {
        this.mRequiredCount = requiredCount;
    }

    public void setSessionId(String sessionId)
    {
        this.mSessionId = sessionId;
    }

    public void setTardyCount(int tardyCount)
    {
        this.mTardyCount = tardyCount;
    }
}
