/*
 * Static membership checks against two fixed collections: the payment type codes held by
 * ActionCodeList (5 and 17) and the product names held by PayNameSet.
 */
package com.huawei.hms.iapfull.pay;

import java.util.List;
import java.util.Set;

/**
 * Assist class for Special code
 */
public class PayCodes {

    private static final List<Integer> specialCodes = new ActionCodeList();

    private static final Set<String> specialNames = new PayNameSet();

    public static boolean isSpecialCode(int type) {
        return specialCodes.contains(type);
    }

    public static boolean isSpecialName(String productName) {
        return specialNames.contains(productName);
    }
}
