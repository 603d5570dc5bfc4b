/*
 * Shows a fixed text on how a multi-channel device's channels are folded under it in the lists; it
 * needs no extras and has no other logic.
 */
package com.huawei.holosens.ui.mine.settings.multichannel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * Tells how the channels of a multi-channel device (NVR) are folded under it in the lists.
 */
public class MultiChannelActivity extends BaseActivity {
    /**
     * Starts the screen with a plain intent, since onCreate reads no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MultiChannelActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_channel);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.nvr_collapse_title, this);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.nvr_collapse_message);
    }
}
