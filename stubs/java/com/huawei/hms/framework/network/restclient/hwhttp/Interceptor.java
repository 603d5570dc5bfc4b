package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

/**
 * Stand-in for the maker's REST client interceptor (com.huawei.hms.framework.network.restclient
 * .hwhttp.Interceptor): sees a request on its chain and passes it on.
 */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
