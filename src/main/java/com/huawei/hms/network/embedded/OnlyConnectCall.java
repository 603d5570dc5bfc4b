/*
 * Opens a connection for a request by running it through retry, bridge and connect interceptors.
 * The chain ends at a terminal interceptor that captures the exchange and returns a fixed 200
 * response, so the request itself is never sent. Once the chain returns, execute finishes the
 * exchange through a non-public transmitter method reached by reflection. Cancellation and
 * timeouts are delegated to the transmitter created with the call.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/**
 * A call that only establishes a connection through retry, bridge and connect interceptors and never
 * sends the request; the response is synthetic.
 */
public class OnlyConnectCall implements Call2 {

    public static final String TAG = "OnlyConnectCall";

    public final HttpClient client;

    public final Transmitter transmitter;

    /**
     * Set by the terminal interceptor during execute and null until the chain reaches it.
     */
    public Exchange exchange;

    public final Request2 originalRequest;

    public OnlyConnectCall(HttpClient client, Request2 originalRequest) {
        this.client = client;

        this.originalRequest = originalRequest;

        // Each call instance gets its own transmitter, which the chain built in execute shares.
        this.transmitter = new Transmitter(client, this);
    }

    @Override
    public Request2 request() {
        return originalRequest;
    }

    @Override
    public Response2 execute() throws IOException {
        try {
            // Marks the call as started on the transmitter before any interceptor runs.
            transmitter.callStart();
            List<Interceptor2> interceptors = new ArrayList<>();
            interceptors.add(new RetryInterceptor(client));

            interceptors.add(new BridgeInterceptor(client));

            interceptors.add(new ConnectInterceptor(client));

            // Terminal interceptor: keeps the exchange and answers with a synthetic response
            interceptors.add(new Interceptor2() {
                @Override
                public Response2 intercept(Chain chain) throws IOException {
                    // The exchange is captured here because it exists only after the connect
                    // interceptor has run. Execute later hands it to exchangeMessageDone.
                    exchange = ((RealInterceptorChain) chain).exchange();
                    // The response is built locally with code 200, HTTP/1.1 and a plain-text body.
                    // No request bytes are written.
                    return new Response2.Builder().request(originalRequest).code(200).protocol(Protocol.HTTP_1_1).message("connect success").body(ResponseBody2.create(MediaType2.parse("text/plain; charset=UTF-8"), "connect success")).build();
                }
            });

            // Index 0 starts at the retry interceptor; the null argument passes no exchange in, as
            // the connect interceptor obtains one.
            Interceptor2.Chain chain = new RealInterceptorChain(interceptors, transmitter, null, 0, originalRequest, this, client.connectTimeoutMillis(), client.readTimeoutMillis(), client.writeTimeoutMillis());
            Response2 result = chain.proceed(originalRequest);

            // Tells the transmitter that no further exchanges follow, before the captured exchange
            // is finished below.
            transmitter.noMoreExchanges(null);
            // Release the captured exchange through the transmitter's non-public exchangeMessageDone
            Method method = transmitter.getClass().getDeclaredMethod("exchangeMessageDone", Exchange.class, boolean.class, boolean.class, IOException.class);
            // Accessibility is switched on only around the invoke and switched back off right
            // after it.
            AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
                method.setAccessible(true);
                return null;
            });

            // Finishes the exchange captured by the terminal interceptor. If the chain threw
            // earlier, this line is never reached.
            method.invoke(transmitter, exchange, true, true, null);

            AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
                method.setAccessible(false);
                return null;
            });
            return result;
        } catch (IOException e) {
            // IOExceptions pass through unchanged. Reflection failures and any other Throwable are
            // wrapped, so callers only ever see IOException.
            throw e;
        } catch (Throwable e) {
            throw new IOException("connect host error", e);
        }
    }

    @Override
    public void enqueue(Callback responseCallback) {
        // Intentionally does nothing
    }

    @Override
    public void cancel() {
        transmitter.cancel();
    }

    @Override
    public boolean isCanceled() {
        return transmitter.isCanceled();
    }

    @Override
    public synchronized boolean isExecuted() {
        // Always returns false, because this class keeps no executed flag.
        return false;
    }

    @Override
    public Timeout timeout() {
        return transmitter.timeout();
    }

    @Override
    public Call2 clone() {
        // Builds a fresh call from the same client and request, so the clone gets a new
        // transmitter and starts with no exchange.
        return new OnlyConnectCall(client, originalRequest);
    }


}
