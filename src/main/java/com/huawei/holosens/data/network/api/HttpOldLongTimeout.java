/*
 * Follows the same request pattern as HttpNoSsl, but over the Actions proxy from ClientLongTimeout
 * and limited to POST plus token renewal. Offline checks return a locally built error response.
 * Online calls run on the io scheduler, deliver on the Android main thread and pass through
 * ResponseTransform, whose callback renews the token and then repeats the POST. Stream errors
 * become responses through ErrorReturnTransform.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

enum HttpOldLongTimeout {
    ops;

    private final Actions api;

    HttpOldLongTimeout() {
        // Built once for the single constant ops and shared by all calls, so every request here
        // uses the ClientLongTimeout client.
        this.api = (Actions) ClientLongTimeout.INSTANCE.create(Actions.class);
    }

    /**
     * With an Authorization key in buildHeader, the headers and JSON body go through postWithAuth;
     * without one, the headers are dropped and only the JSON body is sent.
     */
    public <T> Observable<ResponseData<T>> post(String url, BaseRequestParam httpRequest, Type classType) {
        if (httpRequest.buildHeader().containsKey("Authorization")) {
            return postWithAuth(url, httpRequest.buildHeader(), httpRequest.build(), classType);
        }
        return post(url, httpRequest.build(), classType);
    }

    /**
     * The renewal retry repeats this plain POST unchanged, since there is no header map to
     * refresh.
     */
    public <T> Observable<ResponseData<T>> post(String url, Map<String, Object> map, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        return this.api.postJson(url, toRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpOldLongTimeout.this.renewalToken(url, () -> HttpOldLongTimeout.this.post(url, map, classType))))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    public <T> Observable<ResponseData<T>> postWithAuth(String url, Map<String, Object> header, Map<String, Object> body, Type classType) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return netErrorResponseData(url);
        }
        return this.api.postBody(url, header, toRequestBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform(url, classType,
                        () -> HttpOldLongTimeout.this.renewalToken(url, () -> {
                            // Writes the token stored by renewal into the caller's header map in
                            // place, so the retried postWithAuth sends it and the map keeps it
                            // afterwards.
                            header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                            return HttpOldLongTimeout.this.postWithAuth(url, header, body, classType);
                        })))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Posts the stored tiken value and device UDID as JSON, with guest headers, to the renewal
     * path for the stored user, without a connectivity check. RenewalTokenTransform gets the
     * original url and retryListener to run the retry.
     */
    public <T> Observable<ResponseData<T>> renewalToken(String url, ReCallListener<ResponseData<T>> retryListener) {
        // request
        LinkedHashMap<String, Object> requestBody = new LinkedHashMap<>();
        LocalStore mLocalStore = LocalStore.INSTANCE;
        requestBody.put("tiken", mLocalStore.getString("tiken"));
        requestBody.put("client_id", DeviceInfo.getUDID());
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        RequestBody fileBody = RequestBody.create(gson.toJson(requestBody), MediaType.get("application/json; charset=utf-8"));
        // request
        Map<String, Object> header = HeaderUtil.getGuestHeaders();
        // E.g. a stored user_id of 42 yields /v1/users/42/tokens/renewal.
        final String apiUrl = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}", mLocalStore.getString("user_id"));
        // data convert
        return this.api.postBody(apiUrl, header, fileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new RenewalTokenTransform(url, retryListener))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Emits a locally built code 3000, APP.NO.NETWORK response with null data and the url, also
     * posted to the ERROR_CODE event bus, as a normal item rather than an error.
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
     * With HTML escaping off, characters such as < and = are written literally rather than as
     * unicode escapes; a fresh Gson is created on every call.
     */
    private RequestBody toRequestBody(Map<String, Object> body) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return RequestBody.create(gson.toJson(body), MediaType.get("application/json; charset=utf-8"));
    }
}
