/*
 * Issues HTTP calls through one Actions proxy built from ClientNoSsl and held by the single enum
 * constant ops. Every ResponseData request apart from renewalToken first checks connectivity and,
 * when offline, emits a locally built error response without calling out. Otherwise it runs the
 * call on the io scheduler, delivers on the Android main thread, passes the reply through
 * ResponseTransform and turns stream errors into responses with ErrorReturnTransform.
 * ResponseTransform gets a callback that renews the token through renewalToken and then repeats
 * the same request. Variants that carry a header map first write the new bearer token into it.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

enum HttpNoSsl {
    /**
     * Java creates this only constant once, when the enum is first used, and the constructor then
     * builds the Actions proxy.
     */
    ops;
    private final Actions api;

    HttpNoSsl() {
        // Built once and shared by every call below, so all of them go through the ClientNoSsl
        // client.
        this.api = (Actions) ClientNoSsl.INSTANCE.create(Actions.class);
    }

    /**
     * Sends the stored tiken value and this device's UDID as a JSON body to the renewal path for
     * the stored user, using guest headers rather than the caller's. RenewalTokenTransform
     * receives the original url and retryListener to run the retry. Unlike the other calls, this
     * one skips the connectivity check.
     */
    public <T> Observable<ResponseData<T>> renewalToken(String url, ReCallListener<ResponseData<T>> retryListener) {
        // request
        LinkedHashMap<String, Object> requestBody = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        requestBody.put("tiken", localStore.getString("tiken"));
        requestBody.put("client_id", DeviceInfo.getUDID());
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        RequestBody fileBody = RequestBody.create(gson.toJson(requestBody), MediaType.get("application/json; charset=utf-8"));
        // request
        Map<String, Object> header = HeaderUtil.getGuestHeaders();
        // Fills the path template from local storage, e.g. a stored user_id of 42 gives
        // /v1/users/42/tokens/renewal.
        final String apiUrl = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}", localStore.getString("user_id"));
        // data convert
        return this.api.postBody(apiUrl, header, fileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new RenewalTokenTransform(url, retryListener))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Routes on the built headers. With an Authorization key, the headers and the build()
     * parameters go through getWithAuth. Without one, the headers are not sent at all and only the
     * parameters go out as the query.
     */
    public <T> Observable<ResponseData<T>> get(String url, BaseRequestParam httpRequest, Type classType) {
        if (httpRequest.buildHeader().containsKey("Authorization")) {
            return getWithAuth(url, httpRequest.buildHeader(), httpRequest.build(), classType);
        }
        return get(url, httpRequest.build(), classType);
    }

    /**
     * Headerless GET where the map becomes the query; its renewal retry repeats the call
     * unchanged, since there is no header to refresh.
     */
    public <T> Observable<ResponseData<T>> get(String url, Map<String, Object> map, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        return this.api.getWithQuery(url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpNoSsl.this.renewalToken(url, () -> HttpNoSsl.this.get(url, map, classType))))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Same routing as the GET overload: an Authorization key sends headers plus a JSON body
     * through postWithAuth, otherwise only the JSON body is sent.
     */
    public <T> Observable<ResponseData<T>> post(String url, BaseRequestParam httpRequest, Type classType) {
        if (httpRequest.buildHeader().containsKey("Authorization")) {
            return postWithAuth(url, httpRequest.buildHeader(), httpRequest.build(), classType);
        }
        return post(url, httpRequest.build(), classType);
    }

    public <T> Observable<ResponseData<T>> post(String url, Map<String, Object> map, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        return this.api.postJson(url, toRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpNoSsl.this.renewalToken(url, () -> HttpNoSsl.this.post(url, map, classType))))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Unlike get and post, delete and put always send the headers from buildHeader, whether or not
     * they hold an Authorization key.
     */
    public <T> Observable<ResponseData<T>> delete(String url, BaseRequestParam httpRequest, Type classType) {
        return delete(url, httpRequest.buildHeader(), httpRequest.build(), classType);
    }

    private <T> Observable<ResponseData<T>> delete(String url, Map<String, Object> header, Map<String, Object> body, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        return this.api.deleteBody(url, header, toRequestBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpNoSsl.this.renewalToken(url, () -> {
                            // Overwrites the Authorization entry in the same map the caller passed
                            // in, so the retry carries the token saved by renewal, and the
                            // caller's map keeps the new value afterwards.
                            header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                            // The retried call builds its own ResponseTransform with another
                            // renewal callback, so the number of renewal rounds depends on when
                            // ResponseTransform invokes it.
                            return HttpNoSsl.this.delete(url, header, body, classType);
                        })))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Unwraps the TypeToken to its Type so a generic target such as a list of models can be
     * described; otherwise the same as the Type overload.
     */
    public <T> Observable<ResponseData<T>> put(String url, BaseRequestParam httpRequest, TypeToken<T> typeToken) {
        return put(url, httpRequest.buildHeader(), httpRequest.build(), typeToken.getType());
    }

    public <T> Observable<ResponseData<T>> put(String url, BaseRequestParam httpRequest, Type classType) {
        return put(url, httpRequest.buildHeader(), httpRequest.build(), classType);
    }

    private <T> Observable<ResponseData<T>> put(String url, Map<String, Object> header, Map<String, Object> body, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        return this.api.putBody(url, header, toRequestBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpNoSsl.this.renewalToken(url, () -> {
                            header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                            return HttpNoSsl.this.put(url, header, body, classType);
                        })))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Sends the caller's header map as given on the first attempt; only the retry after renewal
     * rewrites its Authorization entry.
     */
    public <T> Observable<ResponseData<T>> postWithAuth(String url, Map<String, Object> header, Map<String, Object> body, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        return this.api.postBody(url, header, toRequestBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpNoSsl.this.renewalToken(url, () -> {
                            header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                            return HttpNoSsl.this.postWithAuth(url, header, body, classType);
                        })))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    private <T> Observable<ResponseData<T>> getWithAuth(String url, Map<String, Object> header, Map<String, Object> body, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        // the retry after token renewal sends the same query parameters again
        return this.api.getWithHeadersAndQuery(url, header, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpNoSsl.this.renewalToken(url, () -> {
                            header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                            // After renewal this retries with the same body map, so those
                            // parameters are sent on the second attempt too.
                            return HttpNoSsl.this.getWithAuth(url, header, body, classType);
                        })))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Header-only GET with no query map; the retry repeats it with the refreshed bearer token
     * written into that header map.
     */
    public <T> Observable<ResponseData<T>> getWithAuth(String url, Map<String, Object> header, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        return this.api.getWithHeaders(url, header)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpNoSsl.this.renewalToken(url, () -> {
                            header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                            return HttpNoSsl.this.getWithAuth(url, header, classType);
                        })))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Returns the raw body with no connectivity check, scheduler choice or error mapping, so the
     * caller picks threads and handles failures.
     */
    public Observable<ResponseBody> fileDownload(String url) {
        return this.api.download(url, new LinkedHashMap<>());
    }

    /**
     * Builds a response locally with code 3000, error code APP.NO.NETWORK, a fixed message, null
     * data and the requested url. It is posted to the ERROR_CODE event bus channel for any
     * subscribers there and also emitted as the single item, so callers see it through onNext
     * rather than onError.
     */
    private <T> Observable<ResponseData<T>> netErrorResponseData(String url) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setCode(3000);
        responseData.setErrorCode("APP.NO.NETWORK");
        responseData.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
        responseData.setData(null);
        responseData.setRequestUrl(url);
        LiveEventBus.get("ERROR_CODE").post(responseData);
        return Observable.just(responseData);
    }

    /**
     * Gson with HTML escaping off writes characters such as < and = literally, so "a<b" stays
     * "a<b" instead of becoming a unicode escape; a new Gson is built on each call.
     */
    private RequestBody toRequestBody(Map<String, Object> body) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return RequestBody.create(gson.toJson(body), MediaType.get("application/json; charset=utf-8"));
    }
}
