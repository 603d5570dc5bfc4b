/*
 * Okio forwarding source that counts bytes read from an OkHttp response body and reports the
 * transaction when the body ends, fails or is closed. The first read stamps the read start time,
 * and the first read that returns takes the metric out of the active set. reportEvent fills in
 * bytes, timing and duration, ends the metric and adds an HttpEvent to EventHub, but it does
 * nothing once the metric is complete.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Source;

public class TrackingSource extends ForwardingSource {

    public final ResponseBodyWrapper owner;
    public long bytesRead;
    public boolean metricCleared = false;
    public boolean started = false;

    public TrackingSource(ResponseBodyWrapper wrapper, Source delegate) {
        super(delegate);
        owner = wrapper;
    }

    @Override
    public void close() throws IOException {
        reportEvent("");
        super.close();
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long realByteCount = 0;
        // The read start time is measured from the metric's start time, on the first read only.
        if (!started) {
            owner.metric.readStartTime = elapsedSince(owner.metric);
            started = true;
        }
        try {
            realByteCount = super.read(sink, byteCount);
        } catch (Throwable t) {
            owner.metric.setBytesReceived(bytesRead);
            owner.metric.setErrorMessage(t.getMessage());
            reportEvent(ErrorInfo.getMessage());
            throw t;
        }
        // A result of -1 marks end of stream and adds nothing to the count.
        bytesRead += realByteCount != -1 ? realByteCount : 0;
        // This runs once per source, after the first read that returns.
        if (!metricCleared && owner.metric != null) {
            TransactionStore.active.remove(owner.metric);
            metricCleared = true;
        }
        try {
            // The body counts as finished on end of stream, on reaching the declared content
            // length, or when the delegate is exhausted. For example, with contentLength 1000, a
            // read that brings bytesRead to 1000 reports at once without waiting for -1.
            if (realByteCount == -1 || bytesRead == owner.delegate.contentLength() || ((BufferedSource) delegate()).exhausted()) {
                if (owner.metric != null) {
                    reportEvent("");
                }
            }
        } catch (IOException e) {
            owner.metric.setErrorMessage(e.getMessage());
            reportEvent(ErrorInfo.getMessage());
            throw e;
        }
        return realByteCount;
    }

    public final int elapsedSince(ProgressListener metric) {
        // For example, startTime 1000 and now 1250 give 250; a gap of zero or less, or one too
        // large for an int, gives -1.
        long elapsed = System.currentTimeMillis() - metric.startTime;
        if (elapsed <= 0 || elapsed >= Integer.MAX_VALUE) {
            return -1;
        } else {
            return (int) elapsed;
        }
    }

    public final void reportEvent(String description) {
        // Skips a metric that is missing or already complete.
        if (owner.metric == null || owner.metric.isComplete()) {
            return;
        }
        owner.metric.setBytesReceived(this.bytesRead);
        owner.metric.readEndTime = elapsedSince(owner.metric);
        owner.metric.setDuration(elapsedSince(owner.metric));
        owner.metric.end();

        // An event is queued only when toTransactionData returns data, and the metric is then
        // marked as reported.
        TransactionData httpInfo = owner.metric.toTransactionData();
        if (httpInfo != null) {
            owner.metric.setReported(true);
            HttpEvent event = new HttpEvent(httpInfo, description);
            EventHub.events.add(event);
        }
    }
}
