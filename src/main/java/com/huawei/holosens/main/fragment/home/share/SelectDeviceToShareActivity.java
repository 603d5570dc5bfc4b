/*
 * Only sets the select-device-to-share layout; a click on left_btn calls onBackPressed, and every
 * other click is ignored.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

public class SelectDeviceToShareActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_device_to_share);
    }
}
