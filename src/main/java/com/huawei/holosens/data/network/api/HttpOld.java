/*
 * Sends the app's HTTP calls through the Actions service interface and turns each reply into a
 * ResponseData, renewing the access token when a token error comes back. Each enum constant builds
 * its own service in api, from either a normal or a long-timeout client, and every request method
 * uses that field. The asynchronous methods check connectivity, send on the io scheduler, switch
 * to the main thread and hand the raw reply to ResponseTransform. Along with the reply,
 * ResponseTransform gets a callback that calls renewTokenAndRetry and then sends the same request
 * again with the stored token. executeSync does this work blocking on the calling thread, and a
 * thread-local flag limits it to one retry.
 */
package com.huawei.holosens.data.network.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

enum HttpOld {
    OPS(false),
    OPS_LONG_TIMEOUT(true);

    /**
     * Service used by every request of this constant. It is built once in the constructor, so the
     * two constants keep separate clients.
     */
    public final Actions api;

    /**
     * Set only while retrySyncOnce reruns executeSync on this thread. While it is TRUE, a token
     * error is returned instead of renewing again, which stops a rejected renewed token from
     * recursing. It is per thread because executeSync blocks its caller and reruns on the same
     * thread.
     */
    private final ThreadLocal<Boolean> syncRetrying = new ThreadLocal<>();

    /**
     * isRevert true selects the long-timeout client (OPS_LONG_TIMEOUT); false selects the normal
     * one. Everything else is shared by both constants.
     */
    HttpOld(boolean isRevert) {
        Actions opsActions;
        if (isRevert) {
            opsActions = ClientLongTimeout.INSTANCE.create(Actions.class);
        } else {
            opsActions = Client.INSTANCE.createService(Actions.class);
        }
        api = opsActions;
    }

    /**
     * False for either token-error code (for example 21016 gives false). executeSync uses it to
     * keep those two codes off the ERROR_CODE bus, because renewal deals with them instead.
     */
    public final boolean isNotTokenError(int code) {
        return code != ResponseCode.UNAUTHORIZED && code != ResponseCode.PERMISSION_DENIED_ERROR;
    }

    /**
     * Picks the GET path by whether the built header already carries Authorization. With it,
     * requestWithDeviceFallback sends headers plus query; without it, requestGetPlain sends only
     * the query.
     */
    public <T> Observable<ResponseData<T>> requestOptionalAuth(String url, BaseRequestParam param, Type type) {
        if (param.buildHeader().containsKey("Authorization")) {
            return requestWithDeviceFallback(url, param.buildHeader(), param.build(), type);
        }
        return requestGetPlain(url, param.build(), type);
    }

    /**
     * Same choice as requestOptionalAuth, but an authorized call goes through
     * requestWithAuthAndRenewal, whose renewal retry re-enters itself instead of the
     * device-fallback path.
     */
    public <T> Observable<ResponseData<T>> requestOptionalAuthPost(String url, BaseRequestParam param, Type type) {
        if (param.buildHeader().containsKey("Authorization")) {
            return requestWithAuthAndRenewal(url, param.buildHeader(), param.build(), type);
        }
        return requestGetPlain(url, param.build(), type);
    }

    /**
     * POST variant of the same choice. With Authorization, requestWithAuth sends JSON with the
     * headers; without it, requestPlain sends JSON with no caller headers at all.
     */
    public <T> Observable<ResponseData<T>> requestAuto(String url, BaseRequestParam param, Type type) {
        if (param.buildHeader().containsKey("Authorization")) {
            return requestWithAuth(url, param.buildHeader(), param.build(), type);
        }
        return requestPlain(url, param.build(), type);
    }

    /**
     * Always sends headers and a JSON body with PUT, whatever the header holds.
     */
    public <T> Observable<ResponseData<T>> requestWithParam(String url, BaseRequestParam param, Type type) {
        return requestPut(url, param.buildHeader(), param.build(), type);
    }

    /**
     * Delegates to requestRaw, which also sends with PUT; it renews through its own
     * authorizeAndSendHeaders path.
     */
    public <T> Observable<ResponseData<T>> requestWithType(String url, BaseRequestParam param, Type type) {
        return requestRaw(url, param.buildHeader(), param.build(), type);
    }

    /**
     * Takes the target type from a Gson TypeToken, so generic results such as a list of beans keep
     * their element type through parsing.
     */
    public <T> Observable<ResponseData<T>> requestGeneric(String url, BaseRequestParam param, TypeToken<T> typeToken) {
        return requestRaw(url, param.buildHeader(), param.build(), typeToken.getType());
    }

    /**
     * GET with only query parameters and no caller headers. When there is no network, nothing is
     * sent: a ResponseData with APP_NO_NETWORK_ERROR and error code APP.NO.NETWORK is posted to
     * the ERROR_CODE bus and also emitted, so offline subscribers get a value rather than an
     * error.
     */
    public <T> Observable<ResponseData<T>> requestGetPlain(
            String url, Map<String, Object> params, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(ResponseCode.APP_NO_NETWORK_ERROR);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }
        // Subscribing on io keeps the network call off the caller's thread. Because observeOn
        // comes before flatMap, ResponseTransform and any renewal it starts run on the main
        // thread. onErrorReturn turns a transport failure into a ResponseData value, so the stream
        // completes normally.
        return api.getWithQuery(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<T>(url, type,
                        () -> sendPlainAfterRenewal(url, params, type)))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * POST with a JSON body and no caller headers. It uses the same offline short-circuit and
     * scheduling as requestGetPlain, and its renewal callback posts again through requestPlain.
     */
    public <T> Observable<ResponseData<T>> requestPlain(
            String url, Map<String, Object> params, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(ResponseCode.APP_NO_NETWORK_ERROR);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        return api.postJson(url, toJsonBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<T>(url, type,
                        () -> sendNoAuthAfterRenewal(url, params, type)))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Blocking POST of the request's headers and JSON body, parsed by hand into ResponseData; it
     * holds the calling thread until the reply arrives. It returns null when the body is null or
     * empty, when renewal gets an empty reply, or when an IOException is thrown. A JSONException
     * instead returns whatever fields were already set.
     */
    public <T> ResponseData<T> executeSync(
            String url, BaseRequestParam requestParam, final Type type) {
        // Unlike the asynchronous methods, this offline result carries no error code or request
        // URL, and its message comes from a string resource.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(ResponseCode.APP_NO_NETWORK_ERROR);
            responseData.setMsg(ResUtils.getString(R.string.check_network_configuration));

            LiveEventBus.get("ERROR_CODE").post(responseData);
            return responseData;
        }
        Map<String, Object> headParams = requestParam.buildHeader();
        Map<String, Object> params = requestParam.build();
        String responseStr = null;
        try {
            responseStr = api.postSync(
                    url, headParams, toJsonBody(params)).execute().body();

            if (responseStr == null || responseStr.equals("")) {
                return null;
            }

            ResponseData<T> responseData = new ResponseData<>();

            try {
                // A body with neither key is taken as the bare result: the whole string is parsed
                // as type and given code 1000. The test is a plain substring search, so the word
                // code inside any value also counts.
                if (responseStr.contains("code")
                        || responseStr.contains("error_code")) {
                    JSONObject jsonReturn = new JSONObject(responseStr);
                    if (jsonReturn.has("msg")) {
                        responseData.setMsg(jsonReturn.getString("msg"));
                    }

                    // error_msg is read after msg, so when both exist error_msg wins.
                    if (jsonReturn.has("error_msg")) {
                        responseData.setMsg(jsonReturn.getString("error_msg"));
                    }

                    // A code that is neither a token error nor a success is announced on the
                    // ERROR_CODE bus right away. The two token codes stay quiet because the
                    // renewal below handles them. A body with no code field gets code 1000.
                    if (jsonReturn.has("code")) {
                        responseData.setCode(jsonReturn.getInt("code"));
                        if (isNotTokenError(responseData.getCode())
                                && responseData.getCode() != ResponseData.SUCCESS_CODE) {
                            responseData.setRequestUrl(url);
                            LiveEventBus.get("ERROR_CODE").post(responseData);
                        }
                    } else {
                        responseData.setCode(1000);
                    }

                    // ErrorUtil receives the whole response after the string error code is set.
                    // Because this runs before the logout and token checks below, anything it
                    // changes in the numeric code steers them. An unknown error code is posted
                    // even if the numeric code was already posted above.
                    if (jsonReturn.has("error_code")) {
                        String errorCode = jsonReturn.getString("error_code");
                        responseData.setErrorCode(errorCode);

                        ErrorUtil.INSTANCE.mapErrorCodeToCode(responseData);
                        if (!ErrorUtil.INSTANCE.isKnownErrorCode(errorCode)) {
                            responseData.setRequestUrl(url);
                            LiveEventBus.get("ERROR_CODE").post(responseData);
                        }
                    }

                    // Both codes end the session: the message is cleared, LocalStore logs out, and
                    // the response is returned without parsing data.
                    if (responseData.getCode() == ResponseCode.USER_NOT_APPLY) {
                        responseData.setMsg("");
                        LocalStore.INSTANCE.logout();
                        return responseData;
                    }
                    if (responseData.getCode() == ResponseCode.PASSWORD_HAS_BEEN_INVALID) {
                        responseData.setMsg("");
                        LocalStore.INSTANCE.logout();
                        return responseData;
                    }

                    // Token error: renew synchronously with the stored tiken, then rerun the whole
                    // request. A successful renewal reruns it once; a token error on that rerun is
                    // returned as is.
                    if ((responseData.getCode() == ResponseCode.UNAUTHORIZED
                            || responseData.getCode() == ResponseCode.PERMISSION_DENIED_ERROR)
                            && !Boolean.TRUE.equals(syncRetrying.get())) {
                        // The renewal body holds the stored tiken and the device id. It is sent
                        // with guest headers instead of the caller's, to a path that contains the
                        // stored user_id.
                        Map<String, Object> renewalParams = new LinkedHashMap<>();
                        renewalParams.put("tiken", LocalStore.INSTANCE.getString("tiken"));
                        renewalParams.put("client_id", DeviceInfo.getDeviceUniqueId());

                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

                        RequestBody jsonBody = RequestBody.create(
                                gson.toJson(renewalParams),
                                MediaType.get("application/json; charset=utf-8"));
                        HashMap<String, Object> headers = HeaderUtil.getGuestHeaders();

                        String renewalUrl = "/v1/users/{user_id}/tokens/renewal"
                                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
                        String tokenResponseStr = api.postSync(
                                renewalUrl, headers, jsonBody).execute().body();

                        ResponseData<T> tokenResponseData = new ResponseData<>();

                        // An empty renewal reply gives null, the same as an empty first reply.
                        if (tokenResponseStr == null || tokenResponseStr.equals("")) {
                            Timber.d("tokenResponseStr == null");
                            return null;
                        }
                        try {
                            JSONObject jsonToken = new JSONObject(tokenResponseStr);
                            // For code 1000 with data, the LoginBean token and both lifetimes are
                            // stored with the current time. The new bearer token is then written
                            // into requestParam's own header map, so the caller's param keeps it
                            // after this call. Code 1000 without data falls through and returns
                            // the empty tokenResponseData.
                            if (jsonToken.has("code") && jsonToken.getInt("code") == 1000) {
                                if (jsonToken.has("data")) {
                                    String loginJson = jsonToken.getString("data");
                                    LoginBean loginBean = new Gson().fromJson(loginJson, LoginBean.class);
                                    LocalStore.INSTANCE.putString("token", loginBean.getToken());
                                    LocalStore.INSTANCE.putLong("token_time", System.currentTimeMillis());
                                    LocalStore.INSTANCE.putInt("token_expire_time", loginBean.getTokenExpiresIn());
                                    LocalStore.INSTANCE.putInt("tiken_expire_time", loginBean.getTikenExpiresIn());
                                    requestParam.getHeader().put(
                                            "Authorization", "Bearer " + loginBean.getToken());
                                    return retrySyncOnce(url, requestParam, type);
                                }
                            } else {
                                // For any other code, a top-level token field is accepted as the
                                // new token. Without that field, UNAUTHORIZED is posted and
                                // returned.
                                if (jsonToken.has("token")) {
                                    LocalStore.INSTANCE.putString("token", jsonToken.getString("token"));
                                    requestParam.getHeader().put(
                                            "Authorization",
                                            "Bearer " + jsonToken.getString("token"));
                                    return retrySyncOnce(url, requestParam, type);
                                } else {
                                    tokenResponseData.setCode(ResponseCode.UNAUTHORIZED);
                                    tokenResponseData.setRequestUrl(url);
                                    LiveEventBus.get("ERROR_CODE")
                                            .post(tokenResponseData);
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed renewal reply also ends with the empty
                            // tokenResponseData.
                            Timber.d(Log.getStackTraceString(e));
                        }
                        return tokenResponseData;
                    } else {
                        // Normal path, also reached by a token error during the retry. The data
                        // field is parsed as type. With no data, a success body is parsed whole,
                        // and any other code keeps null data.
                        if (jsonReturn.has("data")) {
                            String dataJson = jsonReturn.getString("data");
                            responseData.setData(new Gson().fromJson(dataJson, type));
                        } else if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                            T parsed = new Gson().fromJson(responseStr, type);
                            responseData.setCode(1000);
                            responseData.setData(parsed);
                        }
                    }
                } else {
                    T parsed = new Gson().fromJson(responseStr, type);
                    responseData.setCode(1000);
                    responseData.setData(parsed);
                }

            } catch (JSONException e) {
                Timber.d(Log.getStackTraceString(e));
            }
            return responseData;

        } catch (IOException e) {
            Timber.d(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Worked case: the first call gets 21016, renews and lands here with the flag unset. The
     * nested executeSync gets 21016 again, sees the flag and returns that response. The finally
     * block clears the flag even on exceptions, so the next request on this thread can renew
     * again.
     */
    private <T> ResponseData<T> retrySyncOnce(
            String url, BaseRequestParam requestParam, final Type type) {
        syncRetrying.set(Boolean.TRUE);
        try {
            return executeSync(url, requestParam, type);
        } finally {
            syncRetrying.remove();
        }
    }

    /**
     * POST of a JSON body with the caller's headers. After renewal, authorizeAndSend overwrites
     * Authorization in this same map and calls this method again, so the retry carries a renewal
     * hook of its own.
     */
    public <T> Observable<ResponseData<T>> requestWithAuth(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(ResponseCode.APP_NO_NETWORK_ERROR);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            responseData.setData(null);
            responseData.setRequestUrl(url);

            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        return api.postBody(url, headerParams, toJsonBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<T>(url, type, () ->
                        sendAuthorizedAfterRenewal(url, headerParams, params, type)))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * HTML escaping is off, so characters such as <, > and & reach the server as written rather
     * than as Unicode escapes; for example {"q":"a&b"} keeps a&b. A null map serializes to the
     * text null.
     */
    public final RequestBody toJsonBody(Map<String, Object> params) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String body = gson.toJson(params);
        return RequestBody.create(body, MediaType.get("application/json; charset=utf-8"));
    }

    /**
     * Renews, then sends again through requestGetPlain without headers, so the new token is not
     * attached on this retry.
     */
    private <T> Observable<ResponseData<T>> sendPlainAfterRenewal(
            String url, Map<String, Object> params, final Type type) {
        return renewTokenAndRetry(url, () -> sendPlain(url, params, type));
    }

    private <T> Observable<ResponseData<T>> sendAuthorizedAfterRenewal(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, final Type type) {
        return renewTokenAndRetry(url, () ->
                authorizeAndSend(headerParams, url, params, type));
    }

    private <T> Observable<ResponseData<T>> sendNoAuth(
            String url, Map<String, Object> params, final Type type) {
        return requestPlain(url, params, type);
    }

    /**
     * Renewal callback of requestPlain: renews, then posts the same body again with no headers.
     */
    private <T> Observable<ResponseData<T>> sendNoAuthAfterRenewal(
            String url, Map<String, Object> params, final Type type) {
        return renewTokenAndRetry(url, () -> sendNoAuth(url, params, type));
    }

    private <T> Observable<ResponseData<T>> sendPlain(
            String url, Map<String, Object> params, final Type type) {
        return requestGetPlain(url, params, type);
    }

    /**
     * Reads the token only after renewal has stored it, then changes the caller's header map in
     * place, so any later request using that map also carries the new value.
     */
    private <T> Observable<ResponseData<T>> authorizeAndSend(
            Map<String, Object> headerParams, String url,
            Map<String, Object> params, final Type type) {
        headerParams.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestWithAuth(url, headerParams, params, type);
    }

    /**
     * GET with headers and query. Unlike the other methods, errors go to onErrorResumeNext: the
     * failure is replaced by whatever observable DeviceErrorReturnTransform returns, and that
     * transform gets a renewal callback of its own.
     */
    public final <T> Observable<ResponseData<T>> requestWithDeviceFallback(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(ResponseCode.APP_NO_NETWORK_ERROR);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        return api.getWithHeadersAndQuery(url, headerParams, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<T>(url, type,
                        () -> sendFormAfterRenewal(url, headerParams, params, type)))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url,
                        () -> resendAfterRenewal(url, headerParams, params, type)));
    }

    /**
     * Callback handed to ResponseTransform, while resendAfterRenewal is the one handed to the
     * error handler. Both re-authorize the same header map and re-enter requestWithDeviceFallback.
     */
    private <T> Observable<ResponseData<T>> sendFormAfterRenewal(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, Type type) {
        return renewTokenAndRetry(url, () ->
                authorizeAndSendForm(headerParams, url, params, type));
    }

    private <T> Observable<ResponseData<T>> authorizeAndSendForm(
            Map<String, Object> headerParams, String url,
            Map<String, Object> params, final Type type) {
        headerParams.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestWithDeviceFallback(url, headerParams, params, type);
    }

    private <T> Observable<ResponseData<T>> resendAfterRenewal(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, Type type) {
        return renewTokenAndRetry(url, () ->
                authorizeAndResend(headerParams, url, params, type));
    }

    private <T> Observable<ResponseData<T>> authorizeAndResend(
            Map<String, Object> headerParams, String url,
            Map<String, Object> params, Type type) {
        headerParams.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestWithDeviceFallback(url, headerParams, params, type);
    }

    /**
     * Sends the same GET with headers and query as requestWithDeviceFallback. It maps errors with
     * ErrorReturnTransform and, after renewal, retries through itself.
     */
    public <T> Observable<ResponseData<T>> requestWithAuthAndRenewal(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(ResponseCode.APP_NO_NETWORK_ERROR);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        return api.getWithHeadersAndQuery(url, headerParams, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<T>(url, type, () ->
                        postAfterRenewal(url, headerParams, params, type)))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    private <T> Observable<ResponseData<T>> postAfterRenewal(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, Type type) {
        return renewTokenAndRetry(
                url, () -> authorizeAndPost(headerParams, url, params, type));
    }

    private <T> Observable<ResponseData<T>> authorizeAndPost(
            Map<String, Object> headerParams, String url,
            Map<String, Object> params, Type type) {
        headerParams.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestWithAuthAndRenewal(url, headerParams, params, type);
    }

    /**
     * PUT with headers and a JSON body. Its renewal callback re-authorizes the map and re-enters
     * requestPut.
     */
    public final <T> Observable<ResponseData<T>> requestPut(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(ResponseCode.APP_NO_NETWORK_ERROR);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        return api.putBody(url, headerParams, toJsonBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<T>(url, type, () ->
                        putAfterRenewal(url, headerParams, params, type)))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    private <T> Observable<ResponseData<T>> putAfterRenewal(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, Type type) {
        return renewTokenAndRetry(url, () -> authorizeAndPut(headerParams, url, params, type));
    }

    private <T> Observable<ResponseData<T>> authorizeAndPut(
            Map<String, Object> headerParams, String url,
            Map<String, Object> params, Type type) {
        headerParams.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestPut(url, headerParams, params, type);
    }

    /**
     * Makes the same putBody call as requestPut. Its renewal callback goes through
     * authorizeAndSendHeaders back into requestRaw.
     */
    public final <T> Observable<ResponseData<T>> requestRaw(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(ResponseCode.APP_NO_NETWORK_ERROR);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        return api.putBody(url, headerParams, toJsonBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<T>(url, type,
                        () -> sendHeadersAfterRenewal(url, headerParams, params, type)))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    private <T> Observable<ResponseData<T>> sendHeadersAfterRenewal(
            String url, Map<String, Object> headerParams,
            Map<String, Object> params, Type type) {
        return renewTokenAndRetry(url, () -> authorizeAndSendHeaders(headerParams, url, params, type));
    }

    private <T> Observable<ResponseData<T>> authorizeAndSendHeaders(
            Map<String, Object> headerParams, String url,
            Map<String, Object> params, final Type type) {
        headerParams.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestRaw(url, headerParams, params, type);
    }

    /**
     * Posts the renewal call asynchronously and lets RenewalTokenTransform store the new token and
     * invoke listener.retry(). The url argument is passed on to the transforms and is not used for
     * the renewal call itself. Each retry is a fresh public request, so it carries a renewal
     * callback of its own.
     */
    public <T> Observable<ResponseData<T>> renewTokenAndRetry(
            final String url, final ReCallListener<ResponseData<T>> listener) {
        // LinkedHashMap keeps tiken before client_id in the JSON.
        Map<String, Object> renewalParams = new LinkedHashMap<>();
        renewalParams.put("tiken", LocalStore.INSTANCE.getString("tiken"));
        renewalParams.put("client_id", DeviceInfo.getDeviceUniqueId());

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        RequestBody jsonBody = RequestBody.create(
                gson.toJson(renewalParams), MediaType.get("application/json; charset=utf-8"));
        // Guest headers from HeaderUtil are sent instead of the caller's header map.
        HashMap<String, Object> headers = HeaderUtil.getGuestHeaders();

        String renewalUrl = "/v1/users/{user_id}/tokens/renewal"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return api.postBody(renewalUrl, headers, jsonBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new RenewalTokenTransform<>(url, listener))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }
}
