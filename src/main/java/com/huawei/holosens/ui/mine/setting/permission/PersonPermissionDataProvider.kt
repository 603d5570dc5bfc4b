/*
 * Supplies the personal-edition permission rows and works out whether each is currently granted.
 * Each row names one or more permissions and carries its display and description strings.
 * loadPermissions runs a grant check on every row and writes a localized status text into it.
 * Install, battery-optimization, overlay and the pseudo-name "NOTIFICATION" each need a dedicated
 * system query, while every other name goes through the normal runtime check. The screen later
 * compares that status text to decide which settings page to open.
 */
package com.huawei.holosens.ui.mine.setting.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.huawei.holosens.R
import com.huawei.holosens.ui.mine.settings.permission.PermissionBean
import com.huawei.holosens.ui.mine.settings.permission.PermissionDataProvider
import com.huawei.holosens.utils.ResUtils

import timber.log.Timber

class PersonPermissionDataProvider : PermissionDataProvider {
    /**
     * The list is built once per provider instance, and the same bean objects are mutated on every
     * loadPermissions call.
     */
    private val permissions = listOf(
            // 通知
            PermissionBean(
                    arrayOf("NOTIFICATION"),
                    R.string.permission_notification,
                    R.string.permission_notification_desc
            ),
            // 联系人
            PermissionBean(
                    arrayOf("android.permission.READ_CONTACTS"),
                    R.string.permission_contact_,
                    R.string.permission_contact_desc_person
            ),
            // 相机
            PermissionBean(
                    arrayOf("android.permission.CAMERA"),
                    R.string.permission_camera_,
                    R.string.permission_camera_desc
            ),
            // 麦克风
            PermissionBean(
                    arrayOf("android.permission.RECORD_AUDIO"),
                    R.string.permission_record_audio_,
                    R.string.permission_permission_record_audio_desc
            ),
            // 存储，读写都包含，一次性请求。
            PermissionBean(
                    arrayOf(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    ),
                    R.string.permission_store,
                    R.string.permission_store_desc
            ),
            // 电话
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Below Android O the phone row checks READ_PHONE_STATE; from O on it checks
                // READ_PHONE_NUMBERS. Both use the same labels.
                PermissionBean(
                        arrayOf("android.permission.READ_PHONE_STATE"),
                        R.string.permission_phone_phone,
                        R.string.permission_phone_phone_desc
                )
            } else {
                PermissionBean(
                        arrayOf("android.permission.READ_PHONE_NUMBERS"),
                        R.string.permission_phone_phone,
                        R.string.permission_phone_phone_desc
                )
            },
            // 安装
            PermissionBean(
                    arrayOf("android.permission.INSTALL_PACKAGES"),
                    R.string.permission_install,
                    R.string.permission_install_desc
            ),
            PermissionBean(
                    arrayOf(
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION",
                    ),
                    R.string.permission_location_,
                    R.string.permission_location_desc
            ),
            PermissionBean(
                    arrayOf("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"),
                    R.string.permission_run_background,
                    R.string.permission_run_background_desc
            ),
            PermissionBean(
                    arrayOf("android.permission.SYSTEM_ALERT_WINDOW"),
                    R.string.permission_float_window,
                    R.string.permission_float_window_desc
            )
    )

    /**
     * The status is overwritten in place and the same list is returned. The status must be exactly
     * the permission__permit string when granted, because the activity compares against it to
     * choose its click action.
     */
    override fun loadPermissions(context: Context): List<PermissionBean> {
        for (permission in permissions) {
            permission.status = if (isPermissionGranted(context, permission.permissionNames)) {
                ResUtils.getString(R.string.permission__permit)
            } else {
                ResUtils.getString(R.string.permission_goto_set)
            }
        }
        return permissions
    }

    private fun canInstallPackages(context: Context): Boolean {
        // Before Android O there is no per-app install switch to query, so this reports granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()
    }

    private fun isPermissionGranted(context: Context, permissions: Array<String>): Boolean {
        // Rows with one name may need a special query, since these names are not ordinary runtime
        // grants and checkSelfPermission would not reflect the user's setting for them.
        return if (permissions.size == 1) {
            val permissionName = permissions[0]
            when (permissionName) {
                "android.permission.INSTALL_PACKAGES" -> canInstallPackages(context)
                "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS" -> isIgnoringBatteryOptimizations2(
                    context)
                "android.permission.SYSTEM_ALERT_WINDOW" -> Settings.canDrawOverlays(
                    context)
                "NOTIFICATION" -> {
                    // The pseudo-name "NOTIFICATION" maps to whether the app's notifications are
                    // enabled.
                    val manager = NotificationManagerCompat.from(context)
                    manager.areNotificationsEnabled()
                }
                else -> ContextCompat.checkSelfPermission(context,
                        permissionName) == PackageManager.PERMISSION_GRANTED
            }
        } else {
            // A multi-name row counts as granted only if every name is granted; an empty array
            // would also land here and yield true.
            var result = true
            for (permission in permissions) {
                val permissionGranted =
                    ContextCompat.checkSelfPermission(context,
                        permission) == PackageManager.PERMISSION_GRANTED
                // The non-short-circuit `and` keeps the loop checking and logging each name even
                // after one fails.
                result = result and permissionGranted
                Timber.d("permission $permission checkSelfPermission result $permissionGranted")
            }
            result
        }
    }

    /**
     * 检查是否已忽略电池优化
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun isIgnoringBatteryOptimizations2(context: Context): Boolean {
        // Reports whether the system exempts this package from battery optimization.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }
}
