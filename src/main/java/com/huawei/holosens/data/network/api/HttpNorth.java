/*
 * Sends the app's HTTP calls through one shared service proxy and turns replies and failures into
 * ResponseData objects carrying a numeric code, messages, the request URL and parsed data. Each
 * asynchronous request method first checks connectivity, then runs the call on the IO scheduler,
 * delivers on the Android main thread, and passes the result through DeviceErrorTransform,
 * ResponseTransform and DeviceErrorReturnTransform. Both transforms get a listener that, via
 * HttpOld.OPS.renewTokenAndRetry, re-issues the same request method with the stored token written
 * into the Authorization header. requestSync does the parsing, error mapping, logout and token
 * renewal inline and blocks its calling thread. Many failure paths post the ResponseData on the
 * "ERROR_CODE" LiveEventBus channel, and unreachable hosts in requestSync also post a
 * "NETWORK_STATE" message.
 */
package com.huawei.holosens.data.network.api;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Single-constant enum used as a process-wide singleton; callers reach it as HttpNorth.ops.
 */
enum HttpNorth {
    ops;

    /**
     * Created once by Client2 when the constant is initialized; every request method in this enum
     * sends through this one proxy.
     */
    public final Actions api = (Actions) Client2.INSTANCE.create(Actions.class);

    /**
     * 21016 and 21031 are the two codes for which requestSync renews the token and repeats the
     * request instead of returning, so they are not posted as errors; every other code counts as
     * reportable.
     */
    public final boolean isReportableCode(int code) {
        switch (code) {
            case 21016:
            case 21031:
                return false;
            default:
                return true;
        }
    }

    /**
     * Chooses the route by whether the built headers contain Authorization: with it,
     * requestWithAuth sends those headers plus the body; without it, requestNoAuth sends only the
     * body built from the params.
     */
    public <T> Observable<ResponseData<T>> requestByParam(String url, BaseRequestParam baseRequestParam, Type type) {
        return baseRequestParam.buildHeader().containsKey("Authorization") ? requestWithAuth(url, baseRequestParam.buildHeader(), baseRequestParam.build(), type) : requestNoAuth(url, baseRequestParam.build(), type);
    }

    /**
     * Sends headers plus a JSON body of params through api.postBody. Both retry listeners come
     * back here: retryAuthPutForm and retryAuthPutBody each write the stored token into this same
     * headers map and call requestWithAuth again, so the caller's map is changed in place.
     */
    public <T> Observable<ResponseData<T>> requestWithAuth(final String endpoint, final Map<String, Object> headers, final Map<String, Object> params, final Type type) {
        final HttpNorth httpNorth = this;
        // The offline check runs when the method is called, not on subscribe, so noNetworkResponse
        // posts its ERROR_CODE event at once even if the returned Observable is never subscribed.
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        // The body is serialized once here; a retry builds a new one from the same params map when
        // it calls back in.
        final RequestBody buildJsonBody = this.buildJsonBody(params);
        // subscribeOn puts the network call on the IO scheduler, and observeOn moves everything
        // after it, including both flatMap transforms, onto the main thread.
        return this.api.postBody(endpoint, headers, buildJsonBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPutForm(endpoint, headers, params, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPutBody(endpoint, headers, params, type);
            }
        }));
    }

    /**
     * Same pipeline as requestWithAuth but through api.postJson with no headers; its retries go
     * through postOnce and postFallback, which call requestNoAuth again without adding an
     * Authorization header.
     */
    public <T> Observable<ResponseData<T>> requestNoAuth(final String endpoint, final Map<String, Object> params, final Type type) {
        final HttpNorth httpNorth = this;
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        final RequestBody buildJsonBody = this.buildJsonBody(params);
        return this.api.postJson(endpoint, buildJsonBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryPost(endpoint, params, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryPostFallback(endpoint, params, type);
            }
        }));
    }

    /**
     * Blocking variant: executes the call on the calling thread and returns the finished
     * ResponseData, so it must not run on the Android main thread. It parses the body itself,
     * posts errors, logs out on 21032 or 21039, and on 21016 or 21031 renews the token and calls
     * itself again with the new bearer header. It can return null when the renewal reply is empty.
     */
    public <T> ResponseData<T> requestSync(String url, BaseRequestParam baseRequestParam, Type type) {
        if (NetWorkUtil.isNetworkConnected()) {
            final Map<String, Object> objectObjectMap = baseRequestParam.buildHeader();
            final Map<String, Object> objectObjectMap2 = baseRequestParam.build();
            try {
                // execute() blocks until the reply arrives and the raw body string is read; I/O
                // failures surface as the exceptions handled by the catch blocks below.
                final String s = api.postSync(url, objectObjectMap, this.buildJsonBody(objectObjectMap2)).execute().body();
                // A missing or empty body gets code 3000, the code the offline paths use, but with
                // no message and no event posted.
                if (s == null || s.equals("")) {
                    final ResponseData<T> emptyResponse = new ResponseData<>();
                    emptyResponse.setCode(3000);
                    return emptyResponse;
                }
                final ResponseData responseData = new ResponseData();
                try {
                    // Plain substring test, not a key lookup: a body such as {"name":"barcode"}
                    // contains "code" and takes the JSON path, where the absent code key still
                    // yields 1000 and, with no data key, the whole body is parsed. A body with
                    // neither substring is parsed straight into type with code 1000.
                    if (!s.contains("code") && !s.contains("error_code")) {
                        final Object fromJson = new Gson().fromJson(s, type);
                        responseData.setCode(1000);
                        responseData.setData(fromJson);
                        return (ResponseData<T>) responseData;
                    }
                    final JSONObject objectFromData2 = new JSONObject(s);
                    // error_msg is read after msg, so when both are present error_msg is the
                    // message kept.
                    if (objectFromData2.has("msg")) {
                        responseData.setMsg(objectFromData2.getString("msg"));
                    }
                    if (objectFromData2.has("error_msg")) {
                        responseData.setMsg(objectFromData2.getString("error_msg"));
                    }
                    if (objectFromData2.has("code")) {
                        responseData.setCode(objectFromData2.getInt("code"));
                        // Posts only codes that differ from ResponseData.SUCCESS_CODE and are not
                        // 21016 or 21031; the URL is attached so listeners can tell which request
                        // failed.
                        if (this.isReportableCode(responseData.getCode()) && responseData.getCode() != ResponseData.SUCCESS_CODE) {
                            responseData.setRequestUrl(url);
                            LiveEventBus.get("ERROR_CODE").post(responseData);
                        }
                    } else {
                        // With no code field the reply starts as 1000, before the error_code
                        // handling below sees it.
                        responseData.setCode(1000);
                    }
                    if (objectFromData2.has("error_code")) {
                        final String errorCode = objectFromData2.getString("error_code");
                        responseData.setErrorCode(errorCode);
                        // The numeric checks below run only after ErrorUtil.mapErrorCodeToCode has
                        // seen the string error code; an error code ErrorUtil does not know is
                        // posted whatever the numeric code is.
                        ErrorUtil.INSTANCE.mapErrorCodeToCode(responseData);
                        if (!ErrorUtil.INSTANCE.isKnownErrorCode(errorCode)) {
                            responseData.setRequestUrl(url);
                            LiveEventBus.get("ERROR_CODE").post(responseData);
                        }
                    }
                    // Clears the message, logs the user out through LocalStore and returns at once
                    // without parsing any data.
                    if (responseData.getCode() == 21032) {
                        responseData.setMsg("");
                        LocalStore.INSTANCE.logout();
                        return (ResponseData<T>) responseData;
                    }
                    // Handled exactly like 21032.
                    if (responseData.getCode() == 21039) {
                        responseData.setMsg("");
                        LocalStore.INSTANCE.logout();
                        return (ResponseData<T>) responseData;
                    }
                    // Any code except the two renewal codes returns here. With a data member it is
                    // parsed into type and the code is kept as sent, so {"code":1000,"data":{...}}
                    // gives code 1000 with data filled; otherwise the whole body is parsed and the
                    // code is forced to 1000.
                    if (responseData.getCode() != 21016 && responseData.getCode() != 21031) {
                        if (objectFromData2.has("data")) {
                            responseData.setData(new Gson().fromJson(objectFromData2.getString("data"), type));
                            return (ResponseData<T>) responseData;
                        }
                        final Object fromJson = new Gson().fromJson(s, type);
                        responseData.setCode(1000);
                        responseData.setData(fromJson);
                        return (ResponseData<T>) responseData;
                    }
                    // token expired: renew it and repeat the request
                    final LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                    final LocalStore instance = LocalStore.INSTANCE;
                    // The renewal body is {"tiken": stored tiken value, "client_id": device id},
                    // serialized without HTML escaping, as buildJsonBody does.
                    linkedHashMap.put("tiken", instance.getString("tiken"));
                    linkedHashMap.put("client_id", DeviceInfo.getDeviceUniqueId());
                    final RequestBody create = RequestBody.create(new GsonBuilder().disableHtmlEscaping().create().toJson(linkedHashMap), MediaType.get("application/json; charset=utf-8"));
                    // Renewal is sent with the guest headers from HeaderUtil, not with the expired
                    // bearer header.
                    final HashMap<String, Object> guestHeaders = HeaderUtil.getGuestHeaders();
                    final StringBuilder sb = new StringBuilder();
                    sb.append("/v1/users/{user_id}/tokens/renewal");
                    final String renewalPath = sb.toString();
                    final String userId = instance.getString("user_id");
                    // The user_id placeholder is filled from LocalStore, so a stored id of u1
                    // gives /v1/users/u1/tokens/renewal. If getString returns null, replace throws
                    // NullPointerException, which the generic catch turns into 501.
                    final String tokenResponse = api.postSync(renewalPath.replace("{user_id}", userId), guestHeaders, create).execute().body();
                    final ResponseData<T> responseData2 = new ResponseData<>();
                    // An empty renewal reply returns null rather than a ResponseData, so callers
                    // of requestSync must handle null.
                    if (tokenResponse == null || tokenResponse.equals("")) {
                        Timber.d("tokenResponseStr == null", new Object[0]);
                        return null;
                    }
                    try {
                        final JSONObject objectFromData = new JSONObject(tokenResponse);
                        // Renewal counts only when code is 1000. With data, the LoginBean's token,
                        // the current time and both expiry values are stored, and the original
                        // request is repeated. Code 1000 without data returns the empty
                        // responseData2.
                        if (objectFromData.has("code") && objectFromData.getInt("code") == 1000) {
                            if (objectFromData.has("data")) {
                                final String loginData = objectFromData.getString("data");
                                final LoginBean login = new Gson().fromJson(loginData, LoginBean.class);
                                instance.setToken(login.getToken());
                                instance.putLong("token_time", System.currentTimeMillis());
                                instance.putInt("token_expire_time", login.getTokenExpiresIn());
                                instance.putInt("tiken_expire_time", login.getTikenExpiresIn());
                                // The new bearer value goes into baseRequestParam's header map
                                // before the recursive call reuses the same param.
                                baseRequestParam.getHeader().put("Authorization", "Bearer " + login.getToken());
                                return this.requestSync(url, baseRequestParam, type);
                            }
                            return responseData2;
                        }
                        // Reply shape with a top-level token instead of code 1000: only the token
                        // is stored, no times or expiries, and the request is repeated.
                        if (objectFromData.has("token")) {
                            instance.setToken(objectFromData.getString("token"));
                            baseRequestParam.getHeader().put("Authorization", "Bearer " + objectFromData.getString("token"));
                            return this.requestSync(url, baseRequestParam, type);
                        }
                        // Neither reply shape matched, so the failure is posted as 21016 for the
                        // original URL and no retry is made.
                        responseData2.setCode(21016);
                        responseData2.setRequestUrl(url);
                        LiveEventBus.get("ERROR_CODE").post(responseData2);
                        return responseData2;
                    } catch (JSONException ex) {
                        Timber.d(ex);
                        return responseData2;
                    }
                } catch (JSONException ex2) {
                    Timber.d(ex2);
                    return (ResponseData<T>) responseData;
                }
            } catch (HttpException ex4) {
                Timber.d(ex4);
                final ResponseData<T> responseData4 = new ResponseData<T>();
                final int b = ex4.code();
                if (b == 400 || b == 401 || b == 500) {
                    try {
                        // Any failure reading or parsing the error body, including a null
                        // errorBody(), lands in the catch below and gives 4000.
                        final JSONObject jsonObject = new JSONObject(ex4.response().errorBody().string());
                        if (jsonObject.has("error_code")) {
                            responseData4.setErrorCode(jsonObject.getString("error_code"));
                            this.mapTokenErrorCode(responseData4);
                        } else {
                            responseData4.setCode(4000);
                        }
                        if (jsonObject.has("error_msg")) {
                            responseData4.setErrorMsg(jsonObject.getString("error_msg"));
                        }
                    } catch (Exception ex5) {
                        responseData4.setCode(4000);
                    }
                } else {
                    // getMessage() can be null, so it is checked before the substring test for the
                    // timeout text.
                    if (ex4.getMessage() != null && ex4.getMessage().contains("after 20000ms")) {
                        responseData4.setCode(2000);
                    } else {
                        responseData4.setCode(4000);
                    }
                    responseData4.setData(null);
                    responseData4.setMsg(ex4.getMessage());
                }
                responseData4.setRequestUrl(url);
                LiveEventBus.get("ERROR_CODE").post(responseData4);
                return responseData4;
            } catch (UnknownHostException | ConnectException e) {
                Timber.d(e);
                final ResponseData<T> responseData8 = new ResponseData<T>();
                responseData8.setCode(3000);
                responseData8.setMsg(ErrorUtil.INSTANCE.getErrorMessage(3000));
                LiveEventBus.get("NETWORK_STATE", NSMessage.class).post(NSMessage.of(false, false));
                responseData8.setRequestUrl(url);
                LiveEventBus.get("ERROR_CODE").post(responseData8);
                return responseData8;
            } catch (SocketTimeoutException e2) {
                Timber.d(e2);
                final ResponseData<T> responseData5 = new ResponseData<T>();
                responseData5.setCode(2000);
                responseData5.setMsg(ErrorUtil.INSTANCE.getErrorMessage(2000));
                responseData5.setRequestUrl(url);
                LiveEventBus.get("ERROR_CODE").post(responseData5);
                return responseData5;
            } catch (SocketException e3) {
                Timber.d(e3);
                final ResponseData<T> responseData6 = new ResponseData<T>();
                // fillNetworkError picks 4000 or 3000 from whether AppUtils reports the network as
                // available at the time of the catch.
                this.fillNetworkError(responseData6);
                responseData6.setRequestUrl(url);
                LiveEventBus.get("ERROR_CODE").post(responseData6);
                return responseData6;
            } catch (Exception ex9) {
                Timber.d(ex9);
                final ResponseData<T> responseData7 = new ResponseData<T>();
                responseData7.setCode(501);
                responseData7.setMsg(ErrorUtil.INSTANCE.getErrorMessage(501));
                responseData7.setRequestUrl(url);
                LiveEventBus.get("ERROR_CODE").post(responseData7);
                return responseData7;
            }
        }
        // Offline before sending: code 3000 with the check-network string; unlike the other paths,
        // no request URL is attached.
        final ResponseData<T> responseData9 = new ResponseData<T>();
        responseData9.setCode(3000);
        responseData9.setMsg(ResUtils.getString(R.string.check_network_configuration));
        LiveEventBus.get("ERROR_CODE").post(responseData9);
        return responseData9;
    }

    /**
     * Re-issue helpers come in pairs: a retry method passes HttpOld.OPS.renewTokenAndRetry a
     * callback, and that callback reads the stored token only when it runs, writes Bearer plus
     * that token into the given headers map (the getOnce and postOnce kinds add no header), and
     * calls a request method again. This one re-sends through requestPost.
     */
    private Observable authPostJson(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestPost(s, objectObjectMap, objectObjectMap2, type);
    }

    /**
     * The callback is a lambda, so the token lookup in authPostJson waits until renewTokenAndRetry
     * invokes it.
     */
    private Observable retryAuthPostJson(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> authPostJson(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * The token goes into the second map, which requestMultipart passes right after the endpoint,
     * ahead of the part.
     */
    private Observable uploadMultipartOnce(String string, Map objectObjectMap, Map objectObjectMap2, MultipartBody.Part part, Type type) {
        objectObjectMap2.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestMultipart(string, objectObjectMap, objectObjectMap2, part, type);
    }

    /**
     * Re-sends the upload with the same part object; this is the ResponseTransform-side retry of
     * requestMultipart.
     */
    private Observable retryUploadMultipart(String string, Map objectObjectMap, Map objectObjectMap2, MultipartBody.Part part, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> uploadMultipartOnce(string, objectObjectMap, objectObjectMap2, part, type));
    }

    /**
     * Same behaviour as uploadMultipartOnce; used by the error-path listener of requestMultipart.
     */
    private Observable uploadMultipartFallback(String string, Map objectObjectMap, Map objectObjectMap2, MultipartBody.Part part, Type type) {
        objectObjectMap2.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestMultipart(string, objectObjectMap, objectObjectMap2, part, type);
    }

    private Observable retryUploadMultipartFallback(String string, Map objectObjectMap, Map objectObjectMap2, MultipartBody.Part part, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> uploadMultipartFallback(string, objectObjectMap, objectObjectMap2, part, type));
    }

    /**
     * Re-sends through requestGet; this is the ResponseTransform-side retry for requestGet.
     */
    private Observable authPostForm(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestGet(s, objectObjectMap, objectObjectMap2, type);
    }

    /**
     * retryWithListener forwards to the same HttpOld.OPS.renewTokenAndRetry that the other retry
     * helpers call directly.
     */
    private Observable retryAuthPostForm(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return this.retryWithListener(string, () -> authPostForm(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * Error-path counterpart of authPostForm, also re-sending through requestGet.
     */
    private Observable authGetJson(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestGet(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthGetJson(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return this.retryWithListener(string, () -> this.authGetJson(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * Re-sends through requestPut; this is the error-path retry of requestPut.
     */
    private Observable authPutJson(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestPut(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthPutJson(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return this.retryWithListener(string, () -> authPutJson(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * Re-sends through requestPut; this is the ResponseTransform-side retry of requestPut.
     */
    private Observable authPatchJson(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestPut(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthPatchJson(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return this.retryWithListener(string, () -> this.authPatchJson(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * Adds no Authorization header: requestGetSimple sends only the query map, so the retry
     * repeats the header-less call.
     */
    private Observable getOnce(String string, Map objectObjectMap, Type type) {
        return this.requestGetSimple(string, objectObjectMap, type);
    }

    private Observable retryGet(String string, Map objectObjectMap, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> getOnce(string, objectObjectMap, type));
    }

    /**
     * Identical to getOnce; used by the error-path listener of requestGetSimple.
     */
    private Observable getFallback(String string, Map objectObjectMap, Type type) {
        return this.requestGetSimple(string, objectObjectMap, type);
    }

    private Observable retryGetFallback(String string, Map objectObjectMap, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> getFallback(string, objectObjectMap, type));
    }

    /**
     * Re-sends through requestDelete, which calls api.getWithHeadersAndQuery with the updated
     * headers.
     */
    private Observable authDeleteJson(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestDelete(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthDeleteJson(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> authDeleteJson(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * Error-path counterpart of authDeleteJson, also re-entering requestDelete.
     */
    private Observable authDeleteForm(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestDelete(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthDeleteForm(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> authDeleteForm(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * Repeats requestNoAuth with the same params and no header, for its ResponseTransform
     * listener.
     */
    private Observable postOnce(String string, Map objectObjectMap, Type type) {
        return this.requestNoAuth(string, objectObjectMap, type);
    }

    private Observable retryPost(String string, Map objectObjectMap, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> postOnce(string, objectObjectMap, type));
    }

    /**
     * Same as postOnce, for the error-path listener of requestNoAuth.
     */
    private Observable postFallback(String string, Map objectObjectMap, Type type) {
        return this.requestNoAuth(string, objectObjectMap, type);
    }

    private Observable retryPostFallback(String string, Map objectObjectMap, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> postFallback(string, objectObjectMap, type));
    }

    /**
     * Both this and authPutBody re-enter requestWithAuth with the token written into its headers
     * map.
     */
    private Observable authPutForm(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestWithAuth(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthPutForm(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> authPutForm(objectObjectMap, string, objectObjectMap2, type));
    }

    private Observable authPutBody(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestWithAuth(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthPutBody(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> authPutBody(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * authPostBody and authPostRaw re-enter requestForm and are the retry targets of its two
     * listeners.
     */
    private Observable authPostBody(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestForm(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthPostBody(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> authPostBody(objectObjectMap, string, objectObjectMap2, type));
    }

    private Observable authPostRaw(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestForm(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthPostRaw(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> authPostRaw(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * ResponseTransform-side retry of requestPost; authPostJson is the error-path one.
     */
    private Observable authPostUrlEncoded(Map objectObjectMap, String s, Map objectObjectMap2, Type type) {
        objectObjectMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return this.requestPost(s, objectObjectMap, objectObjectMap2, type);
    }

    private Observable retryAuthPostUrlEncoded(String string, Map objectObjectMap, Map objectObjectMap2, Type type) {
        return HttpOld.OPS.renewTokenAndRetry(string, () -> authPostUrlEncoded(objectObjectMap, string, objectObjectMap2, type));
    }

    /**
     * Always sends through requestForm with the built headers, whether or not they contain
     * Authorization.
     */
    public <T> Observable<ResponseData<T>> requestWithParam(String string, BaseRequestParam baseRequestParam, Type type) {
        final Map<String, Object> buildHeader = baseRequestParam.buildHeader();
        final Map<String, Object> build = baseRequestParam.build();
        return this.requestForm(string, buildHeader, build, type);
    }

    /**
     * With Authorization, requestGet sends the headers and the params as a query; without it,
     * requestGetSimple sends the params only.
     */
    public <T> Observable<ResponseData<T>> requestAuto(String s, BaseRequestParam baseRequestParam, Type type) {
        return baseRequestParam.buildHeader().containsKey("Authorization") ? this.requestGet(s, baseRequestParam.buildHeader(), baseRequestParam.build(), type) : this.requestGetSimple(s, baseRequestParam.build(), type);
    }

    /**
     * Always uses requestPost, which sends the params through api.putWithQuery together with the
     * headers.
     */
    public <T> Observable<ResponseData<T>> requestPostParam(String url, BaseRequestParam baseRequestParam, Type type) {
        final Map<String, Object> buildHeader = baseRequestParam.buildHeader();
        final Map<String, Object> build = baseRequestParam.build();
        return this.requestPost(url, buildHeader, build, type);
    }

    /**
     * Authorization present: requestPut with headers and a JSON body; absent: requestNoAuth with
     * the body only.
     */
    public <T> Observable<ResponseData<T>> requestAutoUrl(String s, BaseRequestParam baseRequestParam, Type type) {
        return baseRequestParam.buildHeader().containsKey("Authorization") ? this.requestPut(s, baseRequestParam.buildHeader(), baseRequestParam.build(), type) : this.requestNoAuth(s, baseRequestParam.build(), type);
    }

    /**
     * Public wrapper that lets callers supply their own re-issue callback; it adds nothing to
     * HttpOld.OPS.renewTokenAndRetry.
     */
    public <T> Observable<ResponseData<T>> retryWithListener(String url, ReCallListener<ResponseData<T>> callback) {
        return HttpOld.OPS.renewTokenAndRetry(url, callback);
    }

    /**
     * Sends headers plus a JSON body through api.putBody; both listeners lead back to requestForm
     * through authPostBody and authPostRaw.
     */
    public final <T> Observable<ResponseData<T>> requestForm(final String endpoint, final Map<String, Object> headers, final Map<String, Object> params, final Type type) {
        final HttpNorth httpNorth = this;
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        final RequestBody buildJsonBody = this.buildJsonBody(params);
        return this.api.putBody(endpoint, headers, buildJsonBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPostBody(endpoint, headers, params, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPostRaw(endpoint, headers, params, type);
            }
        }));
    }

    /**
     * Sends the headers and the params map through api.getWithHeadersAndQuery with no body built;
     * retries return here through authPostForm and authGetJson.
     */
    public final <T> Observable<ResponseData<T>> requestGet(final String endpoint, final Map<String, Object> headers, final Map<String, Object> params, final Type type) {
        final HttpNorth httpNorth = this;
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        return this.api.getWithHeadersAndQuery(endpoint, headers, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPostForm(endpoint, headers, params, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthGetJson(endpoint, headers, params, type);
            }
        }));
    }

    /**
     * Sends the params through api.putWithQuery with the headers and no JSON body; retries come
     * back through authPostUrlEncoded and authPostJson.
     */
    public final <T> Observable<ResponseData<T>> requestPost(final String endpoint, final Map<String, Object> headers, final Map<String, Object> params, final Type type) {
        final HttpNorth httpNorth = this;
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        return this.api.putWithQuery(endpoint, headers, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPostUrlEncoded(endpoint, headers, params, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPostJson(endpoint, headers, params, type);
            }
        }));
    }

    /**
     * Same api.postBody call as requestWithAuth, but its retries come back to requestPut through
     * authPatchJson and authPutJson.
     */
    public final <T> Observable<ResponseData<T>> requestPut(final String endpoint, final Map<String, Object> headers, final Map<String, Object> params, final Type type) {
        final HttpNorth httpNorth = this;
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        final RequestBody buildJsonBody = this.buildJsonBody(params);
        return this.api.postBody(endpoint, headers, buildJsonBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPatchJson(endpoint, headers, params, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthPutJson(endpoint, headers, params, type);
            }
        }));
    }

    /**
     * HTML escaping is turned off, so a value like a<b=c is sent literally instead of with Unicode
     * escapes; a null map serializes to the text null, and a new Gson is built on each call.
     */
    public final RequestBody buildJsonBody(Map<String, Object> map) {
        return RequestBody.create(new GsonBuilder().disableHtmlEscaping().create().toJson(map), MediaType.get("application/json; charset=utf-8"));
    }

    /**
     * Builds the offline result (code 3000, error code APP.NO.NETWORK, the localized no-network
     * text, no data) and posts it on ERROR_CODE before returning, so each offline call posts
     * exactly one event.
     */
    @NonNull
    public final <T> ResponseData<T> noNetworkResponse(String url) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setCode(3000);
        responseData.setErrorCode("APP.NO.NETWORK");
        responseData.setMsg(App.getContext().getString(R.string.error_no_net));
        responseData.setData(null);
        responseData.setRequestUrl(url);
        LiveEventBus.get("ERROR_CODE").post(responseData);
        return responseData;
    }

    /**
     * Maps token-related string error codes to the numeric codes that requestSync's normal reply
     * path treats as renewal or logout: IVM.10000002 to 21016, EUMS.10000003 and UMS.10000003 to
     * 21039, IVM.10000003 to 21032, IVM.10020049 to 21031. Any other code is only logged and the
     * numeric code is left as it was. The error code must not be null, since a switch on a null
     * String throws NullPointerException.
     */
    public final void mapTokenErrorCode(ResponseData responseData) {
        String errorCode = responseData.getErrorCode();
        switch (errorCode) {
            case "IVM.10000002":
                responseData.setCode(21016);
                return;
            case "EUMS.10000003":
            case "UMS.10000003":
                responseData.setCode(21039);
                return;
            case "IVM.10000003":
                responseData.setCode(21032);
                return;
            case "IVM.10020049":
                responseData.setCode(21031);
                return;
            default:
                Timber.i("not token auth error: %s", errorCode);
                return;
        }
    }

    /**
     * Used for SocketException: if AppUtils reports the network as available, the failure becomes
     * 4000 with IVM.40000000, otherwise 3000 with APP.NO.NETWORK, each with ErrorUtil's message
     * for that code.
     */
    public final void fillNetworkError(ResponseData responseData) {
        if (AppUtils.isNetworkAvailable()) {
            responseData.setCode(4000);
            responseData.setErrorCode("IVM.40000000");
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(4000));
        } else {
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(3000));
        }
    }

    /**
     * Authorization present: requestDelete; absent: requestGetSimple with the params only.
     */
    public <T> Observable<ResponseData<T>> requestAutoDelete(String url, BaseRequestParam baseRequestParam, Type type) {
        return baseRequestParam.buildHeader().containsKey("Authorization") ? this.requestDelete(url, baseRequestParam.buildHeader(), baseRequestParam.build(), type) : this.requestGetSimple(url, baseRequestParam.build(), type);
    }

    /**
     * Uploads one multipart part with no JSON body built. map2 is passed right after the endpoint
     * and map last, and both retries write the token into map2 before calling requestMultipart
     * again.
     */
    public <T> Observable<ResponseData<T>> requestMultipart(final String endpoint, final Map<String, Object> map, final Map<String, Object> map2, final MultipartBody.Part part, final Type type) {
        final HttpNorth httpNorth = this;
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        return this.api.uploadMultipart(endpoint, map2, part, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryUploadMultipart(endpoint, map, map2, part, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryUploadMultipartFallback(endpoint, map, map2, part, type);
            }
        }));
    }

    /**
     * Sends only the params through api.getWithQuery, with no headers; its retries repeat the same
     * header-less call through getOnce and getFallback.
     */
    public <T> Observable<ResponseData<T>> requestGetSimple(final String endpoint, final Map<String, Object> params, final Type type) {
        final HttpNorth httpNorth = this;
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        return this.api.getWithQuery(endpoint, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryGet(endpoint, params, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryGetFallback(endpoint, params, type);
            }
        }));
    }

    /**
     * Uses the same api.getWithHeadersAndQuery call as requestGet; only the retry callbacks
     * differ, authDeleteJson and authDeleteForm, and both return here.
     */
    public final <T> Observable<ResponseData<T>> requestDelete(final String endpoint, final Map<String, Object> headers, final Map<String, Object> params, final Type type) {
        final HttpNorth httpNorth = this;
        if (!NetWorkUtil.isNetworkConnected()) {
            return Observable.just(noNetworkResponse(endpoint));
        }
        return this.api.getWithHeadersAndQuery(endpoint, headers, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceErrorTransform()).flatMap(new ResponseTransform(endpoint, type, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthDeleteJson(endpoint, headers, params, type);
            }
        })).onErrorResumeNext(new DeviceErrorReturnTransform(endpoint, new OverdueListener<ResponseData<T>>() {
            @Override
            public Observable<ResponseData<T>> load() {
                return httpNorth.retryAuthDeleteForm(endpoint, headers, params, type);
            }
        }));
    }
}
