/*
 * Shows a list of app permissions with their grant status and routes each tap to the matching
 * system settings page or a runtime request. The list is rebuilt in onResume from a fresh provider
 * returned by the subclass's createDataProvider, so changes made in system settings show up when
 * the user comes back. Each row view carries its PermissionBean as the view tag, set when the
 * adapter binds it. The click handler reads that tag and dispatches on the bean's first permission
 * name. It compares the bean's status with the permission__permit string to tell granted rows from
 * missing ones.
 */
package com.huawei.holosens.ui.mine.settings.permission

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huawei.holosens.R
import com.huawei.holosens.ui.base.BaseActivity
import com.huawei.holosens.ui.main.MainActivity
import com.huawei.holosens.ui.widget.HoloDividerDecoration
import com.huawei.holosens.utils.AppUtils
import com.huawei.holosens.utils.ResUtils

import java.util.ArrayList

import timber.log.Timber

/**
 * 权限设置界面的基类
 */
abstract class BasePermissionSettingActivity : BaseActivity() {
    /**
     * Both fields are assigned only in initViews, which onCreate runs after setting the layout.
     */
    private lateinit var mRvPermissions: RecyclerView
    private lateinit var mPermissionAdapter: PermissionAdapter

    companion object {
        /**
         * 启动方法
         */
        fun start(context: Context) {
            // The edition is chosen at runtime by class name; if the personal class is absent the
            // enterprise one is loaded, and if that is also absent the exception escapes to the
            // caller.
            try {
                // 尝试启动个人版
                val clz =
                    Class.forName("com.huawei.holosens.ui.mine.setting.permission.PersonPermissionSettingActivity")
                context.startActivity(Intent(context, clz))
            } catch (e: ClassNotFoundException) {
                // 启动企业版
                val clz =
                    Class.forName("com.huawei.holosens.ui.mine.setting.permission.EnterprisePermissionSettingActivity")
                context.startActivity(Intent(context, clz))
            }
        }
    }

    /**
     * 创建具体的数据提供者。
     */
    abstract fun createDataProvider(): PermissionDataProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is recreated from saved state, it restarts the main activity and
        // returns before the layout and list are set up.
        if (savedInstanceState != null) {
            MainActivity.restartMainActivity(this)
            return
        }
        setContentView(R.layout.activity_system_permission_setting)
        topBarLayout.setTopBar(R.drawable.selector_back_icon,
                -1, R.string.system_permission_setting, this)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here rather than only in onCreate picks up grants changed in system settings
        // while the activity was paused.
        refreshPermissionList()
    }

    private fun initViews() {
        mRvPermissions = findViewById<RecyclerView>(R.id.rv_permissions)!!
        mRvPermissions.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRvPermissions.addItemDecoration(HoloDividerDecoration(this,
                mapOf("left" to ResUtils.getDimensionPixelSize(
                    R.dimen.dp_16))
        ))
        mPermissionAdapter =
            PermissionAdapter(R.layout.view_system_permission_setting, ArrayList())
        mPermissionAdapter.setOnItemClickListener { adapter, view, position ->
            onPermissionItemClick(adapter, view, position)
        }
        mRvPermissions.adapter = mPermissionAdapter
    }

    /**
     * A new provider is created on every call. setNewInstance gets a mutable copy of the returned
     * list, so the adapter does not hold the provider's own list object.
     */
    fun refreshPermissionList() {
        val permissions = createDataProvider().loadPermissions(this)
        mPermissionAdapter.setNewInstance(permissions.toMutableList())
    }

    private fun onPermissionItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tag is the PermissionBean assigned in PermissionAdapter.convert; the row view passed
        // to the listener carries it.
        val tag = view.tag
        val permissionBean = tag as PermissionBean
        if ("android.permission.INSTALL_PACKAGES" == permissionBean.permissionNames[0]) {
            // 安装未知应用权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val packageUri: Uri = Uri.parse("package:$packageName")
                startActivityForResult(Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri),
                    2055)
            }
        } else if ("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS" == permissionBean.permissionNames[0]) {
            // If already exempt, the general battery-optimization list opens instead of the
            // per-app request dialog.
            if (permissionBean.status == getString(R.string.permission__permit)) {
                // 这里做保护处理，防止部分手机找不到界面。
                try {
                    val intent2 = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    intent2.setData(Uri.parse("package:" + packageName))
                    startActivity(intent2)
                    // This return ends the method on success; the one after the catch ends it
                    // after the fallback, so the request intent below is never sent for a granted
                    // row.
                    return
                } catch (e: Exception) {
                    openPlatformPermissionSettings()
                }
                return
            }

            // 忽略电池优化
            try {
                // Requests an exemption for this package; if no activity handles it, the
                // brand-specific fallback runs.
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.setData(Uri.parse("package:" + packageName))
                startActivity(intent)
            } catch (e: Exception) {
                openPlatformPermissionSettings()
            }
        } else if ("android.permission.SYSTEM_ALERT_WINDOW" == permissionBean.permissionNames[0]) {
            //悬浮窗权限
            val packageUri: Uri = Uri.parse("package:$packageName")
            startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri),
                2056)
        }else if ("NOTIFICATION" == permissionBean.permissionNames[0]) {
            //通知栏权限
            try {
                val packageUri: Uri = Uri.parse("package:$packageName")
                startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri),
                    2059)
            }catch (e:Exception){
                val packageUri: Uri = Uri.parse("package:$packageName")
                startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri),
                    2059)
            }

        }else {
            // Granted runtime permissions cannot be revoked by a request dialog, so granted rows
            // open the app details page, while missing ones trigger a request with code 2057.
            if (permissionBean.status == getString(R.string.permission__permit)) {
                // 已授权时跳转到系统的应用详情页
                val packageUri: Uri = Uri.parse("package:$packageName")
                startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri),
                    2058)
            } else {
                Timber.d("正在请求权限： ${permissionBean.displayNameRes}")
                requestPermissionsSafely(permissionBean.permissionNames,
                    2057)
            }
        }
    }

    /**
     * Only grants from this screen's request code 2057 trigger an immediate list refresh.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        if (requestCode == 2057) {
            refreshPermissionList()
        }
    }

    private fun launchAppByPackage(pkg: String?) {
        // getLaunchIntentForPackage returns null when the package has no launch intent.
        startActivity(packageManager.getLaunchIntentForPackage(pkg!!))
    }

    private fun launchComponent(pkg: String?, className: String?) {
        try {
            val intent = Intent()
            // The catch covers a missing activity as well as a null package or class name, logging
            // instead of crashing.
            val cn = ComponentName(pkg!!, className!!)
            intent.setComponent(cn)
            startActivity(intent)
        } catch (e: Exception) {
            Timber.d("未找到该类")
        }
    }

    /**
     * 打开平台权限设置界面。
     */
    private fun openPlatformPermissionSettings() {
        // Used only as a fallback when a battery-optimization intent fails; brands other than the
        // three listed get no action.
        if (AppUtils.isVivoBrand()) {
            launchAppByPackage("com.iqoo.secure")
        } else if (AppUtils.isXiaomiBrand()) {
            launchComponent("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity")
        } else if (AppUtils.isHuaweiBrand()) {
            try {
                launchComponent("com.android.settings",
                        "com.android.settings.Settings\$HighPowerApplicationsActivity")
            } catch (throwable: Exception) {
                Timber.d("no specific platform setting page")
            }
        }
    }

    /**
     * Binds each PermissionBean to a row with its name, description and status text.
     */
    class PermissionAdapter(layoutResId: Int, data: MutableList<PermissionBean>) :
        BaseQuickAdapter<PermissionBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: PermissionBean) {
            helper.getView<TextView>(R.id.tv_permission_name).setText(item.displayNameRes)
            helper.getView<TextView>(R.id.tv_permission_desc).setText(item.descRes)
            helper.getView<TextView>(R.id.tv_status).setText(item.status)
            // The click handler reads this tag back, so it must be set on every bind, including
            // when a recycled view is rebound to a different bean.
            helper.itemView.tag = item
        }
    }
}
