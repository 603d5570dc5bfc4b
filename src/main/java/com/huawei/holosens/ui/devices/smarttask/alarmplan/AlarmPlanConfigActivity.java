/*
 * Shows one device channel's alarm plans as grouped rows and opens AlarmPlanAddActivity to edit a
 * group or add a plan. onCreate builds the views and subscribes once to the plan list LiveData.
 * onResume calls requestPlans on every resume, so plans are requested again whenever the user
 * comes back from the add screen. Each response refills the shared timeGroups list in place and
 * refreshes the adapter. It then decides whether adding is still allowed, sets the list's
 * visibility and dismisses the loading indicator.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AlarmPlanConfigActivity extends AlarmPlanBaseActivity {
    public RecyclerView recyclerView;

    public TextView addButton;

    public LinearLayout addLayout;

    public AlarmPlanTimeAdapter timeAdapter;

    /**
     * Plan groups shown by the list, one row per inner list; the observer clears and refills it on
     * each successful response, and countPlansForDay scans it.
     */
    public List<List<DefenceTimeBean>> timeGroups = new ArrayList<>();

    /**
     * Day names from R.array.week_en, looked up by the day indexes 0 to 6 that the observer passes
     * to countPlansForDay.
     */
    public String[] weekNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defence_config);
        getTopBarLayout().setBackIcon(R.drawable.selector_back_icon, -1, getString(R.string.alarm_motion_detection), this);
        weekNames = getResources().getStringArray(R.array.week_en);
        initViews();
        loadAlarmPlans();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestPlans();
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        addButton = findViewById(R.id.btn_add);
        addLayout = findViewById(R.id.layout_add);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        timeAdapter = new AlarmPlanTimeAdapter(this);
        timeAdapter.addChildClickViewIds(R.id.item_layout);
        timeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter,  @NonNull View view, int position) {
                if (view.getId() == R.id.item_layout) {
                    Intent intent = new Intent(mActivity, AlarmPlanAddActivity.class);
                    // Sends every group plus the tapped row's index; the list is put as
                    // Serializable, so at runtime it and its DefenceTimeBean elements must be
                    // serializable.
                    intent.putExtra("dev_defence_bean", (Serializable) timeAdapter.getData());
                    intent.putExtra("dev_defence_index", position);
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("channel_id", channelId);
                    startActivity(intent);
                }
            }
        });
        timeAdapter.setNewData(timeGroups);
        recyclerView.setAdapter(timeAdapter);

        findViewById(R.id.layout_add).setOnClickListener(this);
    }

    public final void loadAlarmPlans() {
        viewModel.getPlanListLiveData().observe(this, new Observer<ResponseData<AlarmPlanListBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmPlanListBean> responseData) {
                // Error toasts are chosen in this order: the IVM message for a known error code,
                // else a general message if the code is one to show, else a fixed failure text.
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    } else {
                        ToastUtils.showToastRes(mActivity, R.string.devset_fail);
                    }
                } else if (responseData.getData() != null && responseData.getData().getDefenceTimes() != null) {
                    List<DefenceTimeBean> timeList = responseData.getData().getDefenceTimes();

                    // Clearing first makes each response replace the previous groups instead of
                    // adding to them.
                    timeGroups.clear();
                    timeGroups.addAll(groupPlans(timeList));

                    timeAdapter.notifyDataSetChanged();
                    // When the first plan repeats EVERYDAY over the full day, there is no room for
                    // another plan, so adding is turned off without counting per day.
                    if (!timeList.isEmpty() && timeList.get(0).getWeek().equalsIgnoreCase("EVERYDAY") && isFullDay(timeList)) {
                        setAddButtonEnabled(false);
                        refreshListVisibility();
                        return;
                    }
                    // Adding stays enabled while any of the seven days has fewer than three plans;
                    // two plans naming a day plus one EVERYDAY plan count as three, and only when
                    // all seven days reach three is adding disabled.
                    for (int i = 0; i < 7; ++i) {
                        if (countPlansForDay(i) < 3) {
                            setAddButtonEnabled(true);
                            refreshListVisibility();
                            return;
                        }
                    }
                    setAddButtonEnabled(false);
                }
                // Errors, a null payload and the all-days-full case all reach this call, so every
                // response ends with the visibility update and the loading indicator dismissed.
                refreshListVisibility();
            }
        });
    }

    /**
     * Counts each entry in all groups once if its week matches weekNames[dayIndex] or EVERYDAY,
     * and counts only EVERYDAY entries when the index is out of range; if weekNames[dayIndex] were
     * MON, weeks MON,TUE and EVERYDAY would give 2.
     */
    public final int countPlansForDay(int dayIndex) {
        int count = 0;
        boolean isValidIndex = ArrayUtil.isValidIndex(weekNames, dayIndex);
        for (int i = 0; i < timeGroups.size(); ++i) {
            for (int j = 0; j < timeGroups.get(i).size(); ++j) {
                DefenceTimeBean defenceTimeBean = timeGroups.get(i).get(j);
                if ((isValidIndex && StringUtils.contains(defenceTimeBean.getWeek(), weekNames[dayIndex]))
                        || StringUtils.contains(defenceTimeBean.getWeek(), "EVERYDAY")) {
                    count++;
                }
            }
        }
        return count;
    }

    public final void setAddButtonEnabled(boolean isEnabled) {
        // A disabled layout does not deliver its click, so onClick cannot start the add screen;
        // the text colour only mirrors that state.
        addLayout.setEnabled(isEnabled);
        if (isEnabled) {
            addButton.setTextColor(getColor(R.color.blue_12));
        } else {
            addButton.setTextColor(getColor(R.color.gray_text));
        }
    }

    public final void refreshListVisibility() {
        if (timeGroups.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            AlarmPlanConfigActivity.this.finish();
        } else if (id == R.id.layout_add) {
            // Unlike a row click, no dev_defence_index extra is put here, only the group list and
            // the two ids.
            Intent intent = new Intent(AlarmPlanConfigActivity.this, AlarmPlanAddActivity.class);
            intent.putExtra("dev_defence_bean", (Serializable) timeAdapter.getData());
            intent.putExtra("device_id", deviceId);
            intent.putExtra("channel_id", channelId);
            startActivity(intent);
        } else {
            Timber.w("unknown condition");
        }
    }
}
