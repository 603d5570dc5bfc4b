package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.other.Error;

import timber.log.Timber;

/**
 * Messages for the numeric error codes that a device reports in a command result (CmdResult code
 * and error.error_code). A code is looked up first in the error codes downloaded into the
 * database (their device message, else their message), then in ErrorUtil's numeric table.
 */
public enum DevErrorUtil {
    INSTANCE;

    /** Codes 1000 and 0 mean success, as in ErrorUtil. */
    public boolean shouldShowError(int code) {
        return ErrorUtil.INSTANCE.shouldShowError(code);
    }

    /** True when a message is known for the code. */
    public boolean hasErrorCode(int code) {
        return findMessage(code) != null;
    }

    /** True for a code that is to be shown and has a known message. */
    public boolean isKnownErrorCode(int code) {
        return shouldShowError(code) && hasErrorCode(code);
    }

    /** True for a code that is to be shown and has a device message in the database. */
    public boolean isKnownDevErrorCode(int code) {
        return shouldShowError(code) && findDevMessage(code) != null;
    }

    /** The known message, else the unknown-error text. */
    public String getErrorMessage(int code) {
        String message = findMessage(code);
        if (message == null) {
            Timber.e("unknown dev error %s", code);
            message = App.getInstance().getResources().getString(R.string.unknown_error);
        }
        return message;
    }

    public String getErrorValue(int code) {
        return getErrorMessage(code);
    }

    public String getIvmErrorMessage(int code) {
        return getErrorMessage(code);
    }

    /** The device message from the database, else the unknown-error text. */
    public String getDevErrorMessage(int code) {
        String message = findDevMessage(code);
        if (message == null) {
            Timber.e("unknown dev error %s", code);
            message = App.getInstance().getResources().getString(R.string.unknown_error);
        }
        return message;
    }

    private String findMessage(int code) {
        String message = findDevMessage(code);
        if (message == null) {
            message = ErrorUtil.INSTANCE.httpErrorMessages.get(code);
        }
        return message;
    }

    private String findDevMessage(int code) {
        Error error = AppDatabase.getInstance().errorDao().getErrorByCode(String.valueOf(code));
        if (error == null) {
            return null;
        }
        if (!TextUtils.isEmpty(error.getErrorMsgDev())) {
            return error.getErrorMsgDev();
        }
        return TextUtils.isEmpty(error.getErrorMsg()) ? null : error.getErrorMsg();
    }
}
