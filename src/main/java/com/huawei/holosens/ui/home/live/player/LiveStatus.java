package com.huawei.holosens.ui.home.live.player;

public class LiveStatus {
    /**
     * Starts with bits 1, 2 and 4 all set, so each isBitNClear returns false until setFlag clears
     * that bit.
     */
    public transient int flags = 0 | 1 | 2 | 4;
    public boolean isBit1Clear() {
        return (flags & 1) == 0;
    }

    public boolean isBit4Clear() {
        return (flags & 4) == 0;
    }

    public boolean isBit2Clear() {
        return (flags & 2) == 0;
    }

    /** Bit 1 is set in portrait and cleared in landscape. */
    public boolean isLandscape() {
        return isBit1Clear();
    }

    /** Bit 2 is set for live view and cleared for playback. */
    public boolean isLiveBroad() {
        return !isBit2Clear();
    }

    public boolean isPlayBack() {
        return isBit2Clear();
    }

    /** Bit 4 is cleared while the picture is paused. */
    public boolean isPaused() {
        return isBit4Clear();
    }

    public LiveStatus setFlag(int flag, boolean set) {
        if (set) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
        return this;
    }
}
