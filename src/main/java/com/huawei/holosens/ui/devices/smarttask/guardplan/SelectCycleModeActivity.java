/*
 * Shows four cycle-mode choices for a guard plan and marks the current one with a check icon. A
 * tap either moves on to the plan details or hands the chosen mode back, and the request code read
 * from the intent decides which. With 101 it opens GuardPlanDetailActivity, and this screen closes
 * once that returns RESULT_OK. With 102 it returns the mode in a select_mode extra and finishes.
 * Device, channel and alarm name are only read from the intent and forwarded.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

import timber.log.Timber;

public class SelectCycleModeActivity extends BaseActivity {
    /**
     * Mode code 0 to 3 as set in onClick, or -1 when the intent carried no select_mode extra.
     */
    public int selectMode;
    public String deviceCode;
    public String channelCode;
    public String alarmName;
    /**
     * Read from the intent extra; it decides the branch taken in onClick.
     */
    public int requestCode;

    /**
     * Starts without expecting a result and sends no select_mode, so the screen opens with
     * selectMode -1.
     */
    public static void startSelectCycleMode(Context context, String deviceCode, String channelCode, String alarmName, int requestCode) {
        Intent to = new Intent(context, SelectCycleModeActivity.class);
        to.putExtra("device_id", deviceCode);
        to.putExtra("channel_id", channelCode);
        to.putExtra("alarm_name", alarmName);
        to.putExtra("request_code", requestCode);
        context.startActivity(to);
    }

    /**
     * The request code is sent both as the platform request code and as an extra, so the activity
     * can read it back.
     */
    public static void startSelectCycleModeForResult(@NonNull Activity activity, String deviceCode, String channelCode, String alarmName, int selectMode, int requestCode) {
        Intent to = new Intent(activity, SelectCycleModeActivity.class);
        to.putExtra("device_id", deviceCode);
        to.putExtra("channel_id", channelCode);
        to.putExtra("alarm_name", alarmName);
        to.putExtra("select_mode", selectMode);
        to.putExtra("request_code", requestCode);
        activity.startActivityForResult(to, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter shadows the field and is the code of the finished child
        // screen; after the detail screen succeeds, this one closes too.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // modes: 0 weekly, 1 daily, 2 workday, 3 full time
        switch (v.getId()) {
            case R.id.ll_weekly_cycle:
                selectMode = 0;
                break;
            case R.id.ll_daily_cycle:
                selectMode = 1;
                break;
            case R.id.ll_workday_mode_cycle:
                selectMode = 2;
                break;
            // Closes the screen without changing or returning the mode; this id is not registered
            // in initClickListeners.
            case R.id.event_track_fl_left:
                finish();
                return;
            case R.id.ll_full_time_cycle:
                selectMode = 3;
                break;
            // Unrecognized views return before updateSelectedMode, so the marks stay unchanged.
            default:
                Timber.d("unknown condition");
                return;
        }
        // The check marks are refreshed first, so the new choice is visible even when the screen
        // stays open, for example when requestCode is neither 101 nor 102.
        updateSelectedMode();
        // 101 continues to the plan details, 102 returns the chosen mode to the caller
        if (requestCode == 101) {
            GuardPlanDetailActivity.startGuardPlanDetail(this, deviceCode, channelCode, alarmName, true, selectMode, requestCode);
        } else if (requestCode == 102) {
            Intent intent = new Intent();
            intent.putExtra("select_mode", selectMode);
            SelectCycleModeActivity.this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the init calls because both look up views with
        // findViewById.
        setContentView(R.layout.activity_select_cycle_mode);

        initClickListeners();
        initData();
    }

    public final void initData() {
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.guard_plan, this);

        deviceCode = getIntent().getStringExtra("device_id");
        channelCode = getIntent().getStringExtra("channel_id");
        alarmName = getIntent().getStringExtra("alarm_name");
        selectMode = getIntent().getIntExtra("select_mode", -1);
        requestCode = getIntent().getIntExtra("request_code", -1);
        updateSelectedMode();
    }

    public final void initClickListeners() {
        findViewById(R.id.ll_weekly_cycle).setOnClickListener(this);
        findViewById(R.id.ll_daily_cycle).setOnClickListener(this);
        findViewById(R.id.ll_workday_mode_cycle).setOnClickListener(this);
        findViewById(R.id.ll_full_time_cycle).setOnClickListener(this);
    }

    /**
     * Hides all four marks, then shows at most one: the first whose GuardPlanActivity predicate
     * accepts selectMode. If none accepts it, all stay hidden.
     */
    public final void updateSelectedMode() {
        findViewById(R.id.iv_selected_weekly).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_selected_daily).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_selected_workday).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_selected_full_time).setVisibility(View.INVISIBLE);
        if (GuardPlanActivity.isWeeklyMode(selectMode)) {
            findViewById(R.id.iv_selected_weekly).setVisibility(View.VISIBLE);
        } else if (GuardPlanActivity.isDailyMode(selectMode)) {
            findViewById(R.id.iv_selected_daily).setVisibility(View.VISIBLE);
        } else if (GuardPlanActivity.isWorkdayMode(selectMode)) {
            findViewById(R.id.iv_selected_workday).setVisibility(View.VISIBLE);
        } else if (GuardPlanActivity.isFullTimeMode(selectMode)) {
            findViewById(R.id.iv_selected_full_time).setVisibility(View.VISIBLE);
        }
    }
}
