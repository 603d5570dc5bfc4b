/*
 * Reads the signed-in account, its role and its feature flags from LocalStore on each call, so
 * every answer follows the store's current values. The many aliases reduce to a few checks on
 * user_type, user_role, view_type and some boolean keys. It also reads build and device facts
 * through AppContext and Build. It offers text, Base64 and collection helpers, plus image and
 * channel helpers that read saved pictures from AppConsts paths and update the local channel
 * table. Role checks such as isEnterpriseAdmin need both the enterprise type and the role, so a
 * personal account never passes them.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.RequestManager;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.home.EnterpriseAlarmDetailActivity;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

/**
 * The signed-in user's kind, role and enterprise as the store keeps them, the app's build facts,
 * and small helpers the screens share. user_type 0 is a personal account and 1 an enterprise one;
 * user_role 1 is the enterprise administrator, 2 a common user (company member) and 3 a department manager.
 */
public class AppUtils {
    public static final int USER_TYPE_PERSONAL = 0;
    public static final int USER_TYPE_ENTERPRISE = 1;
    public static final int ROLE_ADMIN = 1;
    public static final int ROLE_DEPARTMENT_MANAGER = 3;
    public static final int ROLE_COMMON_USER = 2;
    /**
     * This stored enterprise value is treated by isEnterpriseUnset the same as an empty one,
     * meaning no enterprise.
     */
    private static final String NO_ENTERPRISE = "-1";
    private static final String HMS_APP_ID = "";
    /**
     * The package that isHuaweiIdInstalled looks up.
     */
    private static final String HW_ID_PACKAGE = "com.huawei.hwid";

    private AppUtils() {
    }

    // ---- the account -------------------------------------------------------------------------

    public static int getUserType() {
        // An account with no stored user_type reads as personal (0). Until the first write, every
        // personal check is true and every enterprise check is false.
        return LocalStore.INSTANCE.getInt("user_type", USER_TYPE_PERSONAL);
    }

    public static boolean isUserTypeZero() {
        return getUserType() == USER_TYPE_PERSONAL;
    }

    public static boolean isUserTypeOne() {
        return getUserType() == USER_TYPE_ENTERPRISE;
    }

    public static boolean isPersonal() {
        return isUserTypeZero();
    }

    public static boolean isPersonalUser() {
        return isUserTypeZero();
    }

    /** The personal (public) edition: the app as a personal account uses it. */
    public static boolean isOfficialBuild() {
        return isUserTypeZero();
    }

    public static boolean isPersonalVersion() {
        return isUserTypeZero();
    }

    public static boolean isEnterprise() {
        return isUserTypeOne();
    }

    public static boolean isEnterpriseUser() {
        return isUserTypeOne();
    }

    public static boolean isEnterpriseAccount() {
        return isUserTypeOne();
    }

    public static boolean isNotHolosensApp() {
        return isUserTypeOne();
    }

    /** Sets the personal account kind when no account kind is kept yet. */
    public static void setUserTypeByPackage() {
        // Writes only when the key is absent, so a stored enterprise type is never overwritten.
        // shouldResetUserType is true exactly until this first write.
        if (!LocalStore.INSTANCE.contains("user_type")) {
            LocalStore.INSTANCE.putInt("user_type", USER_TYPE_PERSONAL);
        }
    }

    public static boolean shouldResetUserType() {
        return !LocalStore.INSTANCE.contains("user_type");
    }

    public static int getAccountType() {
        return LocalStore.INSTANCE.getInt("account_type", 0);
    }

    public static int getAppType() {
        return LocalStore.INSTANCE.getInt("app_type", 0);
    }

    public static String getUserId() {
        return LocalStore.INSTANCE.getString("user_id");
    }

    public static String getLoginUserId() {
        return getUserId();
    }

    public static String getClientId() {
        return LocalStore.INSTANCE.getString("client_id");
    }

    public static String getCurrentEnterprise() {
        return LocalStore.INSTANCE.getString("current_enterprirse");
    }

    public static String getCurrentEnterpriseId() {
        return getCurrentEnterprise();
    }

    public static String getEnterpriseId() {
        return getCurrentEnterprise();
    }

    public static boolean isEnterpriseUnset() {
        String enterprise = getCurrentEnterprise();
        // A null or empty value and "-1" all count as unset, so an enterprise id must be neither
        // of these to count as joined.
        return TextUtils.isEmpty(enterprise) || NO_ENTERPRISE.equals(enterprise);
    }

    /** An enterprise-app user who has joined no enterprise; the personal app has none to join. */
    public static boolean isEnterpriseNotJoined() {
        // A personal account (type 0) is never "not joined", whatever enterprise value is stored.
        return isNotHolosensApp() && isEnterpriseUnset();
    }

    public static String getCurrentScene() {
        return LocalStore.INSTANCE.getString("current_scene");
    }

    public static boolean isLoggedIn() {
        // Signed in means a non-empty token is stored. The token must be removed or emptied for
        // isGuest to become true.
        return !TextUtils.isEmpty(LocalStore.INSTANCE.getString("token"));
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isGuest() {
        return !isLoggedIn();
    }

    public static boolean isHuaweiAccount() {
        // account_type 1 marks the Huawei account kind; any other value, including the default 0,
        // does not.
        return getAccountType() == 1;
    }

    // ---- roles --------------------------------------------------------------------------------

    public static int getUserRole() {
        // When no role is stored, the default 0 matches none of the three roles, so every role
        // check is false.
        return LocalStore.INSTANCE.getInt("user_role", 0);
    }

    public static boolean isRoleOne(int role) {
        return role == ROLE_ADMIN;
    }

    public static boolean isRoleTwo(int role) {
        return role == ROLE_COMMON_USER;
    }

    public static boolean isRoleThree(int role) {
        return role == ROLE_DEPARTMENT_MANAGER;
    }

    public static boolean isUserRoleOne() {
        return isRoleOne(getUserRole());
    }

    public static boolean isUserRoleTwo() {
        return isRoleTwo(getUserRole());
    }

    public static boolean isUserRoleThree() {
        return isRoleThree(getUserRole());
    }

    public static boolean isTypeOneString(String type) {
        // Compares against the role number as text, so "1" matches but " 1" or "01" does not.
        return String.valueOf(ROLE_ADMIN).equals(type);
    }

    public static boolean isTypeTwoString(String type) {
        return String.valueOf(ROLE_COMMON_USER).equals(type);
    }

    public static boolean isEnterpriseAdmin() {
        return isUserTypeOne() && isUserRoleOne();
    }

    public static boolean isDepartmentManager() {
        return isUserTypeOne() && isUserRoleThree();
    }

    public static boolean isCommonUser() {
        return isUserTypeOne() && isUserRoleTwo();
    }

    public static boolean isEnterpriseRoleManager() {
        return LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false);
    }

    public static boolean isEnterpriseManager() {
        // A manager is an enterprise account that is either role 1 or has the
        // enterprise_role_manager flag set. A department manager (role 3) passes only through that
        // flag.
        return isUserTypeOne() && (isUserRoleOne() || isEnterpriseRoleManager());
    }

    public static boolean isRootOrgUser() {
        return isEnterpriseAdmin();
    }

    /** A department manager manages the common users of the department. */
    public static boolean canManageRole(int role) {
        // True only for role 2; roles 1 and 3 give false.
        return isRoleTwo(role);
    }

    public static boolean isDepartmentHead(int roleId) {
        return isRoleThree(roleId);
    }

    public static boolean isBuiltInRole(int roleId) {
        return isRoleOne(roleId);
    }

    public static boolean isEditForbidden() {
        return isCommonUser();
    }

    /**
     * Denied only to an enterprise common user. Personal accounts and the other roles keep it,
     * including an unknown role 0.
     */
    public static boolean hasDeletePermission() {
        return !isCommonUser();
    }

    public static boolean hasOperatePermission() {
        return !isCommonUser();
    }

    public static boolean hasUpgradePermission() {
        return !isCommonUser();
    }

    public static boolean isPermissionCheckRequired() {
        return isUserTypeOne();
    }

    public static boolean isUpgradeRestricted() {
        return isUserTypeOne();
    }

    public static boolean isUpgradeLimited() {
        return true;
    }

    public static boolean isUpgradeBlockedForShare() {
        return true;
    }

    public static boolean isOrgCreationDisabled() {
        return isCommonUser();
    }

    public static boolean isHideCreateOrg() {
        // The opposite of isEnterpriseManager, so personal accounts hide it too.
        return !isEnterpriseManager();
    }

    public static boolean isShowTopOrg() {
        return isEnterpriseManager();
    }

    // ---- views and features -------------------------------------------------------------------

    /** Devices rather than channels head the lists. */
    public static boolean isDeviceViewType2() {
        // view_type defaults to 1, so an unset value means channel-first (user level) mode; only
        // the value 2 puts devices first.
        return LocalStore.INSTANCE.getInt("view_type", 1) == 2;
    }

    public static boolean isDeviceLevelMode() {
        return isDeviceViewType2();
    }

    public static boolean isUserLevelMode() {
        return !isDeviceViewType2();
    }

    /** The live toolbar offers the privacy mask when true. */
    public static boolean isPrivacyMaskSupported() {
        // Offered only to personal accounts, because isOfficialBuild reads user_type 0.
        return isOfficialBuild();
    }

    public static boolean isDisabledFeature() {
        return isUserTypeOne();
    }

    public static boolean isCloudStorageUnrestricted() {
        return isUserTypeOne();
    }

    public static boolean isPaymentSupported() {
        return isOfficialBuild();
    }

    public static boolean isRecordPlanSupported() {
        return true;
    }

    public static boolean isChannelEditEnabled() {
        return true;
    }

    public static boolean isAlarmTypeFilterEnabled() {
        return true;
    }

    public static boolean isDiscoveryTabsEnabled() {
        return isOfficialBuild();
    }

    public static boolean isQuestionnaireEnabled() {
        return isOfficialBuild();
    }

    public static boolean isRemoveDateEnabled() {
        return true;
    }

    public static boolean preferMessageTime() {
        return true;
    }

    public static boolean shouldRefreshAfterSetting() {
        return true;
    }

    public static boolean shouldShowCollapseTip() {
        // The collapse tip keeps showing until should_show_collapse_tip is stored as false.
        return LocalStore.INSTANCE.getBoolean("should_show_collapse_tip", true);
    }

    public static boolean isTempWifiMode() {
        return LocalStore.INSTANCE.getBoolean("is_wifi_active_before_ap_config", false);
    }

    public static boolean isPublicCloud() {
        return true;
    }

    public static boolean isOverseasVersion() {
        // Compares the default locale's country with Locale.CHINA's "CN", so any other country, or
        // a locale without a country, counts as overseas.
        return !Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
    }

    public static boolean isLogEnabled() {
        // Logging is on when the user's switch is set or the build is debuggable, so debuggable
        // builds always log.
        return LocalStore.INSTANCE.getBoolean("collect_device_log_switch", false) || isDebuggable();
    }

    // ---- the device and the app ---------------------------------------------------------------

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isOwnBrand() {
        // Build.MANUFACTURER is compared without regard to case, and either of the two names
        // counts as the own brand.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuaweiBrand() {
        return isOwnBrand();
    }

    public static boolean isVivoBrand() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomiBrand() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isNetworkAvailable() {
        return NetWorkUtil.isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return NetWorkUtil.isNetworkConnected();
    }

    public static boolean isDebuggable() {
        Context context = AppContext.get();
        // A null application context reads as not debuggable; otherwise the FLAG_DEBUGGABLE bit of
        // the application flags decides.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isHuaweiIdInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package cannot be found, and
            // that case maps to false.
            AppContext.get().getPackageManager().getPackageInfo(HW_ID_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAppUid() {
        return AppContext.get().getApplicationInfo().uid;
    }

    public static String getHmsAppId() {
        return HMS_APP_ID;
    }

    /** The app's version name. */
    public static String getVersionName() {
        try {
            Context context = AppContext.get();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName gives null, which is returned as "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    // ---- texts --------------------------------------------------------------------------------

    public static String getStringById(int resId) {
        return AppContext.get().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        // args fill the placeholders in the resource text, as String.format does.
        return AppContext.get().getString(resId, args);
    }

    /** The length as shown: a character beyond Latin-1, such as a Chinese one, counts twice. */
    public static int getDisplayLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 char above 0xFF counts 2, so "ab中" gives 1+1+2 = 4. A character outside
            // the basic plane is two chars and counts 4.
            length += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return length;
    }

    public static int getTextWidth(String text) {
        return getDisplayLength(text);
    }

    public static byte[] decodeBase64(String base64) {
        // Null or empty input gives an empty array without calling the decoder.
        if (TextUtils.isEmpty(base64)) {
            return new byte[0];
        }
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which also maps
            // to an empty array. Callers cannot tell bad input from empty input by the result
            // alone.
            return new byte[0];
        }
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return !isCollectionEmpty(collection);
    }

    public static boolean isListNotEmpty(Collection<?> collection) {
        return isCollectionNotEmpty(collection);
    }

    /**
     * The screen that shows one alarm: personal accounts get the detail with the device's scene
     * and group, enterprise accounts the enterprise detail.
     */
    public static Class<?> getAlarmDetailActivityClass() {
        return isPersonal() ? AlarmDetailActivity.class : EnterpriseAlarmDetailActivity.class;
    }

    /**
     * Shows the group picture saved under AppConsts.GROUP_IMG_PATH, or the given default when none
     * is saved.
     */
    public static void readImageFromLocalForGroup(String groupId, ImageView imageView, int defaultResId) {
        // The path is the group folder, then the id, then ".jpg". toSafeFile can give null, which
        // is handled like a missing file.
        File file = FileUtil.toSafeFile(AppConsts.GROUP_IMG_PATH + groupId + ".jpg");
        // decodeFile gives null for a file that is not a readable image, so a damaged file also
        // falls back to the default.
        Bitmap bitmap = file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultResId);
        }
    }

    /**
     * The last frame that the live view saved for the channel (AppConsts.SCENE_PATH_FORMAT).
     */
    private static String getScenePath(String deviceId, String channelId) {
        // Fills the two ids into the format in the order device, then channel. Locale.ROOT keeps
        // the result the same whatever the user's locale.
        return String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, deviceId, channelId);
    }

    /**
     * Shows the channel's saved scene picture, or the default cover when none is saved.
     */
    public static void showCachedSceneImage(String deviceId, String channelId, ImageView imageView) {
        File file = FileUtil.toSafeFile(getScenePath(deviceId, channelId));
        Bitmap bitmap = file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.mipmap.icon_home_fave_bg_default);
        }
    }

    /**
     * Loads the channel thumbnail from the server address while the channel is reachable; an
     * offline channel (or one without an address) shows the saved scene picture, or the default
     * cover when none is saved.
     */
    public static void loadCachedThumbnail(String deviceId, String channelId, ImageView imageView, String url,
            boolean isOffline, RequestManager requestManager) {
        File file = FileUtil.toSafeFile(getScenePath(deviceId, channelId));
        boolean cached = file != null && file.exists();
        // The network copy wins whenever the channel is online and has an address, even if a saved
        // picture exists. The default cover shows while it loads and if the load fails.
        if (!isOffline && !TextUtils.isEmpty(url)) {
            requestManager.load(url).placeholder(R.mipmap.icon_home_fave_bg_default)
                    .error(R.mipmap.icon_home_fave_bg_default).into(imageView);
        } else if (cached) {
            // When the channel is offline or has no address, the saved scene picture loads through
            // the same request manager, with the default cover on error.
            requestManager.load(file).error(R.mipmap.icon_home_fave_bg_default).into(imageView);
        } else {
            // Clearing first cancels any earlier Glide load into this view, so a late result
            // cannot replace the default cover set next, as can happen with recycled list views.
            requestManager.clear(imageView);
            imageView.setImageResource(R.mipmap.icon_home_fave_bg_default);
        }
    }

    /**
     * Removes what the app keeps on disk for a deleted device: the scene pictures of its channels.
     */
    public static void clearDeviceData(String deviceId) {
        // An empty id would shrink the prefix to just "_" and could match other devices' files, so
        // the method returns early.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // listFiles gives null when the folder is missing or cannot be read, and then there is
        // nothing to delete.
        File[] files = new File(AppConsts.SCENE_PATH).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The trailing "_" keeps device "12" from deleting the files of device "123", whose
            // names start with "123_".
            if (file.getName().startsWith(deviceId + "_")) {
                FileUtil.deleteFile(file);
            }
        }
    }

    /**
     * Switches whether the channel's alarms are shown, keeps it in the local channel table and
     * shows the new state on the switch; a channel not read yet is refused with a toast.
     */
    public static void toggleChannelAlarm(ImageView switchView, Channel channel, ChannelDao channelDao,
            BaseActivity activity) {
        if (channel == null) {
            ToastUtils.showToastRes(activity, R.string.device_detail_not_acquired);
            return;
        }
        channel.setDisplayAlarm(!channel.isDisplayAlarm());
        // The flipped value is saved before the icon changes, and the icon is chosen from that
        // same state, so the switch shows what the table holds.
        channelDao.updateChannel(channel);
        switchView.setImageResource(channel.isDisplayAlarm() ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }
}
