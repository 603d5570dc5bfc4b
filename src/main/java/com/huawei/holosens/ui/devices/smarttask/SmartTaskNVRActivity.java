package com.huawei.holosens.ui.devices.smarttask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

import java.io.Serializable;

/**
 * 智能任务 of a recorder (NVR): face visit frequency, the VIP groups and the blacklist. The
 * device (dev_bean) is handed on to each screen as the search device bean they read.
 */
public class SmartTaskNVRActivity extends BaseActivity {
    private Serializable devBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_task_nvr);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_smart, this);
        devBean = toSearchDevBean(getIntent().getSerializableExtra("dev_bean"));
        findViewById(R.id.tv_smart_frequency).setOnClickListener(this);
        findViewById(R.id.tv_smart_vip).setOnClickListener(this);
        findViewById(R.id.tv_smart_blacklist).setOnClickListener(this);
    }

    /**
     * The detail screen hands its own device bean, the device list and settings the holobase one
     * (its fields named as the search one's, channels too); the face screens read the search one.
     */
    private static Serializable toSearchDevBean(Serializable bean) {
        if (bean instanceof com.huawei.holosens.ui.devices.organization.data.model.DevBean) {
            com.huawei.holosens.ui.devices.organization.data.model.DevBean device =
                (com.huawei.holosens.ui.devices.organization.data.model.DevBean) bean;
            return new com.huawei.holosens.ui.home.search.data.model.DevBean(device.getDeviceId(),
                device.getDeviceName());
        }
        if (bean instanceof com.huawei.holobase.bean.DevBean) {
            return new Gson().fromJson(new Gson().toJson(bean), com.huawei.holosens.ui.home.search.data.model.DevBean.class);
        }
        return bean;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.tv_smart_frequency) {
            Intent intent = new Intent(this, FrequencyConfigActivity.class);
            intent.putExtra("dev_bean", devBean);
            startActivity(intent);
        } else if (id == R.id.tv_smart_vip || id == R.id.tv_smart_blacklist) {
            Intent intent = new Intent(this, VipConfigActivity.class);
            intent.putExtra("dev_bean", devBean);
            intent.putExtra("is_vip_config", id == R.id.tv_smart_vip);
            startActivity(intent);
        }
    }
}
