/*
 * Edits the do-not-disturb periods of one alarm type, handed in as "alarm_type" and a JSON list
 * "time_list". The periods are kept in timeList, which showTimeList turns into one tappable row
 * each. addTime appends a period from two time pickers and a tapped row removes its period, each
 * followed by a redraw. saveTimeList sends the whole list with the user id and alarm type, and
 * closes the screen only when the server answers code 1000.
 */
package com.huawei.holosens.main.fragment.my.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.mine.settings.push.data.model.DisPushConfigReq;
import com.huawei.holosens.ui.mine.settings.push.data.model.DisPushTime;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * Edits the do-not-push time windows of one alarm type: the list handed in as JSON ("time_list"),
 * a period added from two time pickers, a period removed by a tap, and the list saved to the server.
 */
public class NotPushTimeSettingsActivity extends BaseActivity {
    public LinearLayout timeLayout;
    /**
     * Starts empty and stays so when no list parses; edits reach the server only through
     * saveTimeList.
     */
    public List<DisPushTime> timeList = new ArrayList<>();
    public String alarmType;

    public static Intent createIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NotPushTimeSettingsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_push_time_settings);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.not_disturb_period, this);
        alarmType = getIntent().getStringExtra("alarm_type");
        // The caller sends "null" when no list has loaded yet.
        List<DisPushTime> given = JSON.parseArray(getIntent().getStringExtra("time_list"), DisPushTime.class);
        // When parsing yields no list, the screen starts with no periods.
        if (given != null) {
            for (DisPushTime time : given) {
                timeList.add(DisPushTime.clone(time));
            }
        }
        timeLayout = (LinearLayout) findView(R.id.ll_time);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        showTimeList();
    }

    public final void showTimeList() {
        // All rows are removed and rebuilt from timeList, so after each change the rows match the
        // list.
        timeLayout.removeAllViews();
        for (DisPushTime time : timeList) {
            TextView row = new TextView(this);
            row.setText(time.getBeginTime() + " - " + time.getEndTime());
            row.setOnClickListener(v -> {
                // Removes the first entry equal to this row's period, then redraws.
                timeList.remove(time);
                showTimeList();
            });
            timeLayout.addView(row);
        }
    }

    /**
     * Picks the begin time, then the end time, and adds the period.
     */
    public final void addTime() {
        // The end picker opens only after a begin time is set, and cancelling either dialog adds
        // nothing; both open at 00:00 in 24-hour mode.
        new TimePickerDialog(this, (view, beginHour, beginMinute) ->
            new TimePickerDialog(this, (view2, endHour, endMinute) -> {
                timeList.add(DisPushTime.from(formatTime(beginHour, beginMinute), formatTime(endHour, endMinute)));
                showTimeList();
            }, 0, 0, true).show(), 0, 0, true).show();
    }

    public static String formatTime(int hour, int minute) {
        // Locale.ENGLISH keeps ASCII digits: hour 9, minute 5 gives "09:05:00", and the seconds
        // are always zero.
        return String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute);
    }

    public final void saveTimeList() {
        showLoading(false);
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The whole current list is sent, with the user id and the alarm type from the intent.
        param.putAll(new DisPushConfigReq(getLoginUserId(), alarmType, timeList).toParam());
        AppImpl.getInstance(this).setNotAlarmPushSetting(param).subscribe(new Action1<ResponseData<List<DisPushTime>>>() {
            @Override
            public void call(ResponseData<List<DisPushTime>> response) {
                hideLoading();
                if (response.getCode() == 1000) {
                    // Only code 1000 closes the screen; on other codes the screen and its edits
                    // stay.
                    finish();
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    public String getLoginUserId() {
        // Account info is stored as JSON under "account_info"; when parsing yields null, an empty
        // string is sent as the user id.
        AccountInfoBean accountInfoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        return accountInfoBean != null ? accountInfoBean.getUser_id() : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.btn_add:
                addTime();
                break;
            case R.id.btn_save:
                saveTimeList();
                break;
            default:
                break;
        }
    }
}
