package com.huawei.holosens.utils;

import java.util.List;

/**
 * List util
 */

public class ListUtil {

    /**
     * Is the list empty
     *
     * @param list list
     * @param <T>  data type
     * @return whether the list is empty, true is empty, false is not empty
     */
    public static <T> boolean isEmpty(List<T> list) {
        // A null list counts as empty.
        return list == null || list.isEmpty();
    }

}
