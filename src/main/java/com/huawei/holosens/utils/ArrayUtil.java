/*
 * Null-safe checks and reads over collections, maps and arrays. Null counts as empty, an index
 * outside 0 to size minus one gives false or the caller's default, and null arrays join as empty
 * ones. Most methods are aliases of one another.
 */
package com.huawei.holosens.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe looks into arrays, lists and maps.
 */
public class ArrayUtil {
    private ArrayUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isEmptyArray(T[] array) {
        return isArrayEmpty(array);
    }

    public static int getCollectionSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isValidIndex(List<?> list, int index) {
        // Checks for null first, then 0 <= index < size. A negative index, or one equal to the
        // size, is invalid and throws no exception.
        return list != null && index >= 0 && index < list.size();
    }

    public static <T> boolean isValidIndex(T[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static <T> boolean isValidArrayIndex(T[] array, int index) {
        return isValidIndex(array, index);
    }

    public static <T> T getOrDefault(T[] array, int index, T defValue) {
        // Returns defValue for a null array or a bad index. An element that is itself null is
        // returned as null and is not replaced by the default.
        return isValidIndex(array, index) ? array[index] : defValue;
    }

    public static <T> T getArrayOrDefault(T[] array, int index, T defValue) {
        return getOrDefault(array, index, defValue);
    }

    public static <T> T getOrDefault(List<T> list, int index, T defValue) {
        return isValidIndex(list, index) ? list.get(index) : defValue;
    }

    public static <T> T getListOrDefault(List<T> list, int index, T defValue) {
        return getOrDefault(list, index, defValue);
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        // A null list becomes a new, modifiable ArrayList on each call. A non-null list is
        // returned as it is, so changes to the result change the caller's list.
        return list == null ? new ArrayList<>() : list;
    }

    public static <T> List<T> safeList(List<T> list) {
        return emptyIfNull(list);
    }

    public static <T> List<T> orEmptyList(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public static String[] concatArrays(String[] first, String[] second) {
        // A null array is treated as empty, so concatArrays(new String[]{"a"}, null) gives {"a"}
        // and two nulls give a new empty array.
        String[] head = first == null ? new String[0] : first;
        String[] tail = second == null ? new String[0] : second;
        String[] result = new String[head.length + tail.length];
        System.arraycopy(head, 0, result, 0, head.length);
        System.arraycopy(tail, 0, result, head.length, tail.length);
        return result;
    }

    public static int[] concatIntArrays(int[] first, int[] second) {
        int[] head = first == null ? new int[0] : first;
        int[] tail = second == null ? new int[0] : second;
        int[] result = new int[head.length + tail.length];
        // The first part is copied to index 0 and the second starts at head.length, so {1,2}
        // joined with {3} gives {1,2,3}.
        System.arraycopy(head, 0, result, 0, head.length);
        System.arraycopy(tail, 0, result, head.length, tail.length);
        return result;
    }
}
