/*
 * The serial and code fields feed submit(), which trims both, checks them and asks
 * AddDeviceViewModel to add the device. The view model's LiveData then calls onAddDeviceResult.
 * Personal users add with the code alone, and enterprise users also pass the org id from the
 * intent. A success opens the next step with request 102. The IVM_20000057 error opens
 * DeviceLoginActivity with 111. An OK result from either step closes this screen with OK.
 */
package com.huawei.holosens.ui.home.add.manual;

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
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.AddDeviceViewModel;
import com.huawei.holosens.ui.home.add.AddDeviceViewModelFactory;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity;
import com.huawei.holosens.ui.home.add.device.DeviceInfoActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Adds a device by the serial number and verification code printed on its label, the typed form
 * of what the scan screen reads from the QR code. The add result is handled as on the scan
 * screen, and the screen closes with OK once a following step has finished with OK.
 */
public class ManualAddDeviceActivity extends BaseActivity {
    /**
     * Compared with the response's error code; on a match the device login step opens instead of
     * an error toast.
     */
    private static final String IVM_20000057 = "IVM.20000057";

    private EditText serialEdit;
    private EditText codeEdit;
    private AddDeviceViewModel addDeviceViewModel;
    /**
     * Kept from the last submit so the result handler and the login step use the values that were
     * sent, even if the fields have been edited since.
     */
    private String deviceId;
    private String verifyCode;
    /**
     * orgId and devOrgBean both come from the launching intent and may be null. orgId goes only to
     * the enterprise add and the login step. devOrgBean goes to the next screen.
     */
    private String orgId;
    private DevOrgBean devOrgBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.scan_camera_add_manual, this);
        setContentView(R.layout.activity_manual_add_device);
        orgId = getIntent().getStringExtra("device_org_id");
        devOrgBean = (DevOrgBean) getIntent().getSerializableExtra("dev_org_bean");
        serialEdit = findViewById(R.id.et_device_sn);
        codeEdit = findViewById(R.id.et_verify_code);
        findViewById(R.id.btn_manual_add).setOnClickListener(this);
        // Observing with this activity as owner means results arrive only while the screen is
        // started, and the observer is removed when the screen is destroyed.
        addDeviceViewModel = new ViewModelProvider(this, new AddDeviceViewModelFactory()).get(AddDeviceViewModel.class);
        addDeviceViewModel.getAddDeviceLiveData().observe(this, this::onAddDeviceResult);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_manual_add) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    private void submit() {
        // Trimming first makes input of only spaces count as empty; for example, "  " fails the
        // check below.
        deviceId = serialEdit.getText().toString().trim();
        verifyCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToastRes(this, R.string.scan_camera_add_manual_device_id);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastRes(this, R.string.input_verify_code);
            return;
        }
        // onAddDeviceResult dismisses this first, so every outcome of the request, success or
        // error, hides it.
        showLoading(false);
        if (AppUtils.isPersonalUser()) {
            // Personal accounts send no org; both calls leave the last argument null.
            addDeviceViewModel.requestAddDeviceByCode(deviceId, verifyCode, null);
        } else {
            addDeviceViewModel.requestAddDevice(deviceId, verifyCode, orgId, null);
        }
    }

    void onAddDeviceResult(ResponseData<AddDeviceBean> responseData) {
        dismissLoading();
        // On success, the next screen depends on the account type. It gets request 102 so that its
        // OK result reaches onActivityResult.
        if (responseData.isSuccess()) {
            if (AppUtils.isPersonalUser()) {
                new JumpAddDeviceUtil(this, deviceId, "").jumpToDeviceSetting(102);
            } else {
                DeviceInfoActivity.startDeviceInfo(this, deviceId, "add_mode_manual", devOrgBean, 102);
            }
        } else if (IVM_20000057.equals(responseData.getErrorCode())) {
            // The login step gets the same serial, code, org id and org bean that were just sent.
            DeviceLoginActivity.startForResultWithBean(this, deviceId, verifyCode, orgId, "add_mode_manual", devOrgBean, 111);
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
        } else {
            ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
    }

    /**
     * Any OK result from a child, whether from 102 or 111, also ends this screen with OK. Other
     * results keep the screen open so the user can try again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
