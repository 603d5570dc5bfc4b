package com.huawei.holosens.ui.devices.smarttask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

import java.io.Serializable;

/**
 * 智能任务 of a recorder (NVR): face visit frequency, the VIP groups and the blacklist. The
 * device (dev_bean) is handed on to each screen.
 */
public class SmartTaskNVRActivity extends BaseActivity {
    private Serializable devBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_task_nvr);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_smart, this);
        devBean = getIntent().getSerializableExtra("dev_bean");
        findViewById(R.id.tv_smart_frequency).setOnClickListener(this);
        findViewById(R.id.tv_smart_vip).setOnClickListener(this);
        findViewById(R.id.tv_smart_blacklist).setOnClickListener(this);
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
