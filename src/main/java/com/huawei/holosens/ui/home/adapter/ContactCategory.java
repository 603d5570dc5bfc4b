/*
 * Maps contact categories between numeric codes, localized names and section icons. Each constant
 * holds a code, a name string resource and a description string resource. Lookups by code or by
 * shown name fall back to UNKNOWN when nothing matches.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;

/**
 * 联系人种类个字
 */
public enum ContactCategory {
    MANAGEMENT(0, R.string.management, R.string.management),
    SECURITY(1, R.string.security, R.string.security_department),
    RELATIVES(2, R.string.relativesandfriends, R.string.colleague),
    POLICE(3, R.string.police, R.string.police),
    UNKNOWN(4, R.string.unknown, R.string.unknown),;

    /**
     * 分类的名称的id
     */
    public int nameRes;
    /**
     * 成员的描述信息id
     */
    public int descriptionRes;
    /**
     * Codes 0 to 4 are distinct, so getStatus(int) finds at most one constant per code.
     */
    public int code;

    ContactCategory(int code, int nameRes, int descriptionRes) {
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.code = code;
    }

    /**
     * The category's name as the contact list shows it and keys its sections by.
     */
    public String getDescription(Context context) {
        // Uses nameRes, not descriptionRes, so getStatus(String) must be given a name produced by
        // this method.
        return context.getString(nameRes);
    }

    /**
     * The category of a code; an unknown code gives UNKNOWN.
     */
    public static ContactCategory getStatus(int code) {
        // Linear scan over the constants in declaration order; e.g. getStatus(3) gives POLICE and
        // getStatus(9) gives UNKNOWN.
        for (ContactCategory category : values()) {
            if (category.code == code) {
                return category;
            }
        }
        return UNKNOWN;
    }

    /**
     * The category shown under a name; an unknown name gives UNKNOWN.
     */
    public static ContactCategory getStatus(String description, Context context) {
        // The comparison uses the context's current language, so a name produced in another locale
        // does not match and gives UNKNOWN; a null description also gives UNKNOWN.
        for (ContactCategory category : values()) {
            if (category.getDescription(context).equals(description)) {
                return category;
            }
        }
        return UNKNOWN;
    }

    /**
     * The icon of a category's section.
     */
    public static Drawable getImg(Context context, ContactCategory category) {
        // UNKNOWN and any other unlisted constant take the default icon.
        switch (category) {
            case MANAGEMENT:
                return ContextCompat.getDrawable(context, R.drawable.ic_contact_management);
            case SECURITY:
                return ContextCompat.getDrawable(context, R.drawable.ic_contact_security);
            case RELATIVES:
                return ContextCompat.getDrawable(context, R.drawable.ic_contact_relatives);
            case POLICE:
                return ContextCompat.getDrawable(context, R.drawable.ic_contact_police);
            default:
                return ContextCompat.getDrawable(context, R.drawable.ic_contact_unknown);
        }
    }
}
