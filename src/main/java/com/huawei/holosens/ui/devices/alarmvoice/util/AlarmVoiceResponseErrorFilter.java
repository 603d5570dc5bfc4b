/*
 * Rx transformer that passes successful ResponseData through and turns failures into optional
 * toasts. Each item is flatMapped: a success code is re-emitted with Observable.just, while null
 * items and failures return null instead of an observable. With showToast on, a known error code
 * takes priority over the generic code message.
 */
package com.huawei.holosens.ui.devices.alarmvoice.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.holosens.App;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;

import rx.Observable;
import rx.functions.Func1;

public class AlarmVoiceResponseErrorFilter<T> implements Observable.Transformer<ResponseData<T>, ResponseData<T>> {

  private final boolean showToast;

  /**
   * The default constructor keeps toasts on.
   */
  public AlarmVoiceResponseErrorFilter() {
    showToast = true;
  }

  public AlarmVoiceResponseErrorFilter(boolean showToast) {
    this.showToast = showToast;
  }

  private void showToast(String msg) {
    // Empty or null messages are skipped, so no blank toast appears.
    if (!TextUtils.isEmpty(msg)) {
      Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public Observable<ResponseData<T>> call(Observable<ResponseData<T>> responseDataObservable) {
    return responseDataObservable.flatMap(new Func1<ResponseData<T>, Observable<ResponseData<T>>>() {
      @Override
      public Observable<ResponseData<T>> call(ResponseData<T> responseData) {
        if (responseData == null) {
          return null;
        }

        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
          return Observable.just(responseData);
        } else {
          // The error code is checked before the code, so a known error code shows only the
          // getIvmErrorMessage text and never the generic one.
          if (showToast && ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
            showToast(ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            return null;
          }

          if (showToast && ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            showToast(ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
          }

          return null;
        }
      }
    });
  }
}
