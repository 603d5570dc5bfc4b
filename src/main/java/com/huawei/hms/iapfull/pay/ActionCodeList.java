/*
 * A fixed list of the two action codes 5 and 17, filled when it is constructed.
 */
package com.huawei.hms.iapfull.pay;

import java.util.ArrayList;

final class ActionCodeList extends ArrayList<Integer> {

    public ActionCodeList() {
        add(5);
        add(17);
    }
}
