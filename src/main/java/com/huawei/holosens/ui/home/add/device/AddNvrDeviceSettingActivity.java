package com.huawei.holosens.ui.home.add.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * The step after adding a recorder (NVR or DVR) in a personal account: it shows the SN of the
 * device just added under a title bar whose back arrow goes back; confirm tells the lists that
 * the devices changed and closes with OK.
 */
public class AddNvrDeviceSettingActivity extends BaseActivity {

    public static void start(Activity activity, String deviceId, boolean isAdd, int requestCode) {
        activity.startActivityForResult(createIntent(activity, deviceId, null, isAdd), requestCode);
    }

    private static Intent createIntent(Activity activity, String deviceId, String channelId, boolean isAdd) {
        Intent intent = new Intent(activity, AddNvrDeviceSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("is_add", isAdd);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_device_success, this);
        setContentView(R.layout.activity_device_added);
        TextView deviceIdText = findViewById(R.id.tv_device_id);
        deviceIdText.setText(getString(R.string.device_sn_number, getIntent().getStringExtra("device_id")));
        findViewById(R.id.btn_device_added_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_added_done) {
            LiveEventBus.get("device_or_channel_list_change").post(new Object());
            setResult(RESULT_OK);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
