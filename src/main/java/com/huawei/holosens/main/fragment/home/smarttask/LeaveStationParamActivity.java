/*
 * Screen for the two numbers of a leave-station alarm config. onCreate parses the "smart_param"
 * JSON into a LeaveStationAlarmBean and fills both fields. The right title button runs saveParams,
 * which writes the typed numbers back into that bean and sends the whole bean for the device and
 * channel from the Intent. The caller gets RESULT_OK, and the screen closes once a response
 * arrives.
 */
package com.huawei.holosens.main.fragment.home.smarttask;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.PutConfigResponse;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.huawei.net.retrofit.request.ResponseTransformer;

import rx.functions.Action1;

/**
 * Last step of leave-station detection: edits the on-duty count and the leave duration of the
 * config drawn on RegionStatisticsConfigActivity ("smart_param") and saves the whole config.
 * RESULT_OK tells the caller that it is saved.
 */
public class LeaveStationParamActivity extends BaseActivity {
  public HoloEditTextLayout onDutyCountEdit;
  public HoloEditTextLayout leaveDurationEdit;
  /**
   * Parsed once in onCreate and changed in place by saveParams, so fields not edited here go back
   * to the server as they came.
   */
  public LeaveStationAlarmBean leaveStationAlarm;
  public String deviceId;
  public int channelId;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_leave_station_param);
    getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.leave_station_detect, this);
    getTitleBar().setRightTextRes(R.string.finish);
    onDutyCountEdit = findViewById(R.id.et_on_duty_count);
    // Opens the number keyboard for both fields.
    onDutyCountEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    leaveDurationEdit = findViewById(R.id.et_leave_duration);
    leaveDurationEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);
    // A missing or empty extra leaves the bean null; the fields then stay blank and saveParams
    // does nothing.
    leaveStationAlarm = JSON.parseObject(getIntent().getStringExtra("smart_param"), LeaveStationAlarmBean.class);
    if (leaveStationAlarm != null) {
      onDutyCountEdit.setText(String.valueOf(leaveStationAlarm.getOn_duty_count()));
      leaveDurationEdit.setText(String.valueOf(leaveStationAlarm.getLeave_duration()));
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        onBackPressed();
        break;
      case R.id.right_btn:
        saveParams();
        break;
      default:
        break;
    }
  }

  public final void saveParams() {
    // Without a parsed config there is nothing to save.
    if (leaveStationAlarm == null) {
      return;
    }
    // Both fields must be filled; an empty one gets a toast, and nothing is sent.
    if (TextUtils.isEmpty(onDutyCountEdit.getText()) || TextUtils.isEmpty(leaveDurationEdit.getText())) {
      ToastUtils.showToastRes(App.getInstance(), R.string.text_input_tip);
      return;
    }
    leaveStationAlarm.setOn_duty_count(Integer.parseInt(onDutyCountEdit.getText()));
    leaveStationAlarm.setLeave_duration(Integer.parseInt(leaveDurationEdit.getText()));
    AccountInfoBean accountInfo = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
    // The user id comes from the stored account_info JSON, or is empty when none is stored.
    String userId = accountInfo != null ? accountInfo.getUser_id() : "";
    // The loading view stays until the callback dismisses it.
    showLoading(false);
    BaseRequestParam param = new BaseRequestParam();
    // toParam builds the body from the bean, with the device id and the channel number as a
    // string.
    param.putAll(leaveStationAlarm.toParam(deviceId, String.valueOf(channelId)));
    param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(context).setLeaveStationConfig(param, userId).compose(new ResponseTransformer<>())
        .subscribe(new Action1<ResponseData<PutConfigResponse>>() {
          @Override public void call(ResponseData<PutConfigResponse> responseData) {
            dismissLoading();
            // Any non-null response counts as saved here; the response body is not read.
            if (responseData != null) {
              setResult(RESULT_OK);
              finish();
            }
          }
        });
  }
}
