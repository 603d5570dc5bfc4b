package com.huawei.holosens.data.model.home;

/**
 * An entry of a channel's shortcut menu: its icon, its title and whether a red dot marks it.
 */
public class ShortcutMenu {
    private int resId;

    private String title;

    private boolean showRedDot;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }
}
