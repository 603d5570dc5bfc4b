/*
 * Holds one shared AGConnectCrash instance, fetched once when the object is first accessed.
 */
package com.huawei.holosens.analysis

import com.huawei.agconnect.crash.AGConnectCrash

object HoloCrash {
    val crashInstance: AGConnectCrash = AGConnectCrash.getInstance()
}
