/*
 * Drives the electric-bicycle alarm screen for one device channel: it shows whether an alert area
 * is configured and holds an on/off switch for the alarm. onCreate reads the ids from the intent,
 * builds the view model, and registers observers. Each onResume then shows loading and asks the
 * view model to reload both the task list and the alarm parameters. Results come back through
 * three LiveData observers that update the switch, the label and toasts. A switch tap sends a
 * work-mode change whose result arrives through the work-mode observer.
 */
package com.huawei.holosens.ui.devices.smarttask.batterycar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeConfig;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterAreaConfigActivity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

public class EleBicycleTaskActivity extends BaseActivity {
  public String deviceId;
  public int channelId;
  public AlarmConfigViewModel viewModel;
  /**
   * Latest task list from a successful load; only its first task's business status is read.
   */
  public TaskListBean taskListBean;
  public TextView configText;
  public ImageView switchView;

  /**
   * The extra keys must match the ones onCreate reads, or the screen gets a null device id and
   * channel 0.
   */
  public static void start(Context context, String deviceId, int channelId) {
    Intent intent = new Intent(context, EleBicycleTaskActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_ele_bicycle_task);
    this.getTopBarLayout()
        .setTopBar(R.drawable.selector_back_icon, -1,
            R.string.alarm_setting_perimeter_ele_bicycle, this);
    deviceId = getIntent().getStringExtra("device_id");
    // A missing channel extra falls back to 0.
    channelId = getIntent().getIntExtra("channel_id", 0);
    AlarmConfigViewModelFactory alarmConfigViewModelFactory =
        new AlarmConfigViewModelFactory();
    // The view model is fetched through ViewModelProvider with this activity as owner, so it is
    // kept across configuration changes and the observers below re-attach to the same LiveData.
    viewModel = new ViewModelProvider(this, alarmConfigViewModelFactory).get(
        AlarmConfigViewModel.class);
    initViews();
    observeViewModels();
  }

  @Override
  public void onResume() {
    super.onResume();
    showLoading(false);
    // Reloading on every resume means that returning from the area-config page refreshes the
    // configured label and the switch without extra wiring.
    viewModel.loadTaskList(deviceId, String.valueOf(channelId));
    viewModel.loadEleBicycleInvade(deviceId, String.valueOf(channelId));
  }

  /**
   * 初始化控件
   */
  public final void initViews() {
    configText = findViewById(R.id.ele_bicycle_config);
    switchView = findViewById(R.id.ele_bicycle_switch);
    configText.setOnClickListener(this);
    switchView.setOnClickListener(this);
    // Default text until the alarm-parameter response proves a guard area has points.
    configText.setText(R.string.alarm_setting_perimeter_not_config);
  }

  public final void observeViewModels() {
    viewModel.getTaskListLiveData().observe(this, new Observer<ResponseData<TaskListBean>>() {
      @Override
      public void onChanged(ResponseData<TaskListBean> taskListBeanResponseData) {
        // On success the switch mirrors the first task's status; on failure a toast is chosen from
        // the error fields.
        if (taskListBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
          taskListBean = taskListBeanResponseData.getData();
          // An empty or incomplete response leaves the switch untouched, but loading must still be
          // dismissed before returning.
          if (taskListBean == null || taskListBean.getTaskList() == null
              || taskListBean.getTaskList().isEmpty() || taskListBean.getTaskList().get(0)
              .getBussinessStatus() == null) {
            dismissLoading();
            return;
          }
          // Only the value 1 selects the switch; 0 or any other number clears it.
          if (taskListBean.getTaskList().get(0).getBussinessStatus().getElectroMobileInvadeElevator()
              == 1) {
            switchView.setSelected(true);
          } else {
            switchView.setSelected(false);
          }
        } else {
          ErrorUtil errorUtil = ErrorUtil.INSTANCE;
          // The error code is checked first for a specific message; otherwise the response code
          // decides whether a generic message is shown at all.
          if (errorUtil.isKnownErrorCode(taskListBeanResponseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                errorUtil.getIvmErrorMessage(taskListBeanResponseData.getErrorCode()));
          } else if (errorUtil.shouldShowError(taskListBeanResponseData.getCode())){
            ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(taskListBeanResponseData.getCode()));
          }
        }
        // Reached by both the success and failure branches, so the spinner from onResume or a
        // switch tap is closed.
        dismissLoading();
      }
    });
    viewModel.getWorkModeLiveData().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(ResponseData<Object> responseData) {
        // Result of the putWorkMode call made from a switch tap; it only toasts and does not touch
        // the switch state.
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
          ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.opration_success));
        } else {
          ErrorUtil errorUtil = ErrorUtil.INSTANCE;
          if (errorUtil.isKnownErrorCode(responseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                errorUtil.getIvmErrorMessage(responseData.getErrorCode()));
          } else if (errorUtil.shouldShowError(responseData.getCode())){
            ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(responseData.getCode()));
          }
        }
        dismissLoading();
      }
    });
    observeInvadeState();
  }

  public final void observeInvadeState(){
    viewModel.getEleBicycleInvadeLiveData()
        .observe(this, new Observer<ResponseData<EleBicycleInvade>>() {
          @Override
          public void onChanged(ResponseData<EleBicycleInvade> eleBicycleInvadeResponseData) {
            // This observer never dismisses loading; that is left to the task-list observer, which
            // is fed by the same onResume.
            if (eleBicycleInvadeResponseData.hasError()
                || eleBicycleInvadeResponseData.isDataNull()) {
              showErrorToastIfNeed(eleBicycleInvadeResponseData);
              return;
            }

            EleBicycleInvade eleBicycleInvade = eleBicycleInvadeResponseData.getData();
            // Configured only when a guard area exists and holds at least one point, for example a
            // guard area with three points shows the configured text, while an empty point list
            // shows the not-configured text.
            boolean isConfiged = eleBicycleInvade != null && eleBicycleInvade.getGuardArea() != null
                && !ArrayUtil.isCollectionEmpty(eleBicycleInvade.getGuardArea().getPoint());
            configText.setText(isConfiged ? R.string.config : R.string.alarm_setting_perimeter_not_config);
          }
        });
  }

  @SingleClick(value = 1000)
  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.ele_bicycle_config) {
      // Opens the shared area-config page with the elevator-corridor title and the
      // "ele_mobile_invade_elevator" key for this device channel.
      PerimeterAreaConfigActivity.startPerimeterAreaConfig(this,
          getString(R.string.alarm_setting_elevator_corridor),
          "ele_mobile_invade_elevator", deviceId, channelId);
    } else if (id == R.id.ele_bicycle_switch) {
      showLoading(false);
      // The switch flips locally before the request, and switchState carries the new value: a
      // selected switch becomes unselected and false is sent.
      boolean switchState = true;
      if (switchView.isSelected()) {
        switchView.setSelected(false);
        switchState = false;
      } else {
        switchView.setSelected(true);
      }
      SdcWorkModeConfig sdcWorkModeConfig = new SdcWorkModeConfig(
          "electro_mobile_invade_elevator", switchState);
      // Loading shown above is closed by the work-mode observer once the reply arrives.
      viewModel.putWorkMode(deviceId, String.valueOf(channelId), sdcWorkModeConfig);
    }
  }
}
