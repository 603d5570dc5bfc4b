/*
 * One Retrofit call: a GET to the whole URL given, with its reply body streamed rather than read
 * into memory first.
 */
package com.huawei.net.retrofit.impl;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The download AppImpl.downFileNoSsl sends through RetrofitClientNoSsl.
 */
public interface AppServiceNoSsl {
    @Streaming
    @GET
    Observable<ResponseBody> fileDownload(@Url String url);
}
