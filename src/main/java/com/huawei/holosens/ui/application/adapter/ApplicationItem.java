/*
 * Immutable entry that pairs a drawable icon, a display name and an Action0 callback.
 * IntelligentAppAdapter reads the icon and name to draw each row.
 */
package com.huawei.holosens.ui.application.adapter;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import rx.functions.Action0;

public class ApplicationItem {
    public final String name;
    public final int iconRes;
    /**
     * Callback carried with the entry. The constructor declares it non-null.
     */
    public final Action0 action;

    public ApplicationItem(@DrawableRes int iconRes, @NonNull String name, @NonNull Action0 action) {
        this.iconRes = iconRes;
        this.name = name;
        this.action = action;
    }

    public Action0 getAction() {
        return action;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
