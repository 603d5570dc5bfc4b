/*
 * Edits the stay-time tolerance of a perimeter loitering detection and sends it to the device.
 * onCreate reads the current parameters as a JSON string, plus device and channel ids, from the
 * intent and pre-fills a three-character numeric field. The finish button validates the entry,
 * rewrites only stay_time in a fresh parse of the same JSON, and sends it as a
 * perimeter_detect_set command.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBaseResult;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 徘徊检测参数设置
 */
public class LingerParamActivity extends BaseActivity {

  public HoloEditTextLayout toleranceInput;
  public String smartParam;
  public String deviceId;
  public int channelId;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_line_param);
    getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1,
        R.string.alarm_setting_perimeter_paihuaijiance, this);
    getTopBarLayout().setRightTextRes(R.string.finish);

    toleranceInput = findViewById(R.id.et_alarm_count);
    toleranceInput.setMaxLength(3);
    toleranceInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    toleranceInput.setTitle(R.string.alarm_tolerance_time);
    toleranceInput.setHint(R.string.alarm_tolerance_time_tip);
    smartParam = getIntent().getStringExtra("smart_param");
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);

    // A missing or unparsable string, or a stay time of zero or less, leaves the field empty
    // instead of showing a value.
    PerimeterBaseResult perimeterBaseResult =
        JsonUtil.fromJsonSanitized(smartParam, PerimeterBaseResult.class);
    if (perimeterBaseResult != null && perimeterBaseResult.getStay_time() > 0) {
      toleranceInput.setText(String.valueOf(perimeterBaseResult.getStay_time()));
    } else {
      toleranceInput.clearText();
    }
  }

  @SingleClick
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        onBackPressed();
        break;

      case R.id.event_track_fl_right:
        saveStayTime();
        break;

      default:
        break;
    }
  }

  public final void saveStayTime() {
    // Without the original parameters there is nothing to update, so it returns without any
    // message.
    if (TextUtils.isEmpty(smartParam)) {
      return;
    }

    String stayTimeStr = toleranceInput.getText();
    if (TextUtils.isEmpty(stayTimeStr)) {
      ToastUtils.showToastRes(currentActivity, R.string.alarm_tolerance_time_empty);
      return;
    }
    // If parseInt throws, the exception is only logged and this value 1 is what gets sent.
    int stayTime = 1;

    try {
      stayTime = Integer.parseInt(stayTimeStr);
      // Accepts 1 to 180 inclusive; for example, 0 or 181 shows the range error and sends nothing.
      if (stayTime < 1 || stayTime > 180) {
        ToastUtils.showToastRes(currentActivity, R.string.alarm_tolerance_time_error);
        return;
      }
    } catch (NumberFormatException e) {
      Timber.e(e);
    }

    Gson gson = new Gson();
    // Parsed again from the raw string so every other field of the received parameters goes back
    // unchanged and only stay_time differs.
    PerimeterBaseResult perimeterBaseResult = gson.fromJson(smartParam,
        PerimeterBaseResult.class);
    if (perimeterBaseResult == null) {
      return;
    }
    perimeterBaseResult.setStay_time(stayTime);
    showLoading(false);
    Map<String, Object> sendMap = new LinkedHashMap<>();
    sendMap.put("method", "perimeter_detect_set");
    sendMap.put("param", perimeterBaseResult);
    SendCmdInterfaceUtils.getInstance()
        .sendParamMap(sendMap, deviceId, String.valueOf(channelId))
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> responseData) {
            // The result is handled only after the loading dialog has been dismissed, through the
            // dismiss listener.
            dismissLoadingWithListener(() -> handleResult(responseData));
          }

          private void handleResult(ResponseData<CmdResult<Object>> responseData) {
            SmartTaskUtils.handleOperationResult(LingerParamActivity.this,
                responseData);
          }
        });
  }
}
