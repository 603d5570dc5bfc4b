/*
 * Pairs an int index with a canPause flag. The constructor sets both, setters can change them, and
 * the class has no other logic.
 */
package com.huawei.holosens.ui.home.live.bean;

public class SwitchBtnBean {
    private boolean canPause;
    private int index;

    public SwitchBtnBean(int index, boolean canPause) {
        this.canPause = canPause;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isCanPause() {
        return canPause;
    }

    public void setCanPause(boolean canPause) {
        this.canPause = canPause;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
