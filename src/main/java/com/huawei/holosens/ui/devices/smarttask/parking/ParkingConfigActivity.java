/*
 * Lets the user tune the sensitivity and parking time of one channel's parking alarm and saves
 * them to the device. startParkingConfig puts four things in the intent: the alarm parameters as
 * JSON, the raw area string, the device id and the channel id. onCreate unpacks them, binds two
 * rulers whose listeners write every change back into the shared commonAlarmPara, and observes the
 * save result. The finish button turns commonAlarmPara into key/value maps and passes them, with
 * the area list built from the raw string, to the view model.
 */
package com.huawei.holosens.ui.devices.smarttask.parking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterAreaConfigActivity;
import com.huawei.holosens.ui.widget.RulerProgressBar;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 停车配置页面
 */
public class ParkingConfigActivity extends BaseActivity {
  /**
   * Created in initViews; observeSaveResult reads it, which is why onCreate calls initViews first.
   */
  public AlarmConfigViewModel alarmConfigViewModel;
  /**
   * Holds the values being edited: it is seeded from the intent, updated by both ruler listeners,
   * and read when the finish button builds the request.
   */
  public CommonAlarmPara commonAlarmPara;
  public String deviceId;
  public int channelId;
  /**
   * Null when the intent carried no raw area string or an empty one.
   */
  public List<Map<String, Object>> areaList;

  public RulerProgressBar sensitivityRuler;
  public RulerProgressBar parkingTimeRuler;

  public static void startParkingConfig(Context context, String deviceId, int channelId,
      CommonAlarmPara commonAlarmPara, String rawAreaStr) {
    Intent intent = new Intent(context, ParkingConfigActivity.class);
    // The parameters travel as a JSON string and are parsed back with the same library in
    // loadIntentData.
    intent.putExtra("perimeter_data", JSON.toJSONString(commonAlarmPara));
    intent.putExtra("raw_area_str", rawAreaStr);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_parking_config);

    getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1,
        R.string.alarm_setting_perimeter_parking, this);

    getTopBarLayout().setRightTextRes(R.string.finish);
    loadIntentData();
    // loadIntentData has already called finish here; returning skips view setup that would
    // dereference the missing parameters.
    if (commonAlarmPara == null) {
      return;
    }
    initViews();
    observeSaveResult();
  }

  public final void loadIntentData() {
    commonAlarmPara =
        JSON.parseObject(getIntent().getStringExtra("perimeter_data"), CommonAlarmPara.class);
    if (commonAlarmPara == null) {
      finish();
      return;
    }
    areaList = buildAreaList(getIntent().getStringExtra("raw_area_str"));
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);
  }

  /**
   * Wraps the area string unchanged as an "area" entry after an "alarm_type" entry with value 9,
   * the same order buildConfigParams uses; null or empty input gives null rather than an empty
   * list.
   */
  public final List<Map<String, Object>> buildAreaList(String rawString) {
    if (TextUtils.isEmpty(rawString)) {
      return null;
    }
    List<Map<String, Object>> list = new ArrayList<>();
    Map<String, Object> dataMap = new LinkedHashMap<>();
    dataMap.put("key", "alarm_type");
    dataMap.put("value", 9);
    Map<String, Object> areaMap = new LinkedHashMap<>();
    areaMap.put("key", "area");
    areaMap.put("value", rawString);
    list.add(dataMap);
    list.add(areaMap);
    return list;
  }

  @NonNull
  public final List<Map<String, Object>> buildConfigParams() {
    List<Map<String, Object>> list = new ArrayList<>();
    Map<String, Object> dataMap = new LinkedHashMap<>();
    dataMap.put("key", "alarm_type");
    dataMap.put("value",
        9);
    Map<String, Object> senMap = new LinkedHashMap<>();
    senMap.put("key", "sensitivity");
    senMap.put("value", sensitivityRuler.clampProgress(commonAlarmPara.getSensitivity()));
    Map<String, Object> remainTimeMap = new LinkedHashMap<>();
    remainTimeMap.put("key", "ul_remain_time");
    remainTimeMap.put("value", parkingTimeRuler.clampProgress(commonAlarmPara.getUlRemainTime()));

    Map<String, Object> areaMap = new LinkedHashMap<>();
    areaMap.put("key", "area");
    areaMap.put("value", new Gson().toJson(commonAlarmPara.getAreas().getArea()));

    list.add(dataMap);
    list.add(senMap);
    list.add(remainTimeMap);
    list.add(areaMap);
    return list;
  }

  public final void observeSaveResult() {
    // Bound to this activity's lifecycle. On success it toasts and closes any open
    // PerimeterAreaConfigActivity and then this page. On failure it prefers the IVM message for a
    // known error code, then the message for a code that shouldShowError accepts, and otherwise
    // shows a generic failure toast.
    alarmConfigViewModel.getAlarmSetLiveData().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(ResponseData<Object> data) {
        dismissLoading();
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
          ToastUtils.showToastRes(currentActivity, R.string.devset_success);
          ActivityManager.getInstance()
              .finishActivity(PerimeterAreaConfigActivity.class);
          finish();
        } else {
          if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
          } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
          } else {
            ToastUtils.showToastRes(currentActivity, R.string.devset_fail);
          }
        }
      }
    });
  }

  public final void initViews() {
    alarmConfigViewModel = new ViewModelProvider(this,
        new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);

    sensitivityRuler = findViewById(R.id.pb_alarm_ruler);
    parkingTimeRuler = findViewById(R.id.pb_parking_time_ruler);
    sensitivityRuler.setProgress(commonAlarmPara.getSensitivity());
    parkingTimeRuler.setProgress(commonAlarmPara.getUlRemainTime());
    // Every progress change, from the user or not, is written straight into commonAlarmPara, so
    // saving never reads the rulers' own state.
    sensitivityRuler.setBarChangeListener(new RulerProgressBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        commonAlarmPara.setSensitivity(progress);
      }
    });

    parkingTimeRuler.setBarChangeListener(new RulerProgressBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        commonAlarmPara.setUlRemainTime(progress);
      }
    });
  }

  @Override
  @SingleClick
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        onBackPressed();
        break;

      case R.id.event_track_fl_right:
        // The observer in observeSaveResult dismisses this loading dialog first, whatever the
        // outcome of the save.
        showLoading(false);
        List<Map<String, Object>> listMap = buildConfigParams();
        // areaList may be null when no raw area string was passed; the channel id is sent as a
        // string.
        alarmConfigViewModel.saveAlarmConfigList(deviceId, String.valueOf(channelId), areaList, listMap);

        break;
      default:
        break;
    }
  }
}
