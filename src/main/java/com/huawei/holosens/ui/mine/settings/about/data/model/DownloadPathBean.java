package com.huawei.holosens.ui.mine.settings.about.data.model;

/**
 * The download address of a file, as the other version's DownloadPathBean carries it.
 */
public class DownloadPathBean extends com.huawei.holobase.bean.DownloadPathBean {
}
