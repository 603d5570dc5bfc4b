/*
 * Personal-edition permission screen that plugs PersonPermissionDataProvider into the shared base
 * activity's list.
 */
package com.huawei.holosens.ui.mine.setting.permission

import com.huawei.holosens.ui.mine.settings.permission.BasePermissionSettingActivity
import com.huawei.holosens.ui.mine.settings.permission.PermissionDataProvider

class PersonPermissionSettingActivity : BasePermissionSettingActivity() {
    /**
     * 创建具体的数据提供者。
     */
    override fun createDataProvider(): PermissionDataProvider {
        return PersonPermissionDataProvider()
    }
}
