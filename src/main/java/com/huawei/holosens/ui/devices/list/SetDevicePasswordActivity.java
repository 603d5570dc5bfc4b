/*
 * One view model LiveData serves both the first key-state query and the later save, and the
 * submitting flag tells onPasswordResult which of the two a reply answers. onCreate fetches with
 * empty keys and mode 0, and the reply shows or hides the current-key field. submit checks the
 * inputs and fetches again with mode 1. A failed reply of either kind clears submitting and shows
 * the error. A successful save either finishes with RESULT_OK or opens the next add step, whose OK
 * result is passed on up.
 */
package com.huawei.holosens.ui.devices.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.ui.home.add.device.DeviceInfoActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Sets or changes a device's security key. The key state is read first: "MODIFY" means a key is
 * set, so the current key is asked for too. After a device was just added (an add mode is passed)
 * the add flow goes on as it does for a device that needs no key, and its result is handed back.
 */
public class SetDevicePasswordActivity extends BaseActivity {
    /**
     * Request code for the next add step; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_NEXT = 1;

    private DeviceBasicInfoViewModel viewModel;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private String deviceId;
    private String addMode;
    private DevOrgBean devOrgBean;
    /**
     * True from submit until an error reply. It stays true after a successful save because the
     * page then finishes or moves to the next step.
     */
    private boolean submitting;

    public static void startForResult(Activity activity, String deviceId, String addMode, int requestCode) {
        // Starts the screen without an organisation bean, so "dev_org_bean" is null on the intent.
        startWithOrgBean(activity, deviceId, addMode, null, requestCode);
    }

    public static void startWithOrgBean(Activity activity, String deviceId, String addMode, DevOrgBean devOrgBean,
        int requestCode) {
        Intent intent = new Intent(activity, SetDevicePasswordActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("add_mode", addMode);
        intent.putExtra("dev_org_bean", devOrgBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_device_password);
        deviceId = getIntent().getStringExtra("device_id");
        addMode = getIntent().getStringExtra("add_mode");
        devOrgBean = (DevOrgBean) getIntent().getSerializableExtra("dev_org_bean");
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_password, this);
        oldPasswordInput = findViewById(R.id.et_old_password);
        newPasswordInput = findViewById(R.id.et_new_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        viewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        viewModel.getPasswordLive().observe(this, this::onPasswordResult);
        showLoading(false);
        // The reply to this call arrives with submitting false, so onPasswordResult reads it as
        // the key state.
        viewModel.fetchPassword("", "", deviceId, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            submit();
        } else {
            // Any other click, such as the top bar's back icon, goes to BaseActivity's handling.
            super.onClick(v);
        }
    }

    private void submit() {
        String newPassword = newPasswordInput.getText().toString();
        // Only the new key is checked for emptiness. The current key is sent as typed, even when
        // its field is hidden.
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToastRes(this, R.string.input_password);
            return;
        }
        // For example, "abc1" and "abc2" stop here with a toast, while "abc1" entered twice goes
        // on.
        if (!newPassword.equals(confirmPasswordInput.getText().toString())) {
            ToastUtils.showToastRes(this, R.string.confirm_password_not_same);
            return;
        }
        // Set before the request so its reply is read as a save result.
        submitting = true;
        showLoading(false);
        viewModel.fetchPassword(oldPasswordInput.getText().toString(), newPassword, deviceId, 1);
    }

    private void onPasswordResult(ResponseData<DevicePasswordBean> responseData) {
        dismissLoading();
        if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
            // Clearing the flag lets the user retry from submit after a failed save.
            submitting = false;
            showErrorToastIfNeed(responseData);
            return;
        }
        if (!submitting) {
            // A null body, or any state other than "MODIFY", hides the current-key field.
            boolean keySet = responseData.getData() != null
                && "MODIFY".equals(responseData.getData().getSecurityKeyState());
            oldPasswordInput.setVisibility(keySet ? View.VISIBLE : View.GONE);
            return;
        }
        ToastUtils.showToastRes(this, R.string.modify_password_success);
        // With no add mode this was a plain key change, so the page returns OK at once. With an
        // add mode, personal users go on to device settings and all other users to the device info
        // step, both under REQUEST_NEXT.
        if (TextUtils.isEmpty(addMode)) {
            setResult(RESULT_OK);
            finish();
        } else if (AppUtils.isPersonalUser()) {
            new JumpAddDeviceUtil(this, deviceId, "").jumpToDeviceSetting(REQUEST_NEXT);
        } else {
            DeviceInfoActivity.startDeviceInfo(this, deviceId, addMode, devOrgBean, REQUEST_NEXT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the next step closes this page. A cancel leaves it open, with the key
        // already saved.
        if (requestCode == REQUEST_NEXT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
