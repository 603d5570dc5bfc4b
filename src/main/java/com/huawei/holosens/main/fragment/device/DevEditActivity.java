/*
 * Shows and edits the settings of either a whole device or one channel, selected by the
 * edit_from_dev extra, which decides whether devBean or channelBean is filled. Start-up fetches
 * platform info through getDevInfo or getChannelInfo. It also sends device commands through
 * sendCmd for device parameters, OSD parameters, update checks and intelligent abilities, and
 * their callbacks fill cmdDeviceInfo, osdBean, updatePackage and devAbility, which later taps
 * read. The loading indicator shown in onCreate is dismissed by whichever of the update-check,
 * device-info and OSD callbacks finds all three done flags true, though several error and gate
 * paths dismiss it directly. Taps send writes for encryption, OSD name display, reboot and
 * firmware update, the last one polling progress for a single device that is not an NVR.
 */
package com.huawei.holosens.main.fragment.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.CMDDeviceInfo;
import com.huawei.holobase.bean.CMDUpdateProgress;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfo;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateBean;
import com.huawei.holobase.bean.UpdateCheckBean;
import com.huawei.holobase.bean.UpdateContent;
import com.huawei.holobase.bean.isDevHtmlExistBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.main.fragment.device.alarmvoice.AlarmVoiceSetActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskNVRActivity;
import com.huawei.holosens.view.MarqueTextView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.ui.widget.UpdateDialog;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * 设置----设备详情
 */
public class DevEditActivity extends BaseActivity {
  /**
   * Set as soon as a reboot command is sent, whatever its outcome, and handed back to the caller
   * as the device_reboot extra in onBackPressed.
   */
  private boolean rebooting = false;
  /**
   * Set only when a name edit screen returns RESULT_OK; together with rebooting it decides whether
   * onBackPressed sets a result at all.
   */
  private boolean dataChanged = false;
  /**
   * Read-only mode: queryUpdateCheck, queryOsdParams and queryDevInfo mark their flag done without
   * sending anything, and initViews strips the click listeners from the editable rows.
   */
  private boolean onlyLookUp = false;//仅预览
  /**
   * Only the bean matching this flag is read from the intent and the other stays null, so code
   * reading a bean must only run in the matching mode.
   */
  private boolean editFromDev = false;//true:从设备编辑页进入；false:从通道列表进入
  private DevBean devBean;
  private ChannelBean channelBean;
  private MarqueTextView nameText;
  private TextView snText, typeText, firmwareText, macText, versionText;
  private RelativeLayout versionLayout, osdLayout, rebootLayout, encodeLayout, nameLayout, aboutLayout, macLayout;
  private ImageView encodeSwitch, osdSwitch;
  private ChannelInfo channelInfo;
  private DevInfo devInfo;
  private CMDDeviceInfo cmdDeviceInfo;
  private OsdBean osdBean;
  /**
   * Picked from the update-check response in handleUpdateCheck. While it is null, a tap on the
   * version row returns at once. requestUpdateContent and startFirmwareUpdate read its version,
   * channel id and ischannel flag.
   */
  private UpdateCheckBean.CheckBean updatePackage;//当前设备(通道)升级包
  /**
   * Intelligent abilities serialized back to a JSON string by Gson. An empty value after the query
   * hides the smart, smart task and scheduled arming rows; otherwise it is passed on as the
   * dev_ability extra.
   */
  private String devAbility;

  //升级检查、设备信息、OSD查询是否完成
  private boolean updateCheckDone = false, devInfoDone = false, osdDone = false;

  /**
   * Kept so that a tap on the version row can tell whether an update dialog is already on screen;
   * every showUpdateDialog call replaces it with a new dialog.
   */
  private UpdateDialog updateDialog;

  //定时布防
  private ImageView alarmSwitch;
  private RelativeLayout alarmStartLayout, alarmEndLayout;
  private TimePicker startTimePicker, endTimePicker;
  private TextView alarmStartText, alarmEndText;
  /**
   * On-screen state of the alarm toggle; it only switches the icon and shows or hides the start
   * and end time rows.
   */
  private boolean alarmSwitchOn = false;

  /**
   * Reads the mode extras first because initViews and the loaders dereference the bean they
   * select. The loading indicator is shown before initViews because the queries started there
   * dismiss it from their callbacks.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dev_edit);

    onlyLookUp = getIntent().getBooleanExtra("only_look_up", false);
    editFromDev = getIntent().getBooleanExtra("edit_from_dev", false);
    if (editFromDev) {
      devBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
    } else {
      channelBean = (ChannelBean) getIntent().getSerializableExtra("channel_bean");
    }

    getTopBarView().setTopBarBackgroundResource(R.color.white);
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.setting, this);
    getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));

    showLoading(false);
    initViews();

    if (editFromDev) {
      loadDevInfo();
    } else {
      loadChannelInfo();
    }
    // For an NVR, the smart and arming rows are hidden, and so is smart task when the screen is
    // read-only or the type equals MEdge ignoring case. For other devices and for channels,
    // read-only hides all three rows; otherwise the smart row is shown and the ability query may
    // hide all three again.
    if (editFromDev) {
      if (DeviceType.isNvr(devBean.getDevice_type())) {//nvr
        findViewById(R.id.smartLay).setVisibility(View.GONE);
        findViewById(R.id.alarmSettingLay).setVisibility(View.GONE);
        if (onlyLookUp || devBean.getDevice_type().equalsIgnoreCase("MEdge")) {
          findViewById(R.id.smartTaskLay).setVisibility(View.GONE);
        }
      } else {//设备
        if (onlyLookUp) {
          findViewById(R.id.smartLay).setVisibility(View.GONE);
          findViewById(R.id.smartTaskLay).setVisibility(View.GONE);
          findViewById(R.id.alarmSettingLay).setVisibility(View.GONE);
        } else {
          findViewById(R.id.smartLay).setVisibility(View.VISIBLE);
          queryIntelligentAbility(devBean.getDevice_id(), devBean.getChannel_id());
        }
      }
    } else {//通道列表
      if (onlyLookUp) {
        findViewById(R.id.smartLay).setVisibility(View.GONE);
        findViewById(R.id.smartTaskLay).setVisibility(View.GONE);
        findViewById(R.id.alarmSettingLay).setVisibility(View.GONE);
      } else {
        findViewById(R.id.smartLay).setVisibility(View.VISIBLE);
        queryIntelligentAbility(channelBean.getDevice_id(), channelBean.getChannel_id());
      }
    }
  }

  /**
   * Binds views and registers click listeners, then decides per mode which rows exist and which
   * queries start. The version row gets its listener later, in handleUpdateCheck.
   */
  private void initViews() {
    nameText = findView(R.id.dev_edit_name);
    snText = findView(R.id.dev_edit_sn);
    typeText = findView(R.id.dev_edit_type);
    firmwareText = findView(R.id.dev_edit_firmware);
    macText = findView(R.id.dev_edit_mac);
    macLayout = findView(R.id.macLay);

    encodeSwitch = findView(R.id.img_dev_edit_encode_decode);
    osdSwitch = findView(R.id.img_dev_edit_osd);
    versionText = findView(R.id.tv_version);

    versionLayout = findView(R.id.versionLay);
    osdLayout = findView(R.id.osdLay);
    rebootLayout = findView(R.id.rebootLay);
    encodeLayout = findView(R.id.de_encodeLay);
    nameLayout = findView(R.id.nameLay);
    aboutLayout = findView(R.id.aboutLay);

    findViewById(R.id.smartLay).setOnClickListener(this);
    findViewById(R.id.alarmSettingLay).setOnClickListener(this);
    findViewById(R.id.alarm_voice).setOnClickListener(this);
    findViewById(R.id.smartTaskLay).setOnClickListener(this);
    osdSwitch.setOnClickListener(this);
    encodeSwitch.setOnClickListener(this);
    rebootLayout.setOnClickListener(this);
    nameLayout.setOnClickListener(this);
    aboutLayout.setOnClickListener(this);

    if (editFromDev) {
      // An NVR has no OSD row and no reboot row, so osdDone is preset to true; otherwise the
      // loading indicator would wait for an OSD response that is never requested.
      if (DeviceType.isNvr(devBean.getDevice_type())) {
        osdLayout.setVisibility(View.GONE);
        osdDone = true;
        rebootLayout.setVisibility(View.GONE);
      } else {
        osdLayout.setVisibility(View.VISIBLE);
        rebootLayout.setVisibility(View.VISIBLE);
        queryOsdParams();
      }
      encodeLayout.setVisibility(View.VISIBLE);
      devBean.getOnline_state();
      queryDevInfo();
    } else {
      // Channel mode sends no dev_get_info, so devInfoDone is preset to true, and the encryption
      // row is hidden because it applies to devices only.
      osdLayout.setVisibility(View.VISIBLE);
      encodeLayout.setVisibility(View.GONE);
      devInfoDone = true;
      rebootLayout.setVisibility(View.VISIBLE);
      channelBean.getChannel_state();
      queryOsdParams();
    }

    // This block must stay after the listener registrations above, since it removes them again and
    // puts disabled icons and empty arrows on the editable rows.
    if (onlyLookUp) {
      rebootLayout.setVisibility(View.GONE);
      versionLayout.setOnClickListener(null);
      osdSwitch.setOnClickListener(null);
      osdSwitch.setImageResource(R.mipmap.ic_switch_off_disable);
      encodeSwitch.setOnClickListener(null);
      encodeSwitch.setImageResource(R.mipmap.ic_switch_off_disable);
      nameLayout.setOnClickListener(null);
      ImageView nameImg = findViewById(R.id.right_name_img);
      nameImg.setImageDrawable(null);
      ImageView versionImg = findViewById(R.id.right_version_img);
      versionImg.setImageDrawable(null);
    }
    initTimePickers();
  }

  /**
   * Wires the alarm toggle and the two time rows; each picker writes its current value into its
   * row's label as the user changes it.
   */
  private void initTimePickers() {
    alarmSwitch = findView(R.id.alarm_switch);
    alarmSwitch.setOnClickListener(this);
    alarmStartLayout = findView(R.id.alarm_time_start_layout);
    alarmStartLayout.setOnClickListener(this);
    alarmEndLayout = findView(R.id.alarm_time_end_layout);
    alarmEndLayout.setOnClickListener(this);
    alarmStartText = findView(R.id.alarm_time_start);
    alarmEndText = findView(R.id.alarm_time_end);
    startTimePicker = findView(R.id.tp_start);
    endTimePicker = findView(R.id.tp_end);
    // Blocking descendant focus keeps the pickers' inner fields from taking focus.
    startTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    endTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
      @Override
      public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Plain concatenation without padding, so 9 hours and 5 minutes are shown as 9:5, not
        // 09:05.
        alarmStartText.setText(hourOfDay + ":" + minute);
      }
    });
    endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
      @Override
      public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        alarmEndText.setText(hourOfDay + ":" + minute);
      }
    });
  }

  /**
   * Dispatches every tap. Most write actions first call isDeviceOffline, which shows its own
   * toast, and return early when it reports offline.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The version row passes five guards in order: offline, read-only, no package yet, update
      // already running, dialog already showing. Only a package with need_update then leads to
      // fetching the release notes.
      case R.id.versionLay:
        if (isDeviceOffline()) {
          return;
        }
        //仅预览直接返回
        if (onlyLookUp) {
          return;
        }
        if (updatePackage == null) {
          return;
        }
        // A running update is detected by comparing the label with the text that
        // setVersionState(2) writes, so the label and this check must stay in step.
        if (TextUtils.equals(versionText.getText(), getString(R.string.updateing_version))) {
          ToastUtils.showToastRes(DevEditActivity.this, R.string.updating_version_tip);
          return;
        }
        if (updatePackage.isNeed_update()) {
          if (updateDialog != null && updateDialog.isShowing()) {
            return;
          }
          requestUpdateContent();
        }
        break;
      case R.id.dev_edit_name:
        isDeviceOffline();
        break;
      // Turning encryption on is sent at once, while turning it off goes through showEncryptDialog
      // first. Both paths send through saveDeviceName, because dev_set_info carries the whole
      // cmdDeviceInfo, so the flag must be set on the object before that call.
      case R.id.img_dev_edit_encode_decode:
        if (isDeviceOffline()) {
          return;
        }
        if (cmdDeviceInfo != null) {
          if (!cmdDeviceInfo.isEncrypt_enable()) {
            encodeSwitch.setImageResource(R.mipmap.ic_switch_on);
            cmdDeviceInfo.setEncrypt_enable(true);
            saveDeviceName(cmdDeviceInfo.getName());
          } else {
            // 关闭加密前先弹窗确认
            showEncryptDialog();
          }
        }
        break;
      case R.id.img_dev_edit_osd:
        if (isDeviceOffline()) {
          return;
        }
        if (osdBean == null) {
          return;
        }
        // The new value is the inverse of the first OSD attribute's name_enable. The icon flips
        // before the request answers, and saveOsdName sets name display and time display together.
        if (osdBean != null && osdBean.getAttr().get(0).isName_enable()) {
          osdSwitch.setImageResource(R.mipmap.ic_switch_off);
          saveOsdName(nameText.getText().toString(), false);
        } else {
          osdSwitch.setImageResource(R.mipmap.ic_switch_on);
          saveOsdName(nameText.getText().toString(), true);
        }
        break;
      case R.id.rebootLay:
        if (isDeviceOffline()) {
          return;
        }
        showRebootDialog(this);
        break;
      case R.id.left_btn:
        onBackPressed();
        break;
      // Saves the label text as the name. NVRs use dev_set_info only; other devices use both
      // dev_set_info and osd_set_param, keeping the current OSD display flag; channels use
      // osd_set_param only. An empty label sends nothing.
      case R.id.right_btn:
        if (isDeviceOffline()) {
          return;
        }
        if (editFromDev) {//编辑设备名称
          if (DeviceType.isNvr(devBean.getDevice_type())) {
            if (!TextUtils.isEmpty(nameText.getText().toString())) {
              saveDeviceName(nameText.getText().toString());
            }
          } else {
            if (!TextUtils.isEmpty(nameText.getText().toString())) {
              saveDeviceName(nameText.getText().toString());
              saveOsdName(nameText.getText().toString(),osdBean.getAttr().get(0).isName_enable());
            }
          }
        } else {//编辑通道名称
          if (!TextUtils.isEmpty(nameText.getText().toString())) {
            saveOsdName(nameText.getText().toString(), osdBean.getAttr().get(0).isName_enable());
          }
        }
        break;
      case R.id.nameLay:
        if (isDeviceOffline()) {
          return;
        }
        // An NVR device needs no OSD data to be renamed, while every other case needs osdBean
        // loaded. The editor opens only once the objects it receives exist, and request codes 1000
        // and 1001 route its result back into onActivityResult.
        if ((editFromDev && DeviceType.isNvr(devBean.getDevice_type())) || osdBean != null) {
          if (editFromDev) {//编辑设备名称
            if (devInfo != null && cmdDeviceInfo != null) {
              Intent intent = new Intent(DevEditActivity.this, DevNameEditActivity.class);
              intent.putExtra("dev_info", devInfo);
              intent.putExtra("dev_cmd_info", cmdDeviceInfo);
              intent.putExtra("dev_osd", osdBean);
              startActivityForResult(intent, 1000);
            }
          } else {//编辑通道名称
            if (channelInfo != null && osdBean != null) {
              Intent intent = new Intent(DevEditActivity.this, ChannelNameEditActivity.class);
              intent.putExtra("channel_info", channelInfo);
              intent.putExtra("dev_osd", osdBean);
              startActivityForResult(intent, 1001);
            }
          }
        } else {
          // Shown when the OSD query has not yet produced osdBean, for example after a failed
          // osd_get_param.
          ToastUtils.showToastIfNotEmpty(DevEditActivity.this, "没有获取到osd");
        }
        break;
      // Passes the model from whichever info object this mode loaded; openAboutDevice first asks
      // the server whether a page exists for that model.
      case R.id.aboutLay:
        if (editFromDev) {
          openAboutDevice(devInfo.getModel());
        } else {
          openAboutDevice(channelInfo.getModel());
        }
        break;
      case R.id.smartLay://设备智能算法
        Intent smartIntent = new Intent(DevEditActivity.this, DevSmartInfoActivity.class);
        smartIntent.putExtra("dev_ability" , devAbility);
        startActivity(smartIntent);
        break;
      case R.id.smartTaskLay://智能任务
        // For an NVR, the same intent is retargeted with setComponent to the NVR task screen and
        // carries the whole devBean. Other targets receive device_id and channel_id instead.
        Intent smartTaskIntent = new Intent(DevEditActivity.this, SmartTaskActivity.class);
        if (editFromDev) {
          if (DeviceType.isNvr(devBean.getDevice_type())) {
            smartTaskIntent.putExtra("dev_bean", devBean);
            ComponentName smartTaskName = new ComponentName(this, SmartTaskNVRActivity.class);
            smartTaskIntent.setComponent(smartTaskName);
          } else {
            smartTaskIntent.putExtra("device_id", devBean.getDevice_id());
            smartTaskIntent.putExtra("channel_id", devBean.getChannel_id());
          }
        } else {
          smartTaskIntent.putExtra("device_id", channelBean.getDevice_id());
          smartTaskIntent.putExtra("channel_id", channelBean.getChannel_id());
        }
        startActivity(smartTaskIntent);
        break;
      case R.id.alarmSettingLay://定时布防
        Intent alarmSettingIntent = new Intent(DevEditActivity.this, DevDefenceAbilityActivity.class);
        alarmSettingIntent.putExtra("dev_ability" , devAbility);
        alarmSettingIntent.putExtra("edit_from_dev", editFromDev);
        if (editFromDev) {
          alarmSettingIntent.putExtra("device_id", devBean.getDevice_id());
          alarmSettingIntent.putExtra("channel_id", devBean.getChannel_id());
        } else {
          alarmSettingIntent.putExtra("device_id", channelBean.getDevice_id());
          alarmSettingIntent.putExtra("channel_id", channelBean.getChannel_id());
        }
        startActivity(alarmSettingIntent);
        break;
      // Turning the toggle off also collapses any open time picker, so no picker stays visible
      // beneath hidden rows.
      case R.id.alarm_switch:
        if (!alarmSwitchOn) {
          alarmSwitchOn = true;
          alarmSwitch.setImageResource(R.mipmap.ic_switch_on);
          alarmStartLayout.setVisibility(View.VISIBLE);
          alarmEndLayout.setVisibility(View.VISIBLE);
        } else {
          alarmSwitchOn = false;
          alarmSwitch.setImageResource(R.mipmap.ic_switch_off_disable);
          startTimePicker.setVisibility(View.GONE);
          endTimePicker.setVisibility(View.GONE);
          alarmStartLayout.setVisibility(View.GONE);
          alarmEndLayout.setVisibility(View.GONE);
        }
        break;
      // At most one picker is open at a time: opening the start picker closes the end picker, and
      // the end row does the reverse.
      case R.id.alarm_time_start_layout:
        if (startTimePicker.getVisibility() == View.VISIBLE) {
          startTimePicker.setVisibility(View.GONE);
        } else {
          startTimePicker.setVisibility(View.VISIBLE);
          endTimePicker.setVisibility(View.GONE);
        }
        break;
      case R.id.alarm_time_end_layout:
        if (endTimePicker.getVisibility() == View.VISIBLE) {
          endTimePicker.setVisibility(View.GONE);
        } else {
          endTimePicker.setVisibility(View.VISIBLE);
          startTimePicker.setVisibility(View.GONE);
        }
        break;

      case R.id.alarm_voice: // 声光报警
        Intent alarmVoiceIntent = new Intent(DevEditActivity.this, AlarmVoiceSetActivity.class);
        alarmVoiceIntent.putExtra("dev_ability" , devAbility);
        alarmVoiceIntent.putExtra("nick_name" , nameText.getText().toString());

        if (editFromDev) {
          alarmVoiceIntent.putExtra("device_id", devBean.getDevice_id());
          alarmVoiceIntent.putExtra("channel_id", devBean.getChannel_id());
        } else {
          alarmVoiceIntent.putExtra("device_id", channelBean.getDevice_id());
          alarmVoiceIntent.putExtra("channel_id", channelBean.getChannel_id());
        }
        startActivity(alarmVoiceIntent);
        break;

      case R.id.recordTypeLay:
        Intent intent = new Intent(DevEditActivity.this, RecordTypeActivity.class);
        startActivity(intent);
        break;

      default:
        break;
    }
  }

  /**
   * A result is set only after a rename or a reboot; otherwise the caller gets the default result
   * of a finished activity, RESULT_CANCELED with no data.
   */
  @Override
  public void onBackPressed() {
    if (dataChanged || rebooting) {
      Intent intent = new Intent();
      intent.putExtra("device_reboot", rebooting);
      setResult(RESULT_OK, intent);
    }
    finish();
  }

  //查询设备智能能力集
  private void queryIntelligentAbility(String device_id, int channel_id) {
    showLoading(false);
    JSONObject param = new JSONObject();
    try {
      param.put("channel_id", channel_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    hashMap.put("method", "intelligent_ability_get");
    hashMap.put("param", param);
    request.putAll(hashMap);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
          @Override
          public void call(ResponseData<CmdResout<Object>> responseBack) {
            // Reset at the start of every response, so any failure or empty result falls through
            // to the hiding block below.
            devAbility = "";
            if (responseBack.getCode() == 1000) {
              if (responseBack.getData() != null && responseBack.getData().getResult() != null) {
                Gson gson = new Gson();
                devAbility = gson.toJson(responseBack.getData().getResult());
              } else {
                dismissLoading();
              }
            } else if (ErrorUtil.INSTANCE.shouldShowError(responseBack.getCode())) {
              dismissLoading();
            }

            // Hides the three ability-driven rows whenever no ability text was stored, which also
            // covers error codes that shouldShowError rejects.
            if (TextUtils.isEmpty(devAbility)) {
              findViewById(R.id.smartLay).setVisibility(View.GONE);
              findViewById(R.id.smartTaskLay).setVisibility(View.GONE);
              findViewById(R.id.alarmSettingLay).setVisibility(View.GONE);
            }
          }
        });
  }

  /**
   * Fetches channel info. Code 1000 stores it and fills the labels; other codes dismiss the
   * loading indicator and show a toast only when ErrorUtil says the code should be shown. It runs
   * again after a channel rename.
   */
  private void loadChannelInfo() {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("device_id", channelBean.getDevice_id());
    param.put("channel_id", channelBean.getChannel_id());
    baseRequestParam.putAll(param);
    baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(mContext).getChannelInfo(baseRequestParam)
        .subscribe(new Action1<ResponseData<ChannelInfo>>() {
          @Override
          public void call(ResponseData<ChannelInfo> channelInfoResponseData) {
            if (channelInfoResponseData.getCode() == 1000) {
              channelInfo = channelInfoResponseData.getData();
              showChannelInfo();
            } else if (ErrorUtil.INSTANCE.shouldShowError(channelInfoResponseData.getCode())) {
              dismissLoading();
              ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(channelInfoResponseData.getCode()));
            } else {
              dismissLoading();
            }
          }
        });
  }

  /**
   * Same flow as loadChannelInfo, for a whole device keyed by device id alone; it runs again after
   * a device rename.
   */
  private void loadDevInfo() {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("device_id", devBean.getDevice_id());
    baseRequestParam.putAll(param);
    baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(mContext).getDevInfo(baseRequestParam)
        .subscribe(new Action1<ResponseData<DevInfo>>() {
          @Override
          public void call(ResponseData<DevInfo> devInfoResponseData) {
            if (devInfoResponseData.getCode() == 1000) {
              devInfo = devInfoResponseData.getData();
              showDevInfo();
            } else if (ErrorUtil.INSTANCE.shouldShowError(devInfoResponseData.getCode())) {
              dismissLoading();
              ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(devInfoResponseData.getCode()));
            } else {
              dismissLoading();
            }
          }
        });
  }

  /**
   * Fills the labels from devInfo and then starts the update check; only loadDevInfo calls it, so
   * it runs in device mode.
   */
  @SuppressLint("SetTextI18n")
  private void showDevInfo() {

    nameText.setText(devInfo.getDevice_name());
    nameText.setSelected(true);
    snText.setText(devInfo.getDevice_id());
    // Every IPC in the type is replaced with SDC, so a type of IPC-X is shown as SDC-X.
    typeText.setText(devInfo.getDevice_type().replace("IPC", "SDC"));
    firmwareText.setText(devInfo.getFirmware());
    nameText.setSelected(true);
    macText.setText(devInfo.getMac());

    // A device that is not an NVR first goes through checkSdcUpdate2, which decides whether the
    // update check runs at all; an NVR is queried directly.
    if (editFromDev && !DeviceType.isNvr(devBean.getDevice_type())) {
      checkSdcUpdate2();
    } else {
      queryUpdateCheck();
    }

    // The about row appears only when the upper-cased manufacturer equals the fixed vendor string,
    // so a lower-case value in the data still matches.
    if (!TextUtils.isEmpty(devInfo.getManufacture()) && devInfo.getManufacture().toUpperCase().equals("HUAWEI")) {
      aboutLayout.setVisibility(View.VISIBLE);
    } else {
      aboutLayout.setVisibility(View.GONE);
    }
    //查询设备能力集，当前播放窗口是否有声光报警能力集
    if (!onlyLookUp && !DeviceType.isNvr(devBean.getDevice_type()) && devInfo.getAbility() != null && devInfo.getAbility().size() > 0) {
      for (String ability : devInfo.getAbility()) {
        if (TextUtils.equals(ability, "soundlightalarm")) {
          findViewById(R.id.alarm_voice).setVisibility(View.VISIBLE);
          break;
        }
      }
    }
  }

  /**
   * Channel counterpart of showDevInfo; the MAC row is always hidden for channels.
   */
  @SuppressLint("SetTextI18n")
  private void showChannelInfo() {

    nameText.setText(channelInfo.getChannel_name());
    // The serial label shows the channel as one-based: device D with channel 0 is shown as D-1.
    snText.setText(channelInfo.getDevice_id() + "-" + (channelInfo.getChannel_id() + 1));
    typeText.setText(channelInfo.getDevice_type().replace("IPC", "SDC"));
    firmwareText.setText(channelInfo.getFirmware());
    macText.setText(channelInfo.getMac() == null ? "" : channelInfo.getMac());
    macLayout.setVisibility(View.GONE);
    if (editFromDev && !DeviceType.isNvr(devBean.getDevice_type())) {
      checkSdcUpdate2();
    } else {
      queryUpdateCheck();
    }

    // As in showDevInfo, an empty or missing manufacturer hides the about entry.
    if (!TextUtils.isEmpty(channelInfo.getManufacture()) && channelInfo.getManufacture().toUpperCase().equals("HUAWEI")) {
      aboutLayout.setVisibility(View.VISIBLE);
    } else {
      aboutLayout.setVisibility(View.GONE);
    }

    //查询通道能力集，当前播放窗口是否有声光报警能力集
    if (!onlyLookUp && channelInfo.getChannel_ability() != null && channelInfo.getChannel_ability().size() > 0) {
      for (String ability : channelInfo.getChannel_ability()) {
        if (TextUtils.equals(ability, "soundlightalarm")) {
          findViewById(R.id.alarm_voice).setVisibility(View.VISIBLE);
          break;
        }
      }
    }
  }

  //查询更新包
  private void queryUpdateCheck() {
    if (onlyLookUp) {
      updateCheckDone = true;
      if (devInfoDone && osdDone) {
        dismissLoading();
      }
      return;
    }
    String device_id;
    int channel_id;
    // A whole device is addressed with channel -1, and a channel with its own id.
    if (editFromDev) {
      device_id = devBean.getDevice_id();
      channel_id = -1;
    } else {
      device_id = channelBean.getDevice_id();
      channel_id = channelBean.getChannel_id();
    }
    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", "dev_update_check");
    param.put("param", "{}");
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    Action1<ResponseData<CmdResout<Object>>> callback = new Action1<ResponseData<CmdResout<Object>>>() {
      @Override
      public void call(ResponseData<CmdResout<Object>> responseData) {
        if (responseData.getCode() == 1000) {
          if (responseData.getData() != null) {
            // The untyped result is serialized and parsed again by Gson to obtain a typed
            // UpdateCheckBean.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(responseData.getData().getResult());
            UpdateCheckBean updateCheckBean = gson.fromJson(jsonStr, UpdateCheckBean.class);
            handleUpdateCheck(updateCheckBean);
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
          setVersionState(0);
        }
        // Marked done after any response, success or failure, so the indicator can still be
        // dismissed once device info and OSD are done too.
        updateCheckDone = true;
        if (devInfoDone && osdDone) {
          dismissLoading();
        }
      }
    };
    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(callback);
  }

  /**
   * Picks updatePackage from the returned packages and sets the version label: 0 means up to date,
   * 1 new version, 2 updating. With no package list, the label reads up to date and the row
   * listener is attached.
   */
  private void handleUpdateCheck(UpdateCheckBean updateCheckBean) {
    if (updateCheckBean == null || updateCheckBean.getPackages() == null) {
      setVersionState(0);
      versionLayout.setOnClickListener(this);
      return;
    }
    // Channel mode, first pass: a package for this channel that is already updating wins, shows
    // state 2, hides the arrow and ends the method.
    if (!editFromDev) {//通道列表
      setVersionState(0);
      versionLayout.setOnClickListener(this);
      for (UpdateCheckBean.CheckBean checkBean : updateCheckBean.getPackages()) {
        if (checkBean.getChannel_id() == channelBean.getChannel_id()) {
          updatePackage = checkBean;
          if (updatePackage.isUpdating()) {
            setVersionState(2);
            versionLayout.setOnClickListener(this);
            ImageView rightImg = findViewById(R.id.right_version_img);
            rightImg.setImageDrawable(null);
            return;
          }
        }
      }
      // Second pass: a matching package with filetype 0 and need_update shows state 1 and keeps
      // the listener set above. Example: channel 2 with a package {channel_id 2, filetype 0,
      // need_update true, updating false} passes the first loop and ends here in state 1. With
      // need_update false, the row loses its listener and arrow instead.
      for (UpdateCheckBean.CheckBean checkBean : updateCheckBean.getPackages()) {
        if (checkBean.getChannel_id() == channelBean.getChannel_id()) {
          updatePackage = checkBean;
          if (updatePackage.getFiletype() == 0 && updatePackage.isNeed_update()) {
            setVersionState(1);
            return;
          } else {
            setVersionState(0);
            versionLayout.setOnClickListener(null);
            ImageView rightImg = findViewById(R.id.right_version_img);
            rightImg.setImageDrawable(null);
          }
        }
      }
      return;
    }
    //device list
    if (DeviceType.isNvr(devBean.getDevice_type())) {
      for (UpdateCheckBean.CheckBean checkBean : updateCheckBean.getPackages()) {
        if (!checkBean.isIschannel()) {
          updatePackage = checkBean;
          break;
        }
      }
    } else {
      if (updateCheckBean.getPackages().size() > 0) {
        updatePackage = updateCheckBean.getPackages().get(0);
      }
    }
    // Updating takes precedence over a new version, and both keep the row clickable.
    if (updatePackage != null && updatePackage.isUpdating()) {
      setVersionState(2);
      versionLayout.setOnClickListener(this);
    } else {
      if (updatePackage != null && updatePackage.isNeed_update()) {
        setVersionState(1);
        versionLayout.setOnClickListener(this);
      } else {
        setVersionState(0);
      }
    }
  }

  /**
   * Sets the text, colour and background of the version label for state 0, 1 or 2; any other value
   * leaves the label unchanged.
   */
  private void setVersionState(int state) {
    switch (state) {
      case 0://already version
        versionText.setText(R.string.already_version);
        versionText.setTextColor(getResources().getColor(R.color.main));
        versionText.setBackground(getResources().getDrawable(R.mipmap.bg_version_already));
        break;
      case 1://new version
        versionText.setText(R.string.new_version);
        versionText.setTextColor(getResources().getColor(R.color.white));
        versionText.setBackground(getResources().getDrawable(R.mipmap.bg_version_new));
        break;
      case 2://updating
        versionText.setText(R.string.updateing_version);
        versionText.setTextColor(getResources().getColor(R.color.white));
        versionText.setBackground(getResources().getDrawable(R.mipmap.bg_version_updating));
        break;
    }
  }

  /**
   * Blocks a second release-notes request while one is pending; every callback clears it first.
   */
  private boolean updateContentLoading = false;

  //获取升级内容
  private void requestUpdateContent() {
    if (updateContentLoading) {
      return;
    }
    updateContentLoading = true;

    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
    if (editFromDev) {
      paramMap.put("device_model", devInfo.getModel());
    } else {
      paramMap.put("device_model", channelInfo.getModel());
    }
    paramMap.put("version", updatePackage.getVersion());
    param.putAll(paramMap);
    param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    Action1<ResponseData<UpdateContent>> callback = new Action1<ResponseData<UpdateContent>>() {
      @Override
      public void call(ResponseData<UpdateContent> responseData) {
        updateContentLoading = false;
        if (responseData.getCode() == 1000) {
          if (responseData.getData() != null) {
            showUpdateDialog(responseData.getData().getUpgrade_content());
          } else {
            showUpdateDialog("");
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          showUpdateDialog("");
        }
      }
    };
    AppImpl.getInstance(mContext).getDevUpdateContent(param).subscribe(callback);
  }

  /**
   * Builds a fresh dialog on each call and stores it in updateDialog. Empty notes hide the content
   * area, and the version line is the new-version prefix followed by the package version, or empty
   * when no package is set.
   */
  private void showUpdateDialog(String content) {
    updateDialog = new UpdateDialog(mContext);

    String version = "";
    if (updatePackage != null) {
      version = getResources().getString(R.string.update_version_new) + updatePackage.getVersion();
    }
    UpdateDialog dialog = updateDialog;
    dialog.setMessageText(content);
    dialog.setContentVisible(!TextUtils.isEmpty(content));
    dialog.setVersionText(version);
    dialog.setHideButtons(false);
    // The dialog's update button calls onNegativeClick, its cancel button onPositiveClick.
    dialog.setClickListener(new UpdateDialog.OnClickBottomListener() {
      @Override
      public void onNegativeClick() {
        // Starts the update before dismissing the dialog; startFirmwareUpdate shows the loading
        // indicator itself.
        startFirmwareUpdate();
        updateDialog.dismiss();
      }

      @Override
      public void onPositiveClick() {
        updateDialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Sends dev_update_start with a one-entry package list built from updatePackage's ischannel flag
   * and channel id. Channel mode addresses the package's own channel; device mode uses channel -1,
   * as the update check does.
   */
  private void startFirmwareUpdate() {
    showLoading(false);
    String device_id;
    int channel_id;
    if (editFromDev) {
      device_id = devBean.getDevice_id();
      channel_id = -1;
    } else {
      device_id = channelBean.getDevice_id();
      channel_id = updatePackage.getChannel_id();
    }
    UpdateBean updateBean = new UpdateBean();
    List<UpdateBean.Update> updates_data = new ArrayList<>();
    UpdateBean.Update update = new UpdateBean.Update(updatePackage.isIschannel(), updatePackage.getChannel_id());
    updates_data.add(update);
    updateBean.setPackages(updates_data);

    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", "dev_update_start");
    param.put("param", JSON.toJSON(updateBean));
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    Action1<ResponseData<CmdResout<Object>>> callback = new Action1<ResponseData<CmdResout<Object>>>() {
      @Override
      public void call(ResponseData<CmdResout<Object>> responseData) {
        // Success needs code 1000, data, and an error object whose errorcode is 0; a missing error
        // object is treated as failure and reports the inner code. On success, a single device
        // that is not an NVR moves to progress polling with loading still shown, and every other
        // case gets the tip dialog.
        if (responseData.getCode() == 1000) {
          if (responseData.getData() != null) {
            if (responseData.getData().getError() == null) {
              if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                dismissLoading();
              } else {
                ToastUtils.showToastRes(mContext, R.string.opration_fail);
                dismissLoading();
              }
            } else {
              if (responseData.getData().getError().getErrorcode() == 0) {
                if (editFromDev && !DeviceType.isNvr(devBean.getDevice_type())) {//仅SDC设备查询升级进度
                  queryUpdateProgress(device_id, channel_id);
                } else {
                  showVersionUpdateTip();
                }
              } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getError().getErrorcode())) {
                ToastUtils.showToastIfNotEmpty(mContext,
                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                dismissLoading();
              } else {
                ToastUtils.showToastRes(mContext, R.string.opration_fail);
                dismissLoading();
              }
            }
          } else {
            ToastUtils.showToastRes(mContext, R.string.opration_fail);
            dismissLoading();
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
          dismissLoading();
        } else {
          ToastUtils.showToastRes(mContext, R.string.opration_fail);
          dismissLoading();
        }
      }
    };
    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(callback);
  }

  /**
   * Polls dev_update_get_progress: each response with errorcode 0 whose result is not a finished
   * CMDUpdateProgress sends the next query at once, while loading stays shown. A finished update
   * shows a success toast, dismisses loading and closes the screen; any error dismisses loading
   * and stops the polling.
   */
  private void queryUpdateProgress(String device_id, int channel_id) {
    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", "dev_update_get_progress");
    param.put("param", "{}");
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    Action1<ResponseData<CmdResout<Object>>> callback = new Action1<ResponseData<CmdResout<Object>>>() {
      @Override
      public void call(ResponseData<CmdResout<Object>> responseData) {
        if (responseData.getCode() == 1000) {
          if (responseData.getData() != null) {
            if (responseData.getData().getError() == null) {
              if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
              } else {
                ToastUtils.showToastRes(mContext, R.string.opration_fail);
              }
              dismissLoading();
            } else {
              if (responseData.getData().getError().getErrorcode() == 0) {
                CMDUpdateProgress cmdUpdateProgress =
                    JSON.parseObject(JSON.toJSONString(responseData.getData().getResult()), CMDUpdateProgress.class);
                // A result that parses to null counts as unfinished, so polling continues.
                if (cmdUpdateProgress == null || !cmdUpdateProgress.isFinished()) {
                  queryUpdateProgress(device_id, channel_id);
                } else {
                  ToastUtils.showToastRes(mContext, R.string.opration_success);
                  dismissLoading();
                  finish();
                }
              } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getError().getErrorcode())) {
                ToastUtils.showToastIfNotEmpty(mContext,
                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                dismissLoading();
              } else {
                // Error code -32001 ends the polling without the failure toast.
                if (responseData.getData().getError().getErrorcode() != -32001) {
                  ToastUtils.showToastRes(mContext, R.string.opration_fail);
                }
                dismissLoading();
              }
            }
          } else {
            ToastUtils.showToastRes(mContext, R.string.opration_fail);
            dismissLoading();
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
          dismissLoading();
        } else {
          ToastUtils.showToastRes(mContext, R.string.opration_fail);
          dismissLoading();
        }
      }
    };
    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(callback);
  }

  /**
   * Shows a non-cancelable notice on the current top activity with setHideButtons(true); its
   * positive callback dismisses it and closes this screen.
   */
  private void showVersionUpdateTip() {
    Activity activity = ActivityManager.getInstance().getTopActivity();
    TipDialog tipDialog = new TipDialog(activity);
    tipDialog.setTitle(getString(R.string.dev_version_update))
             .setMessage(getString(R.string.dev_version_update_tip))
             .setHideButtons(true)
             .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
               @Override
               public void onPositiveClick() {
                 tipDialog.dismiss();
                 finish();
               }

               @Override
               public void onNegativeClick() {
                 tipDialog.dismiss();
               }
             });
    tipDialog.setCancelable(false);
    tipDialog.show();
  }

  /**
   * Sends dev_reboot with a RebootBean of 0 and the target channel, which is channel 0 for a whole
   * device. rebooting is set before sending, so the caller hears of a reboot even if the request
   * fails; the response only produces a toast.
   */
  private void rebootDevice() {
    rebooting = true;
    String device_id;
    int channel_id;
    if (editFromDev) {
      device_id = devBean.getDevice_id();
      channel_id = 0;
    } else {
      device_id = channelBean.getDevice_id();
      channel_id = channelBean.getChannel_id();
    }
    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", "dev_reboot");
    RebootBean rebootBean = new RebootBean(0, channel_id);
    param.put("param", JSON.toJSON(rebootBean));
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    Action1<ResponseData<CmdResout<Object>>> callback = new Action1<ResponseData<CmdResout<Object>>>() {
      @Override
      public void call(ResponseData<CmdResout<Object>> responseData) {
        if (responseData.getCode() == 1000) {
          ToastUtils.showToastRes(mContext, R.string.opration_success);
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
      }
    };
    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(callback);
  }

  /**
   * Writes the name into cmdDeviceInfo in place and sends the whole object with dev_set_info, so
   * fields changed earlier, such as the encryption flag, go along with it. It does nothing until
   * dev_get_info has filled cmdDeviceInfo, and the local object keeps the new name whatever the
   * response.
   */
  private void saveDeviceName(String name) {
    if (cmdDeviceInfo == null) {
      return;
    }

    String device_id;
    int channel_id;
    if (editFromDev) {
      device_id = devBean.getDevice_id();
      channel_id = 0;
    } else {
      device_id = channelBean.getDevice_id();
      channel_id = channelBean.getChannel_id();
    }

    cmdDeviceInfo.setName(name);

    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", "dev_set_info");
    param.put("param", JSON.toJSON(cmdDeviceInfo));
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    Action1<ResponseData<CmdResout<Object>>> callback = new Action1<ResponseData<CmdResout<Object>>>() {
      @Override
      public void call(ResponseData<CmdResout<Object>> responseData) {
        if (responseData.getCode() == 1000) {
          ToastUtils.showToastRes(mContext, R.string.opration_success);
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
      }
    };
    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(callback);
  }

  /**
   * Updates the first OSD attribute in place, setting the name and setting both name display and
   * time display to display, then sends the whole osdBean with osd_set_param. It does nothing
   * until osd_get_param has filled osdBean; on success the switch icon is redrawn from the updated
   * object.
   */
  private void saveOsdName(String name, boolean display) {
    if (osdBean == null) {
      return;
    }

    String device_id;
    int channel_id;
    if (editFromDev) {
      device_id = devBean.getDevice_id();
      channel_id = 0;
    } else {
      device_id = channelBean.getDevice_id();
      channel_id = channelBean.getChannel_id();
    }

    osdBean.getAttr().get(0).setName(name);
    osdBean.getAttr().get(0).setName_enable(display);
    osdBean.getAttr().get(0).setTime_enable(display);
    CMDChannelBean cmdChannelBean = new CMDChannelBean(editFromDev ? 0 : channel_id);

    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", "osd_set_param");
    param.put("param", JSON.toJSON(osdBean));
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    Action1<ResponseData<CmdResout<Object>>> callback = new Action1<ResponseData<CmdResout<Object>>>() {
      @Override
      public void call(ResponseData<CmdResout<Object>> responseData) {
        if (responseData.getCode() == 1000) {
          ToastUtils.showToastRes(mContext, R.string.opration_success);
          refreshOsdSwitch();
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
      }
    };
    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(callback);
  }

  /**
   * Reads OSD parameters with osd_get_param, for channel 0 of a device or for the selected
   * channel, stores them in osdBean and redraws the switch. osdDone is set after any response, and
   * without a request in read-only mode.
   */
  private void queryOsdParams() {
    if (onlyLookUp) {
      osdDone = true;
      if (updateCheckDone && devInfoDone) {
        dismissLoading();
      }
      return;
    }
    String device_id;
    int channel_id;
    if (editFromDev) {
      device_id = devBean.getDevice_id();
      channel_id = 0;
    } else {
      device_id = channelBean.getDevice_id();
      channel_id = channelBean.getChannel_id();
    }
    CMDChannelBean cmdChannelBean = new CMDChannelBean(editFromDev ? 0 : channel_id);

    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", "osd_get_param");
    param.put("param", JSON.toJSON(cmdChannelBean));
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    Action1<ResponseData<CmdResout<Object>>> callback = new Action1<ResponseData<CmdResout<Object>>>() {
      @Override
      public void call(ResponseData<CmdResout<Object>> responseData) {
        if (responseData.getCode() == 1000) {
          if (responseData.getData() != null) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(responseData.getData().getResult());
            osdBean = gson.fromJson(jsonStr, OsdBean.class);
            refreshOsdSwitch();
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
        osdDone = true;
        if (updateCheckDone && devInfoDone) {
          dismissLoading();
        }
      }
    };
    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(callback);
  }

  /**
   * Chooses one of four icons from the first attribute's name_enable and from read-only mode; it
   * does nothing while osdBean is null.
   */
  private void refreshOsdSwitch() {
    if (osdBean != null) {
      if (osdBean.getAttr().get(0).isName_enable()) {
        if (onlyLookUp) {
          osdSwitch.setImageResource(R.mipmap.ic_switch_on_disable);
        } else {
          osdSwitch.setImageResource(R.mipmap.ic_switch_on);
        }
      } else {
        if (onlyLookUp) {
          osdSwitch.setImageResource(R.mipmap.ic_switch_off_disable);
        } else {
          osdSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
      }
    }
  }

  /**
   * Reads device parameters with dev_get_info into cmdDeviceInfo, the object saveDeviceName later
   * writes back, and redraws the encryption switch. devInfoDone follows the same rule as osdDone,
   * and the query runs again after a device rename.
   */
  private void queryDevInfo() {
    if (onlyLookUp) {
      devInfoDone = true;
      if (updateCheckDone && osdDone) {
        dismissLoading();
      }
      return;
    }
    String device_id;
    int channel_id;
    if (editFromDev) {
      device_id = devBean.getDevice_id();
      channel_id = 0;
    } else {
      device_id = channelBean.getDevice_id();
      channel_id = channelBean.getChannel_id();
    }

    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", "dev_get_info");
    param.put("param", "{}");
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    Action1<ResponseData<CmdResout<Object>>> callback = new Action1<ResponseData<CmdResout<Object>>>() {
      @Override
      public void call(ResponseData<CmdResout<Object>> responseData) {
        if (responseData.getCode() == 1000) {
          if (responseData.getData() != null) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(responseData.getData().getResult());
            cmdDeviceInfo = gson.fromJson(jsonStr, CMDDeviceInfo.class);
            refreshEncodeSwitch();
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
        devInfoDone = true;
        if (updateCheckDone && osdDone) {
          dismissLoading();
        }
      }
    };
    AppImpl.getInstance(mContext).sendCmd(request, device_id, String.valueOf(channel_id))
        .subscribe(callback);
  }

  /**
   * Same four-icon choice as refreshOsdSwitch, driven by the encryption flag instead of the OSD
   * name flag.
   */
  private void refreshEncodeSwitch() {
    if (cmdDeviceInfo != null) {
      if (cmdDeviceInfo.isEncrypt_enable()) {
        if (onlyLookUp) {
          encodeSwitch.setImageResource(R.mipmap.ic_switch_on_disable);
        } else {
          encodeSwitch.setImageResource(R.mipmap.ic_switch_on);
        }
      } else {
        if (onlyLookUp) {
          encodeSwitch.setImageResource(R.mipmap.ic_switch_off_disable);
        } else {
          encodeSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
      }
    }
  }

  /**
   * Confirms turning encryption off. Only the positive button clears the flag and sends it; the
   * negative one leaves both icon and flag as they were.
   */
  private void showEncryptDialog() {
    TipDialog tipDialog = new TipDialog(mContext);
    tipDialog.setTitle(getResources().getString(R.string.dev_edit_encode_decode_tips))
        .setMessage(getResources().getString(R.string.dev_edit_encode_decode_content))
        .setPositiveText(getResources().getString(R.string.dev_edit_encode_decode_sure))
        .setNegativeText(getResources().getString(R.string.think_again))
        .setHideButtons(false)
        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
          @Override
          public void onPositiveClick() {
            tipDialog.dismiss();
            encodeSwitch.setImageResource(R.mipmap.ic_switch_off);
            cmdDeviceInfo.setEncrypt_enable(false);
            saveDeviceName(cmdDeviceInfo.getName());
          }

          @Override
          public void onNegativeClick() {
            tipDialog.dismiss();
          }
        }).show();
  }

  /**
   * Only the positive button reboots, and the request is sent before the dialog is dismissed.
   */
  private void showRebootDialog(Context context) {
    TipDialog tipDialog = new TipDialog(mContext);
    tipDialog.setTitle(context.getResources().getString(R.string.dev_edit_reboot))
        .setPositiveText(context.getResources().getString(R.string.dev_reboot))
        .setNegativeText(getResources().getString(R.string.cancel))
        .setMessage(context.getResources().getString(R.string.dev_edit_reboot_info))
        .setHideButtons(false)
        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
          @Override
          public void onPositiveClick() {
            rebootDevice();
            tipDialog.dismiss();
          }

          @Override
          public void onNegativeClick() {
            tipDialog.dismiss();
          }
        }).show();
  }

  /**
   * Asks isDevHtmlExit whether an about page exists for the model. When is_exist is 1, it opens
   * WebViewActivity at Url.ABOUT_DEV plus an NVR or SDC folder and the model, so NVR model M1
   * gives ABOUT_DEV + NVR/M1.html, and channels always use the SDC folder. Any other value shows a
   * no-information toast.
   */
  private void openAboutDevice(String model) {
    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("model", model);
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    Action1<ResponseData<isDevHtmlExistBean>> callback = new Action1<ResponseData<isDevHtmlExistBean>>() {
      @Override
      public void call(ResponseData<isDevHtmlExistBean> responseData) {
        if (responseData.getCode() == 1000) {
          if (responseData.getData().getIs_exist() == 1) {//存在，打开网页，否则提醒暂无介绍信息
            Intent intent = new Intent(DevEditActivity.this, WebViewActivity.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing WebViewActivity instance forward
            // instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            String url = Url.ABOUT_DEV;
            if (editFromDev) {
              if (DeviceType.isNvr(devBean.getDevice_type())) {
                String devModel = devInfo.getModel();
                url += "NVR/" + devModel + ".html";
              } else {
                String devModel = devInfo.getModel();
                url += "SDC/" + devModel + ".html";
              }
            } else {
              String channelModel = channelInfo.getModel();
              url += "SDC/" + channelModel + ".html";
            }
            intent.putExtra("web_name", R.string.dev_edit_about_dev);
            intent.putExtra("url", url);
            intent.putExtra("quick_back", true);
            startActivity(intent);
          } else {
            ToastUtils.showToastRes(DevEditActivity.this, R.string.dev_edit_about_dev_no);
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
      }
    };
    AppImpl.getInstance(mContext).isDevHtmlExit(request).subscribe(callback);
  }

  //SDC查询更新，需要先判断SDC当前版本是否允许更新
  private void checkSdcUpdate2() {
    BaseRequestParam request = new BaseRequestParam();
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("device_id", devBean.getDevice_id());
    request.putAll(param);
    request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    Action1<ResponseData<Object>> callback = new Action1<ResponseData<Object>>() {
      @Override
      public void call(ResponseData<Object> responseData) {
        if (responseData.getCode() == 1000) {
          if (responseData.getData() != null) {
            // The data is serialized and parsed again by fastjson to read need_check_update, and a
            // missing key is handled like false.
            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(responseData.getData()));
            if (jsonObject.containsKey("need_check_update") && jsonObject.getBoolean("need_check_update")) {
              queryUpdateCheck();
            } else {
              dismissLoading();
              setVersionState(0);
            }
          } else {
            dismissLoading();
          }
        } else {
          dismissLoading();
        }
      }
    };
    AppImpl.getInstance(mContext).checkSdcUpdate(request).subscribe(callback);
  }

  /**
   * State 1 counts as online; any other value shows the offline toast and returns true. Devices
   * use the online state and channels the channel state, both from the bean passed in the intent.
   */
  private boolean isDeviceOffline() {
    if (editFromDev) {
      if (devBean.getOnline_state() != 1) {
        ToastUtils.showToastRes(this, R.string.device_offlone);
        return true;
      }
    } else {
      if (channelBean.getChannel_state() != 1) {
        ToastUtils.showToastRes(this, R.string.device_offlone);
        return true;
      }
    }
    return false;
  }

  /**
   * After a confirmed rename, the edited data is reloaded: platform info and OSD for a channel,
   * platform info and dev_get_info for a device. dataChanged then makes onBackPressed report the
   * change.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1001://修改通道名称
        if (resultCode == Activity.RESULT_OK) {
          dataChanged = true;
          loadChannelInfo();
          queryOsdParams();
        }
        break;
      case 1000://修改设备名称
        if (resultCode == Activity.RESULT_OK) {
          dataChanged = true;
          loadDevInfo();
          queryDevInfo();
        }
        break;
      default:
        break;
    }
  }
}
