/*
 * Serializable holder for device details: name, a storage-encryption flag, a reboot schedule and
 * language settings.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * 获取信息返回类
 */
public class CMDDeviceInfo implements Serializable {

    /**
     * Default false when never set, which matches the not-encrypted state.
     */
    private boolean encrypt_enable; //设备存储是否加密的标志（false：不加密，true：加密）
    private String name; //设备名称
    /**
     * The reboot day is a String while the reboot hour is an int, so the two parts of the schedule
     * are read in different forms.
     */
    private String reboot_day;
    /**
     * No range is enforced; any int is stored.
     */
    private int reboot_hour;
    private String system_language; //当前系统语言
    /**
     * The array reference is kept as given, so later changes to the caller's array show up here.
     */
    private String[] language_list; //支持的语言列表

    public String getName() {
        return name;
    }

    public String getReboot_day() {
        return reboot_day;
    }

    public int getReboot_hour() {
        return reboot_hour;
    }

    public String getSystem_language() {
        return system_language;
    }

    public boolean isEncrypt_enable() {
        return encrypt_enable;
    }

    public void setEncrypt_enable(boolean encrypt_enable) {
        this.encrypt_enable = encrypt_enable;
    }

    /**
     * Stores the array itself; no copy is made.
     */
    public void setLanguage_list(String[] language_list) {
        this.language_list = language_list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReboot_day(String reboot_day) {
        this.reboot_day = reboot_day;
    }

    public void setReboot_hour(int reboot_hour) {
        this.reboot_hour = reboot_hour;
    }

    public void setSystem_language(String system_language) {
        this.system_language = system_language;
    }
}
