/*
 * Screen that shows whether a channel's defence plan is full-time or custom, and opens the plan
 * editor. onCreate sets up the layout, top bar and row click, then starts observing the view
 * model's plan list. onResume requests plans each time the screen returns to the foreground, so
 * edits made in AlarmPlanConfigActivity appear when the user comes back. Each response either
 * updates the period label or shows an error toast, and the loading indicator is dismissed in both
 * cases.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

public class SmartOpenPlanActivity extends AlarmPlanBaseActivity {

    private TextView periodText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_plan);

        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_defence_plan, this);

        findViewById(R.id.oiv_motion_detection).setOnClickListener(this);
        periodText = (TextView) findViewById(R.id.period_text);

        observePlanList();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestPlans();
    }

    public final void observePlanList() {
        viewModel.getAlarmPlanList().observe(this, new Observer<ResponseData<AlarmPlanListBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmPlanListBean> responseData) {
                // 1000: request succeeded
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (responseData.getData() != null && responseData.getData().getDefenceTimes() != null) {
                        List<DefenceTimeBean> temp = responseData.getData().getDefenceTimes();
                        // Shows full period only when the list is non-empty, its first entry's
                        // week is EVERYDAY ignoring case, and isFullDay accepts the list; an empty
                        // list shows custom. When the data or its list is null the label keeps its
                        // earlier text.
                        if (!temp.isEmpty() && temp.get(0).getWeek().equalsIgnoreCase("EVERYDAY") && isFullDay(temp)) {
                            periodText.setText(R.string.full_period);
                        } else {
                            periodText.setText(R.string.custom);
                        }
                    }
                } else {
                    // Errors are checked in order: the response's errorCode against known
                    // messages, then its code, and otherwise a generic failure toast is shown.
                    ErrorUtil util = ErrorUtil.INSTANCE;
                    if (util.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, util.getIvmErrorMessage(responseData.getErrorCode()));
                    } else if (util.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, util.getErrorMessage(responseData.getCode()));
                    } else {
                        ToastUtils.showToastRes(mActivity, (R.string.devset_fail));
                    }
                }
                // Runs on success and on failure, including when the data is null, so the loading
                // state always ends.
                dismissLoading();
            }
        });

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.oiv_motion_detection) {
            // Forwards the device and channel ids this activity was started with, so the editor
            // works on the same channel.
            Intent intent = new Intent(getBaseContext(), AlarmPlanConfigActivity.class);
            intent.putExtra("title", getString(R.string.dev_defence_plan));
            intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
            intent.putExtra("channel_id", getIntent().getStringExtra("channel_id"));
            startActivity(intent);
        }
    }
}
