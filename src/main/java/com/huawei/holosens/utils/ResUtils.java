/*
 * Reads strings, colours, drawables, dimensions and resource addresses through the application
 * context from AppContext.get(), so it works from code that has no activity. Each call fetches
 * that context anew. The other public methods are aliases that forward to one of these.
 */
package com.huawei.holosens.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;

/**
 * Reads the app's resources without a screen at hand.
 */
public class ResUtils {
    private ResUtils() {
    }

    private static Context context() {
        return AppContext.get();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    /**
     * The arguments fill the string's format placeholders, e.g. "%1$d items" with 3 gives "3
     * items".
     */
    public static String getString(int resId, Object... args) {
        return context().getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    public static float getDimension(int resId) {
        return context().getResources().getDimension(resId);
    }

    /**
     * Rounds the dimension to whole pixels and gives at least 1 for a non-zero size, unlike
     * getDimension, which keeps the fraction.
     */
    public static int getDimensionPixelSize(int resId) {
        return context().getResources().getDimensionPixelSize(resId);
    }

    public static int getDimen(int resId) {
        return getDimensionPixelSize(resId);
    }

    /** The android.resource:// address of a bundled picture, for loaders that take a URL. */
    public static String getResourcePath(int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context().getPackageName() + "/" + resId;
    }

    public static String getResourceUri(int resId) {
        return getResourcePath(resId);
    }

    /** The bundled picture of a group of the given size, up to four members. */
    public static int getDefaultGroupPicResId(int memberCount) {
        // Counts of four or more share the four-member picture.
        switch (memberCount) {
            case 0:
                return R.mipmap.ic_group_member_empty;
            case 1:
                return R.mipmap.ic_default_group_member1;
            case 2:
                return R.mipmap.ic_default_group_member2;
            case 3:
                return R.mipmap.ic_default_group_member3;
            default:
                return R.mipmap.ic_default_group_member4;
        }
    }

    public static int getGroupImage(int memberCount) {
        return getDefaultGroupPicResId(memberCount);
    }
}
