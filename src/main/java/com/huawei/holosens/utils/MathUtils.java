package com.huawei.holosens.utils;

import java.math.BigDecimal;

public class MathUtils {

    /**
     * Clamps value into the range [size, sizeOffset].
     */
    public static int clamp(int value, int size, int sizeOffset) {
        // If size is greater than sizeOffset, values below size return size and others return
        // sizeOffset.
        if (value < size) {
            return size;
        }
        return Math.min(value, sizeOffset);
    }

    /**
     * Compare float.
     *
     * @param floatNumber1 float to compare.
     * @param floatNumber2 float to compare.
     * @return 1, 0 or -1 just like BigDecimal.compareTo().
     */
    public static int compareFloat(float floatNumber1, float floatNumber2) {
        // Going through the float's decimal string compares the printed values, so 0.1f equals
        // 0.1f exactly and no epsilon is used.
        return new BigDecimal("" + floatNumber1).compareTo(new BigDecimal("" + floatNumber2));
    }

}
