package com.huawei.holosens.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /**
     * Removes from incoming every element that existing already holds (by equals), so adding
     * incoming afterwards shows no element twice.
     */
    public static <T> void removeDuplicationBySet(List<T> existing, List<T> incoming) {
        if (isEmpty(existing) || isEmpty(incoming)) {
            return;
        }
        Set<T> held = new HashSet<>(existing);
        incoming.removeIf(held::contains);
    }
}
