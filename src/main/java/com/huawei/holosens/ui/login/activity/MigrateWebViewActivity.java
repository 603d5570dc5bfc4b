/*
 * Shows no content of its own. onCreate sends one check request carrying the HUAWEI ID and user id
 * from the launch intent, authorised by the token the caller passed. onMigrated then closes the
 * screen with the outcome, and a loading indicator covers the wait between the two.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.model.login.AuthLoginBean;
import com.huawei.holosens.data.network.api.ApiForLogin;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Moves a HoloSens account that may migrate onto the HUAWEI ID that signed in. It answers
 * RESULT_OK once the server has moved it, RESULT_CANCELED otherwise.
 */
public class MigrateWebViewActivity extends BaseActivity {
    public static void launch(Activity activity, String huaweiId, String token, String userId, int requestCode) {
        Intent intent = new Intent(activity, MigrateWebViewActivity.class);
        intent.putExtra("huawei_id", huaweiId);
        intent.putExtra("token", token);
        intent.putExtra("user_id", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("huawei_id", getIntent().getStringExtra("huawei_id"));
        params.put("user_id", getIntent().getStringExtra("user_id"));
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(params);
        // Uses the caller's token rather than the one in LocalStore, so the request runs under the
        // session that launched this screen.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(getIntent().getStringExtra("token")));
        showLoading(false);
        ApiForLogin.INSTANCE.checkHoloAccount(param).subscribe(this::onMigrated);
    }

    private void onMigrated(ResponseData<AuthLoginBean> response) {
        dismissLoading();
        // On failure the server's error toast is shown before the cancel result is set.
        if (!response.isSuccess()) {
            showErrorToastIfNeed(response);
        }
        setResult(response.isSuccess() ? RESULT_OK : RESULT_CANCELED);
        // Finishes in both cases, so the caller's onActivityResult receives its request code with
        // RESULT_OK or RESULT_CANCELED.
        finish();
    }
}
