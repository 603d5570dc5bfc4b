/*
 * Works on raw response strings: a body that mentions device_error_code is parsed, and a non-empty
 * value of that field is copied into error_code once ErrorUtil, the local error table or a server
 * lookup knows the code. The last two sources also cache the description in ErrorUtil. Empty or
 * unparsable bodies pass through as they are, while a parsed body with an empty field is
 * re-serialized.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Copies a response's device_error_code into error_code, loading the error description
 * from the local database or the server when it is not known yet.
 *
 * @param <T> class type
 */
public class DeviceErrorTransform<T> implements Func1<String, Observable<String>> {

    @Override
    public Observable<String> call(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The substring test spares parsing most bodies; if the text matches but is not valid
            // JSON, the original string is returned.
            if (msg.contains("device_error_code")) {
                try {
                    JSONObject object = new JSONObject(msg);
                    String deviceErrorCode = object.optString("device_error_code");
                    if (TextUtils.isEmpty(deviceErrorCode)) {
                        return Observable.just(object.toString());
                    }

                    if (ErrorUtil.INSTANCE.hasIvmErrorCode(deviceErrorCode)) {
                        object.putOpt("error_code", deviceErrorCode);
                        return Observable.just(object.toString());
                    }

                    // A hit is cached in ErrorUtil, so the next body with this code takes the
                    // faster branch above.
                    Error error = AppDatabase.getInstance().errorDao().getErrorByCode(deviceErrorCode);
                    if (error != null) {
                        object.putOpt("error_code", deviceErrorCode);
                        ErrorUtil.INSTANCE.addIvmErrorMessage(error.getErrorCode(), error.getErrorMsg());
                        return Observable.just(object.toString());
                    }

                    // If the server returns no entry, the body is emitted without error_code,
                    // unlike the earlier branches.
                    return Api.Imp.getErrorCodes(deviceErrorCode).flatMap(new Func1<ResponseData<Errors>, Observable<String>>() {
                        @Override
                        public Observable<String> call(ResponseData<Errors> errorsResponseData) {
                            if (errorsResponseData != null && errorsResponseData.getData() != null && errorsResponseData.getData().getErrorCodes().size() >= 1) {
                                Error error = errorsResponseData.getData().getErrorCodes().get(0);
                                ErrorUtil.INSTANCE.addIvmErrorMessage(error.getErrorCode(), error.getErrorMsg());
                                AppDatabase.getInstance().errorDao().insertError(error);

                                // A failure here is only logged, and the object is still emitted.
                                try {
                                    object.putOpt("error_code", deviceErrorCode);
                                } catch (JSONException e) {
                                    Timber.e("JSONException");
                                }
                            }

                            return Observable.just(object.toString());
                        }
                    });
                } catch (JSONException e) {
                    Timber.e("JSON format Exception %s", msg);
                }
            }
        }
        return Observable.just(msg);
    }
}
