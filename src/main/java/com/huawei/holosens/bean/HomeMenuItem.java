package com.huawei.holosens.bean;

/**
 * One entry of a grid menu: its title, icon, background and the screen it stands for.
 */
public class HomeMenuItem {
    private final String title;
    private final int resId;
    private final Class<?> target;
    private int backgroundId;

    public HomeMenuItem(String title, int resId, Class<?> target) {
        this.title = title;
        this.resId = resId;
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }
}
