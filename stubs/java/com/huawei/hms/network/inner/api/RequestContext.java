package com.huawei.hms.network.inner.api;

/**
 * Stand-in for the maker's network kit request context
 * (com.huawei.hms.network.inner.api.RequestContext): the request that a policy service sees begin
 * and end.
 */
public interface RequestContext {
}
