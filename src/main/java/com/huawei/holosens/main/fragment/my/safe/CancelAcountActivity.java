/*
 * Shows a cancel-account screen whose button sends a cancellation request with the stored token.
 * When the server answers code 1000, the account is logged out through AccountManager; other codes
 * may show an error toast.
 */
package com.huawei.holosens.main.fragment.my.safe;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holobase.bean.bean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.AccountManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import rx.functions.Action1;

/**
 * Account cancellation: one button asks the server to cancel the signed-in account; on success
 * the app logs out.
 */
public class CancelAcountActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.cancel_account, this);
        // The back button reaches onClick through the listener given to setTopBar, and the cancel
        // button through this registration.
        findViewById(R.id.cancel_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.cancel_account:
                cancelAccount();
                break;
            default:
                break;
        }
    }

    public final void cancelAccount() {
        // The loading view stays until the response arrives; hideLoading runs first in the
        // callback for success and error codes alike.
        showLoading(false);
        BaseRequestParam param = new BaseRequestParam();
        // The token is read from LocalStore under "token" and turned into request headers.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).cancel(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                hideLoading();
                if (result.getCode() == 1000) {
                    // Code 1000 counts as success and leads straight to logout.
                    new AccountManager(CancelAcountActivity.this).logout();
                } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                }
            }
        });
    }
}
