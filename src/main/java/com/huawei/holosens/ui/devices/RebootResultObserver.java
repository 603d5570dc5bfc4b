/*
 * Turns a device reboot command's response into a toast and then hides the loading indicator when
 * its context is a BaseActivity. A successful response counts as a reboot success only when the
 * command result has an error object whose code is 0 or 1000. Other codes known to DevErrorUtil
 * show its message. Unknown codes, a missing result or error object, and a failed response all
 * show the generic failure text.
 */
package com.huawei.holosens.ui.devices;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

public class RebootResultObserver implements Observer<ResponseData<CmdResult<Object>>> {
    public Context context;

    public RebootResultObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onChanged(ResponseData<CmdResult<Object>> result) {
        // The response itself must not be null, since its code is read directly.
        if (result.getCode() == ResponseData.SUCCESS_CODE) {
            CmdResult<Object> rebootResult = result.getData();
            com.huawei.holosens.ui.devices.list.data.model.Error error =
                    rebootResult == null ? null : rebootResult.getError();
            if (error == null) {
                ToastUtils.showToastRes(context, R.string.dev_reboot_fail);
            } else {
                int errorCode = error.getErrorCode();
                // For example, a code of 1000 shows the success toast, while a code unknown to
                // DevErrorUtil falls through to the generic failure.
                if (errorCode == 1000 || errorCode == 0) {
                    ToastUtils.showToastRes(context, R.string.dev_reboot_success);
                } else {
                    if (DevErrorUtil.INSTANCE.hasErrorCode(errorCode)) {
                        ToastUtils.showToastIfNotEmpty(context, DevErrorUtil.INSTANCE.getErrorMessage(errorCode));
                    } else {
                        ToastUtils.showToastRes(context, R.string.dev_reboot_fail);
                    }
                }
            }
        } else {
            ToastUtils.showToastRes(context, R.string.dev_reboot_fail);
        }
        // This runs after every branch, so the loading indicator closes whatever the outcome, but
        // only for BaseActivity contexts.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
    }
}
