/*
 * Lets the user pick normal or motion recording for one device channel's local storage. onCreate
 * reads the device, channel and starting mode from the intent that start fills, normalizes the
 * mode and gets the view model from the factory. Tapping a row that is not the current mode shows
 * loading, sets pendingSwitch and asks the view model to change the mode. The reply comes back
 * through the observed LiveData, which checks success, data and SD card status before it stores
 * the mode and redraws the checkmarks. From the second resume on, the screen reloads the storage
 * state through the same LiveData unless the no-card dialog is open.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.RecordModeEnum;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.widget.ProgressTipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * 本地存储设置
 */
public class LocalStorageSettingActivity extends BaseActivity {
  /**
   * Only one of the two icons shows the active checkbox at a time; updateModeView sets both.
   */
  public ImageView normalRecordIcon;
  public ImageView motionRecordIcon;
  public RelativeLayout normalRecordLayout;
  public RelativeLayout motionRecordLayout;

  public LocalStorageViewModel viewModel;

  public String deviceId;
  /**
   * After normalizing or a reply this is "NORMAL_RECORD", "MOTION_RECORD" or ""; onClick compares
   * against it so it sends no request for the mode already chosen.
   */
  public String recordMode;
  public String channelId;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_local_storage_detail);

    getTopBarLayout()
        .setIconsAndTitle(R.drawable.selector_back_icon, -1, R.string.storage_mode, this);

    // These keys match the extras written by start.
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getStringExtra("channel_id");
    recordMode = getIntent().getStringExtra("record_mode");
    // The intent may carry display text instead of an enum name; for example, text equal to the
    // sd_motion_storage string becomes "MOTION_RECORD".
    recordMode = normalizeRecordMode(recordMode);

    // The activity is the owner, so the view model survives configuration changes and keeps its
    // LiveData.
    viewModel = new ViewModelProvider(this,
        new LocalStorageViewModelFactory()).get(LocalStorageViewModel.class);

    // initViews must run first: the click listeners attach to layouts it finds, and the observer
    // calls updateModeView, which uses the icons it sets.
    initViews();
    bindClickListeners();
    observeLocalStorage();

  }

  public final void observeLocalStorage() {
    viewModel.getStorageLiveData()
        .observe(this, new Observer<ResponseData<LocalStorageBean>>() {
          @Override
          public void onChanged(ResponseData<LocalStorageBean> storage) {
            // Dismissed before any branch so the loading shown by onClick or onResume ends
            // whatever the outcome.
            dismissLoading();
            if (!storage.isSuccess()) {
              // A specific error code takes priority; only without one is the generic code turned
              // into a message.
              if (storage.getErrorCode() != null) {
                ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getIvmErrorMessage(
                        storage.getErrorCode()));
              } else {
                ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getErrorMessage(storage.getCode()));
              }
              // Cleared so that a later successful reload does not show a "switch success" toast
              // for a switch that failed.
              pendingSwitch = false;
              return;
            }

            if (storage.getData() == null) {
              pendingSwitch = false;
              ToastUtils.showToastRes(currentActivity, R.string.unknown_error);
              return;
            }

            // The card status is checked before the mode; any non-zero status stops here and
            // leaves the checkmarks as they were.
            int status = storage.getData().getStorageCardStatus();
            if (!checkStorageStatus(status)) {
              pendingSwitch = false;
              return;
            }

            recordMode = storage.getData().getRecordMode();
            if (recordMode == null) {
              // A missing mode becomes "", which updateModeView reports as a parameter error.
              recordMode = "";
            }
            updateModeView();
          }
        });
  }

  /**
   * The activity is the listener; taps are routed by view id in onClick.
   */
  public final void bindClickListeners() {
    normalRecordLayout.setOnClickListener(this);
    motionRecordLayout.setOnClickListener(this);
  }

  /**
   * Shares progressDialog with onResume; the guard stops a second dialog from stacking when
   * another status 2 reply arrives while one is shown.
   */
  public final void showNoSdCardDialog() {
    if (progressDialog != null) {
      return;
    }
    (progressDialog = new ProgressTipDialog(currentActivity, false)).setTitleText(
        getResources().getString(R.string.no_sd_card))
        .setMessage(getResources().getString(R.string.no_sd_card_tip))
        .setPositiveText(getResources().getString(R.string.I_know))
        .setPositiveTextColorRes(R.color.black)
        .setHideNegative(true)
        .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
          @Override
          public void onPositiveClick() {
            // Each way the dialog closes sets the field back to null, so a later no-card status
            // can show it again and onResume reloads again.
            progressDialog.dismiss();
            progressDialog = null;
          }

          @Override
          public void onNegativeClick() {
            progressDialog.dismiss();
            progressDialog = null;
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            progressDialog = null;
          }
        });
    progressDialog.show();
  }

  /**
   * 转换录像模式
   */
  public final String normalizeRecordMode(String mode) {
    String result = mode;
    if (getString(R.string.sd_normal_storage).equals(mode)) {
      result = "NORMAL_RECORD";
    } else if (getString(R.string.sd_motion_storage).equals(mode)) {
      result = "MOTION_RECORD";
    } else if (!RecordModeEnum.checkValid(mode)) {
      Timber.d("mode %s", mode);
      result = "";
    }
    return result;
  }

  public final void initViews() {
    normalRecordIcon = findViewById(R.id.normal_record);
    motionRecordIcon = findViewById(R.id.motion_record);
    normalRecordLayout = findViewById(R.id.choose_normal_record);
    motionRecordLayout = findViewById(R.id.choose_motion_record);
    // The initial checkmarks are drawn only when a mode is known, because an empty mode would make
    // updateModeView show a parameter error toast.
    if (!TextUtils.isEmpty(recordMode)) {
      updateModeView();
    }
  }

  /**
   * Marks exactly one option as active; for an unknown mode it shows a parameter error and leaves
   * both icons unchanged.
   */
  public final void updateModeView() {
    if (recordMode == null) {
      return;
    }
    switch (recordMode) {
      case "NORMAL_RECORD":
        normalRecordIcon.setImageResource(R.drawable.ic_checkbox_active);
        motionRecordIcon.setImageResource(R.drawable.ic_checkbox_normal);
        break;
      case "MOTION_RECORD":
        normalRecordIcon.setImageResource(R.drawable.ic_checkbox_normal);
        motionRecordIcon.setImageResource(R.drawable.ic_checkbox_active);
        break;
      default:
        ToastUtils.showToastRes(this, R.string.param_error);
        return;
    }
    // Shows the success toast only when the change came from a tap; reloads from onResume run with
    // pendingSwitch false.
    if (pendingSwitch) {
      ToastUtils.showToastRes(currentActivity, R.string.switch_success);
    }
    pendingSwitch = false;
  }

  /**
   * Set in onClick just before a request and cleared by the observer on failure or by
   * updateModeView once the new mode is drawn.
   */
  public boolean pendingSwitch;

  @Override
  public void onClick(View v) {
    Timber.d("onClick");

    switch (v.getId()) {
      case R.id.event_track_fl_left:
        // Finishes the activity.
        finish();
        break;
      case R.id.choose_normal_record:
        // Tapping the row that is already checked sends nothing.
        if (!"NORMAL_RECORD".equals(recordMode)) {
          showLoadingForDuration(false, false, 30 * 1000);
          // Set before the request so the observer already sees it when the reply is posted.
          pendingSwitch = true;
          viewModel.updateRecordMode(deviceId, channelId, "NORMAL_RECORD");
        }
        break;
      case R.id.choose_motion_record:
        if (!"MOTION_RECORD".equals(recordMode)) {
          showLoadingForDuration(false, false, 30 * 1000);
          pendingSwitch = true;
          viewModel.updateRecordMode(deviceId, channelId, "MOTION_RECORD");
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds only the no-SD-card dialog; null means no dialog is showing.
   */
  public ProgressTipDialog progressDialog;

  /**
   * Makes onResume skip the load on the first resume, which comes right after onCreate and its
   * mode from the intent.
   */
  public boolean hasResumedOnce;

  @Override
  public void onResume() {
    super.onResume();
    Timber.d("onResume");
    // Later resumes reload the state, but not while the no-card dialog is open, so a loading
    // indicator is not stacked over it.
    if (hasResumedOnce && progressDialog == null) {
      showLoadingForDuration(false, false, 30 * 1000);
      viewModel.loadStorage(deviceId, channelId);
    }
    if (!hasResumedOnce) {
      hasResumedOnce = true;
    }
  }

  /**
   * 根据 SD 卡状态提示用户，仅状态正常时返回 true
   */
  public final boolean checkStorageStatus(int sdStatus) {
    boolean ret = false;
    switch (sdStatus) {
      case 0:
        ret = true;
        break;
      case 1:
        ToastUtils.showToastRes(currentActivity, R.string.sd_card_abnormal);
        break;
      case 3:
        ToastUtils.showToastRes(currentActivity, R.string.formatting_sd_card);
        break;
      case 4:
        ToastUtils.showToastRes(currentActivity, R.string.sd_card_mounting_failed);
        break;
      case -1:
        ToastUtils.showToastRes(currentActivity, R.string.not_support_to_query_sd_card);
        break;
      case 2:
        showNoSdCardDialog();
        break;
      default:
        break;
    }
    return ret;
  }

  /**
   * Entry point for callers; the three extras are read back in onCreate.
   */
  public static void start(Context context, String deviceId, String channelId, String recordMode) {
    Intent intent = new Intent(context, LocalStorageSettingActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    intent.putExtra("record_mode", recordMode);
    context.startActivity(intent);
  }
}
