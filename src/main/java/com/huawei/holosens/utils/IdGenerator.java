/*
 * Hands out increasing long ids from a shared counter. The first call returns 0 and later calls
 * return 1, 2 and so on. After Long.MAX_VALUE has been returned, the next call starts again at 0.
 */
package com.huawei.holosens.utils;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {
    public static volatile AtomicLong sequence;

    public static synchronized long nextId() {
        if (sequence == null || sequence.get() == Long.MAX_VALUE) {
            sequence = new AtomicLong(0L);
            return 0L;
        } else {
            return sequence.incrementAndGet();
        }
    }
}
