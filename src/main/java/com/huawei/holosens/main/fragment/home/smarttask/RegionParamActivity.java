/*
 * Screen for the alarm threshold of region people counting. The regions come in as the
 * "smart_param" JSON string, and onCreate shows the threshold from it. saveParams parses the
 * string again, sets the new threshold and sends the result as a device command for the device and
 * channel from the Intent. Only a command answered with code 1000 and error code 0 gives RESULT_OK
 * and closes the screen.
 */
package com.huawei.holosens.main.fragment.home.smarttask;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.smart.CrowdBaseResult;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * Last step of the region people-count task: edits the alarm threshold of the regions drawn on
 * RegionStatisticsConfigActivity ("smart_param") and sends them as "people_count_region_set".
 * RESULT_OK tells the caller that the config is saved.
 */
public class RegionParamActivity extends BaseActivity {
  public HoloEditTextLayout alarmThresholdEdit;
  /**
   * Kept as the raw JSON so every save starts from the regions as they came in, with only the
   * threshold replaced.
   */
  public String smartParam;
  public String deviceId;
  public int channelId;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_region_param);
    getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.people_count_region, this);
    getTitleBar().setRightTextRes(R.string.finish);
    alarmThresholdEdit = findViewById(R.id.et_alarm_threshold);
    // At most four characters, so a typed number is at most 9999 before the range check.
    alarmThresholdEdit.setMaxLength(4);
    alarmThresholdEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    smartParam = getIntent().getStringExtra("smart_param");
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);
    CrowdBaseResult result = new Gson().fromJson(smartParam, CrowdBaseResult.class);
    if (result != null) {
      alarmThresholdEdit.setText(String.valueOf(result.getAlarm_threshold()));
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
    // A missing smart_param parses to null, and the save stops without a message.
    CrowdBaseResult result = new Gson().fromJson(smartParam, CrowdBaseResult.class);
    if (result == null) {
      return;
    }
    String thresholdText = alarmThresholdEdit.getText();
    if (TextUtils.isEmpty(thresholdText)) {
      ToastUtils.showToastRes(App.getInstance(), R.string.alarm_threshold_empty);
      return;
    }
    int threshold = Integer.parseInt(thresholdText);
    // Accepts 1 to 1000: "1000" passes, while "0" and "1001" get the range toast.
    if (threshold < 1 || threshold > 1000) {
      ToastUtils.showToastRes(App.getInstance(), R.string.alarm_threshold_error);
      return;
    }
    result.setAlarm_threshold(threshold);
    showLoading(false);
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    // The body is {"method": "people_count_region_set", "param": <the config>}, sent by sendCmd to
    // the device and channel.
    map.put("method", "people_count_region_set");
    map.put("param", result);
    param.putAll(map);
    param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(context).sendCmd(param, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
      @Override public void call(ResponseData<CmdResout<Object>> responseData) {
        // The loading view is dismissed before any branch runs.
        dismissLoading();
        if (responseData.getCode() == 1000) {
          // Code 1000 only means the request got through; the device's own error code must also be
          // 0, or else a failure toast is shown.
          if (responseData.getData() != null && responseData.getData().getError() != null &&
              responseData.getData().getError().getErrorcode() == 0) {
            setResult(RESULT_OK);
            finish();
          } else {
            ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
      }
    });
  }
}
