package com.huawei.agconnect.crash.internal.bean;

/**
 * Stand-in for the maker's crash reporting status record (com.huawei.agconnect.crash.internal.bean.StatusInfo):
 * an entry of a crash event's status list; no member of it is read.
 */
public class StatusInfo {
}
