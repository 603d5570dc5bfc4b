/*
 * Callbacks for trace activity: a start signal, each trace's start and end, and single events.
 */
package com.huawei.agconnect.apms;

public interface TraceListener {

    void onStart();

    void onTraceStart(Trace trace);

    void onEvent(TraceEvent event);

    void onTraceEnd(Trace trace);
}
