/*
 * Orders name/serial pairs for a search keyword. compare settles nulls and empty names first, then
 * ranks by where the keyword occurs in each name. Only when neither name contains the keyword does
 * it hand over to compareBySn, which applies the same ranking to the serial numbers.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Perform sorting operations based on a certain keyword.
 * 1. Null keys and empty names go last.
 * 2. Names containing the keyword come first, ordered by the position of the keyword.
 * 3. If neither name contains the keyword, the sn values are compared the same way.
 */
public class NameComparator implements Comparator<NameComparator.NameComparatorKey> {
    /**
     * Must not be null, because it is passed to String.contains. An empty keyword is found at
     * index 0 in every string, so all non-empty names compare equal.
     */
    public final String keyword;

    public NameComparator(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int compare(NameComparatorKey o1, NameComparatorKey o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return 1;
        } else if (o2 == null) {
            return -1;
        }
        String name1 = o1.getName();
        String name2 = o2.getName();
        if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
            return 0;
        } else if (TextUtils.isEmpty(name1)) {
            return 1;
        } else if (TextUtils.isEmpty(name2)) {
            return -1;
        }
        if (name1.contains(keyword) && name2.contains(keyword)) {
            // The earlier occurrence sorts first: keyword "cam" in "frontcam" (index 5) and
            // "camera" (index 0) gives 5 - 0 = 5, so "camera" comes first.
            return name1.indexOf(keyword) - name2.indexOf(keyword);
        } else if (!name1.contains(keyword) && !name2.contains(keyword)){
            return compareBySn(o1.getSn(), o2.getSn());
        } else if (!name1.contains(keyword) && name2.contains(keyword)) {
            return 1;
        } else if (name1.contains(keyword) && !name2.contains(keyword)) {
            return -1;
        }
        return 0;
    }

    public final int compareBySn(String sn1, String sn2) {
        if (TextUtils.isEmpty(sn1) && TextUtils.isEmpty(sn2)) {
            return 0;
        } else if (TextUtils.isEmpty(sn1)) {
            return 1;
        } else if (TextUtils.isEmpty(sn2)) {
            return -1;
        }
        if (sn1.contains(keyword) && sn2.contains(keyword)) {
            return sn1.indexOf(keyword) - sn2.indexOf(keyword);
        }  else if (!sn1.contains(keyword) && sn2.contains(keyword)) {
            return 1;
        } else if (sn1.contains(keyword) && !sn2.contains(keyword)) {
            return -1;
        }
        // Serials that both lack the keyword compare equal, so a stable sort keeps their incoming
        // order.
        return 0;
    }

    public interface NameComparatorKey {
        String getName();

        String getSn();
    }
}
