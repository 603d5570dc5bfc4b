/*
 * Shows the alarm time settings screen with a back button on the top bar. This activity is the
 * click listener, and a click on left_btn closes the screen.
 */
package com.huawei.holosens.main.fragment.home.alarmsetting;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

/**
 * 告警设置
 */

public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        getTopBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_time_settings, this);
        initRecyclerView();
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.alarm_setting_list);

    }

    @Override
    public void onClick(View view) {
        // Only the top bar's back button is handled; other ids fall to default and do nothing.
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
