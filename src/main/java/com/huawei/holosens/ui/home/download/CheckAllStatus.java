/*
 * Holds the check-all flags for download lists, kept apart for page mode and global mode. pageMode
 * records the mode that was last set, so matchesMode can tell whether a stored flag fits the
 * current view.
 */
package com.huawei.holosens.ui.home.download;

public class CheckAllStatus {

    public boolean globalChecked;

    public boolean pageChecked;

    public boolean pageMode;

    public boolean isAllChecked(boolean pageMode) {
        return pageMode ? pageChecked : globalChecked;
    }

    public boolean matchesMode(boolean pageMode) {
        return this.pageMode == pageMode;
    }

    public void reset() {
        globalChecked = false;
        pageChecked = false;
        pageMode = false;
    }

    public void setChecked(boolean pageMode, boolean checked) {
        this.pageMode = pageMode;
        if (pageMode) {
            pageChecked = checked;
        } else {
            globalChecked = checked;
        }
    }
}
