/*
 * Apache HttpClient response handler that passes each response to
 * HttpTransactionHelper.inspectResponse with its ProgressListener, then returns what the wrapped
 * handler produces.
 */
package com.huawei.agconnect.apms;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class ResponseHandlerWrapper<T> implements ResponseHandler<T> {
    public final ResponseHandler<T> delegate;
    public final ProgressListener metric;

    public ResponseHandlerWrapper(ResponseHandler<T> delegate, ProgressListener metric) {
        this.delegate = delegate;
        this.metric = metric;
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        // This runs before the delegate, so the helper sees the response before the wrapped
        // handler reads it.
        HttpTransactionHelper.inspectResponse(response, metric);
        return this.delegate.handleResponse(response);
    }
}
