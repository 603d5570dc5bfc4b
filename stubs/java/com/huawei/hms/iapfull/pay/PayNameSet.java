package com.huawei.hms.iapfull.pay;

import java.util.HashSet;

/**
 * Stand-in for the in-app payment SDK's set of special product names
 * (com.huawei.hms.iapfull.pay.PayNameSet) that PayCodes matches against. No file names which
 * products they are, so the set is empty and no name is special.
 */
final class PayNameSet extends HashSet<String> {
}
