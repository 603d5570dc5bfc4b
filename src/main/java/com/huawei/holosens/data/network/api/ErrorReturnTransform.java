/*
 * Maps a request failure to one ResponseData value, so the stream ends with a result. HTTP 400,
 * 401 and 500 bodies go to parseHttpErrorBody, while other statuses and socket, host and timeout
 * failures are classed by type. Every result gets the request URL and is posted on the ERROR_CODE
 * bus before it is returned. There is no device_error_code handling and no overdue listener, so a
 * 21016 code is simply returned.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.common.NSMessage;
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

import rx.functions.Func1;

import timber.log.Timber;

/**
 * Custom network request error handling results. Distinguish network error category to construct new
 * ResponseData, including token expired, http status code is not 200,
 * network status, unknown error.
 *
 * @param <T> class type
 */
class ErrorReturnTransform<T> implements Func1<Throwable, ResponseData<T>> {

    public final String requestUrl;

    public ErrorReturnTransform(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public ResponseData<T> call(Throwable throwable) {
        ResponseData<T> responseData = new ResponseData<>();
        if (throwable instanceof HttpException) {
            int statusCode = ((HttpException) throwable).code();
            if (statusCode == 400 || statusCode == 401 || statusCode == 500) {
                parseHttpErrorBody(responseData,(HttpException) throwable,statusCode);
            } else if (statusCode == 404) {
                responseData.setCode(404);
            } else {
                // A message containing "after 20000ms" gives 2000, the socket-timeout code. For
                // example, a 403 with any other message gives 4000, with that message in msg.
                if (null != throwable.getMessage() && throwable.getMessage().contains("after 20000ms")) {
                    responseData.setCode(2000);
                } else {
                    responseData.setCode(4000);
                }

                responseData.setData(null);
                responseData.setMsg(throwable.getMessage());
            }

        } else if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            responseData.setCode(3000);
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(3000));
            LiveEventBus.get("NETWORK_STATE", NSMessage.class).post(NSMessage.of(false, false));
        } else if (throwable instanceof SocketTimeoutException) {
            responseData.setCode(2000);
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(2000));
        } else if (throwable instanceof SocketException) {
            handleNoNetwork(responseData);
        } else {
            responseData.setCode(4000);
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMessage(4000));
        }
        responseData.setRequestUrl(requestUrl);
        LiveEventBus.get("ERROR_CODE").post(responseData);

        return responseData;
    }

    /**
     * Any exception, such as a null error body or invalid JSON, sets 4000 and keeps the fields
     * already set, while error_msg is copied whatever the code. For example, a 500 whose
     * error_code ErrorUtil does not know gives code 500 and no error code.
     */
    public final void parseHttpErrorBody(ResponseData<T> responseData, HttpException httpException, int statusCode) {
        try {
            String msg = httpException.response().errorBody().string();
            JSONObject object = new JSONObject(msg);

            JsonUtil.normalizeErrorCode(object);

            if (object.has("error_code")) {
                String error_code = object.getString("error_code");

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
        } catch (Exception e) {
            responseData.setCode(4000);
        }
    }

    /**
     * Maps token and account error codes to their internal codes.
     */
    public final void applyAuthErrorCode(ResponseData<T> responseData) {
        // Only these five codes change the numeric code; UMS.10000003 and EUMS.10000003 both give
        // 21039, and any other code is only logged.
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

    /**
     * Decided by AppUtils.isNetworkAvailable when the failure is handled: 4000 with IVM.40000000
     * if a network is up, otherwise 3000 with APP.NO.NETWORK.
     */
    public final void handleNoNetwork(ResponseData<T> responseData) {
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
}
