/*
 * Wraps an Apache HttpClient response entity so that reading or writing its body is timed and
 * counted into a ProgressListener. getContent hands out a counting stream and listens for its
 * completion or failure; completion finishes the transaction and failure records the error.
 * writeTo counts bytes as it copies and finishes the transaction itself on both success and
 * failure. Metadata calls go straight to the original entity.
 */
package com.huawei.agconnect.apms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;

public class TrackedHttpEntity extends HttpEntityWrapper implements StreamCompleteListener {
    public final HttpEntity originalEntity;
    public final ProgressListener metric;
    /**
     * Created on the first getContent call and reused afterwards.
     */
    public CountingInputStream wrappedStream;

    public TrackedHttpEntity(HttpResponse response, ProgressListener metric) {
        super(response.getEntity());
        this.originalEntity = response.getEntity();
        this.metric = metric;
    }

    @Override
    public void onReceiveResponse(StreamCompleteEvent event) {
        ((StreamCompleteSource) event.getSource()).removeStreamCompleteListener(this);

        // On the failure path only the exception is recorded; unlike onFinishResponse, no end time
        // or byte count is set here.
        HttpTransactionHelper.recordError(this.metric, event.exception);
    }

    @Override
    public void onFinishResponse(StreamCompleteEvent event) {
        ((StreamCompleteSource) event.getSource()).removeStreamCompleteListener(this);

        // On the success path the read end time is stamped and the stream's byte count stored
        // before finishing, so the finished record carries both.
        metric.readEndTime = TimingUtil.elapsedMillis(metric);

        metric.setBytesReceived(event.bytes);

        HttpTransactionHelper.finishTransaction(metric);
    }

    @Override
    public void consumeContent() throws IOException {
        try {
            // Errors are recorded on the metric and rethrown unchanged, so callers still see the
            // original failure.
            originalEntity.consumeContent();
        } catch (IOException e) {
            HttpTransactionHelper.recordError(metric, e);
            throw e;
        }
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        // Repeat calls return the same counting stream, so completion comes from one stream and
        // the read start time is not reset.
        if (null != wrappedStream) {
            return wrappedStream;
        }
        try {
            // The body counts as streaming unless the original is an HttpEntityWrapper that
            // reports chunked; any other entity always counts as streaming.
            boolean isStreamingResponse = originalEntity instanceof HttpEntityWrapper
                    ? !((HttpEntityWrapper) originalEntity).isChunked()
                    : true;
            // When the body read begins, the metric leaves the active transaction set, and the
            // read start time is stamped before the stream is built.
            TransactionStore.active.remove(metric);
            metric.readStartTime = TimingUtil.elapsedMillis(metric);
            wrappedStream =
                    new CountingInputStream(originalEntity.getContent(), isStreamingResponse, 4096);
            // Registers this entity so onFinishResponse or onReceiveResponse fires when the stream
            // completes or fails.
            wrappedStream.addStreamCompleteListener(this);
            return wrappedStream;
        } catch (Exception e) {
            HttpTransactionHelper.recordError(metric, e);
            throw e;
        }
    }

    @Override
    public Header getContentEncoding() {
        return originalEntity.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        return originalEntity.getContentLength();
    }

    @Override
    public Header getContentType() {
        return originalEntity.getContentType();
    }

    @Override
    public boolean isChunked() {
        return originalEntity.isChunked();
    }

    @Override
    public boolean isRepeatable() {
        return originalEntity.isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return originalEntity.isStreaming();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A metric that is already complete is not counted again; the body is written straight
        // through.
        if (metric.isComplete()) {
            originalEntity.writeTo(out);
            return;
        }
        CountingOutputStream ret = null;
        try {
            TransactionStore.active.remove(metric);
            metric.readStartTime = TimingUtil.elapsedMillis(metric);
            // Bytes are counted by the wrapping stream, so even a failed write reports how much
            // went out before the failure.
            ret = new CountingOutputStream(out);
            originalEntity.writeTo(ret);
        } catch (Exception e) {
            HttpTransactionHelper.recordError(metric, e);
            // ret stays null only when the failure happened before the counting stream was built.
            if (ret != null) {
                metric.setBytesReceived(ret.count);
            }
            metric.readEndTime = TimingUtil.elapsedMillis(metric);
            HttpTransactionHelper.finishTransaction(metric);
            throw e;
        }
        if (ret != null) {
            metric.setBytesReceived(ret.count);
        }
        metric.readEndTime = TimingUtil.elapsedMillis(metric);
        HttpTransactionHelper.finishTransaction(metric);
    }
}
