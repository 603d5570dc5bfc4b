/*
 * Adds a device to a chosen group by its serial number and verification code. initView shows the
 * default group as the target, masks the serial field and attaches a watcher to both inputs. The
 * change-group link opens GroupMoveActivity with request code 1234, and onActivityResult stores
 * the picked group id and relabels the target. Save calls addDevice2 with the cleaned inputs and
 * the current groupId. On code 1000 it toasts success, returns RESULT_OK and closes; other codes
 * show a toast only when ErrorUtil allows.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.SpanStringUtil;
import android.text.method.PasswordTransformationMethod;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ErrorUtil;

public class ManualAddDevActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {
    public HoloEditTextLayout snInput;
    public HoloEditTextLayout codeInput;
    public TextView targetGroupText;

    /**
     * Stays empty until a group is picked, and in that case it is sent as an empty group_id.
     */
    public String groupId = "";

    /**
     * Sends device_id, verification_code and group_id with the token header. On failure the screen
     * stays open so the inputs can be corrected and sent again.
     */
    public final void addDevice2(String deviceId, String verificationCode) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("verification_code", verificationCode);
        map.put("group_id", groupId);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this)
                .addDevice(requestParam)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        if (responseData.getCode() == 1000) {
                            ToastUtils.showToastIfNotEmpty(ManualAddDevActivity.this, ManualAddDevActivity.this.getString(R.string.add_device_success));
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context,
                                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    public final void initView() {
        // 先一律放到默认分组
        targetGroupText = (TextView) findView(R.id.target_group);
        // Wraps the default group's name in the checked format, then places that inside the
        // target_group text. SpanStringUtil receives both strings and the hint color to build the
        // styled label.
        String targetStr = getString(R.string.checked, getString(R.string.dev_default_group));
        targetGroupText.setText(SpanStringUtil.getColoredSpan(targetStr,
                getString(R.string.target_group, targetStr),
                getResources().getColor(R.color.edit_text_hint)));

        snInput = (HoloEditTextLayout) findView(R.id.sn);
        codeInput = (HoloEditTextLayout) findView(R.id.verification_code);
        snInput.setTextAfterWatcher(this);
        // A TransformationMethod only changes how the text is displayed, so getText still returns
        // the typed serial for validation and sending.
        snInput.getEditText().setTransformationMethod(new PasswordTransformationMethod());
        codeInput.setTextAfterWatcher(this);

        findViewById(R.id.change_group).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only ordinary space characters are stripped, so a field holding just spaces, such as "
        // ", counts as empty and keeps save disabled.
        String snText = snInput.getText().replaceAll(" ", "");
        String verificationText = codeInput.getText().replaceAll(" ", "");

        if (TextUtils.isEmpty(snText) || TextUtils.isEmpty(verificationText)) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed: leaving GroupMoveActivity without confirming gives a non-OK
        // result, and only the OK case carries the group extras read below.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            groupId = data.getStringExtra("group_id");
            String targetStr = getString(R.string.checked, data.getStringExtra("group_name"));
            targetGroupText.setText(SpanStringUtil.getColoredSpan(targetStr,
                    getString(R.string.target_group, targetStr),
                    getResources().getColor(R.color.edit_text_hint)));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            // Goes through onBackPressed rather than finish, so the title-bar back button acts
            // like the system back key.
            onBackPressed();
        } else if (id == R.id.change_group) {
            startActivityForResult(new Intent(context, GroupMoveActivity.class), 1234);
        } else if (id == R.id.btn_save) {
            // The serial is upper-cased and both values lose their spaces, so " ab 12c" becomes
            // "AB12C"; the verification code keeps its letter case.
            addDevice2(snInput.getText().toUpperCase().replaceAll(" ", ""), codeInput.getText().replaceAll(" ", ""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marual_add_dev);

        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.dev_add_manual, ManualAddDevActivity.this);

        initView();
    }
}
