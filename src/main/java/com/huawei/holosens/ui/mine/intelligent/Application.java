/*
 * Static checks that compare an int type code with 1, 2, 3 or 4, one method per value, plus a
 * marker annotation named Type.
 */
package com.huawei.holosens.ui.mine.intelligent;

public class Application {
    public @interface Type {
    }

    public static boolean isTypeTwo(int type) {
        return type == 2;
    }

    public static boolean isTypeOne(int type) {
        return type == 1;
    }

    public static boolean isTypeFour(int type) {
        return type == 4;
    }

    public static boolean isTypeThree(int type) {
        return type == 3;
    }
}
