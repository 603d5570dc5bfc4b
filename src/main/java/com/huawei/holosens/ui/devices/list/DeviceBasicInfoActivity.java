package com.huawei.holosens.ui.devices.list;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.ParameterEditActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.DeviceCharacteristicActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.home.download.DownloadProgressBar;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 设备详情界面.
 *
 */
public class DeviceBasicInfoActivity extends DeviceInfoBaseActivity {

  public RelativeLayout deviceNameLayout;
  public RelativeLayout modelLayout;
  public RelativeLayout macLayout;
  public RelativeLayout deviceTypeLayout;
  public RelativeLayout snLayout;
  public TextView snText;
  public TextView snLabelText;
  public TextView modelText;
  public TextView protocolText;
  public TextView manufactureText;
  public TextView deviceTypeText;
  public TextView deviceNameText;
  public TextView macText;
  public TextView firmwareText;
  public TextView firmwareStatusText;
  public ImageView firmwareRightIcon;
  public TextView firmwareUpdatingText;
  public LinearLayout upgradeFailedLayout;
  public DownloadProgressBar updatingProgressBar;
  public TextView updateProgressText;

  public boolean isShared;
  public boolean supportReportUpgrade;
  /**
   * Whether the device talks the HOLO protocol, that is, is not a GB28181 device.
   */
  public boolean nonGbDevice;

  public RelativeLayout characteristicsLayout;
  public RelativeLayout passwordLayout;
  public RelativeLayout sipLayout;
  public TextView encodingText;
  public RelativeLayout manufactureLayout;

  public DevInfoBean devInfo;
  public OsdBean osdInfo;
  public HwDeviceInfo hwDeviceInfo;

  public SIPInfoDialog sipInfoDialog;

  public boolean ipcDevice;
  public boolean disDeviceName;
  public String pendingName;

  public TextView passwordLabel;
  public TextView passwordStatus;
  public ImageView rightIcon;

  public BubblePopupWindow mBubblePopupWindow;
  public BubbleLinearLayout mBubbleLinearLayout;

  public int upgradeCheckCount = 0;
  public boolean deferredCheck = false;

  /**
   * Polls the upgrade status again; the status observer reposts this every 5 s while the device
   * reports upgrading, and onStop removes it so polling halts once the screen is hidden.
   */
  public final Runnable refreshDevicesRunnable = new Runnable() {
    @Override
    public void run() {
      viewModel.fetchUpgradeStatus(devInfo.getDeviceId(), "-1");
    }
  };

  public final void initView() {
    deviceNameLayout = (RelativeLayout) findViewById(R.id.rl_device_name);
    snText = (TextView) findViewById(R.id.tv_sn);
    modelText = (TextView) findViewById(R.id.tv_model);
    protocolText = (TextView) findViewById(R.id.tv_protocol);
    manufactureText = (TextView) findViewById(R.id.tv_manufacture);
    deviceTypeText = (TextView) findViewById(R.id.tv_device_type);
    deviceNameText = (TextView) findViewById(R.id.tv_device_name);
    firmwareLayout = (RelativeLayout) findViewById(R.id.rl_firmware);
    firmwareText = (TextView) findViewById(R.id.tv_firmware);
    firmwareStatusText = (TextView) findViewById(R.id.tv_firmware_status);
    firmwareRightIcon = (ImageView) findViewById(R.id.iv_firmware_right);
    firmwareUpdatingText = (TextView) findViewById(R.id.tv_firmware_updating);
    upgradeFailedLayout = (LinearLayout) findViewById(R.id.ll_upgrade_failed);
    updatingProgressBar = (DownloadProgressBar) findViewById(R.id.firmware_updating_progress);
    updateProgressText = (TextView) findViewById(R.id.tv_update_progress);
    updatingProgressBar.setProgress(0);
    updateProgressText.setText("0%");
    // DeviceInfoBaseActivity shows the firmware state through its own names for these views.
    versionText = firmwareText;
    statusText = firmwareStatusText;
    arrowImage = firmwareRightIcon;
    upgradingText = firmwareUpdatingText;
    failedLayout = upgradeFailedLayout;
    progressBar = updatingProgressBar;
    progressText = updateProgressText;
    modelLayout = (RelativeLayout) findViewById(R.id.rl_model);
    macLayout = (RelativeLayout) findViewById(R.id.rl_mac);
    sipLayout = (RelativeLayout) findViewById(R.id.rl_sip);
    encodingText = (TextView) findViewById(R.id.tv_encoding);
    macText = (TextView) findViewById(R.id.tv_mac);
    deviceTypeLayout = (RelativeLayout) findViewById(R.id.rl_device_type);
    manufactureLayout = (RelativeLayout) findViewById(R.id.rl_manufacture);
    snLabelText = (TextView) findViewById(R.id.tv_sn_label);
    snLayout = (RelativeLayout) findViewById(R.id.rl_sn);
    characteristicsLayout = (RelativeLayout) findViewById(R.id.rl_device_characteristics);
    passwordLayout = (RelativeLayout) findViewById(R.id.rl_device_password_element);
    passwordLabel = (TextView) findViewById(R.id.tv_device_password);
    passwordStatus = (TextView) findViewById(R.id.tv_device_password_status);
    rightIcon = (ImageView) findView(R.id.iv_icon_right);
  }

  /**
   * Case-insensitive match on the device state string; an unregistered device hides its type and
   * manufacturer rows.
   */
  public final boolean isUnregistered() {
    return "UNREGISTERED".equalsIgnoreCase(devInfo.getDeviceState());
  }

  /**
   * Renaming and upgrading both require the device to be ONLINE in any letter case; every other
   * state counts as unsupported.
   */
  @Override
  public boolean isUpgradeSupported() {
    return "ONLINE".equalsIgnoreCase(devInfo.getDeviceState());
  }

  /**
   * True when any status entry with file type 0 reports "success". Throws if the status list is
   * null, so upgradeStatus must already be set.
   */
  public final boolean isFirmwareUpgradeSucceeded() {
    List<UpgradeStatus.Status> statusInfos = upgradeStatus.getStatusList();
    for (int i = 0; i < statusInfos.size(); i++) {
      if ("success".equals(statusInfos.get(i).getStatus())
          && statusInfos.get(i).getFileType() == 0) {
        return true;
      }
    }

    return false;
  }

  /**
   * Stores the first package with file type 0 that needs an update in latestCheckBean.
   * startFirmwareUpgrade reads it later, and onResume clears it.
   */
  public final boolean findFirmwareUpdate(List<UpdateCheckBean.CheckBean> data) {
    for (int i = 0; i < data.size(); i++) {
      UpdateCheckBean.CheckBean checkBean = data.get(i);
      if (checkBean.getFileType() == 0 && checkBean.isNeedUpdate()) {
        latestCheckBean = checkBean;
        return true;
      }
    }

    return false;
  }

  public final void editDeviceName() {
    Bundle bundle = new Bundle();
    bundle.putString("title", getString(R.string.modify_name));
    bundle.putString("content_text", devInfo.getDeviceName());
    // The edit screen allows at most 26 display characters. The regex admits digits, CJK
    // ideographs, Latin letters, space, hyphen and underscore.
    bundle.putInt("max_display_length", 26);
    bundle.putBoolean("is_must_modify", true);
    bundle.putString("no_modification_tips", getString(R.string.device_edit_name_same));
    bundle.putBoolean("is_allow_empty", false);
    bundle.putString("empty_tips", getString(R.string.device_edit_name_empty_info));
    bundle.putString("regex", "^[\\d\u4e00-\u9fa5a-zA-Z \\-_]+$");
    bundle.putString("regex_tips", getString(R.string.device_name_tip2));
    // Request code 1 is matched in onActivityResult to submit the new name.
    EditContentActivity.start(this, bundle, 1);
  }

  /**
   * Shared devices cannot be renamed. Otherwise the toast shows unregistered before it falls back
   * to offline.
   */
  public final void onDeviceNameClick() {
    if (isShared) {
      return;
    }

    boolean unregistered = isUnregistered();

    if (isUpgradeSupported()) {
      editDeviceName();
    } else if (unregistered) {
      ToastUtils.showToastRes(mActivity, R.string.device_unregister);
    } else {
      ToastUtils.showToastRes(mActivity, R.string.device_offlone);
    }
  }

  /**
   * 处理界面数据查询返回的结果.
   *
   * @param responseBean 返回的数据
   */
  private void handleDeviceInfoResponse(ResponseData responseBean) {
    if (responseBean.isFailed()) {
      showErrorToastIfNeed(responseBean);
      return;
    }

    DeviceCharacteristic deviceCharacteristic = (DeviceCharacteristic) responseBean.getData();
    if (deviceCharacteristic != null) {
      characteristicsLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 通过返回的错误码，提示不同的用户.
   */
  public final void handleErrorResponse(ResponseData responseBean) {
    if (responseBean == null) {
      return;
    }
    showErrorToastIfNeed(responseBean);
  }

  /**
   * Connect type 2 watches name and SIP results; every other type watches update-check and
   * upgrade-status results, so those LiveData never reach an observer for type 2.
   */
  public final void initViewModel() {
    viewModel =
        new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(
            DeviceBasicInfoViewModel.class);

    observeUpgradeContent();
    observeUpgradeCommand();

    if (devInfo.getConnectType() == 2) {
      observeNameUpdate();
      observeSipInfo();
    } else {
      observeUpdateCheck();
      observeUpgradeStatus();
    }

    viewModel.getCharacteristicLive().observe(this, data -> handleDeviceInfoResponse(data));
  }

  public final void observeNameUpdate() {
    viewModel.getModifyResultLive().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(@Nullable ResponseData<Object> responseBean) {
        if (responseBean != null && responseBean.getCode() == ResponseData.SUCCESS_CODE) {
          onNameModified();
        } else {
          handleErrorResponse(responseBean);
        }
        // Counts this reply as one of the startup requests that must finish before the loading
        // dialog closes.
        checkUpgradeCount();
      }
    });
  }

  public final void observeSipInfo() {
    viewModel.getSipInfoLive().observe(this, new Observer<ResponseData<SIPInfoBean>>() {
      @Override
      public void onChanged(@Nullable ResponseData<SIPInfoBean> responseBean) {
        if (responseBean != null && responseBean.getCode() == ResponseData.SUCCESS_CODE) {
          showSipInfo(responseBean.getData());
        } else {
          handleErrorResponse(responseBean);
        }
        dismissLoading();
      }
    });
  }

  public final void observeUpdateCheck() {
    viewModel.getUpdateCheckLive().observe(this, new Observer<ResponseData<CmdResult<UpdateCheckBean>>>() {
      @Override
      public void onChanged(@Nullable ResponseData<CmdResult<UpdateCheckBean>> responseBean) {
        if (responseBean != null && responseBean.getCode() == ResponseData.SUCCESS_CODE) {
          // A missing result or package list means no update. On failure canUpgrade keeps
          // its old value.
          if (responseBean.getData() == null || responseBean.getData().getResult() == null) {
            canUpgrade = false;
          } else {
            List<UpdateCheckBean.CheckBean> update = responseBean.getData().getResult()
                .getPackages();
            if (update == null || update.size() == 0) {
              canUpgrade = false;
            } else {
              canUpgrade = findFirmwareUpdate(update);
            }
          }
        } else {
          handleErrorResponse(responseBean);
        }

        // The current firmware is taken from any response that carries it, even a failed one, and
        // an empty value never overwrites the known one.
        if (responseBean != null && responseBean.isDataNotNull() && responseBean.getData()
            .getResult() != null && !TextUtils.isEmpty(
            responseBean.getData().getResult().getCurFirmware())) {
          currentVersion = responseBean.getData().getResult().getCurFirmware();
        }

        updateUpgradeState();
        checkUpgradeCount();
      }
    });

  }

  public final void observeUpgradeCommand() {
    viewModel.getCommandResultLive().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
      @Override
      public void onChanged(@Nullable ResponseData<CmdResult<Object>> responseBean) {
        dismissLoading();
        if (responseBean != null && responseBean.getCode() == ResponseData.SUCCESS_CODE) {
          if (responseBean.getData() == null) {
            upgrading = false;
            ToastUtils.showToastRes(mActivity, R.string.opration_fail);
            return;
          }

          // A device error code of 0 is the only success. State 2 marks upgrading, and a status
          // poll starts 5 s later.
          if (responseBean.getData().getError() != null
              && responseBean.getData().getError().getErrorCode() == 0) {
            ToastUtils.showToastRes(mActivity, R.string.opration_success);
            updateFirmwareState(2);
            handler.postDelayed(refreshDevicesRunnable, 5000L);
          } else {
            if (responseBean.getData().getError() != null
                && DevErrorUtil.INSTANCE.isKnownErrorCode(responseBean.getData().getError()
                .getErrorCode())) {
              upgrading = false;
              ToastUtils.showToastIfNotEmpty(mActivity,
                  DevErrorUtil.INSTANCE.getIvmErrorMessage(responseBean.getData().getError().getErrorCode()));
            } else if (DevErrorUtil.INSTANCE.shouldShowError(responseBean.getData().getCode())) {
              upgrading = false;
              // Code 3208 shows the upgrade-unavailable dialog instead of a toast.
              if (responseBean.getData().getCode() == 3208) {
                // 特殊 3208错误码，显示弹窗
                showDeviceOfflineDialog();
              } else {
                ToastUtils.showToastIfNotEmpty(mActivity,
                    DevErrorUtil.INSTANCE.getErrorMessage(responseBean.getData().getCode()));
              }
            } else {
              upgrading = false;
              ToastUtils.showToastRes(mActivity, R.string.opration_fail);
            }
          }
        } else {
          upgrading = false;
          handleErrorResponse(responseBean);
        }
      }
    });
  }

  public final void observeUpgradeStatus() {
    viewModel.getUpgradeStatusLive().observe(this, new Observer<ResponseData<UpgradeStatus>>() {
      @Override
      public void onChanged(@Nullable ResponseData<UpgradeStatus> responseBean) {
        // An upgrading status keeps polling and returns. A failure whose firmware part succeeded
        // shows state 3 only if the device reports upgrades. Any other case, including an empty
        // status, falls through to a fresh update check.
        if (responseBean != null && responseBean.getData() != null && !TextUtils.isEmpty(
            responseBean.getData().getOverallUpgradeStatus())) {
          upgradeStatus = responseBean.getData();
          if (UpgradeStatus.isUpgrading(upgradeStatus.getOverallUpgradeStatus())) {
            updateFirmwareState(2);
            updateProgress(upgradeStatus.getProgress(), upgradeStatus.getNextProgress());
            checkUpgradeCount();
            handler.postDelayed(refreshDevicesRunnable, 5000L);
            return;
          } else if (UpgradeStatus.isFailure(upgradeStatus.getOverallUpgradeStatus())) {
            if (upgrading) {
              ToastUtils.showToastRes(mActivity, R.string.upgrade_failure);
            }

            if (isFirmwareUpgradeSucceeded()) {
              if (supportReportUpgrade) {
                updateFirmwareState(3);
                checkUpgradeCount();
                return;
              }
            }
          }
        }

        viewModel.fetchUpdateCheck(devInfo.getDeviceId(), "-1");
      }
    });
  }

  public final void observeUpgradeContent() {
    viewModel.getUpgradeContentLive().observe(this, new Observer<ResponseData<DeviceUpgradeContentBean>>() {
      @Override
      public void onChanged(@Nullable ResponseData<DeviceUpgradeContentBean> responseBean) {
        if (responseBean != null && responseBean.getCode() == ResponseData.SUCCESS_CODE) {
          // Throws if a 1000 response carries no data.
          startFirmwareUpgrade(responseBean.getData().getUpgradeContent());
        } else {
          handleErrorResponse(responseBean);
        }
        dismissLoading();
      }
    });
  }

  /**
   * With no dev_info_bean a blank bean is set before finish() so that later onCreate steps do not
   * dereference null. Holo devices query config under a loader. Other devices set deferredCheck so
   * the smaller counting thresholds apply.
   */
  public final void setNonGbDevice(boolean nonGbDevice) {
    this.nonGbDevice = nonGbDevice;
  }

  public final boolean isHoloProtocol() {
    return nonGbDevice;
  }

  public final void readIntentExtras() {
    Intent intent = getIntent();
    devInfo = (DevInfoBean) intent.getSerializableExtra("dev_info_bean");
    isShared = intent.getBooleanExtra("is_shared", false);
    if (devInfo == null) {
      ToastUtils.showToastRes(DeviceBasicInfoActivity.this, R.string.param_error);
      devInfo = new DevInfoBean();
      finish();
    } else {
      setNonGbDevice(!devInfo.isGB28181Device());
      deviceId = devInfo.getDeviceId();

      currentVersion = devInfo.getFirmware() != null ? devInfo.getFirmware() : "";
      deviceModel = devInfo.getModel();
      supportReportUpgrade = !ArrayUtil.isEmpty(devInfo.getAbility()) && devInfo.getAbility().
          contains("reportupgrade");
      initUI();
      if (isHoloProtocol()) {
        showLoading(false);
        queryDeviceConfig();
      } else {
        deferredCheck = true;
      }
    }
  }

  /**
   * Only IPC devices fetch OSD, so they expect one more reply; this is why the IPC threshold is 4
   * where it is 3 otherwise.
   */
  public final void queryDeviceConfig() {
    if (DeviceType.isIpc(devInfo.getDeviceType())) {
      ipcDevice = true;
      queryOsdInfo();
    }

    queryHwDeviceInfo();
  }

  public final void queryOsdInfo() {
    SendCmdInterfaceUtils.getInstance().getOsdParam(devInfo.getDeviceId(), "0")
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> responseBean) {
            if (responseBean.getCode() != ResponseData.SUCCESS_CODE) {
              if (ErrorUtil.INSTANCE.shouldShowError(responseBean.getCode())) {
                ToastUtils.showToastIfNotEmpty(DeviceBasicInfoActivity.this,
                    ErrorUtil.INSTANCE.getErrorMessage(responseBean.getCode()));
              }
            } else if (responseBean.getData() != null) {
              CmdResult<Object> result = responseBean.getData();

              Gson gson = new Gson();
              // Round-trips the untyped result through JSON to bind it to OsdBean.
              String json = gson.toJson(result.getResult());

              osdInfo = gson.fromJson(json, OsdBean.class);
            }

            checkUpgradeCount();
          }
        });
  }

  public final void queryHwDeviceInfo() {
    SendCmdInterfaceUtils.getInstance().getDeviceInfo(devInfo.getDeviceId(), "-1")
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> responseBean) {
            if (responseBean.getCode() != ResponseData.SUCCESS_CODE) {
              if (ErrorUtil.INSTANCE.shouldShowError(responseBean.getCode())) {
                ToastUtils.showToastIfNotEmpty(DeviceBasicInfoActivity.this,
                    ErrorUtil.INSTANCE.getErrorMessage(responseBean.getCode()));
              }
            } else if (responseBean.getData() != null) {
              CmdResult<Object> result = responseBean.getData();

              Gson gson = new Gson();
              String json = gson.toJson(result.getResult());

              hwDeviceInfo = gson.fromJson(json, HwDeviceInfo.class);
            }

            checkUpgradeCount();
          }
        });
  }

  /**
   * Updates the UI, the local Device row and, for IPC, channel "0". pendingName is cleared on
   * every path, even when the row is missing.
   */
  public final void onNameModified() {
    ToastUtils.showToastIfNotEmpty(this, getString(R.string.opration_success));
    notifyNameChanged();
    deviceNameText.setText(pendingName);
    devInfo.setDeviceName(pendingName);
    DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
    Device device = deviceDao.getDeviceById(devInfo.getDeviceId());
    if (device == null) {
      pendingName = null;
      return;
    }

    device.setDeviceName(pendingName);
    deviceDao.updateDevice(device);

    if (DeviceType.isIpc(device.getDeviceType())) {
      // Reads the static sInstance directly; it is assumed to be set by the getInstance call
      // above.
      ChannelDao channelDao = AppDatabase.sInstance.channelDao();
      Channel channel = channelDao.getByParentAndChannelId(devInfo.getDeviceId(), "0");
      if (channel == null) {
        pendingName = null;
        return;
      }
      channel.setChannelName(pendingName);
      channelDao.updateChannel(channel);
    }

    pendingName = null;
  }

  public final void notifyNameChanged() {
    // Posts the device id, not the new name, so listeners reload the name themselves.
    LiveEventBus.get("modify_channel_name", String.class).post(devInfo.getDeviceId());
  }

  @SingleClick(isForwardAllowed = true)
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.event_track_fl_left:
        // While upgrading, the exit warning appears unless the user ticked "don't show again".
        if (upgrading) {
          if (LocalStore.INSTANCE.getBoolean("is_show_upgrading_exit_dialog", true)) {
            showUpgradeExitDialog();
          } else {
            finish();
          }
        } else {
          finish();
        }
        break;
      case R.id.rl_sip:
        showLoading(false);
        viewModel.fetchSipInfo(devInfo.getDeviceId());
        break;
      case R.id.iv_encoding_help:
        showNewTipDialog(getString(R.string.connect_code_explain_title),
            getString(R.string.connect_code_tip));
        break;
      case R.id.rl_sn:
        if (devInfo.isGB28181Device() && "OFFLINE".equalsIgnoreCase(devInfo.getDeviceState())) {
          Intent intent = new Intent(mActivity, ParameterEditActivity.class);
          intent.putExtra("device_id", devInfo.getDeviceId());
          intent.putExtra("device_name", devInfo.getDeviceName());
          startActivity(intent);
        }
        break;
      case R.id.rl_device_name:
        onDeviceNameClick();
        break;
      case R.id.rl_device_password_element:
        SetDevicePasswordActivity.startForResult(mActivity, devInfo.getDeviceId(), "", 100);
        break;
      default:
        super.onClick(view);
    }
  }

  // 每个初始化请求返回时计数，全部返回后关闭加载框
  public final void checkUpgradeCount() {
    upgradeCheckCount++;
    if (shouldCheckUpgrade()) {
      dismissLoadingDelayed(null, 500);
      deferredCheck = true;
      upgradeCheckCount = 0;
    }
  }

  public final boolean shouldCheckUpgrade() {
    if (!deferredCheck) {
      return isUpgradeCheckDue();
    }
    return isUpgradeCheckDueAfterFlag();
  }

  public final boolean isUpgradeCheckDue() {
    // First round: IPC waits for 4 replies, other holo devices for 3, and non-holo closes at once.
    return ipcDevice ? upgradeCheckCount >= 4 : isHoloProtocol() ? upgradeCheckCount >= 3 : true;
  }

  public final boolean isUpgradeCheckDueAfterFlag() {
    if (!disDeviceName) {
      // Later rounds: one reply normally. After a rename, holo needs 2 (the rename reply and the
      // status query reply), and the rename flag clears once met.
      return isHoloProtocol() ? upgradeCheckCount >= 1 ? true : false : true;
    } else {
      boolean ret = isHoloProtocol() ? upgradeCheckCount >= 2 : upgradeCheckCount >= 1;
      if (ret) {
        disDeviceName = false;
      }

      return ret;
    }
  }

  public final void startFirmwareUpgrade(String updateContent) {
    if (upgrading) {
      ToastUtils.showToastRes(mActivity, R.string.firmware_updating);
      return;
    }

    // Only a package found by the latest update check can start the upgrade.
    if (latestCheckBean != null && latestCheckBean.isNeedUpdate()) {
      if (isUpgradeSupported()) {
        showUpdateDialog(updateContent);
      } else {
        showDeviceOfflineDialog();
      }
    } else {
      ToastUtils.showToastRes(mActivity, R.string.current_is_new_version);
    }
  }

  @Override
  public void startUpgrade(boolean needPrepare) {
    // Set before sending so a second tap is refused; the command observer clears it on every
    // failure path.
    upgrading = true;
    viewModel.startOrRestartUpdate("-1", devInfo.getDeviceId(), needPrepare);
  }

  public final void modifyNameRemote(String deviceName) {
    showLoading(false);
    viewModel.modifyDeviceName(devInfo.getDeviceId(), deviceName, null, null);
  }

  /**
   * Connect type 1 renames through device commands. IPCs also rewrite the OSD name, which needs
   * the earlier hwDeviceInfo and osdInfo queries to have succeeded.
   */
  public final void modifyNameLocal(final String deviceName, final boolean shouldModifyOSD) {
    if (hwDeviceInfo == null) {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.error_20001));
      return;
    }

    showLoading(false);
    hwDeviceInfo.setName(deviceName);
    SendCmdInterfaceUtils.getInstance().setDeviceInfo(devInfo.getDeviceId(), "-1", hwDeviceInfo)
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> responseBean) {
            if (responseBean.getCode() != ResponseData.SUCCESS_CODE) {
              if (ErrorUtil.INSTANCE.shouldShowError(responseBean.getCode())) {
                ToastUtils.showToastIfNotEmpty(DeviceBasicInfoActivity.this,
                    ErrorUtil.INSTANCE.getErrorMessage(responseBean.getCode()));

                // pendingName is cleared only when an error message exists for the code.
                pendingName = null;
                checkUpgradeCount();
              } else {
                checkUpgradeCount();
              }
            } else if (shouldModifyOSD) {
              modifyOsdName(deviceName);
            } else {
              onNameModified();
              checkUpgradeCount();
            }
          }
        });
  }

  public final void modifyOsdName(final String deviceName) {
    if (osdInfo == null || ArrayUtil.isEmpty(osdInfo.getAttr())) {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.error_20001));
      checkUpgradeCount();
      return;
    }

    // Keeps the first OSD entry's current name-enable flag and changes only its text.
    setOsdNameRemote(deviceName, osdInfo.getAttr().get(0).isNameEnable());
  }

  public final void setOsdNameRemote(final String deviceName, boolean isNameItemEnable) {
    if (osdInfo == null) {
      return;
    }

    // Only the first OSD attribute is renamed. A non-null osdInfo with an empty attr list would
    // throw here.
    osdInfo.getAttr().get(0).setName(deviceName);
    osdInfo.getAttr().get(0).setNameEnable(isNameItemEnable);

    SendCmdInterfaceUtils.getInstance().setOsdParam(devInfo.getDeviceId(), "0", osdInfo)
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> responseBean) {
            if (responseBean.getCode() != ResponseData.SUCCESS_CODE) {
              if (ErrorUtil.INSTANCE.shouldShowError(responseBean.getCode())) {
                ToastUtils.showToastIfNotEmpty(DeviceBasicInfoActivity.this,
                    ErrorUtil.INSTANCE.getErrorMessage(responseBean.getCode()));
              }
            } else {
              onNameModified();
            }

            pendingName = null;
            checkUpgradeCount();
          }
        });
  }

  public final void showUpgradeExitDialog() {
    if (tipDialog == null) {
      tipDialog = new TipDialog(mActivity);
    }
    tipDialog.setTitle(getString(R.string.cloudsee_dialog_kindly_tip_1))
        .setMessage(getString(R.string.dialog_device_upgrade_exit))
        .setPositiveText(getString(R.string.connect_code_know)).setHideButtons(true).setCheckBoxVisible(true)
        .setOnCheckedListener(new TipDialog.OnCheckedListener() {
          @Override
          public void onChecked(boolean isChecked) {
            // The box means "don't show again", so the stored flag is its inverse.
            LocalStore.INSTANCE.putBoolean("is_show_upgrading_exit_dialog", !isChecked);
          }
        }).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
      @Override
      public void onPositiveClick() {
        tipDialog.dismiss();
        finish();
      }

      @Override
      public void onNegativeClick() {
      }
    }).show();
  }

  public final void showSipInfo(SIPInfoBean sipInfo) {
    if (sipInfoDialog == null) {
      sipInfoDialog = new SIPInfoDialog(mActivity);
    }

    sipInfoDialog.setInfo(sipInfo, devInfo.getDeviceId()).show();
  }

  /**
   * A new app version resets the exit-dialog preference so the warning reappears once after an
   * update.
   */
  public final void checkAppVersionChange() {
    int curVersionCode = LocalStore.INSTANCE
        .getInt("version_code", -1);
    int newVersionCode = APKVersionCodeUtils.getVersionCode(this);

    if (curVersionCode != newVersionCode) {
      LocalStore.INSTANCE.putInt("version_code", newVersionCode);
      LocalStore.INSTANCE
          .putBoolean("is_show_upgrading_exit_dialog", true);
    }
  }

  public final void loadDevicePassword() {
    // The password row appears only for an online, unshared IPC with connect type 1; every other
    // case still counts one reply so the loader can close.
    if (devInfo.getConnectType() == 1 && devInfo.getDeviceState()
        .equals("ONLINE") && DeviceType.isIpc(devInfo.getDeviceType()) &&
        !isShared) {
      viewModel.getPasswordLive().observe(this, new Observer<ResponseData<DevicePasswordBean>>() {
        @Override
        public void onChanged(ResponseData<DevicePasswordBean> responseBean) {
          // Any state other than SET or MODIFY leaves the labels unchanged but still shows the
          // row.
          if (responseBean.getCode() == ResponseData.SUCCESS_CODE) {
            if (responseBean.getData().getSecurityKeyState()
                .equals("SET")) {
              passwordLabel.setText(getString(R.string.device_password));
              passwordStatus.setText(getString(R.string.not_setting));
            } else if (responseBean.getData().getSecurityKeyState()
                .equals("MODIFY")) {
              passwordLabel.setText(getString(R.string.device_password));
              passwordStatus.setText(getString(R.string.update_password));
            } else {
              Timber.d("caught other device status");
            }
            passwordLayout.setVisibility(View.VISIBLE);
          } else {
            passwordLayout.setVisibility(View.GONE);
          }
          checkUpgradeCount();
        }
      });
      viewModel.fetchPassword("", "", devInfo.getDeviceId(), 0);
    } else {
      checkUpgradeCount();
      passwordLayout.setVisibility(View.GONE);
    }
  }

  public final void initCopyPopupWindow() {
    final BubbleLinearLayout copyView = (BubbleLinearLayout) LayoutInflater.from(mActivity)
        .inflate(R.layout.bubble_device_detail_copy, null);
    copyView.setMinimumHeight(ScreenUtils.dp2px(57f));
    copyView.setMinimumWidth(ScreenUtils.dp2px(120f));
    copyView.setBackgroundResource(R.color.black_363636);
    mBubbleLinearLayout = (BubbleLinearLayout) copyView.findViewById(R.id.bll_bubble_copy);
    mBubblePopupWindow = new BubblePopupWindow(copyView, copyView);
    mBubblePopupWindow.setCancelOnTouchOutside(true);
    mBubblePopupWindow.setClippingEnabled(false);

    snLayout.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        mBubblePopupWindow.showArrowTo(v, BubbleStyle.ArrowDirection.Down);
        snText.setBackgroundColor(getColor(R.color.transparent_blue_4));

        return true;
      }
    });

    mBubbleLinearLayout.setOnClickListener(new CopyIdClickListener(this));

    mBubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        snText.setBackgroundColor(getColor(R.color.white));
      }
    });
  }

  public final void copyDeviceId() {
    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    cmb.setPrimaryClip(ClipData.newPlainText("Label", snText.getText().toString()));
    ToastUtils.showToastIfNotEmpty(this, getString(R.string.copy_success));
    mBubblePopupWindow.dismiss();
  }

  public final void openCharacteristic() {
    Intent i = new Intent(DeviceBasicInfoActivity.this,
        DeviceCharacteristicActivity.class);
    i.putExtra("parent_device_type", deviceTypeText.getText());
    i.putExtra("model", modelText.getText());
    startActivity(i);
  }

  public final void requestDeviceModel() {
    if (devInfo.getConnectType() == 1) {
      viewModel.fetchCharacteristic(devInfo.getModel());
    }
  }

  public final void initUI() {
    // Non-holo devices are treated as GB protocol: SIP is shown and firmware hidden. Offline ones
    // get an arrow on the id row, which opens parameter editing.
    if (!isHoloProtocol()) {
      snLabelText.setText(R.string.scan_camera_add_manual_device_id);
      sipLayout.setVisibility( View.VISIBLE);
      firmwareLayout.setVisibility(View.GONE);
      protocolText.setText("\u56fd\u6807\u534f\u8bae");
      if ("OFFLINE".equalsIgnoreCase(devInfo.getDeviceState())) {
        Drawable drawable= getDrawable(R.mipmap.icon_right_1);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        snText.setCompoundDrawables(null,null,drawable,null);
      }
    } else {
      modelLayout.setVisibility(View.VISIBLE);
      firmwareLayout.setVisibility(View.VISIBLE);
      macLayout.setVisibility(View.VISIBLE);
      modelText.setText(devInfo.getModel());
      protocolText.setText("\u597d\u671b\u534f\u8bae");
      firmwareText.setText(devInfo.getFirmware());
      macText.setText(devInfo.getMac());
    }

    deviceNameText.setText(devInfo.getDeviceName());
    snText.setText(devInfo.getDeviceId());
    deviceTypeText.setText(devInfo.getDeviceType());
    manufactureText.setText(devInfo.getManufacture());
    if (isUnregistered()) {
      deviceTypeLayout.setVisibility(View.GONE);
      manufactureLayout.setVisibility(View.GONE);
    } else {
      deviceTypeLayout.setVisibility(View.VISIBLE);
      manufactureLayout.setVisibility(View.VISIBLE);
    }

    if (isShared) {
      rightIcon.setVisibility( View.GONE);
    }
  }

  public final void updateUpgradeState() {
    if (canUpgrade) {
      updateFirmwareState(1);
    } else {
      updateFirmwareState(0);
    }
  }

  public final void submitNewName(String deviceName) {
    if (devInfo.getConnectType() == 1) {
      modifyNameLocal(deviceName, DeviceType.isIpc(devInfo.getDeviceType()));
    } else {
      modifyNameRemote(deviceName);
    }
  }

  public final void checkUpgradeOnResume() {
    if (!isHoloProtocol()) {
      return;
    }
    // Upgrade is blocked for shared devices or users without permission; state -1 hides it and
    // still counts a reply.
    if ((AppUtils.isUpgradeBlockedForShare() && isShared) || (
        AppUtils.isUpgradeRestricted() && !AppUtils.hasUpgradePermission())) {
      updateFirmwareState(-1);
      checkUpgradeCount();
    } else {
      showLoading(true);
      viewModel.fetchUpgradeStatus(devInfo.getDeviceId(), "-1");
    }
  }

  public final void bindListeners() {
    deviceNameLayout.setOnClickListener(this);
    findViewById(R.id.iv_encoding_help).setOnClickListener(this);
    sipLayout.setOnClickListener(this);
    encodingText.setOnClickListener(this);
    snLayout.setOnClickListener(this);
    passwordLayout.setOnClickListener(this);
    characteristicsLayout.setOnClickListener(new CharacteristicClickListener(this));
  }

  /**
   * Order matters: the views must exist before the extras fill them, and devInfo must be set
   * before the view model observers branch on connect type.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device_basic_info);
    initTopBar();
    initView();
    initCopyPopupWindow();
    readIntentExtras();
    bindListeners();
    initViewModel();
    checkAppVersionChange();
    loadDevicePassword();
    requestDeviceModel();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
      // disDeviceName makes the counter wait for the rename replies before it closes the loader.
      pendingName = StringUtils.normalize(data.getStringExtra("content_text"));
      disDeviceName = true;
      submitNewName(pendingName);
    } else if (requestCode == 100 && resultCode == RESULT_OK &&
        devInfo.getConnectType() == 1 && devInfo
        .getDeviceState().equals("ONLINE") && DeviceType
        .isIpc(devInfo.getDeviceType()) && !isShared) {
      viewModel.fetchPassword("", "",
          devInfo.getDeviceId(), 0);
    }
  }

  @Override
  public void onBackPressed() {
    if (upgrading) {
      if (LocalStore.INSTANCE.getBoolean("is_show_upgrading_exit_dialog", true)) {
        showUpgradeExitDialog();
      } else {
        finish();
      }
    } else {
      finish();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Cleared so that an update found before leaving cannot start an upgrade until the status
    // query runs again.
    latestCheckBean = null;

    checkUpgradeOnResume();
  }

  @Override
  public void onStop() {
    handler.removeCallbacks(refreshDevicesRunnable);

    super.onStop();
  }
}
