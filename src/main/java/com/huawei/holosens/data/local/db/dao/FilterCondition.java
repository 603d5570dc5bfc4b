/*
 * Room entity for a stored filter of alarm types, devices and a message filter date, kept to one
 * row per tag by a unique index. Comparison treats null and empty text alike. Alarm types compare
 * as unordered comma lists, devices and the date compare as exact strings, and equals ignores the
 * tag.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Arrays;
import java.util.Objects;

/**
 * The unique index on tag makes an insert with an existing tag clash, and a REPLACE insert deletes
 * the earlier row first.
 */
@Entity( indices = @Index(value="tag", unique = true))
public class FilterCondition {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @Ignore
    public FilterCondition(String tag) {
        this.mTag = tag;
    }

    /**
     * Room builds rows with this constructor; msg_filter_date is not among its parameters, so Room
     * fills mMsgFilterDate separately afterward.
     */
    public FilterCondition(int id, String mAlarmTypes, String mDevices, String mTag) {
        this.id = id;
        this.mAlarmTypes = mAlarmTypes;
        this.mDevices = mDevices;
        this.mTag = mTag;
    }

    @Ignore
    public FilterCondition(String mAlarmTypes, String mDevices, String mTag, String mMsgFilterDate) {
        this.mAlarmTypes = mAlarmTypes;
        this.mDevices = mDevices;
        this.mTag = mTag;
        this.mMsgFilterDate = mMsgFilterDate;
    }

    @ColumnInfo(name = "alarm_types")
    public String mAlarmTypes;

    @ColumnInfo(name = "devices")
    public String mDevices;

    @ColumnInfo(name = "msg_filter_date",defaultValue = "")
    public String mMsgFilterDate;

    @ColumnInfo(name = "tag",defaultValue = "")
    public String mTag;

    public int getId() {
        return id;
    }

    public String getAlarmTypes() {
        return mAlarmTypes;
    }

    public void setAlarmTypes(String alarmTypes) {
        mAlarmTypes = alarmTypes;
    }

    public String getDevices() {
        return mDevices;
    }

    public String getMsgFilterDate() {
        return mMsgFilterDate;
    }

    public void setMsgFilterDate(String msgFilterDate) {
        mMsgFilterDate = msgFilterDate;
    }

    public String getTag() {
        return mTag;
    }

    public final boolean matchesAlarmTypes(String alarmTypes) {
        // Both sides go through normalizeList, so "b,a" and "a,b" both become "[a, b]" and match,
        // and null matches "".
        return TextUtils.equals(normalizeList(mAlarmTypes), normalizeList(alarmTypes));
    }

    public final boolean matchesDevices(String devices) {
        // Null and "" both count as empty: two empty values match, and an empty value never
        // matches a non-empty one. Non-empty values must be equal strings, so "1,2" differs from
        // "2,1".
        if (TextUtils.isEmpty(mDevices) && TextUtils.isEmpty(devices)) {
            return true;
        }
        if (TextUtils.isEmpty(mDevices) || TextUtils.isEmpty(devices)) {
            return false;
        }
        return mDevices.equals(devices);
    }

    public final boolean matchesMsgFilterDate(String msgFilterDate) {
        // Follows the same rule as devices: empty values match each other, and non-empty dates
        // must be identical strings.
        if (TextUtils.isEmpty(mMsgFilterDate) && TextUtils.isEmpty(msgFilterDate)) {
            return true;
        }
        if (TextUtils.isEmpty(mMsgFilterDate) || TextUtils.isEmpty(msgFilterDate)) {
            return false;
        }
        return mMsgFilterDate.equals(msgFilterDate);
    }

    public final String normalizeList(String s) {
        // split by ',' so that the order of the items does not matter
        if(TextUtils.isEmpty(s)){
            return "";
        }
        // Items are not trimmed, so "a, b" splits into "a" and " b" and does not normalize the
        // same as "a,b".
        String[] split = s.split(",");
        // sort
        Arrays.sort(split);
        return Arrays.toString(split);
    }

    /**
     * @param o 参与比较项
     * @return 如果3个字段都为空，或者都相同时，返回true
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof FilterCondition)){
            return false;
        }
        FilterCondition po = (FilterCondition) o;
        // A blank argument equals only a blank receiver; otherwise all three fields must match,
        // each under its own rule.
        if(po.isBlank()){
            return isBlank();
        }
        return matchesAlarmTypes(po.getAlarmTypes())
                && matchesDevices(po.getDevices())
                && matchesMsgFilterDate(po.getMsgFilterDate());
    }


    /**
     * Alarm types are hashed in normalized form, so reordered lists give the same hash.
     */
    @Override
    public int hashCode() {
        // ignore the tag
        return Objects.hash(normalizeList(mAlarmTypes), mDevices, mMsgFilterDate);
    }

    /**
     * 判断当前实体是否为空
     * @return 当type和device和filterDate都为空时，返回true
     */
    public boolean isBlank(){
        return TextUtils.isEmpty(mDevices)
                && TextUtils.isEmpty(mAlarmTypes)
                && TextUtils.isEmpty(mMsgFilterDate);
    }

    /**
     * Unlike isBlank, ignores the filter date: returns true when devices and alarm types are both
     * empty, even if a date is set.
     */
    public boolean isWithoutTypesOrDevices() {
        return TextUtils.isEmpty(mDevices) && TextUtils.isEmpty(mAlarmTypes);
    }

    @NonNull
    @Override
    public String toString() {
        return "FilterCondition{" +
                "mAlarmTypes='" + mAlarmTypes + '\'' +
                ", mDevices='" + mDevices + '\'' +
                ", mMsgFilterDate='" + mMsgFilterDate + '\'' +
                ", mTag='" + mTag + '\'' +
                '}';
    }
}
