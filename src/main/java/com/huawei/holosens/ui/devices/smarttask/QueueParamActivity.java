/*
 * Edits two queue-length settings of a device channel, the single time and the alarm threshold,
 * inside a JSON parameter string passed in under "smart_param", and sends them back to the device.
 * onCreate fills the two number fields from that JSON. The title's right action calls saveParams,
 * which validates the input, re-parses the JSON, replaces the two fields and sends a
 * people_queue_set command through SendCmdInterfaceUtils. The reply goes to SmartTaskUtils after
 * the loading dialog closes. Clicks pass through onClick's repeat filter before handleViewClick
 * acts on them.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.CrowdBaseResult;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

public class QueueParamActivity extends BaseActivity {
  public static JoinPoint.StaticPart onClickStaticPart;
  public HoloEditTextLayout singleTimeEdit;
  public HoloEditTextLayout alarmThresholdEdit;
  /**
   * The channel's current parameters as JSON. Both prefill and save parse it, and save does
   * nothing while it is empty.
   */
  public String smartParam;
  public String deviceId;
  /**
   * Defaults to 0 when the extra is missing, and is sent as a string along with the command.
   */
  public int channelId;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_queue_param);
    getTitleView().initTitle(R.drawable.selector_back_icon, -1, R.string.queue_length, this);
    getTitleView().setRightTextRes(R.string.finish);
    singleTimeEdit = findViewById(R.id.et_single_time);
    // At most four characters on a number keyboard; the longest such value, 9999, still fits an
    // int and is then rejected by the range checks in saveParams.
    singleTimeEdit.setMaxLength(4);
    singleTimeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    alarmThresholdEdit = findViewById(R.id.et_alarm_threshold);
    alarmThresholdEdit.setMaxLength(4);
    alarmThresholdEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

    smartParam = getIntent().getStringExtra("smart_param");
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);
    CrowdBaseResult baseResult = JsonUtil.fromJsonSanitized(smartParam, CrowdBaseResult.class);
    // If the JSON is missing or does not parse, both fields stay empty and the user must type the
    // values.
    if (baseResult == null) {
      return;
    }
    singleTimeEdit.setText(String.valueOf(baseResult.getSingle_time()));
    alarmThresholdEdit.setText(String.valueOf(baseResult.getAlarm_threshold()));
  }

  public final void saveParams() {
    // Without the original parameters there is nothing to merge into, so saving returns silently.
    if (TextUtils.isEmpty(smartParam)) {
      return;
    }
    String singleTimeStr = singleTimeEdit.getText();
    if (TextUtils.isEmpty(singleTimeStr)) {
      ToastUtils.showToastRes(currentActivity, R.string.single_time_empty);
      return;
    }
    String alarmThresholdStr = alarmThresholdEdit.getText();
    if (TextUtils.isEmpty(alarmThresholdStr)) {
      ToastUtils.showToastRes(currentActivity, R.string.alarm_threshold_empty);
      return;
    }
    // Both values start at 1. If parsing throws, the error is only logged and the command goes out
    // with both set to 1.
    int singleTime = 1;
    int alarmThreshold = 1;
    try {
      int parsedSingleTime = Integer.parseInt(singleTimeStr);
      // Single time must be 1–3600 and the threshold 1–1000; for example, 3700 or 0 shows the
      // matching error and sends nothing. singleTime is assigned only after both checks pass.
      if (parsedSingleTime < 1 || parsedSingleTime > 3600) {
        ToastUtils.showToastRes(currentActivity, R.string.single_time_error);
        return;
      }
      alarmThreshold = Integer.parseInt(alarmThresholdStr);
      if (alarmThreshold < 1 || alarmThreshold > 1000) {
        ToastUtils.showToastRes(currentActivity, R.string.alarm_threshold_error);
        return;
      }
      singleTime = parsedSingleTime;
    } catch (NumberFormatException exception) {
      Timber.e(exception);
    }
    // Parsing the original JSON again keeps every other parameter as it was received; only the two
    // edited fields change.
    CrowdBaseResult baseResult = JsonUtil.fromJsonSanitized(smartParam, CrowdBaseResult.class);
    if (baseResult == null) {
      return;
    }
    baseResult.setSingle_time(singleTime);
    baseResult.setAlarm_threshold(alarmThreshold);
    showLoading(false);
    // A LinkedHashMap keeps "method" ahead of "param" in the request.
    AbstractMap<String, Object> map = new LinkedHashMap<>();
    map.put("method", "people_queue_set");
    map.put("param", baseResult);
    SendCmdInterfaceUtils.getInstance().sendParamMap(map, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
      @Override
      public void call(ResponseData<CmdResult<Object>> data) {
        // Closes the loading dialog shown before sending and handles the reply only once it has
        // closed.
        dismissLoadingWithListener(() -> handleResult(data));
      }

      private void handleResult(ResponseData data) {
        SmartTaskUtils.handleOperationResult(QueueParamActivity.this, data);
      }
    });
  }

  /**
   * Describes onClick(View) for the repeat-click check, once at class load through the static
   * block.
   */
  public static void initClickJoinPoint() {
    Factory factory = new Factory("QueueParamActivity.java", QueueParamActivity.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.QueueParamActivity", "android.view.View", "v", "", "void"),
        68);
  }

  static {
      initClickJoinPoint();
  }

  @Override
  public void onClick(final View v) {
    // Ignores the click when it comes too soon after the previous one on the same view
    JoinPoint joinPointStatic = Factory.makeJP(onClickStaticPart, this, this, v);
    QueueParamActivity activity = this;
    Object[] args = joinPointStatic.getArgs();
    SingleClickAspect aspect = SingleClickAspect.aspectOf();
    ProceedingJoinPoint joinPoint = (ProceedingJoinPoint) joinPointStatic;
    View targetView = null;
    // The timing check is keyed on the first View argument; with none, the click is dropped.
    for (Object toFind : args) {
      if (toFind instanceof View) {
        targetView = ((View) toFind);
        break;
      }
    }
    if (targetView == null) {
      return;
    }
    MethodSignature signature = (MethodSignature) joinPoint.getSignature();
    Method method = signature.getMethod();
    Class<?> targetClass = null;
    // 1000 ms is the window unless a SingleClick annotation on onClick sets another value, and a
    // forwarding annotation also passes the declaring class.
    long limitInterval = 1000L;
    if (method != null && method.isAnnotationPresent(SingleClick.class)) {
      SingleClick annotation = method.getAnnotation(SingleClick.class);
      if (annotation != null) {
        limitInterval = annotation.value();
        if (annotation.isForwardAllowed()) {
          targetClass = method.getDeclaringClass();
        }
      }
    }
    // A repeat within the window is logged and skipped unless IgnoreClick exempts the method.
    if (method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
        SingleClickAspect.isFastDoubleClick(targetView, limitInterval, targetClass)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        handleViewClick(activity, v, joinPoint);
      } catch (Throwable e) {
        // Handler failures are rethrown as IllegalStateException carrying the stack trace text.
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  public static final void handleViewClick(QueueParamActivity activity, View v, JoinPoint joinPoint) {
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        activity.onBackPressed();
        break;
      // The title's right action, labelled finish in onCreate, triggers saveParams; this handler
      // does not close the screen itself.
      case R.id.event_track_fl_right:
        activity.saveParams();
        break;
    }
  }
}
