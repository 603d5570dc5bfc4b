/*
 * Turns a raw response body string into a ResponseData for an RxJava chain. A body with no
 * code-like key text is parsed whole by Gson into responseType. Otherwise the body is read as a
 * JSON object: msg and codes are copied, server error_code strings are mapped to app codes, and
 * some failures are posted on the "ERROR_CODE" LiveEventBus channel with requestUrl attached. The
 * final code picks the outcome: logout, replacement by overdueListener.load(), or parsing the
 * payload.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.JsonUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class ResponseTransform<T> implements Func1<String, Observable<ResponseData<T>>> {
    public final String requestUrl;
    public final Type responseType;
    public final OverdueListener<ResponseData<T>> overdueListener;

    public ResponseTransform(String url, Type responseType, OverdueListener<ResponseData<T>> overdueListener) {
        this.requestUrl = url;
        this.responseType = responseType;
        this.overdueListener = overdueListener;
    }

    @Override
    public Observable<ResponseData<T>> call(String response) {
        ResponseData<T> responseData = new ResponseData<>();

        // A null or empty body yields code 1000 with no data and no msg.
        if (TextUtils.isEmpty(response)) {
            responseData.setCode(1000);
            return Observable.just(responseData);
        }

        try {
            // 不含错误码字段时，整体解析为数据
            if (!response.contains("code") && !response.contains("error_code") && !response.contains("errorCode")) {
                // The check is a case-sensitive substring test over the whole body, so "code"
                // anywhere, even inside a data value, sends the body down the JSON path; on this
                // path the whole body is the payload and the code is 1000.
                T t = new Gson().fromJson(response, responseType);
                responseData.setCode(1000);
                responseData.setData(t);
                return Observable.just(responseData);
            }

            // A JSONException from here on, such as a non-object body, is only logged below, and
            // the partly filled responseData is still returned; Gson parse errors are not
            // JSONException and propagate.
            JSONObject object = new JSONObject(response);
            if (object.has("msg")) {
                responseData.setMsg(object.getString("msg"));
            }
            // error_msg overrides msg when both are present.
            if (object.has("error_msg")) {
                responseData.setMsg(object.getString("error_msg"));
                responseData.setErrorMsg(object.getString("error_msg"));
            }

            // 将errorCode更新成error_code
            JsonUtil.normalizeErrorCode(object);
            if (object.has("error_code")) {
                responseData.setErrorCode(object.getString("error_code"));
            }
            if (object.has("code")) {
                responseData.setCode(object.getInt("code"));
                // isTokenOverdueCode is true for every value except 21016, so every non-success
                // code other than 21016 is posted.
                if (responseData.getCode() != ResponseData.SUCCESS_CODE && isTokenOverdueCode(responseData.getCode())) {
                    responseData.setRequestUrl(requestUrl);
                    LiveEventBus.get("ERROR_CODE").post(responseData);
                }
            } else {
                responseData.setCode(1000);
            }

            if (object.has("error_code")) {
                String errorCode = object.getString("error_code");
                // Unlisted strings keep the code set above. Example: {"error_code":"IVM.10000003"}
                // has no code key, so the code is first 1000, then becomes 21032, is posted, and
                // finally triggers logout with an empty msg.
                if ("IVM.0".equals(errorCode)) {
                    responseData.setCode(1000);
                } else if ("IVM.10000002".equals(errorCode)) {
                    responseData.setCode(21016);
                } else if ("UMS.10000003".equals(errorCode) || "EUMS.10000003".equals(errorCode)) {
                    responseData.setCode(21039);
                } else if ("IVM.10000003".equals(errorCode)) {
                    responseData.setCode(21032);
                } else if ("IVM.10020049".equals(errorCode)) {
                    responseData.setCode(21016);
                }

                // Only IVM.0 and IVM.10000002 are not posted; IVM.10000002 ends as 21016 and goes
                // to the listener instead.
                if (!"IVM.0".equals(errorCode) && isReportableErrorCode(errorCode)) {
                    responseData.setRequestUrl(requestUrl);
                    LiveEventBus.get("ERROR_CODE").post(responseData);
                }
            }


            // 处理异常情况
            if (responseData.getCode() == 21032) {
                // 21032 and 21039 both blank msg and log out through LocalStore, returning without
                // data.
                responseData.setMsg("");
                LocalStore.INSTANCE.logout();
            } else if (responseData.getCode() == 21039) {
                responseData.setMsg("");
                LocalStore.INSTANCE.logout();
            } else if (responseData.getCode() == 21016) {
                // 21016 discards this result and returns whatever Observable the listener
                // supplies.
                return overdueListener.load();
            } else {
                // 获取返回结果
                if (object.has("data")) {
                    // The value of the data field is read as text and parsed by Gson into
                    // responseType; a body without a data field is parsed whole instead.
                    String data = object.getString("data");
                    T t = new Gson().fromJson(data, responseType);
                    responseData.setData(t);
                } else {
                    T t = new Gson().fromJson(response, responseType);
                    responseData.setData(t);
                }
            }

        } catch (JSONException e) {
            Timber.d(Log.getStackTraceString(e));
        }

        return Observable.just(responseData);
    }

    public final boolean isTokenOverdueCode(int errorCode) {
        return errorCode != 21016;
    }

    public final boolean isReportableErrorCode(String errorCode) {
        if ("IVM.10000002".equals(errorCode)) {
            return false;
        }

        return true;
    }
}
