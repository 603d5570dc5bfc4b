package com.huawei.holosens.ui.mine.settings.versioninfo.data.model;

/**
 * One entry of the app's version history, read by Gson from the raw version_info resource.
 */
public class VersionInfoBean {
}
