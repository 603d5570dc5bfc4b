/*
 * Retrofit service interface whose every method takes the full request address as its @Url
 * argument, so one interface serves any endpoint the caller builds. Headers arrive as caller-built
 * maps except where fixed @Headers apply, and bodies are prebuilt OkHttp RequestBody objects.
 * postSync returns a Call the caller runs itself; all other methods return RxJava 1 Observables
 * that emit the response as a String, or as a raw ResponseBody for download.
 */
package com.huawei.holosens.data.network.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * HTTP请求动作定义，请求地址由调用方通过 @Url 传入
 */
interface Actions {
    /**
     * Returns an unexecuted Call, so nothing is sent until the caller invokes execute or enqueue.
     */
    @POST
    Call<String> postSync(@Url String url, @HeaderMap Map<String, Object> header, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<String> postJson(@Url String url, @Body RequestBody body);

    @POST
    Observable<String> postBody(@Url String url, @HeaderMap Map<String, Object> header, @Body RequestBody body);

    @POST
    Observable<String> postWithQuery(@Url String url, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> queryBody);

    @Headers("Content-Type:application/json")
    @HTTP(hasBody = true, method = "DELETE")
    Observable<String> deleteBody(@Url String url, @HeaderMap Map<String, Object> header, @Body RequestBody body);

    @GET
    Observable<String> getWithQuery(@Url String url, @QueryMap Map<String, Object> queryMap);

    @GET
    Observable<String> getWithHeadersAndQuery(@Url String url, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query);

    @Headers("Content-Type:application/json")
    @PUT
    Observable<String> putWithQuery(@Url String url, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> queryMap);

    @GET
    Observable<String> getWithHeaders(@Url String url, @HeaderMap Map<String, Object> header);

    /**
     * ResponseBody is returned unconverted so the caller can read the bytes itself.
     */
    @GET
    Observable<ResponseBody> download(@Url String url, @HeaderMap Map<String, Object> params);

    @Headers("Content-Type:application/json")

    @PUT
    Observable<String> putBody(@Url String url, @HeaderMap Map<String, Object> header, @Body RequestBody body);

    @Multipart
    @POST
    Observable<String> uploadMultipart(@Url String url, @HeaderMap Map<String, Object> header, @Part MultipartBody.Part file, @QueryMap Map<String, Object> param);

}
