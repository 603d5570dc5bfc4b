package com.huawei.hms.framework.network.restclient.hwhttp;

/**
 * Stand-in for the maker's REST client response (com.huawei.hms.framework.network.restclient
 * .hwhttp.Response): what a chain answers; no caller reads a member of it.
 */
public final class Response {
}
