package com.huawei.net.retrofit.impl;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The calls AppImpl sends: JSON posts, puts and deletes with or without a token, token gets, a file upload and a
 * file download; the replies come back as the raw JSON text.
 */
public interface AppService {
    @POST
    Observable<String> loadData(@Url String pathUrl, @Body RequestBody body);

    @POST
    Observable<String> loadData(@Url String pathUrl, @Header("Authorization") String authorization,
                                @Body RequestBody body);

    @PUT
    Observable<String> loadDataByPut(@Url String pathUrl, @Header("Authorization") String authorization,
                                     @Body RequestBody body);

    @HTTP(method = "DELETE", hasBody = true)
    Observable<String> loadDataByDelete(@Url String pathUrl, @Header("Authorization") String authorization,
                                        @Body RequestBody body);

    @GET
    Observable<String> loadDataByGet(@Url String pathUrl, @Header("Authorization") String authorization);

    @Multipart
    @POST
    Observable<String> uploadFiles(@Url String pathUrl, @Part MultipartBody.Part file);

    @Streaming
    @GET
    Observable<ResponseBody> fileDownload(@Url String url);
}
