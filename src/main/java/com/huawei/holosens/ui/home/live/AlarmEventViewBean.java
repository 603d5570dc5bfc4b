/*
 * Wraps an alarm type with two flags for a selectable list and carries them across Android
 * parcels. Both flags start equal, and the create factory sets both to true. equals and hashCode
 * rest only on the alarm type string, so the flags never affect set or map lookups.
 */
package com.huawei.holosens.ui.home.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;

import java.util.Objects;

public class AlarmEventViewBean implements Parcelable {

    private AlarmTypeBean alarmType;
    /**
     * selected is the flag that matchesAlarmType filters on. checked is a separately settable flag
     * that starts with the same value.
     */
    private boolean selected;
    private boolean checked;

    public AlarmEventViewBean(boolean selected, AlarmTypeBean alarmType) {
        this.selected = selected;
        this.checked = selected;
        this.alarmType = alarmType;
    }

    public static AlarmEventViewBean create(AlarmTypeBean alarmType) {
        return new AlarmEventViewBean(true, alarmType);
    }

    public int getImageRes() {
        return alarmType.getAlarmImgRes();
    }

    public String getAlarmTypeName() {
        return alarmType.getAlarmTypeChinese();
    }

    public boolean matchesAlarmType(String alarmType) {
        // An unselected entry never matches, not even its own type. alarmType must be non-null
        // here or the call throws.
        return selected && this.alarmType.getAlarmType().equals(alarmType);
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlarmEventViewBean)) {
            return false;
        }
        AlarmEventViewBean alarmEventViewBean = (AlarmEventViewBean) obj;
        // Two beans with the same type string are equal whatever their flags, which matches
        // hashCode below.
        return this.alarmType.getAlarmType().equals(alarmEventViewBean.alarmType.getAlarmType());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int hashCode() {
        return Objects.hash(alarmType.getAlarmType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (selected, then checked, then the alarm type) is the order the
        // Parcel constructor reads back; changing one requires changing the other.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeParcelable(alarmType, flags);
    }

    // 反序列化，"写出"来的数据要到这里来读
    public AlarmEventViewBean(Parcel in) {
        this.selected = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.alarmType = in.readParcelable(AlarmTypeBean.class.getClassLoader());
    }

    // Parcelable的实现类必须实现一个公开的（public）、名为CREATOR的成员变量。
    public static final Creator<AlarmEventViewBean> CREATOR = new Creator<AlarmEventViewBean>() {
        @Override
        public AlarmEventViewBean createFromParcel(Parcel in) {
            return new AlarmEventViewBean(in);
        }

        @Override
        public AlarmEventViewBean[] newArray(int size) {
            return new AlarmEventViewBean[size];
        }
    };
}
