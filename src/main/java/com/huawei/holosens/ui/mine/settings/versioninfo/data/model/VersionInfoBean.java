package com.huawei.holosens.ui.mine.settings.versioninfo.data.model;

/**
 * One release of the app as the bundled version_info file lists it: its version and what changed.
 */
public class VersionInfoBean {
    private String version;
    private String content;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }
}
