/*
 * Reads a Message and an optional HoloChannelInfo from the launch intent and copies their fields
 * into text views. Callers should use start so the extra keys match. Without a message the screen
 * closes at once.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

/**
 * A cloud storage system message (a package ordered, upgraded or failed) with the channel it is
 * about: its title, time and text, the package name and order number.
 */
public class CloudStorageSysMsgActivity extends BaseActivity {
    public static void start(Context context, Message msg, HoloChannelInfo channelInfo) {
        Intent intent = new Intent(context, CloudStorageSysMsgActivity.class);
        // Message travels as a Serializable and HoloChannelInfo as a Parcelable, matching the
        // getters onCreate uses.
        intent.putExtra("msg", msg);
        intent.putExtra("channel_info", channelInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_sys_msg);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.cloud_storage, this);
        Message msg = (Message) getIntent().getSerializableExtra("msg");
        HoloChannelInfo channelInfo = getIntent().getParcelableExtra("channel_info");
        // Checked before any view is filled, since every field comes from the message. A missing
        // channel info is allowed: its name wins when given, otherwise the message's own channel
        // name is shown.
        if (msg == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(msg.getTitle());
        ((TextView) findViewById(R.id.tv_time)).setText(msg.getTimeOnly());
        ((TextView) findViewById(R.id.tv_content)).setText(msg.getBody());
        ((TextView) findViewById(R.id.tv_package_name)).setText(msg.getCloudStoragePackageName());
        ((TextView) findViewById(R.id.tv_order_id)).setText(msg.getCloudStorageOrderId());
        ((TextView) findViewById(R.id.tv_channel_name)).setText(
                channelInfo == null ? msg.getChannelName() : channelInfo.getChannelName());
    }
}
