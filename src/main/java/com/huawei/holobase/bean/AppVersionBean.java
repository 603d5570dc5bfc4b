/*
 * Describes an app release: its name and numeric version value, notes text, file name, size as a
 * long, checksum and an int force_update flag. Every field can be read only through a getter.
 */
package com.huawei.holobase.bean;

public class AppVersionBean {
    private String checksum;
    private String content;
    private String file_name;
    private long file_size;
    private int force_update;
    private String version_name;
    private int version_value;

    public String getChecksum() {
        return checksum;
    }

    public String getContent() {
        return content;
    }

    public String getFile_name() {
        return file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    public int getForce_update() {
        return force_update;
    }

    public String getVersion_name() {
        return version_name;
    }

    public int getVersion_value() {
        return version_value;
    }
}
