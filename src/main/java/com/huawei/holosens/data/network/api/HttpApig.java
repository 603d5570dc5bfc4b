/*
 * Sends the app's HTTP requests through one enum instance and turns each string reply into an
 * Observable of ResponseData or, for the P2P token, a bean. Apart from fetchBody, getP2PToken and
 * requestWithRetry, each sending path first checks connectivity and, when offline, emits a code
 * 3000 result that it also posts on the ERROR_CODE event channel. Otherwise it sends through one
 * method of the api object, runs the call on the io scheduler, delivers on the Android main
 * thread, and passes the reply through DeviceErrorTransform and a response step. Each pipeline
 * carries callbacks that resend the same request through HttpOld.OPS.renewTokenAndRetry, and the
 * authorized variants first write a Bearer token from LocalStore into the shared header map.
 * requestWithBody parses error bodies itself, and getP2PToken uses a simpler pipeline of its own.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.P2PTokenBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The single constant ops holds the api object, so every call goes through HttpApig.ops.
 */
enum HttpApig {
    ops;

    /**
     * Created once, when the ops constant is initialised, by ClientApig.INSTANCE.create for the
     * Actions interface; every send below goes through one of its methods.
     */
    public final Actions api = (Actions) ClientApig.INSTANCE.create(Actions.class);

    /**
     * Hands the URL and a resend callback to HttpOld.OPS.renewTokenAndRetry and returns its
     * Observable unchanged; every retry and fallback helper below goes through here, and each call
     * of the callback builds a fresh request.
     */
    public <T> Observable<ResponseData<T>> requestWithRetry(final String requestUrl, ReCallListener<ResponseData<T>> reCallListener) {
        return HttpOld.OPS.renewTokenAndRetry(requestUrl, reCallListener);
    }

    /**
     * Only subscribeOn is applied, so unlike the ResponseData methods the body is not moved to the
     * main thread and no error handling is added here.
     */
    public Observable<ResponseBody> fetchBody(String url, Map<String, Object> paramMap) {
        return api.download(url, paramMap).subscribeOn(Schedulers.io());
    }

    //处理 RequestBody
    public final RequestBody requestJSONBody(Map<String, Object> map) {
        Gson gsonBuilder = new GsonBuilder().disableHtmlEscaping().create();
        String paramsJsonStr = gsonBuilder.toJson(map);
        // The media type sets both the JSON content type and the UTF-8 encoding of the string.
        return RequestBody.create(paramsJsonStr, okhttp3.MediaType.get("application/json; charset=utf-8"));
    }

    /**
     * Builds the offline result used by requestWithBody: code 3000, error code APP.NO.NETWORK, no
     * data, and the localised error_no_net message, whereas the other methods build the same
     * object inline with a fixed literal message. It is posted on ERROR_CODE before being
     * returned, so listeners are told even if the caller never subscribes.
     */
    @NonNull
    public final <T> ResponseData<T> noNetworkResponse(String requestUrl) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setCode(3000);
        responseData.setErrorCode("APP.NO.NETWORK");
        responseData.setMsg(App.getContext().getString(R.string.error_no_net));
        responseData.setData(null);
        responseData.setRequestUrl(requestUrl);
        LiveEventBus.get("ERROR_CODE").post(responseData);
        return responseData;
    }

    /**
     * Sends through executeRequest with headers and body both taken from the BaseRequestParam.
     */
    public <T> Observable<ResponseData<T>> request(final String url, BaseRequestParam httpParam, Type type) {
        return executeRequest(url, httpParam.buildHeader(), httpParam.build(), type);
    }

    /**
     * The connectivity check and the ERROR_CODE post happen when this method is called, not at
     * subscription, so an Observable kept and subscribed later still carries the earlier result.
     */
    public final <T> Observable<ResponseData<T>> executeRequest(final String url, final Map<String, Object> headerMap, final Map<String, Object> paramsMap, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        // The parameter map is serialised to a JSON body by requestJSONBody, while the header map
        // is passed as it is.
        Observable<String> apiObservable = api.deleteBody(url, headerMap, requestJSONBody(paramsMap));
        // The call runs on the io scheduler and both flatMap steps run on the main thread. The
        // retry lambda goes to ResponseTransform and the fallback lambda to
        // DeviceErrorReturnTransform; both capture the original header and parameter maps, so a
        // resend reuses those same objects.
        return apiObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform())
                .flatMap(new ResponseTransform<T>(url, type, () -> retryAuthorized(url, headerMap, paramsMap, type)))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url, () -> fallbackAuthorized(url, headerMap, paramsMap, type)));
    }

    /**
     * Overwrites Authorization in the caller's header map with Bearer plus the token now in
     * LocalStore, then sends again through executeRequest, which checks connectivity again and
     * sets up new retry and fallback callbacks. Because the map is mutated, the new header stays
     * in it for any later resend.
     */
    private Observable sendAuthorized(Map<String, Object> headerMap, String requestUrl, Map<String, Object> paramsMap, Type type) {
        headerMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return executeRequest(requestUrl, headerMap, paramsMap, type);
    }

    /**
     * The callback runs only if renewTokenAndRetry calls it, and it reads the token at that
     * moment, not when this method is called.
     */
    private Observable retryAuthorized(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorized(headerMap, requestUrl, paramsMap, type));
    }

    /**
     * Chooses the path by whether the built headers contain Authorization: with it, requestForm
     * sends headers and parameters; without it, requestPlain sends the parameters and no headers.
     * buildHeader is called a second time to get the map that is sent.
     */
    public <T> Observable<ResponseData<T>> requestByParam(final String url, BaseRequestParam hwHttpParam, Type type) {
        Map<String, Object> headerMap = hwHttpParam.buildHeader();
        if (headerMap.containsKey("Authorization")) {
            return requestForm(url, hwHttpParam.buildHeader(), hwHttpParam.build(), type);
        } else {
            return requestPlain(url, hwHttpParam.build(), type);
        }
    }

    public <T> Observable<ResponseData<T>> requestPlain(final String url, final Map<String, Object> paramsMap, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        // No header map is passed on this path, and sendPlain resends it unchanged, so a resend
        // after token renewal carries no Authorization header from here either.
        final Observable<String> observable = api.getWithQuery(url, paramsMap);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform())
                .flatMap(new ResponseTransform<T>(url, type, () -> retryPlain(url, paramsMap, type)))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url, () -> fallbackPlain(url, paramsMap, type)));
    }

    private Observable sendPlain(String requestUrl, Map<String, Object> paramsMap, Type type) {
        return requestPlain(requestUrl, paramsMap, type);
    }

    private Observable retryPlain(String requestUrl, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendPlain(requestUrl, paramsMap, type));
    }

    /**
     * Uses its own pipeline: no connectivity check, no DeviceErrorTransform and no token-renewal
     * retry.
     */
    public Observable<P2PTokenBean> getP2PToken() {
        LocalStore localStore = LocalStore.INSTANCE;
        String userId = localStore.getString("user_id");
        // With no stored user_id the Observable emits a single null instead of sending a request,
        // so subscribers must handle a null bean.
        if (TextUtils.isEmpty(userId)) {
            return Observable.just(null);
        }
        Map<String, Object> headerMap = new HashMap<>();
        // Unlike the send helpers, the stored token is sent as it is, without the Bearer prefix.
        headerMap.put("Authorization", localStore.getString("token"));
        // For example, a user_id of abc gives /v1/abc/get_p2p_token.
        String url = "/v1/{user_id}/get_p2p_token".replace("{user_id}", userId);

        final Observable<String> observable = api.getWithHeaders(url, headerMap);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<P2PTokenBean>>() {
                    @Override
                    public Observable<P2PTokenBean> call(String response) {
                        // The whole body is mapped onto P2PTokenBean; no ResponseData wrapper is
                        // used on this path.
                        P2PTokenBean responseBean = new Gson().fromJson(response, P2PTokenBean.class);
                        return Observable.just(responseBean);
                    }
                }).onErrorReturn(new Func1<Throwable, P2PTokenBean>() {
                    @Override
                    public P2PTokenBean call(Throwable throwable) {
                        P2PTokenBean p2PTokenBean = new P2PTokenBean();
                        p2PTokenBean.setResultCode(-1);
                        return p2PTokenBean;
                    }
                });
    }

    /**
     * Same connectivity check and pipeline as executeRequest, sending the header and parameter
     * maps through api.getWithHeadersAndQuery; the parameters go as a map, not as a JSON body.
     */
    public final <T> Observable<ResponseData<T>> requestForm(final String url, final Map<String, Object> headerMap,
                                                        final Map<String, Object> paramsMap, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }
        final Observable<String> observable = api.getWithHeadersAndQuery(url, headerMap, paramsMap);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform())
                .flatMap(new ResponseTransform<T>(url, type, () -> retryAuthorizedForm(url, headerMap, paramsMap, type)))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url, () -> fallbackAuthorizedForm(url, headerMap, paramsMap, type)));
    }

    /**
     * Same as sendAuthorized but resends through requestForm, so the Bearer header written into
     * the shared map replaces any earlier Authorization value.
     */
    private Observable sendAuthorizedForm(Map<String, Object> headerMap, String requestUrl, Map<String, Object> paramsMap, Type type) {
        headerMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestForm(requestUrl, headerMap, paramsMap, type);
    }

    private Observable retryAuthorizedForm(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorizedForm(headerMap, requestUrl, paramsMap, type));
    }

    /**
     * Same selection as requestByParam, choosing requestJsonAuthorized when Authorization is
     * present and requestJson otherwise; both send the parameters as a JSON body.
     */
    public <T> Observable<ResponseData<T>> requestWithParam(final String url, BaseRequestParam hwHttpParam, Type type) {
        Map<String, Object> headerMap = hwHttpParam.buildHeader();
        if (headerMap.containsKey("Authorization")) {
            return requestJsonAuthorized(url, hwHttpParam.buildHeader(), hwHttpParam.build(), type);
        } else {
            return requestJson(url, hwHttpParam.build(), type);
        }
    }

    public final <T> Observable<ResponseData<T>> requestJson(final String url, final Map<String, Object> paramsMap, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }
        // api.postJson takes no header map, so nothing from buildHeader reaches this request.
        final Observable<String> observable = api.postJson(url, requestJSONBody(paramsMap));
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform())
                .flatMap(new ResponseTransform<T>(url, type, () -> retryCached(url, paramsMap, type)))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url, () -> fallbackCached(url, paramsMap, type)));
    }

    /**
     * Resends with identical arguments; no token is added on this path.
     */
    private Observable sendCached(String requestUrl, Map<String, Object> paramsMap, Type type) {
        return requestJson(requestUrl, paramsMap, type);
    }

    private Observable retryCached(String requestUrl, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendCached(requestUrl, paramsMap, type));
    }

    public <T> Observable<ResponseData<T>> requestWithBody(final String url,
                                                           final BaseRequestParam httpParam,
                                                           final Type type) {
        // 检查网络设置
        if (!NetWorkUtil.isNetworkAvailable()) {
            // Uses the shared offline result, whose message comes from the string resources.
            return Observable.just(noNetworkResponse(url));
        }
        // Header and body come straight from httpParam; this method parses the reply itself
        // instead of using ResponseTransform.
        Observable<String> mainObservable = api.postBody(url, httpParam.buildHeader(), requestJSONBody(httpParam.build()));

        return mainObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform())
                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                    @Override
                    public Observable<ResponseData<T>> call(String response) {
                        ResponseData<T> managerResponse = new ResponseData<>();
                        // A plain substring test, so the text error_code anywhere in the body,
                        // even nested or inside a value, sends the reply down the JSON branch.
                        if (response.contains("error_code")) {
                            try {
                                // Throws JSONException if the body is not a JSON object; the catch
                                // below then lets the response go out with nothing set by this
                                // method.
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("error_msg")) {
                                    managerResponse.setMsg(jsonObject.getString("error_msg"));
                                }
                                if (jsonObject.has("error_code")) {
                                    String errorCode = jsonObject.getString("error_code");
                                    managerResponse.setErrorCode(errorCode);
                                    // ErrorUtil derives the numeric code from the error code
                                    // string, and that code drives the branches below.
                                    ErrorUtil.INSTANCE.mapErrorCodeToCode(managerResponse);
                                    // Silent codes still set the error code and numeric code, but
                                    // the response is neither tagged with the URL nor posted on
                                    // ERROR_CODE.
                                    if (!ErrorUtil.INSTANCE.isSilentIvmErrorCode(errorCode)) {
                                        managerResponse.setRequestUrl(url);
                                        LiveEventBus.get("ERROR_CODE").post(managerResponse);
                                    }
                                }

                                // For example, a body {"error_code":"X","error_msg":"m"} gives
                                // message m and error code X; if ErrorUtil maps X to 21032 or
                                // 21039, the message is cleared and the user is logged out, after
                                // the event was already posted with this same object. A code
                                // matching none of these branches is emitted with no data.
                                if (managerResponse.getCode() == 21032) {
                                    managerResponse.setMsg("");
                                    LocalStore.INSTANCE.logout();
                                } else if (managerResponse.getCode() == 21039) {
                                    managerResponse.setMsg("");
                                    LocalStore.INSTANCE.logout();
                                } else if (managerResponse.getCode() == 21016 || managerResponse.getCode() == 21031) {
                                    // Codes 21016 and 21031 start a token renewal that resends
                                    // this request with a fresh bearer token. The response of the
                                    // resent request is emitted in place of this one.
                                    return HttpOld.OPS.renewTokenAndRetry(url, () -> sendWithHeaderParam(httpParam, url, type));
                                } else if (!jsonObject.has("error_code")) {
                                    // This path is reached when the text error_code appears only
                                    // inside nested fields, not at the top level. The whole body is
                                    // deserialised as the target type and marked with code 1000,
                                    // the same as a body without errors.
                                    T model = new Gson().fromJson(response, type);
                                    managerResponse.setCode(1000);
                                    managerResponse.setData(model);
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged at debug level, and the stream
                                // goes on with the partly filled response.
                                Timber.d(Log.getStackTraceString(e));
                            }
                        } else {
                            // Gson uses the full Type here, so a generic target such as a list of
                            // beans keeps its element type.
                            T model = new Gson().fromJson(response, type);
                            managerResponse.setCode(1000);
                            managerResponse.setData(model);
                        }
                        // Every branch except the renewal one ends here with a single emitted
                        // response.
                        return Observable.just(managerResponse);
                    }
                })
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url, () -> retryWithHeaderParam(url, httpParam, type)));
    }

    /**
     * Writes Bearer plus the stored token into a map returned by buildHeader, then resends through
     * requestWithBody, which calls buildHeader on the same param again to build the headers it
     * sends.
     */
    private Observable sendWithHeaderParam(BaseRequestParam param, String requestUrl, Type type) {
        Map<String, Object> headerMap = param.buildHeader();
        headerMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestWithBody(requestUrl, param, type);
    }

    /**
     * Used as the fallback for errors in requestWithBody; the renewal case inside the parsing step
     * calls renewTokenAndRetry directly with the same resend callback.
     */
    private Observable retryWithHeaderParam(String requestUrl, BaseRequestParam param, Type type) {
        return requestWithRetry(requestUrl, () -> sendWithHeaderParam(param, requestUrl, type));
    }

    /**
     * Sends the given headers with the parameters as a JSON body through api.postBody, using the
     * same pipeline as executeRequest.
     */
    public <T> Observable<ResponseData<T>> requestJsonAuthorized(final String url, final Map<String, Object> headerMap,
                                                                  final Map<String, Object> paramsMap, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        final Observable<String> observable = api.postBody(url, headerMap, requestJSONBody(paramsMap));

        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform())
                .flatMap(new ResponseTransform<T>(url, type, () -> retryAuthorizedJson(url, headerMap, paramsMap, type)))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url, () -> fallbackAuthorizedJson(url, headerMap, paramsMap, type)));
    }

    private Observable sendAuthorizedJson(Map<String, Object> headerMap, String requestUrl, Map<String, Object> paramsMap, Type type) {
        headerMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestJsonAuthorized(requestUrl, headerMap, paramsMap, type);
    }

    private Observable retryAuthorizedJson(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorizedJson(headerMap, requestUrl, paramsMap, type));
    }

    /**
     * Each fallback helper builds the same callback as the retry helper of its path; the retry one
     * goes to ResponseTransform and the fallback one to DeviceErrorReturnTransform, so both routes
     * end in renewTokenAndRetry with an identical resend.
     */
    private Observable fallbackAuthorized(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorized(headerMap, requestUrl, paramsMap, type));
    }

    private Observable fallbackPlain(String requestUrl, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendPlain(requestUrl, paramsMap, type));
    }

    private Observable fallbackAuthorizedForm(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorizedForm(headerMap, requestUrl, paramsMap, type));
    }

    private Observable fallbackCached(String requestUrl, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendCached(requestUrl, paramsMap, type));
    }

    private Observable fallbackAuthorizedJson(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorizedJson(headerMap, requestUrl, paramsMap, type));
    }

    /**
     * Unlike requestJsonAuthorized, the parameters go to api.postWithQuery as a map rather than
     * being serialised into a JSON body.
     */
    public <T> Observable<ResponseData<T>> requestFormData(final String url, final Map<String, Object> headerMap,
                                                            final Map<String, Object> paramsMap, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }

        final Observable<String> observable = api.postWithQuery(url, headerMap, paramsMap);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform())
                .flatMap(new ResponseTransform<T>(url, type, () -> retryAuthorizedBody(url, headerMap, paramsMap, type)))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url, () -> fallbackAuthorizedBody(url, headerMap, paramsMap, type)));
    }

    private Observable sendAuthorizedBody(Map<String, Object> headerMap, String requestUrl, Map<String, Object> paramsMap, Type type) {
        headerMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestFormData(requestUrl, headerMap, paramsMap, type);
    }

    private Observable retryAuthorizedBody(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorizedBody(headerMap, requestUrl, paramsMap, type));
    }

    private Observable fallbackAuthorizedBody(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorizedBody(headerMap, requestUrl, paramsMap, type));
    }

    /**
     * TypeToken keeps the full generic type at runtime, for example a List of a bean rather than a
     * raw List, which a Class object cannot express; it is unwrapped to a Type and sent through
     * requestJsonBody.
     */
    public <T> Observable<ResponseData<T>> requestInferred(final String url, final BaseRequestParam httpParam, TypeToken<T> typeToken) {
        return requestJsonBody(url, httpParam.buildHeader(), httpParam.build(), typeToken.getType());
    }

    /**
     * Same as requestInferred but takes the Type directly.
     */
    public <T> Observable<ResponseData<T>> requestWithTypeParam(final String url, BaseRequestParam hwHttpParam, Type type) {
        return requestJsonBody(url, hwHttpParam.buildHeader(), hwHttpParam.build(), type);
    }

    /**
     * Same pipeline as executeRequest, sending the headers and a JSON body through api.putBody;
     * its retry and fallback helpers put a Bearer token into the header map before resending.
     */
    public final <T> Observable<ResponseData<T>> requestJsonBody(final String url, final Map<String, Object> headerMap,
                                                            final Map<String, Object> paramsMap, final Type type) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return Observable.just(responseData);
        }
        final Observable<String> observable = api.putBody(url, headerMap, requestJSONBody(paramsMap));
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform())
                .flatMap(new ResponseTransform<T>(url, type, () -> retryAuthorizedJsonBody(url, headerMap, paramsMap, type)))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url, () -> fallbackAuthorizedJsonBody(url, headerMap, paramsMap, type)));
    }

    private Observable sendAuthorizedJsonBody(Map<String, Object> headerMap, String requestUrl, Map<String, Object> paramsMap, Type type) {
        headerMap.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return requestJsonBody(requestUrl, headerMap, paramsMap, type);
    }

    private Observable retryAuthorizedJsonBody(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorizedJsonBody(headerMap, requestUrl, paramsMap, type));
    }

    private Observable fallbackAuthorizedJsonBody(String requestUrl, Map<String, Object> headerMap, Map<String, Object> paramsMap, Type type) {
        return requestWithRetry(requestUrl, () -> sendAuthorizedJsonBody(headerMap, requestUrl, paramsMap, type));
    }
}
