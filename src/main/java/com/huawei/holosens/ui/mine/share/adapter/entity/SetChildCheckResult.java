package com.huawei.holosens.ui.mine.share.adapter.entity;

/**
 * Outcome of checking or unchecking a section's channels: the children's checked state after the
 * change (0 none, 1 some, 2 all) and how many more channels may still be checked.
 */
public class SetChildCheckResult {
    private final int changedCount;
    private final int remainingCount;

    public SetChildCheckResult(int changedCount, int remainingCount) {
        this.changedCount = changedCount;
        this.remainingCount = remainingCount;
    }

    public int getChangedCount() {
        return changedCount;
    }

    public int getRemainingCount() {
        return remainingCount;
    }
}
