/*
 * Wraps an OkHttp response body, forwarding content type, length and close, while reads go through
 * a ProgressSource that is given this wrapper and the inner body's source.
 */
package com.huawei.agconnect.apms;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Response body whose source is read through a {@link ProgressSource}.
 */
public class ProgressResponseBody extends ResponseBody {

    public ResponseBody responseBody;

    public ProgressListener progressListener;

    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.progressListener = progressListener;
        this.responseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        // Built once and cached, so every caller reads the same buffered source and bytes already
        // buffered by an earlier read are not lost.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(this, responseBody.source()));
        }
        return bufferedSource;
    }

    @Override
    public void close() throws IOException {
        responseBody.close();
    }

}
