package com.huawei.holosens.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.widget.TipDialog;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Permission requests of the screens: the record of permissions the user denied for good, the
 * tip shown while the system asks, and the way to the app's settings once asking is over.
 */
public final class PermissionHelper {
    private static final String KEY_DENIED = "denied_permissions";

    private PermissionHelper() {
    }

    public static HashSet<String> getDeniedPermissions() {
        String saved = LocalStore.INSTANCE.getString(KEY_DENIED);
        HashSet<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(saved)) {
            set.addAll(Arrays.asList(saved.split(",")));
        }
        return set;
    }

    public static void saveDeniedPermissions(HashSet<String> permissions) {
        LocalStore.INSTANCE.putString(KEY_DENIED, TextUtils.join(",", permissions));
    }

    /**
     * Tells what the permissions are for while the system dialog asks for them; the caller closes
     * it when the answer comes.
     */
    public static Dialog showRequestTipDialog(Activity activity, String[] permissions) {
        TipDialog dialog = new TipDialog(activity);
        String names = CommonPermissionUtils.getInstance().describePermissions(activity, permissions);
        dialog.setTitle(activity.getString(R.string.permission_request, names))
                .setMessage(names)
                .setHideButtons(true);
        dialog.show();
        return dialog;
    }

    /**
     * The system asks no more: the dialog offers the app's settings page.
     */
    public static void showSettingsDialog(Context context, String[] permissions) {
        TipDialog dialog = new TipDialog(context);
        String names = CommonPermissionUtils.getInstance().describePermissions(context, permissions);
        dialog.setTitle(context.getString(R.string.permission_request, names))
                .setMessage(names)
                .setNegativeText(context.getString(R.string.cancel))
                .setPositiveText(context.getString(R.string.setting))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
