/*
 * Contract for supplying the permission rows, with status filled in, for the settings screen.
 */
package com.huawei.holosens.ui.mine.settings.permission

import android.content.Context

interface PermissionDataProvider {
    /**
     * 获取权限列表数据。
     *
     * @return 权限列表数据
     */
    fun loadPermissions(context: Context): List<PermissionBean>
}
