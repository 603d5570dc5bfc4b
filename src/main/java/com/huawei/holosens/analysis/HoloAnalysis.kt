/*
 * Lists the analytics event names as a single fixed array of uppercase strings, one entry per
 * tracked event kind, with nothing else in the object.
 */
package com.huawei.holosens.analysis

/**
 * 数据分析的事件名
 */
object HoloAnalysis {
    /**
     * The array is built once when the object is first accessed, and each name's position is its
     * index in declaration order, so inserting an entry shifts every later index.
     */
    val eventNames = arrayOf(
            "DISPLAYNOTIFICATION",
            "CLICKNOTIFICATION",
            "CLEARNOTIFICATION",
            "JOINABTASK",
            "CLEARDATA",
            "CLEARCACHE",
            "UNINSTALLAPP",
            "LAUNCHAPP",
            "UPDATEAPP",
            "APPFIRSTOPEN",
            "ENTERSCREEN",
            "EXITSCREEN",
            "SIGNIN",
            "SIGNOUT",
            "APPERROR",
            "INAPPPURCHASE",
            "OPENAPPFROMAPPLINKING",
            "UPDATEAPPFROMAPPLINKING",
            "REOPENAPPFROMAPPLINKING",
            "FIRSTDOWNLOADFROMAPPLINK",
            "REQUESTAD",
            "DISPLAYAD",
            "CLICKAD",
            "OBTAINADAWARD",
            "DISPLAYAPPMESSAGING",
            "DISMISSAPPMESSAGING",
            "CLICKAPPMESSAGING",
            "STOPANALYTICSCOLLECTION",
            "CAMPAIGNPUSHCLICK",
            "CUSTOMREFERRER",
    )
}
