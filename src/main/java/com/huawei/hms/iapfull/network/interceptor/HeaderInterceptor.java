/*
 * Rebuilds each outgoing request before it passes down the chain: it sets a JSON UTF-8 content
 * type, adds a keep-alive connection header and appends an app_version query parameter to the URL.
 */
package com.huawei.hms.iapfull.network.interceptor;

import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.iapfull.util.LogUtil;

import java.io.IOException;

public class HeaderInterceptor
  implements Interceptor

{
  public Response intercept(Chain chain)
    throws IOException
  {
    Request originalRequest = chain.request();
    Headers.Builder headBuilders=chain.request().getHeaders().newBuilder()
      .set("Content-Type", "application/json; charset=utf-8")
      .add("Connection", "Keep-Alive");
    Request.Builder requestBuilder = originalRequest.newBuilder().headers(headBuilders);

    // Tag the request URL with the SDK version
    String url= originalRequest.getUrl().getUrl();
    // A null URL is only logged; the request still proceeds, with that null handed to the builder.
    if (url==null){
      LogUtil.e("HeaderInterceptor","url is null");
    }else {
      // A URL with no query string gets '?' as its separator, while one such as "/pay?a=1" gets
      // '&', giving "/pay?a=1&app_version=...".
      if (!url.contains("?"))
      {
        url=url+"?app_version=iaplitesdk20100301";
      }else {
        url=url+"&app_version=iaplitesdk20100301";
      }
    }

    return chain.proceed(requestBuilder.url(url).build());
  }

}
