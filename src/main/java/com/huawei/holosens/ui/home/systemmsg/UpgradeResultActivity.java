package com.huawei.holosens.ui.home.systemmsg;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.DateUtil;

/**
 * The result of a device upgrade that a system message tells of: success or failure, titled as the
 * message's list row titles it, the device, the time and the message's text.
 */
public class UpgradeResultActivity extends BaseActivity {

    public static void start(Fragment fragment, Message message) {
        Intent intent = new Intent(fragment.getContext(), UpgradeResultActivity.class);
        intent.putExtra("message", message);
        fragment.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_result);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.upgrade_result, this);

        Message message = (Message) getIntent().getSerializableExtra("message");
        ((TextView) findViewById(R.id.tv_result)).setText(message.computeTitle());
        ((TextView) findViewById(R.id.tv_device_name)).setText(message.getDeviceName());
        ((TextView) findViewById(R.id.tv_time)).setText(DateUtil.timeDisplay(message.getTime(), DateUtil.TimeFormat.FULL));
        ((TextView) findViewById(R.id.tv_content)).setText(message.getMsgContent());
    }
}
