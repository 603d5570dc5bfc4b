/*
 * Turns Android permission strings into readable, localized names for a prompt, joining the
 * distinct names with an enumeration comma; getInstance returns one shared instance created
 * through a nested holder class.
 */
package com.huawei.holosens.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.holosens.R;

/**
 * 权限名称描述工具
 */
public class CommonPermissionUtils {

    private CommonPermissionUtils() {
    }

    /**
     * The holder's INSTANCE is created when the JVM first initializes SingletonLoader, so
     * construction is lazy and happens once.
     */
    public static CommonPermissionUtils getInstance() {
        return SingletonLoader.getInstance();
    }

    public static class SingletonLoader {
        public static final CommonPermissionUtils INSTANCE = new CommonPermissionUtils();

        public static CommonPermissionUtils getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 描述权限用途并去重
     *
     * @param context     Context.
     * @param permissions 权限数组
     * @return 拼接好的权限用途描述
     */
    public String describePermissions(Context context, String[] permissions) {
        StringBuffer buffer = new StringBuffer();
        int jj = permissions.length;
        for (int ii = 0; ii < jj; ii++) {
            String permissionName = getPermissionName(context, permissions[ii]);
            // Skips unknown permissions, whose name is empty, and any name already found as a
            // substring of the text built so far, so READ_PHONE_STATE and READ_PHONE_NUMBERS,
            // which share one name, appear once.
            if (TextUtils.isEmpty(permissionName) || buffer.toString().contains(permissionName)) {
                continue;
            }
            // The separator goes before every name but the first; an empty or all-unknown array
            // returns an empty string.
            if (buffer.length() > 0) {
                buffer.append("、");
            }
            buffer.append(permissionName);
        }
        return buffer.toString();
    }

    /**
     * 获取权限名称
     *
     * @param context    Context.
     * @param permission 权限
     * @return 未知权限则返回空字符串
     */
    public String getPermissionName(Context context, String permission) {
        // Compared with equals, so each permission must be non-null; the two phone permissions
        // share one string, and any permission not listed gives "".
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return context.getResources().getString(R.string.permission_storage);
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)
                || permission.equals(Manifest.permission.READ_PHONE_NUMBERS)) {
            return context.getResources().getString(R.string.permission_contacts);
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return context.getResources().getString(R.string.permission_coarse_location);
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return context.getResources().getString(R.string.permission_fine_location);
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return context.getResources().getString(R.string.permission_record_audio);
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return context.getResources().getString(R.string.permission_camera);
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            return context.getResources().getString(R.string.permission_contact);
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            return context.getResources().getString(R.string.permission_call_phone);
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return context.getResources().getString(R.string.permission_read_storage);
        }
        return "";
    }

}
