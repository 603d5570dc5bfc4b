/*
 * Holds device settings: name, reboot day and hour, the system language with its list of choices,
 * and an encryption switch. The snake_case field names are the JSON keys themselves, since no
 * annotations are given. toString prints every field on one line, with string fields quoted.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import androidx.annotation.NonNull;

import java.util.List;

public class HwDeviceInfo {

    private String name;

    private String reboot_day;

    /**
     * An unset reboot_hour reads as 0, which cannot be told apart from a stored 0.
     */
    private int reboot_hour;

    private String system_language;

    private List<String> language_list;

    private boolean encrypt_enable;

    public List<String> getLanguage_list() {
        return language_list;
    }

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

    public void setLanguage_list(List<String> language_list) {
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

    @NonNull
    @Override
    public String toString() {
        return "HwDeviceInfo{" + "name='" + name + '\'' + ", reboot_day='" + reboot_day + '\'' + ", reboot_hour="
            + reboot_hour + ", system_language='" + system_language + '\'' + ", language_list=" + language_list
            + ", encrypt_enable=" + encrypt_enable + '}';
    }
}
