/*
 * Describes one alarm classification and the alarm type strings under it, mapped by Gson. Two
 * beans are equal when their classification strings match, whatever their type lists hold, so sets
 * and maps keep one entry per classification.
 */
package com.huawei.holosens.ui.message.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 报警子类型
 */
public class ClassificationBean implements Serializable {
    /**
     * 父类型
     */
    @SerializedName("classification")
    public String classification;
    /**
     * 报警类型列表
     */
    @SerializedName("alarm_type")
    public List<String> alarmTypes;

    public ClassificationBean(String classification) {
        this.classification = classification;
    }

    public ClassificationBean(String classification, List<String> alarmTypes) {
        this.classification = classification;
        this.alarmTypes = alarmTypes;
    }

    /**
     * Picks the enterprise or the personal classification of the alarm type; the type list stays
     * null until setAlarmTypes is called.
     */
    public static ClassificationBean ofAlarmTypeBean(boolean isEnterprise, AlarmTypeBean alarmTypeBean) {
        return new ClassificationBean(isEnterprise ? alarmTypeBean.getAlarmClassification() : alarmTypeBean.getAlarmClassificationPersonal());
    }

    public List<String> getAlarmTypes() {
        return alarmTypes;
    }

    public String getClassification() {
        return classification;
    }

    public void setAlarmTypes(List<String> alarmTypes) {
        this.alarmTypes = alarmTypes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClassificationBean)) {
            return false;
        }
        ClassificationBean that = (ClassificationBean) obj;
        // Only the classification is compared and alarmTypes is ignored, matching hashCode below.
        return getClassification().equals(that.getClassification());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClassification());
    }

    @NonNull
    @Override
    public String toString() {
        return "ClassificationBean{"
                + "mClassification='"
                + classification
                + '\''
                + ", mAlarmTypes="
                + alarmTypes
                + '}';
    }
}
