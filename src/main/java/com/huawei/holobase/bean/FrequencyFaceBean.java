package com.huawei.holobase.bean;

/**
 * The other version's name for a visiting face; the detail screen it opens reads the current
 * version's bean, so this one is that bean under its old getter name.
 */
public class FrequencyFaceBean extends com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceBean {
    public String getLast_pic() {
        return lastPic;
    }
}
