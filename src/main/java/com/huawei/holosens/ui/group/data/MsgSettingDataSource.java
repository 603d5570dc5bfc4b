/*
 * Hands out a new MsgSettingDataSource object on each getInstance call; it holds no state.
 */
package com.huawei.holosens.ui.group.data;

/**
 * 云消息设置相关接口.
 */
public class MsgSettingDataSource {
    public static MsgSettingDataSource getInstance() {
        return new MsgSettingDataSource();
    }
}
