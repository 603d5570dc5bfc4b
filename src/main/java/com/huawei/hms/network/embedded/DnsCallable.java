/*
 * Resolves a hostname, trying the HTTP DNS resolver first when the manager has it enabled and
 * otherwise using the default resolver. The HTTP DNS lookup runs as its own task on the supplied
 * executor, so the caller waits no more than one second for it. An empty result, a failure or a
 * timeout leads to the default lookup, and the manager records a DNS type for that hostname before
 * it runs.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DnsCallable implements Callable<DnsResult> {

    public static final String TAG = "DnsCallable";
    public final String hostname;
    public final ExecutorService executor;

    public DnsCallable(String hostname, ExecutorService executor) {
        this.hostname = hostname;
        this.executor = executor;
    }

    @Override
    public DnsResult call() {
        if (HttpDnsManager.getInstance().isHttpDnsEnabled()) {
            Future<DnsResult> httpDnsLookupFuture = executor.submit(new HttpDnsLookup(hostname));
            try {
                // Waits at most 1000 ms for the result. A timeout raises TimeoutException, which
                // is caught below, and control then moves on to the default resolver.
                DnsResult httpDnsResult = httpDnsLookupFuture.get(1000L, TimeUnit.MILLISECONDS);
                if (!httpDnsResult.isEmpty()) {
                    return httpDnsResult;
                }
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                Logger.w(TAG, hostname + " httpDns query failed", e);
            }
        }
        // HttpDNS is disabled or gave no usable result: fall back to the default resolver
        HttpDnsManager.getInstance().setDnsType(hostname, 2);
        return DnsResolvers.DEFAULT_DNS.lookup(hostname);
    }

    /**
     * Wraps one HTTP DNS lookup as a task so it can be submitted to the executor and limited by
     * Future.get's timeout.
     */
    public static class HttpDnsLookup implements Callable<DnsResult> {
        public final String host;

        public HttpDnsLookup(String host) {
            this.host = host;
        }

        @Override
        public DnsResult call() {
            return DnsResolvers.HTTP_DNS.lookup(host);
        }
    }
}
