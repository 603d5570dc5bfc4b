package com.huawei.holosens.ui.mine.share.data.model;

/**
 * An item that a selectable list can mark as selected.
 */
public class SelectableBean {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
