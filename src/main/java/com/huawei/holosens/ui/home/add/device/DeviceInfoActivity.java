package com.huawei.holosens.ui.home.add.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Shown once an enterprise device has been added: it names the device and, with the organization
 * it went to, and on confirm tells the enterprise home list (event "device_added") so that the
 * list shows the device in its organization, then closes with OK.
 */
public class DeviceInfoActivity extends BaseActivity {
    private String deviceId;
    private DevOrgBean devOrgBean;

    public static void startDeviceInfo(Activity activity, String deviceId, String addMode, DevOrgBean devOrgBean,
        int requestCode) {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("add_mode", addMode);
        intent.putExtra("dev_org_bean", devOrgBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_added);
        deviceId = getIntent().getStringExtra("device_id");
        devOrgBean = (DevOrgBean) getIntent().getSerializableExtra("dev_org_bean");
        TextView deviceIdText = findViewById(R.id.tv_device_id);
        deviceIdText.setText(getString(R.string.device_sn_number, deviceId));
        findViewById(R.id.btn_device_added_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_added_done) {
            Device device = new Device();
            device.setDeviceId(deviceId);
            LiveEventBus.get("device_added").post(new EnterpriseAddedDeviceInfo(device, devOrgBean));
            setResult(RESULT_OK);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
