package com.huawei.agconnect.apms;

/**
 * Stand-in for the maker's performance agent trace event (com.huawei.agconnect.apms.TraceEvent):
 * an event of a trace; no member of it is used.
 */
public class TraceEvent {
}
