/*
 * Turns a failed request's Throwable into an Observable of one ResponseData holding an internal
 * code, so the stream continues with a result. Bodies of HTTP 400, 401 and 500 responses are
 * parsed as JSON: a device_error_code goes to handleDeviceErrorCode, which checks ErrorUtil, the
 * local error table and then the server. A result with code 21016 is replaced by
 * overdueListener.load. Other failures are classed by exception type, and apart from the 21016
 * path each result gets the request URL and is posted on the ERROR_CODE bus.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Custom network request error handling results. Distinguish network error category to construct new
 * ResponseData, including token expired, http status code is not 200,
 * network status, unknown error.
 *
 * @param <T> class type
 */
class DeviceErrorReturnTransform<T> implements Func1<Throwable, Observable<ResponseData<T>>> {

    /**
     * Set on every posted result and logged by handleNetworkError, so bus listeners can tell which
     * call failed.
     */
    public final String requestUrl;

    /**
     * Its stream is returned as it is, without the request URL or a bus post.
     */
    public final OverdueListener<ResponseData<T>> overdueListener;

    public DeviceErrorReturnTransform(String requestUrl, OverdueListener<ResponseData<T>> overdueListener) {
        this.requestUrl = requestUrl;
        this.overdueListener = overdueListener;
    }

    @Override
    public Observable<ResponseData<T>> call(Throwable throwable) {
        ResponseData<T> responseData = new ResponseData<>();
        if (throwable instanceof HttpException) {
            int statusCode = ((HttpException) throwable).code();
            // Any failure while reading or parsing the body, a missing body included, falls to the
            // catch and gives 4000.
            if (statusCode == 400 || statusCode == 401 || statusCode == 500) {
                try {
                    String msg = ((HttpException) throwable).response().errorBody().string();
                    JSONObject object = new JSONObject(msg);
                    String deviceErrorCode = object.optString("device_error_code");

                    if (!TextUtils.isEmpty(deviceErrorCode)) {
                        return handleDeviceErrorCode(deviceErrorCode, responseData);
                    }

                    JsonUtil.normalizeErrorCode(object);

                    if (object.has("error_code")) {
                        String error_code = object.getString("error_code");

                        // A 500 keeps its error_code only when ErrorUtil already knows it. For
                        // example, a 400 with IVM.10000002 gets 21016 from applyAuthErrorCode and
                        // then goes to overdueListener.
                        if (statusCode == 500 && !ErrorUtil.INSTANCE.hasIvmErrorCode(error_code)) {
                            responseData.setCode(500);
                        } else {
                            responseData.setErrorCode(error_code);
                            applyAuthErrorCode(responseData);
                        }
                    } else if (statusCode == 500) {
                        responseData.setCode(500);
                    } else {
                        responseData.setCode(4000);
                    }

                    if (object.has("error_msg")) {
                        responseData.setErrorMsg(object.getString("error_msg"));
                    }

                    if (responseData.getCode() == 21016) {
                        return overdueListener.load();
                    }
                } catch (Exception e) {
                    responseData.setCode(4000);
                }
            } else if (statusCode == 404) {
                responseData.setCode(404);
            } else {
                // For other statuses, such as 403 or 502, a message containing "after 20000ms"
                // gives 2000, the same code as a socket timeout; anything else gives 4000.
                if (null != throwable.getMessage() && throwable.getMessage().contains("after 20000ms")) {
                    responseData.setCode(2000);
                } else {
                    responseData.setCode(4000);
                }

                responseData.setData(null);
                responseData.setMsg(throwable.getMessage());
            }

        } else if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            // An unknown host and a refused connection both give 3000 and also post an NSMessage
            // on NETWORK_STATE.
            responseData.setCode(3000);
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(3000));
            LiveEventBus.get("NETWORK_STATE", NSMessage.class).post(NSMessage.of(false, false));
        } else if (throwable instanceof SocketTimeoutException) {
            responseData.setCode(2000);
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(2000));
        } else if (throwable instanceof SocketException) {
            // ConnectException is a SocketException, so its branch must stay above this one or it
            // would get no NETWORK_STATE post.
            handleNetworkError(responseData);
        } else {
            responseData.setCode(4000);
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(4000));
        }
        responseData.setRequestUrl(requestUrl);
        LiveEventBus.get("ERROR_CODE").post(responseData);

        return Observable.just(responseData);
    }

    /**
     * IVM.90000010 is set first and stays if the server lookup finds nothing. A code already in
     * ErrorUtil, or found locally and then cached, replaces it at once. Otherwise the first server
     * entry is cached and stored before the device code is set, and the post happens inside
     * flatMap.
     */
    public final Observable<ResponseData<T>> handleDeviceErrorCode(String deviceErrorCode, final ResponseData<T> responseData) {
        responseData.setErrorCode("IVM.90000010");
        if (ErrorUtil.INSTANCE.hasIvmErrorCode(deviceErrorCode)) {
            postErrorCode(responseData, deviceErrorCode);
            return Observable.just(responseData);
        }

        Error error = AppDatabase.getInstance().errorDao().getErrorByCode(deviceErrorCode);
        if (error != null) {
            ErrorUtil.INSTANCE.addIvmErrorMessage(error.getErrorCode(), error.getErrorMsg());
            postErrorCode(responseData, deviceErrorCode);
            return Observable.just(responseData);
        }

        return Api.Imp.getErrorCodes(deviceErrorCode).flatMap(new Func1<ResponseData<Errors>, Observable<ResponseData<T>>>() {
            @Override
            public Observable<ResponseData<T>> call(ResponseData<Errors> errorsResponseData) {
                if (errorsResponseData != null && errorsResponseData.getData() != null && errorsResponseData.getData().getErrorCodes().size() >= 1) {
                    Error error = errorsResponseData.getData().getErrorCodes().get(0);
                    ErrorUtil.INSTANCE.addIvmErrorMessage(error.getErrorCode(), error.getErrorMsg());
                    AppDatabase.getInstance().errorDao().insertError(error);
                    responseData.setErrorCode(deviceErrorCode);
                }
                responseData.setRequestUrl(requestUrl);
                LiveEventBus.get("ERROR_CODE").post(responseData);

                return Observable.just(responseData);
            }
        });
    }

    /**
     * Uses AppUtils.isNetworkAvailable at the moment of failure: with a network it gives 4000 and
     * IVM.40000000, without one 3000 and APP.NO.NETWORK.
     */
    public final void handleNetworkError(ResponseData<T> responseData) {
        if (AppUtils.isNetworkAvailable()) {
            Timber.e("request fail. url: %s", requestUrl);
            responseData.setCode(4000);
            responseData.setErrorCode("IVM.40000000");
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(4000));
        } else {
            Timber.e("request fail because no net. url: %s", requestUrl);
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(3000));
        }
    }

    /**
     * Both callers return this same object right after, so the bus and the stream see one
     * instance.
     */
    public final void postErrorCode(ResponseData<T> data, String code) {
        data.setErrorCode(code);
        data.setRequestUrl(requestUrl);
        LiveEventBus.get("ERROR_CODE").post(data);
    }

    /**
     * Maps token and account error codes to their internal codes.
     */
    public final void applyAuthErrorCode(ResponseData<T> responseData) {
        // A switch on a String needs a non-null value, so the caller sets it from getString first;
        // codes not listed only log and keep the numeric code.
        switch (responseData.getErrorCode()) {
            case "IVM.10020049":
                responseData.setCode(21031);
                break;
            case "IVM.10000002":
                responseData.setCode(21016);
                break;
            case "IVM.10000003":
                responseData.setCode(21032);
                break;
            case "UMS.10000003":
            case "EUMS.10000003":
                responseData.setCode(21039);
                break;
            default:
                Timber.i("not token auth error: %s", responseData.getErrorCode());
                break;
        }
    }
}
