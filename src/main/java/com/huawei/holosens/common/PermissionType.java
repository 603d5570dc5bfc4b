/*
 * Ties each Android runtime permission string to string resource ids for its display name and its
 * explanation. VALUE_MAP turns a permission string, such as one from a request result, back into
 * its constant. The getters build user-facing rationale and go-to-settings texts through AppUtils
 * formatting. The explanation is picked per build type: the personal text for official builds, the
 * enterprise text otherwise.
 */
package com.huawei.holosens.common;

import android.Manifest;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目权限管理类
 */
public enum PermissionType {
    /**
     * The two storage permissions share one name and one description, so either one produces the
     * same dialog texts.
     */
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage,
            R.string.permission_storage_description),

    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage,
            R.string.permission_storage_description),

    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, R.string.permission_contacts,
            R.string.permission_phone_number_description),

    READ_PHONE_NUMBERS(Manifest.permission.READ_PHONE_NUMBERS, R.string.permission_contacts,
            R.string.permission_phone_number_description),


    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.permission_location,
            R.string.permission_location_description),

    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location,
            R.string.permission_location_description),

    CAMERA(Manifest.permission.CAMERA, R.string.permission_camera,
            R.string.permission_camera_description),

    /**
     * The only constant built with the four-argument constructor, so it is the only one whose text
     * differs between personal and enterprise builds.
     */
    READ_CONTACTS(Manifest.permission.READ_CONTACTS, R.string.permission_contact,
            R.string.permission_contact_description_personal,
            R.string.permission_contact_description_enterprise),

    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, R.string.permission_record_audio,
            R.string.permission_record_audio_description);

    /**
     * Android permission string; it is also this constant's key in VALUE_MAP.
     */
    private final String permission;

    private final int permissionName;
    private final int permissionPersonalDesc;
    private final int permissionEnterpriseDesc;

    /**
     * Stores one description id in both fields, so getDescString returns the same text whichever
     * build is running.
     */
    PermissionType(String permission, int permissionName, int permission_desc_personal) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionPersonalDesc = permission_desc_personal;
        this.permissionEnterpriseDesc = permission_desc_personal;
    }

    PermissionType(String permission, int permissionName, int permission_desc_personal, int permission_desc_enterprise) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionPersonalDesc = permission_desc_personal;
        this.permissionEnterpriseDesc = permission_desc_enterprise;
    }

    /**
     * Enum constants are initialized before later static fields, so values() is complete when this
     * initializer runs. All nine permission strings differ, so no entry overwrites another, and
     * the wrapper rejects later changes.
     */
    private static final Map<String, PermissionType> VALUE_MAP = Collections.unmodifiableMap(
            new HashMap<String, PermissionType>() {
                {
                    for (PermissionType type : PermissionType.values()) {
                        put(type.getPermission(), type);
                    }
                }
            }
    );

    /**
     * Returns null for any permission string this enum does not list, so callers must handle null.
     */
    public static PermissionType convertPermissionType2Enum(String permission) {
        return VALUE_MAP.get(permission);
    }

    public int getPermissionName() {
        return permissionName;
    }

    /**
     * Puts the build-specific description into the we_need_your_permission template.
     */
    public String getPermissionDescription() {
        return AppUtils.getFormattedString(R.string.we_need_your_permission,
                getDescString());
    }

    /**
     * Formats the title from the app name and the permission's display name, in that order.
     */
    public String getPermissionGoSettingTitle() {
        return AppUtils.getFormattedString(R.string.holo_need_request,
                AppUtils.getStringById(R.string.app_name),
                AppUtils.getStringById(permissionName));
    }

    /**
     * Supplies the app name, the permission name and the description as format arguments, in that
     * order.
     */
    public String getPermissionGoSettingDescription() {
        return AppUtils.getFormattedString(R.string.permission_go_setting_description,
                AppUtils.getStringById(R.string.app_name),
                AppUtils.getStringById(permissionName),
                getDescString());
    }

    public String getPermission() {
        return permission;
    }

    /**
     * For example, READ_CONTACTS gives permission_contact_description_personal in an official
     * build and the enterprise text otherwise.
     */
    private String getDescString() {
        return AppUtils.getStringById(AppUtils.isOfficialBuild() ? permissionPersonalDesc : permissionEnterpriseDesc);
    }
}
