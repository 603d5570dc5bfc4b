/*
 * Enum with one constant, giving a single shared repository instance.
 */
package com.huawei.holosens.ui.mine.settings.push.data;

public enum PushSettingRepository {

    INSTANCE;

}
