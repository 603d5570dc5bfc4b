package com.huawei.holosens.ui.buy.cloudstorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * The cloud storage page, opened from the home advert or for one device's channel.
 */
public class CloudStorageSummaryActivity extends BaseActivity {
    public static final String EXTRA_FROM_HOME = "from_home";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";

    public static void startSummaryPage(Context context, boolean fromHome) {
        start(context, fromHome, null, null);
    }

    public static void startChannelPage(Context context, boolean fromHome, String deviceId, String channelId) {
        start(context, fromHome, deviceId, channelId);
    }

    public static void start(Context context, boolean fromHome, String deviceId, String channelId) {
        Intent intent = new Intent(context, CloudStorageSummaryActivity.class);
        intent.putExtra(EXTRA_FROM_HOME, fromHome);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_summary);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.cloud_storage, this);
    }
}
