/*
 * Sends JSON POST requests through the Actions interface built by ClientTest and returns each
 * result as an Rx Observable of ResponseData that is observed on the Android main thread. The
 * overload taking a BaseRequestParam sends the request down the authorized path when its header
 * contains an Authorization key, and down the plain path otherwise. Both paths first check
 * connectivity, and with no usable network they emit a ready-made ResponseData with code 3000
 * instead of calling the server. Each response is passed to ResponseTransform along with a
 * supplier that renews the token and then replays the same request. Errors are turned into
 * ResponseData values by ErrorReturnTransform.
 */
package com.huawei.holosens.data.network.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.gson.GsonBuilder;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * APP请求API
 */
public enum HttpTest {
  ops;

  /**
   * Created once for the single enum constant and shared by every request method.
   */
  private final Actions httpApi = ClientTest.INSTANCE.create(Actions.class);

  /**
   * Returns true when there is no active network, or when the active network has none of cellular,
   * Wi-Fi or ethernet transport. A network that has only another transport, such as Bluetooth,
   * therefore counts as unavailable.
   */
  private boolean isNetworkNotAvailable() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities networkCapabilities =
        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
    return networkCapabilities == null || (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
  }

  /**
   * 获取新的token后进行请求重试
   */
  private <T> Observable<ResponseData<T>> renewalToken(String url, ReCallListener<ResponseData<T>> reCallListener) {
    // The body carries the value stored under the key "tiken". RenewalTokenTransform gets the
    // original url and the listener that replays the original request once a new token is
    // available.
    Map<String, Object> param = new LinkedHashMap<>();
    param.put("tiken", LocalStore.INSTANCE.getString("tiken"));
    RequestBody requestBody = RequestBody.create(new GsonBuilder().disableHtmlEscaping().create().toJson(param),
        MediaType.get("application/json; charset=utf-8"));
    // Network I/O runs on the io scheduler and results arrive on the main thread. onErrorReturn
    // emits a ResponseData in place of the error, so subscribers get an item rather than an
    // onError call.
    return httpApi
        .postJson("/v2/eums/renewal_token", requestBody)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(new RenewalTokenTransform(url, reCallListener))
        .onErrorReturn(new ErrorReturnTransform<>(url));
  }

  private RequestBody toRequestBody(Map<String, Object> parameters) {
    return RequestBody.create(new GsonBuilder().disableHtmlEscaping().create().toJson(parameters),
        MediaType.get("application/json; charset=utf-8"));
  }

  public <T> Observable<ResponseData<T>> post(String url, BaseRequestParam baseRequestParam, Type type) {
    // buildHeader is called twice, once for the check and once for the call. If there is no
    // Authorization key, the header map is not sent at all.
    if (baseRequestParam.buildHeader().containsKey("Authorization")) {
      return postWithAuth(url, baseRequestParam.buildHeader(), baseRequestParam.build(), type);
    }
    return post(url, baseRequestParam.build(), type);
  }

  public <T> Observable<ResponseData<T>> postWithAuth(String url, Map<String, Object> header,
      Map<String, Object> param, Type type) {
    // This short-circuit emits one item without touching the network, so callers must check code
    // 3000 or APP.NO.NETWORK rather than expect an error.
    if (isNetworkNotAvailable()) {
      ResponseData<T> responseData = new ResponseData<>();
      responseData.setCode(3000);
      responseData.setErrorCode("APP.NO.NETWORK");
      responseData.setMsg("请检查网络设置");
      responseData.setData(null);
      return Observable.just(responseData);
    }

    return httpApi
        .postBody(url, header, toRequestBody(param))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(new ResponseTransform(
            url, type, () -> renewalToken(url, () -> {
              // The caller's header map is modified in place, so the replayed request and any
              // later use of that map carry the refreshed bearer token. The recursive call runs
              // the network check again and can trigger another renewal.
              header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
              return postWithAuth(url, header, param, type);
            })))
        .onErrorReturn(new ErrorReturnTransform<>(url));
  }

  public <T> Observable<ResponseData<T>> post(String url, Map<String, Object> param, Type type) {
    if (isNetworkNotAvailable()) {
      ResponseData<T> responseData = new ResponseData<>();
      responseData.setCode(3000);
      responseData.setErrorCode("APP.NO.NETWORK");
      responseData.setMsg("请检查网络设置");
      responseData.setData(null);
      return Observable.just(responseData);
    }

    return httpApi
        .postJson(url, toRequestBody(param))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(new ResponseTransform(url, type, () -> renewalToken(url, () -> post(url, param, type))))
        .onErrorReturn(new ErrorReturnTransform<>(url));
  }
}
