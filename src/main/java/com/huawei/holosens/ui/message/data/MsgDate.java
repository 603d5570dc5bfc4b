/*
 * Gson-mapped entry for one day of a month calendar, read from the JSON keys date, has_alarm and
 * has_unread.
 */
package com.huawei.holosens.ui.message.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MsgDate {
    @SerializedName("date")
    public String date;
    @SerializedName("has_alarm")
    public boolean hasAlarm;
    @SerializedName("has_unread")
    public boolean hasUnread;

    public String getDate() {
        return date;
    }

    public boolean getHasAlarm() {
        return hasAlarm;
    }

    public boolean getHasUnread() {
        return hasUnread;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MsgDate msgDate = (MsgDate) o;
        // Equality and the hash use only the date string, so two entries for the same date are
        // equal even when their alarm and unread flags differ; two null dates are also equal.
        return Objects.equals(date, msgDate.date);
    }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }
}
