/*
 * Edits one account, whose id comes in the "user_id" extra. The save button sends the trimmed user
 * name to the server as "nickname", and the reset-password entry opens AccountResetActivity with
 * the same id. The screen closes with RESULT_OK only when the server answers code 1000; any other
 * code leaves it open, with a toast when ErrorUtil says that code should be shown.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huawei.holobase.bean.bean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * Edits one account of the account tree ("user_id"): its user name is saved on the server, and its
 * password is reset on AccountResetActivity. RESULT_OK tells the account screen to reload.
 */
public class AccountEditActivity extends BaseActivity implements View.OnClickListener {
    public String userId;
    public HoloEditTextLayout usernameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);
        getTopBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.account_manage, this);
        userId = getIntent().getStringExtra("user_id");
        usernameInput = findView(R.id.input_username);
        // Limits the name to 20 characters.
        usernameInput.setMaxLength(20);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.reset_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.reset_password) {
            // Started without waiting for a result, so this screen is still open when the reset
            // screen returns.
            startActivity(new Intent(this, AccountResetActivity.class).putExtra("user_id", userId));
        } else if (id == R.id.btn_save) {
            // The text is trimmed, so leading and trailing spaces are neither saved nor counted as
            // part of the name.
            String userName = usernameInput.getText().trim();
            // Blank input is stopped here and no request is sent; for example "  " trims to "" and
            // only shows the tip.
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showToastRes(this, R.string.input_space_tip);
                return;
            }
            saveUserName(userName);
        }
    }

    public final void saveUserName(String userName) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("nickname", userName);
        param.putAll(params);
        // The request carries the stored login token in its headers.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).modifyUser(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                // 1000 is the success code, as in the other requests on these screens.
                if (result.getCode() == 1000) {
                    setResult(RESULT_OK);
                    finish();
                } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                }
            }
        });
    }
}
