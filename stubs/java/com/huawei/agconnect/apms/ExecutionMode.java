package com.huawei.agconnect.apms;

/**
 * Stand-in for the maker's performance agent execution mode (com.huawei.agconnect.apms.ExecutionMode):
 * whether a trace runs on the main looper (synchronous) or another thread, as a number.
 */
public enum ExecutionMode {
    SYNC(1),
    ASYNC(2);

    private final int value;

    ExecutionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
