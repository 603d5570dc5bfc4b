/*
 * Receives raw text, leveled records, and flush and release calls from log producers.
 */
package com.huawei.agconnect.apms;

/**
 * Destination for log output.
 *
 */
public interface LogSink {

    void write(String msg);

    void flush();

    void release();

    void log(int level, String tag, String msg);
}
