/*
 * Shows a device channel's weekly work-time periods as a list and lets the user add, edit or
 * delete single periods. Each onResume calls loadWorkTimes, which sends a "work_times_get" command
 * and splits every weekday's periods into one list item per period for WorkConfigAdapter. Adding
 * or tapping an item opens WorkAddActivity with the whole current list as JSON. Deleting calls
 * saveWorkTimesWithout, which regroups the remaining items by weekday, sends "work_times_set" and
 * reloads on success. deviceId, channelId and defenceType come from the launching intent and go
 * into every command and every WorkAddActivity launch.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.WorkPeriodsBean;
import com.huawei.holobase.bean.WorkTimeBean;
import com.huawei.holobase.bean.WorkTimeListBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

public class WorkConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate; channelId and defenceType fall back to 0 when the extras are missing,
     * and both are sent in each command's param.
     */
    public String deviceId;
    public int channelId;
    public int defenceType;

    public RecyclerView recyclerView;
    /**
     * Holds the flattened one-period-per-item list; its data is the source for the edit, add and
     * delete flows, so positions passed on always refer to it.
     */
    public WorkConfigAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        defenceType = getIntent().getIntExtra("dev_defence_type", 0);
        setContentView(R.layout.activity_defence_config);
        // Passing this as the listener routes top-bar clicks into onClick, where R.id.left_btn
        // finishes the activity.
        this.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        // Must run after setContentView because it looks up views, and before onResume so the
        // adapter exists when loadWorkTimes fills it.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from WorkAddActivity,
        // since that screen gets no result callback here.
        loadWorkTimes();
    }

    public final void loadWorkTimes() {
        // The dialog is closed at the end of the response callback, which runs dismissLoading on
        // every branch.
        this.showLoading(false);

        JSONObject jParam = new JSONObject();
        try {
            jParam.put("channelid", channelId);
            jParam.put("type", defenceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        final LinkedHashMap<String, Object> cmdParam = new LinkedHashMap<>();
        cmdParam.put("method", "work_times_get");
        cmdParam.put("param", jParam);
        requestParam.putAll(cmdParam);
        // The stored token is attached as request headers; sendCmd addresses the command to this
        // device and channel.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(requestParam, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                        // Starts empty so any failed or unparsed response falls through to the
                        // empty branch below, which hides the list.
                        List<WorkTimeBean> workTimes = new ArrayList<>();
                        // Only a response code of 1000 is parsed; any other code shows no toast
                        // and leaves the list empty.
                        if (cmdResoutResponseData.getCode() == 1000) {
                            if (cmdResoutResponseData.getData() != null) {
                                if (cmdResoutResponseData.getData().getError() != null) {
                                    try {
                                        if (cmdResoutResponseData.getData().getError().getErrorcode() == 0) {
                                            if (cmdResoutResponseData.getData().getResult() != null) {
                                                // The untyped result Object is turned back into a
                                                // JSON string with Gson and then parsed by fastjson
                                                // into typed WorkTimeListBean objects.
                                                String resultStr = new Gson().toJson(cmdResoutResponseData.getData().getResult());
                                                if (!TextUtils.isEmpty(resultStr)) {
                                                    WorkTimeListBean workTimeListBean = JSON.parseObject(resultStr, WorkTimeListBean.class);
                                                    if (workTimeListBean.getWork_times() != null) {
                                                        // one list item per period, each keeping its weekday
                                                        for (WorkTimeBean workTimeBean : workTimeListBean.getWork_times()) {
                                                            // Weekdays with null or empty periods produce no
                                                            // list item.
                                                            if (workTimeBean.getPeriods() != null && workTimeBean.getPeriods().size() > 0) {
                                                                // Example: a Monday entry with periods [A, B] yields
                                                                // two items, Monday[A] and Monday[B]; subList gives
                                                                // each a one-element view of the original list.
                                                                for (int i = 0; i < workTimeBean.getPeriods().size(); i++) {
                                                                    WorkTimeBean workTime = new WorkTimeBean();
                                                                    workTime.setWeek(workTimeBean.getWeek());
                                                                    workTime.setPeriods(workTimeBean.getPeriods().subList(i, i + 1));
                                                                    workTimes.add(workTime);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // A nonzero device error code shows its mapped message
                                            // and leaves workTimes empty.
                                            ToastUtils.showToastIfNotEmpty(mActivity,
                                                    ErrorUtil.INSTANCE.getErrorMessage(cmdResoutResponseData.getData().getError().getErrorcode()));
                                        }
                                    } catch (Exception e) {
                                        // If parsing throws partway through the loop, items
                                        // already added to workTimes are still shown below.
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Without an error object, the data-level code decides between
                                    // its mapped message and a generic failure toast.
                                    if (ErrorUtil.INSTANCE.shouldShowError(cmdResoutResponseData.getData().getCode())) {
                                        ToastUtils.showToastIfNotEmpty(mActivity,
                                                ErrorUtil.INSTANCE.getErrorMessage(cmdResoutResponseData.getData().getCode()));
                                    } else {
                                        ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                                    }
                                }
                            }
                        }
                        if (workTimes.size() > 0) {
                            adapter.setList(workTimes);
                            recyclerView.setVisibility(View.VISIBLE);
                            // no more entries can be added once 56 periods exist
                            if (adapter.getData().size() >= 56) {
                                // 56 equals 7 weekdays × the 8-per-day cap checked in
                                // saveWorkTimesWithout, so the add row disappears once every day
                                // is full.
                                findViewById(R.id.layout_add).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.layout_add).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Replacing with an empty list clears stale items after a failure; the
                            // add row's visibility is left as it was.
                            adapter.setList(new ArrayList<WorkTimeBean>());
                            recyclerView.setVisibility(View.GONE);
                        }
                        dismissLoading();
                    }
                });
    }

    public final void initViews() {
        // The shared layout's alarm switch is not used on this screen.
        findViewById(R.id.oiv_alarm_switch).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkConfigAdapter();
        // Both ids must be registered or their clicks never reach the child-click listener.
        adapter.addChildClickViewIds(R.id.item_layout, R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.item_layout) {
                    Intent intent = new Intent(mActivity, WorkAddActivity.class);
                    intent.putExtra("dev_defence_type", defenceType);
                    // The outer adapter is named explicitly because the callback parameter shadows
                    // the field; the full list plus the tapped position are handed over.
                    intent.putExtra("dev_work_time_json", JSON.toJSONString(WorkConfigActivity.this.adapter.getData()));
                    intent.putExtra("dev_defence_index", position);
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("channel_id", channelId);
                    startActivity(intent);
                } else if (view.getId() == R.id.delete) {
                    // Deleting sends the whole schedule minus this item rather than a single-item
                    // delete.
                    saveWorkTimesWithout(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Rebuilds the full weekly schedule from the adapter without the item at position and sends it
     * as the new schedule. Example: items [Mon A, Mon B, Tue C] with position 1 give Monday [A]
     * and Tuesday [C]; empty days are then dropped.
     */
    public final void saveWorkTimesWithout(int position) {
        this.showLoading(false);
        List<WorkTimeBean> tmp = new ArrayList<>();
        List<WorkTimeBean> times = new ArrayList<>();
        // Seven buckets in Monday-to-Sunday order fix the payload's day order regardless of list
        // order; an item whose week string matches none of these exactly, such as "Everyday", is
        // dropped.
        String[] weeks = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday",
                "Friday", "Saturday", "Sunday"};
        for (int i = 0; i < 7; i++) {
            WorkTimeBean bean = new WorkTimeBean();
            bean.setWeek(weeks[i]);
            bean.setPeriods(new ArrayList<WorkPeriodsBean>());
            tmp.add(bean);
        }
        // regroup the remaining list items by weekday
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (position != i) {
                WorkTimeBean bean = adapter.getData().get(i);
                for (WorkTimeBean time : tmp) {
                    if (TextUtils.equals(time.getWeek(), bean.getWeek())) {
                        if (bean.getPeriods() != null && bean.getPeriods().size() > 0) {
                            List<WorkPeriodsBean> list = time.getPeriods();
                            // Only the first period is taken because loadWorkTimes split every
                            // item to hold exactly one period.
                            list.add(bean.getPeriods().get(0));
                            time.setPeriods(list);
                        }
                    }
                }
            }
        }
        // at most 8 periods per weekday
        for (WorkTimeBean time : tmp) {
            if (time.getPeriods() != null && time.getPeriods().size() > 0) {
                // A day with more than 8 periods aborts the whole save with a tip, and the loading
                // dialog is closed before returning.
                if (time.getPeriods().size() > 8) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.work_time_tip);
                    dismissLoading();
                    return;
                }
                // Days left without periods are omitted; if every item is removed, an empty
                // work_times list is sent.
                times.add(time);
            }
        }

        JSONObject jParam = new JSONObject();
        try {
            jParam.put("channelid", channelId);
            jParam.put("type", defenceType);
            jParam.put("work_times", times);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        final LinkedHashMap<String, Object> cmdParam = new LinkedHashMap<>();
        cmdParam.put("method", "work_times_set");
        cmdParam.put("param", jParam);
        requestParam.putAll(cmdParam);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(requestParam, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getError() != null) {
                                    try {
                                        if (responseData.getData().getError().getErrorcode() == 0) {
                                            ToastUtils.showToastRes(App.getInstance(), R.string.opration_success);
                                            // On success the list is rebuilt from the device
                                            // instead of being edited locally, so the adapter
                                            // matches the stored schedule.
                                            loadWorkTimes();
                                        } else {
                                            ToastUtils.showToastIfNotEmpty(mActivity,
                                                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                        ToastUtils.showToastIfNotEmpty(mActivity,
                                                ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                                    } else {
                                        ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                                    }
                                }
                            }
                        }
                        // Runs for every outcome, including non-1000 codes, which show no message.
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(this, WorkAddActivity.class);
                intent.putExtra("dev_defence_type", defenceType);
                // Unlike the item-click path, no dev_defence_index extra is added here.
                intent.putExtra("dev_work_time_json", JSON.toJSONString(adapter.getData()));
                intent.putExtra("device_id", deviceId);
                intent.putExtra("channel_id", channelId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
