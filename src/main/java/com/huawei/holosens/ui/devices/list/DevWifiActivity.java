/*
 * Shows read-only Wi-Fi details of a device. launch puts a parcelable DevWifiInfo into the intent,
 * and onCreate reads it before bindViews, which copies its name, strength, RSSI, IP and BSSID into
 * five option rows. Any click on this screen simply finishes it.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.aop.SingleClick;

public class DevWifiActivity extends BaseActivity {
    private DevWifiInfo wifiInfo;
    private OptionItemView wifiNameView;
    private OptionItemView wifiStrengthView;
    private OptionItemView rssiView;
    private OptionItemView ipView;
    private OptionItemView bssidView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_wifi);
        getTopBarLayout().initTopBar(R.drawable.selector_back_icon,
                -1, R.string.channel_wifi_network, this);
        // Must be read before bindViews, which dereferences wifiInfo for every row.
        this.wifiInfo = getIntent().getParcelableExtra("dev_wifi_info");
        bindViews();
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // The top bar is given this activity as its click listener, and no other listener is set
        // here, so any click closes the screen.
        finish();
    }

    private void bindViews() {
        wifiNameView = (OptionItemView) findView(R.id.oiv_dev_wifi_name);
        wifiStrengthView = (OptionItemView) findView(R.id.oiv_dev_wifi_strength);
        rssiView = (OptionItemView) findView(R.id.oiv_dev_wifi_rssi);
        ipView = (OptionItemView) findView(R.id.oiv_dev_wifi_ip);
        bssidView = (OptionItemView) findView(R.id.oiv_dev_wifi_bssid);

        wifiNameView.setContent(wifiInfo.getWifiName());
        // Each row gets the same content text size of 16 right after its text is set.
        wifiNameView.setContentSize(16);
        wifiStrengthView.setContent(wifiInfo.getWifiStrength());
        wifiStrengthView.setContentSize(16);
        rssiView.setContent(wifiInfo.getRssi());
        rssiView.setContentSize(16);
        ipView.setContent(wifiInfo.getIpAddr());
        ipView.setContentSize(16);
        bssidView.setContent(wifiInfo.getBssid());
        bssidView.setContentSize(16);
    }

    /**
     * The key here must match the one read in onCreate.
     */
    public static void launch(@NonNull Context context, DevWifiInfo wifiInfo) {
        Intent intent = new Intent(context, DevWifiActivity.class);
        intent.putExtra("dev_wifi_info", wifiInfo);
        context.startActivity(intent);
    }
}
