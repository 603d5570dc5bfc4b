/*
 * OkHttp response body that forwards length, content type and close to the wrapped body but sends
 * reads through a TrackingSource. Bytes read and read timing therefore land in the given
 * ProgressListener.
 */
package com.huawei.agconnect.apms;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ResponseBodyWrapper extends ResponseBody {
    public ProgressListener metric;
    public ResponseBody delegate;
    public BufferedSource bufferedSource;

    public ResponseBodyWrapper(ResponseBody responseBody, ProgressListener metric) {
        this.metric = metric;
        this.delegate = responseBody;
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so every caller shares the same buffered source and
        // each byte passes through a single TrackingSource.
        if (bufferedSource == null) {
            BufferedSource delegateSource = delegate.source();
            bufferedSource = Okio.buffer(new TrackingSource(this, delegateSource));
        }

        return bufferedSource;
    }
}
