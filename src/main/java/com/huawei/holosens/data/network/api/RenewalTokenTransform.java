/*
 * Turns the reply of a token-renewal call into the next step of an Rx chain. On success it stores
 * the new token and returns the observable from the listener's retry; otherwise it emits a single
 * ResponseData. HttpOld.renewTokenAndRetry builds one per renewal, with the original url and the
 * callback that sends again.
 */
package com.huawei.holosens.data.network.api;

import android.util.Log;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class RenewalTokenTransform<T> implements Func1<String, Observable<ResponseData<T>>> {
    /**
     * Original request URL, used only to tag the failure response.
     */
    public final String url;
    public final ReCallListener<ResponseData<T>> listener;

    public RenewalTokenTransform(String url, ReCallListener<ResponseData<T>> listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Cases: a null reply emits an empty ResponseData. Code 1000 with data stores the token, the
     * time and both lifetimes from LoginBean, then retries. Code 1000 without data emits the empty
     * response without posting. Any other code with a top-level token stores that token and
     * retries. Otherwise PERMISSION_DENIED_ERROR is posted and emitted. Unparseable JSON emits the
     * empty response.
     */
    @Override
    public Observable<ResponseData<T>> call(String s) {
        ResponseData<T> responseData = new ResponseData<>();
        if (s == null) {
            return Observable.just(responseData);
        }
        try {
            JSONObject jsonToken = new JSONObject(s);
            if (jsonToken.has("code") && jsonToken.getInt("code") == 1000) {
                if (jsonToken.has("data")) {
                    String loginJson = jsonToken.getString("data");
                    LoginBean loginBean = new Gson().fromJson(loginJson, LoginBean.class);
                    // The token must be stored before retry(), because the callback that sends
                    // again reads it from LocalStore.
                    LocalStore.INSTANCE.setToken(loginBean.getToken());

                    LocalStore.INSTANCE.putLong("token_time", System.currentTimeMillis());
                    LocalStore.INSTANCE.putInt("token_expire_time", loginBean.getTokenExpiresIn());
                    LocalStore.INSTANCE.putInt("tiken_expire_time", loginBean.getTikenExpiresIn());

                    return listener.retry();
                }
            } else {
                if (jsonToken.has("token")) {
                    LocalStore.INSTANCE.setToken(jsonToken.getString("token"));
                    return listener.retry();
                } else {
                    Timber.e("failed to renewal token.");
                    responseData.setCode(ResponseCode.PERMISSION_DENIED_ERROR);
                    responseData.setRequestUrl(url);
                    LiveEventBus.get("ERROR_CODE").post(responseData);
                }
            }
        } catch (JSONException e) {
            Timber.d(Log.getStackTraceString(e));
        }
        return Observable.just(responseData);
    }
}
