/*
 * Footer click handler for the Wi-Fi list: opens the manual-entry screen as type 2 from the list's
 * current activity, for a result under request code 8227.
 */
package com.huawei.holosens.ui.devices.ap;

import android.view.View;

/**
 * Wi-Fi列表底部视图的点击监听，跳转到其它Wi-Fi界面
 */
class WifiListActivity$4 implements View.OnClickListener {
    public final WifiListActivity activity;

    public WifiListActivity$4(WifiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 2：手动输入其它Wi-Fi网络
        WifiOtherActivity.startForResult(WifiListActivity.getActivity(activity), 2, 8227);
    }
}
