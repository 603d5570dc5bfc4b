/*
 * Shows the alarm voices of one device channel, split into fixed system voices and custom voices,
 * and lets the user play, distribute, upload to cloud storage or delete them, or, in select mode,
 * pick one and return its name as the result. onResume calls loadVoiceList, and observeVoiceList
 * refills systemList and customList and shows whichever tab's flag is visible. Play, share and
 * upload actions share playingIndex, currentBean and the pending flags. requestVoiceFile fetches
 * the content, and observeDownloadResult routes it to sendVoice, saveAndUpload or saveAndPlay. Tab
 * and add-button clicks pass through onClick, then onClickAspect's repeat-click filter, then
 * dispatchClick.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceActivity;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceViewModel;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceViewModelFactory;
import com.huawei.holosens.ui.mine.cloudvoice.SendVoiceActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import rx.functions.Action2;

import timber.log.Timber;

public class AlarmVoiceListActivity extends BaseActivity {
  /**
   * Read from the launching intent; passed to every view model request, to the adapter and screens
   * opened from here, and used in LocalStore keys.
   */
  public String deviceId;
  public int channelId;
  public TopBarLayout topBarLayout;
  /**
   * Created in initPlayer; its state callback is mirrored onto the adapter item at playingIndex.
   */
  public MediaPlayerUtil mediaPlayer;
  public TextView systemTab, customTab;
  /**
   * systemFlag's visibility doubles as the tab state: observeVoiceList checks it to decide which
   * list to show after a reload.
   */
  public TextView systemFlag, customFlag;
  public TextView addButton, addCloudButton;

  public TextView remainingDurationView;
  /**
   * Only ever set to true, in observeVoiceList; it gates isRecordingTimeInsufficient and is handed
   * to AlarmVoiceAddActivity.
   */
  public boolean remainingDurationShown;

  public RecyclerView recyclerView;
  public AlarmVoiceAdapter adapter;
  /**
   * systemList holds beans whose isFixed is true and customList the rest, in reversed response
   * order; both are rebuilt on every successful list response.
   */
  public List<AlarmVoiceBean> systemList, customList;
  public AlarmVoiceListBean voiceListBean;
  public boolean selectMode;
  public String parentDeviceType;
  /**
   * When the list loads, the entry whose file name equals this value is marked checked.
   */
  public String selectedFileName;
  /**
   * requesting blocks a second file download while one is pending; pendingSend and pendingUpload
   * record what to do with the downloaded content.
   */
  public boolean requesting = false, pendingSend = false, pendingUpload = false;
  /**
   * playingIndex is the adapter position of the item last acted on, set by play taps and by the
   * adapter callback; download results and player callbacks write to this position. lastPlayIndex
   * keeps the previous value so its playback can be stopped.
   */
  public int playingIndex = -1, lastPlayIndex = -1;
  /**
   * Bean of the latest requestVoiceFile call; its encoded file name names the saved file and it is
   * the bean sent after a share download.
   */
  public AlarmVoiceBean currentBean;
  /**
   * Bean of the latest cloud upload request; the retry dialog in observeCloudAdd rebuilds the
   * cached file path from it.
   */
  private AlarmVoiceBean uploadBean;
  /**
   * Set by deleteVoice so the delete result can clear the transfer record stored under this name.
   */
  private String deletingFileName;
  public AlarmVoiceViewModel alarmVoiceViewModel;
  public CloudVoiceViewModel cloudVoiceViewModel;
  public TipDialog tipDialog;

  /**
   * Both are updated from upload-finish events; uploading blocks sharing any voice, and
   * uploadingFileName blocks deleting the voice being uploaded.
   */
  public boolean uploading;
  public String uploadingFileName;
  /**
   * Built once in onResume and attached to the event bus after each list response.
   */
  public Observer<AlarmVoiceBean> uploadFinishObserver;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alarm_voice_list);
    topBarLayout = getTopBarLayout();
    topBarLayout.setTopBar(
        com.huawei.holosens.R.drawable.selector_back_icon,
        -1,
        com.huawei.holosens.R.string.alarm_voice,
        this);

    // The download folder must exist before saveAndPlay or saveAndUpload writes a voice file into
    // it.
    FileUtil.ensureDirExists(AppConsts.ALARM_VOICE_PATH);

    // 是否进入选择模式
    selectMode = getIntent().getBooleanExtra("select_mode", false);
    // The intent extras are read before initViews because the adapter is built with deviceId and
    // channelId.
    selectedFileName = getIntent().getStringExtra("selected_filename");
    parentDeviceType = getIntent().getStringExtra("parent_device_type");
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);

    initPlayer();
    initViews();
    // View models come last because their observers use the adapter and views created in
    // initViews.
    initViewModels();
  }

  @Override
  public void onDestroy() {
    // Removes every downloaded voice file, so a cached filePath may point to a missing file later;
    // the play handler checks existence and downloads again in that case.
    FileUtil.deleteRecursivelyByPath(AppConsts.ALARM_VOICE_PATH);
    super.onDestroy();
  }

  /**
   * The player callback marks the item at playingIndex as playing only when playing is true and no
   * error occurred; getItemOrNull returns null for an out-of-range index, and the update is then
   * skipped.
   */
  public final void initPlayer() {
    mediaPlayer =
        new MediaPlayerUtil(
            (playing, error) -> {
              AlarmVoiceBean bean = adapter.getItemOrNull(playingIndex);
              if (bean == null) return;
              bean.setPlaying(playing && !error);
              adapter.notifyItemChanged(playingIndex);
            });
  }

  @Override
  public void onPause() {
    super.onPause();
    // Playback stops whenever the screen leaves the foreground.
    mediaPlayer.stop();
  }
  /** 初始化 View */
  public final void initViews() {
    systemTab = findViewById(R.id.tv_system);
    customTab = findViewById(R.id.tv_custom);

    systemFlag = findViewById(R.id.tv_system_flag);
    customFlag = findViewById(R.id.tv_custom_flag);

    addButton = findViewById(R.id.event_track_btn_add);
    addCloudButton = findViewById(R.id.event_track_btn_add_cloud);

    remainingDurationView = findViewById(R.id.tv_remaining_duration);

    systemTab.setOnClickListener(this);
    customTab.setOnClickListener(this);
    addButton.setOnClickListener(this);
    addCloudButton.setOnClickListener(this);

    systemList = new ArrayList<>();
    customList = new ArrayList<>();
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // 列表
    adapter =
        new AlarmVoiceAdapter(
            currentActivity, deviceId, channelId);
    adapter.setSelectMode(selectMode);
    adapter.setDeviceType(parentDeviceType);
    View emptyView = View.inflate(this, R.layout.layout_empty_alarm_voice, null);
    // The tip inside the empty view is shown only in select mode.
    if (selectMode) {
      emptyView.findViewById(R.id.tv_empty_tip).setVisibility(View.VISIBLE);
    } else {
      emptyView.findViewById(R.id.tv_empty_tip).setVisibility(View.GONE);
    }
    adapter.setEmptyView(emptyView);
    // The empty view stays off until the first list response turns it on, so it does not appear
    // while loading.
    adapter.setUseEmpty(false);
    adapter.notifyDataSetChanged();
    setupItemClickListener();

    // Only these child ids are routed to the listener set in setupChildClickListener.
    adapter.addChildClickViewIds(R.id.iv_play, R.id.distribute_layout);
    setupChildClickListener();

    setupShareAction();

    recyclerView.setAdapter(adapter);

    // The starting layout matches the system tab; the count and add buttons appear only through
    // showCustomTab outside select mode.
    findViewById(R.id.layout_count).setVisibility(View.GONE);
    addButton.setVisibility(View.GONE);
    addCloudButton.setVisibility(View.GONE);
  }

  /** 是否还有可用的铃音数量 */
  public final boolean hasAvailNum() {
    // No list loaded yet counts as no quota; any non-zero count, negative included, returns true.
    if (voiceListBean == null) {
      return false;
    }
    return voiceListBean.getAvailNum() != 0;
  }

  public final void initViewModels() {
    cloudVoiceViewModel =
        new ViewModelProvider(this, new CloudVoiceViewModelFactory())
            .get(CloudVoiceViewModel.class);
    alarmVoiceViewModel =
        new ViewModelProvider(this, new AlarmVoiceViewModelFactory())
            .get(AlarmVoiceViewModel.class);

    // Observers are registered once here, before onResume triggers the first load.
    observeCloudAdd();
    observeVoiceList();
    observeDownloadResult();
    observeDeleteResult();
  }

  public final void observeCloudAdd() {
    cloudVoiceViewModel
        .getUploadResult()
        .observe(
            this,
            new Observer<ResponseData>() {
              @Override
              public void onChanged(ResponseData responseData) {
                // Loading was started by the upload path (saveAndUpload or the retry button) and
                // is always dismissed here.
                dismissLoading();
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                  ToastUtils.showToastRes(currentActivity, R.string.add_success);
                } else if ("IVM.10020053".equals(
                    responseData.getErrorCode())) {
                  // One dialog is created lazily and reused across failures.
                  if (tipDialog == null) {
                    tipDialog = new TipDialog(currentActivity);
                  }
                  tipDialog
                      .setMessage(getString(R.string.continue_upload))
                      .setPositiveText(getString(R.string.continue_edit))
                      .setOnClickBottomListener(
                          new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onNegativeClick() {
                              tipDialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick() {
                              tipDialog.dismiss();
                              showLoading(false);
                              // This resumes with the file cached for uploadBean, which is the
                              // bean of the last cloud upload request.
                              String path =
                                  AppConsts.ALARM_VOICE_PATH
                                      + uploadBean.getFileNameEncode();
                              cloudVoiceViewModel.uploadFileForce(
                                  uploadBean.getFileNameEncode(), new File(path));
                            }
                          })
                      .show();
                } else {
                  // getIvmErrorMessage maps the error code to text; showToastIfNotEmpty skips a
                  // blank result.
                  ToastUtils.showToastIfNotEmpty(
                      currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                }
              }
            });
  }

  public final void observeVoiceList() {
    // 获取报警铃音列表
    alarmVoiceViewModel
        .getVoiceListResult()
        .observe(
            this,
            new Observer<ResponseData<AlarmVoiceListBean>>() {
              @Override
              public void onChanged(ResponseData<AlarmVoiceListBean> response) {
                dismissLoading();
                // The upload-finish observer is attached only once a list response arrives, using
                // the instance onResume created before the first load.
                LiveEventBus.get("alarm_voice_upload_finish", AlarmVoiceBean.class)
                    .observe(AlarmVoiceListActivity.this, uploadFinishObserver);
                // A response has arrived, so an empty list may now show the empty view.
                adapter.setUseEmpty(true);
                adapter.notifyDataSetChanged();

                if (response.getCode() == ResponseData.SUCCESS_CODE) {
                  // Both lists and the adapter are emptied before refilling, so a success without
                  // data leaves the screen empty.
                  systemList.clear();
                  customList.clear();
                  adapter.setNewInstance(new ArrayList<>());
                  voiceListBean = response.getData();
                  // Remaining duration is shown only when the bean reports single-file 512KB
                  // support and the parent is not an NVR; nothing shown here hides it again.
                  if (voiceListBean != null
                      && voiceListBean.oneFileSupport512KB()
                      && !DeviceType.isNvr(parentDeviceType)) {
                    remainingDurationShown = true;
                    remainingDurationView.setVisibility(View.VISIBLE);
                  }
                  if (voiceListBean != null && voiceListBean.getAlarmVoice() != null) {
                    remainingDurationView.setText(
                        getString(
                            R.string.remaining_recording_duration,
                            voiceListBean.getAvailTimeStr()));
                    for (AlarmVoiceBean listBean : voiceListBean.getAlarmVoice()) {
                      // Exactly the entries whose name matches selectedFileName become checked;
                      // TextUtils.equals treats two nulls as equal.
                      listBean.setChecked(
                          TextUtils.equals(listBean.getFileName(), selectedFileName));
                      if (!listBean.isFixed()) {
                        customList.add(listBean);
                      } else {
                        systemList.add(listBean);
                      }
                    }
                    // 将自定义铃音反转
                    Collections.reverse(customList);
                  }

                  // Visible system flag means the system tab is active; otherwise the custom list
                  // is shown and its count and add buttons are refreshed.
                  if (systemFlag.getVisibility() == View.VISIBLE) {
                    adapter.setNewInstance(systemList);
                  } else {
                    adapter.setNewInstance(customList);
                    if (customList.size() > 0) {
                      findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
                    } else {
                      findViewById(R.id.layout_count).setVisibility(View.GONE);
                    }
                    ((TextView) findViewById(R.id.tv_count))
                        .setText(String.valueOf(customList.size()));
                    // Both add buttons are enabled only while the quota is non-zero.
                    addButton.setEnabled(hasAvailNum());
                    addCloudButton.setEnabled(hasAvailNum());
                  }
                } else {
                  // Known IVM codes show their mapped message; otherwise the HTTP-level message
                  // appears only if shouldShowError allows it.
                  if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(
                        currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
                  } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(
                        currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                  }
                }
              }
            });
  }

  /**
   * Called from onResume, after every delete result and after one download error; the loading
   * indicator is dismissed in observeVoiceList.
   */
  public final void loadVoiceList() {
    showLoading(false);
    alarmVoiceViewModel.requestVoiceList(deviceId, channelId);
  }

  /** 剩余录音时长是否不足 */
  public final boolean isRecordingTimeInsufficient() {
    // With the duration hidden, time is never insufficient; otherwise below 2 is insufficient,
    // e.g. 1.5 returns true and 2.0 returns false.
    if (!remainingDurationShown) {
      return false;
    }
    return (voiceListBean.getAvailTimeDouble() < 2) ? true : false;
  }

  public final void setupItemClickListener() {
    // Acts only in select mode and only on an unchecked item: it returns that item's file name
    // with RESULT_OK and closes; tapping the already selected item does nothing.
    adapter.setOnItemClickListener(
        new OnItemClickListener() {
          @Override
          public void onItemClick(
              @NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
            AlarmVoiceBean alarmVoiceBean = (AlarmVoiceBean) adapter.getItem(position);
            if (alarmVoiceBean == null) return;
            if (selectMode && !alarmVoiceBean.isChecked()) {
              alarmVoiceBean.setChecked(!alarmVoiceBean.isChecked());
              Intent intent = new Intent();
              intent.putExtra("selected_filename", alarmVoiceBean.getFileName());
              setResult(RESULT_OK, intent);
              finish();
            }
          }
        });
  }

  public final void setupChildClickListener() {
    adapter.setOnItemChildClickListener(
        new OnItemChildClickListener() {
          @Override
          public void onItemChildClick(
              @NonNull @NotNull BaseQuickAdapter baseQuickAdapter, @NonNull @NotNull View view, int position) {
            AlarmVoiceBean alarmVoiceBean = (AlarmVoiceBean) baseQuickAdapter.getItem(position);
            if (alarmVoiceBean == null) return;
            switch (view.getId()) {
              case R.id.iv_play:
                // The previous position is saved before playingIndex moves to the tapped item.
                lastPlayIndex = playingIndex;
                playingIndex = position;
                // Tapping the item that is playing just stops the player; the player callback then
                // updates the item.
                if (alarmVoiceBean.isPlaying()) {
                  mediaPlayer.stop();
                } else {
                  // 停止播放上一个文件
                  if (lastPlayIndex != -1
                      && lastPlayIndex != playingIndex
                      && adapter.getData().size() > lastPlayIndex) {
                    // The previous item's flag is cleared directly so that two rows never show
                    // playing; the size check above guards an index left over from a shorter list.
                    if (adapter.getItem(lastPlayIndex).isPlaying()) {
                      mediaPlayer.stop();
                      adapter.getItem(lastPlayIndex).setPlaying(false);
                      adapter.notifyItemChanged(lastPlayIndex);
                    }
                  }
                  // With no path or a deleted file, the content is downloaded and played in
                  // saveAndPlay; the call is ignored while another download is pending.
                  if (TextUtils.isEmpty(alarmVoiceBean.getFilePath())
                      || !new File(alarmVoiceBean.getFilePath()).exists()) {
                    // 获取文件并播放
                    requestVoiceFile(alarmVoiceBean, false, false);
                  } else {
                    // A cached file plays at once with no request.
                    mediaPlayer.play(alarmVoiceBean.getFilePath());
                  }
                }
                break;

              case R.id.distribute_layout: // 进入上传列表
                Bundle bundle = new Bundle();
                bundle.putString("selected_filename", alarmVoiceBean.getFileName());
                // The failed list is opened when no uploads of this voice are still in progress.
                bundle.putBoolean(
                    "is_failed_list", alarmVoiceBean.getUploadingNum() == 0);
                bundle.putString("device_id", deviceId);
                bundle.putInt("channel_id", channelId);
                AlarmVoiceUploadListActivity.start(currentActivity, bundle);
                break;

              default:
                Timber.d("unknown condition");
            }
          }
        });
  }

  public final void setupShareAction() {
    adapter.setCallback(
        new Action2<String, AlarmVoiceBean>() {
          @Override
          public void call(String event, AlarmVoiceBean bean) {
            // The position is recorded first so the download result stores content and path on
            // this item.
            playingIndex = adapter.getItemPosition(bean);
            if ("share".equals(event)) {
              // Sharing is refused while any upload is running, not only one of this voice.
              if (uploading) {
                ToastUtils.showToastRes(currentActivity, R.string.alarm_voice_is_uploading);
              } else {
                // 分发
                if (TextUtils.isEmpty(bean.getFileData())) {
                  // 先获取内容
                  requestVoiceFile(bean, true, false);
                } else {
                  // Content already present is sent directly without a download.
                  sendVoice(bean);
                }
              }
            } else if ("upload".equals(event)) {
              // 上传云存储
              if (TextUtils.isEmpty(bean.getFileData()) || TextUtils.isEmpty(bean.getFilePath())) {
                // 先获取内容
                requestVoiceFile(bean, false, true);
              } else {
                // Remembered so the continue button in observeCloudAdd can resend this file.
                uploadBean = bean;
                cloudVoiceViewModel.uploadFile(
                    bean.getFileNameEncode(), new File(bean.getFilePath()));
              }
            } else if ("delete".equals(event)) {
              // Only the voice being uploaded is protected; uploadingFileName is read only when
              // uploading is true because && stops early.
              if (uploading && uploadingFileName.equals(bean.getFileNameEncode())) {
                ToastUtils.showToastRes(currentActivity, R.string.alarm_voice_is_uploading);
              } else {
                showDeleteConfirm(bean.getFileNameEncode());
              }
            }
          }
        });
  }

  public final void showDeleteConfirm(String fileName) {
    // A new dialog is built for each request; only the positive button deletes.
    TipDialog dialog = new TipDialog(this);
    dialog
        .setTitle(getString(R.string.alarm_voice_delete_confirm))
        .setPositiveText(getString(R.string.delete))
        .setNegativeText(getString(R.string.cancel))
        .setPositiveColor(com.huawei.holosens.R.color.red_1)
        .setHideButtons(false)
        .setOnClickBottomListener(
            new TipDialog.OnClickBottomListener() {
              @Override
              public void onNegativeClick() {
                dialog.dismiss();
              }

              @Override
              public void onPositiveClick() {
                dialog.dismiss();
                deleteVoice(fileName);
              }
            })
        .show();
  }

  public final void deleteVoice(String fileName) {
    showLoading(false);
    // Stored before the request so observeDeleteResult knows which transfer record to clear.
    deletingFileName = fileName;
    alarmVoiceViewModel.deleteVoice(deviceId, channelId, fileName);
  }

  public final void observeDeleteResult() {
    alarmVoiceViewModel
        .getDeleteResult()
        .observe(
            this,
            new Observer<ResponseData>() {
              @Override
              public void onChanged(ResponseData responseData) {
                dismissLoading();
                // On success the record key is the fixed prefix followed by deviceId, channelId
                // and the file name, the same key the upload-finish observer writes.
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                  // This clears the stored transfer record keyed by the deleted file's name.
                  LocalStore.INSTANCE.putString(
                      "alarm_voice_transmit_data" + deviceId + channelId
                          + deletingFileName,
                      "");
                  ToastUtils.showToastRes(currentActivity, R.string.delete_success);
                } else {
                  if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(
                        currentActivity,
                        ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                  } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(
                        currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                  }
                }
                // The list is reloaded after success and failure alike so it matches the server.
                loadVoiceList();
              }
            });
  }

  public final void observeDownloadResult() {
    // 获取报警铃音
    alarmVoiceViewModel
        .getVoiceFileResult()
        .observe(
            this,
            new Observer<ResponseData<AlarmVoiceBean>>() {
              @Override
              public void onChanged(ResponseData<AlarmVoiceBean> responseData) {
                // Any response, success or not, allows the next download request.
                requesting = false;
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                  // A success response without file content only dismisses the loading
                  // indicator.
                  if (responseData.getData() != null
                      && !TextUtils.isEmpty(responseData.getData().getFileData())) {
                    // 设置内容
                    adapter
                        .getItem(playingIndex)
                        .setFileData(responseData.getData().getFileData());
                    // The folder is ensured again just before saveAndUpload or saveAndPlay writes
                    // into it.
                    FileUtil.ensureDirExists(AppConsts.ALARM_VOICE_PATH);
                    // Send takes priority over upload, and upload over play; the upload branch
                    // keeps loading visible until observeCloudAdd dismisses it.
                    if (pendingSend) {
                      // 分发
                      dismissLoading();
                      sendVoice(currentBean);
                    } else if (pendingUpload) {
                      saveAndUpload(responseData);
                    } else {
                      dismissLoading();
                      saveAndPlay(responseData);
                    }
                  } else {
                    dismissLoading();
                  }
                } else {
                  if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                    dismissLoading();
                    ToastUtils.showToastIfNotEmpty(
                        currentActivity,
                        ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));

                    // For this error code the list is also reloaded after the message.
                    if ("IVM.10027013".equals(
                        responseData.getErrorCode())) {
                      // 刷新列表
                      loadVoiceList();
                    }
                  } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    dismissLoading();
                    ToastUtils.showToastIfNotEmpty(
                        currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                  }
                }
              }
            });
  }

  public final void requestVoiceFile(AlarmVoiceBean bean, boolean send, boolean upload) {
    // A call made while a download is pending is dropped, so the earlier call's flags and bean
    // stay in force; e.g. a play tap during a share download does nothing.
    if (requesting) {
      return;
    }
    showLoading(false);
    requesting = true;
    pendingSend = send;
    pendingUpload = upload;
    currentBean = bean;
    // 调接口获取文件内容
    alarmVoiceViewModel.requestVoiceFile(
        deviceId, channelId, bean.getFileNameEncode());
  }

  public void saveAndPlay(ResponseData<AlarmVoiceBean> responseData) {
    // The file is named ALARM_VOICE_PATH plus the bean's encoded file name, and the same name is
    // used by saveAndUpload and the upload retry.
    String filePath =
        AppConsts.ALARM_VOICE_PATH + currentBean.getFileNameEncode();
    File outFile = FileUtil.createFileFromBase64(responseData.getData().getFileData(), filePath);
    // A missing or zero-length file shows play_failed and leaves filePath unset, so the next tap
    // downloads again.
    if (outFile == null || !outFile.exists() || outFile.length() <= 0) {
      Timber.e("media file not found");
      ToastUtils.showToastRes(this, R.string.play_failed);
      return;
    }
    // Caching the path lets the next tap play without a download.
    adapter.getItem(playingIndex).setFilePath(filePath);
    // 播放
    mediaPlayer.play(filePath);
  }

  public void saveAndUpload(ResponseData<AlarmVoiceBean> responseData) {
    String filePath =
        AppConsts.ALARM_VOICE_PATH + currentBean.getFileNameEncode();
    File outFile = FileUtil.createFileFromBase64(responseData.getData().getFileData(), filePath);
    // On a write failure no upload starts, so loading must be dismissed here.
    if (outFile == null || !outFile.exists() || outFile.length() <= 0) {
      Timber.e("media file not found");
      dismissLoading();
      ToastUtils.showToastRes(this, R.string.opration_fail);
      return;
    }
    adapter.getItem(playingIndex).setFilePath(filePath);
    // 上传云存储
    uploadBean = currentBean;
    cloudVoiceViewModel.uploadFile(currentBean.getFileNameEncode(), new File(filePath));
  }

  public void sendVoice(AlarmVoiceBean bean) {
    // Opens the send screen with this channel and the bean, whose content has already been loaded.
    SendVoiceActivity.startForAlarmVoice(currentActivity, deviceId, channelId, bean);
  }

  public void onAddClick() {
    if (isRecordingTimeInsufficient()) {
      ToastUtils.showToastRes(currentActivity, R.string.recording_time_not_enough);
      return;
    }
    // This screen's own intent is forwarded, so the extras set by start reach the add screen.
    AlarmVoiceAddActivity.start(this, getIntent(), voiceListBean, remainingDurationShown);
  }

  public void onAddCloudClick() {
    if (isRecordingTimeInsufficient()) {
      ToastUtils.showToastRes(currentActivity, R.string.recording_time_not_enough);
      return;
    }
    // Both current lists, the list bean and this screen's intent are passed to the cloud voice
    // screen.
    CloudVoiceActivity.start(currentActivity, systemList, customList, voiceListBean, getIntent());
  }

  @Override
  public void onResume() {
    super.onResume();

    // Built once and reused, so every later attachment in observeVoiceList uses the same instance.
    if (uploadFinishObserver == null) {
      uploadFinishObserver =
          new Observer<AlarmVoiceBean>() {
            @Override
            public void onChanged(AlarmVoiceBean alarmVoiceBean) {
              Timber.d("getUploadingNum %d", alarmVoiceBean.getUploadingNum());
              // An uploading count of zero means the upload of this voice finished.
              if (alarmVoiceBean.getUploadingNum() == 0) {
                uploading = false;
                Timber.d("alarm voice upload finish");
                // 记录失败的上传数据
                if (alarmVoiceBean.getFailedNum() != 0) {
                  // With failures, the bean is stored as JSON; e.g. device d1, channel 2 and file
                  // a.wav give the key prefix plus d1, 2 and a.wav. Without failures the same key
                  // is set to an empty string.
                  LocalStore.INSTANCE.putString(
                      "alarm_voice_transmit_data"
                          + deviceId
                          + channelId
                          + alarmVoiceBean.getFileNameEncode(),
                      new Gson().toJson(alarmVoiceBean));
                } else {
                  LocalStore.INSTANCE.putString(
                      "alarm_voice_transmit_data"
                          + deviceId
                          + channelId
                          + alarmVoiceBean.getFileNameEncode(),
                      "");
                }
              } else {
                // A non-zero count means an upload is still running for this file.
                uploadingFileName = alarmVoiceBean.getFileNameEncode();
                uploading = true;
              }
              // If the event's bean is found in the shown list, it replaces the entry and that row
              // is redrawn; -1 means it is not in the current tab.
              int position = adapter.getItemPosition(alarmVoiceBean);
              if (position != -1) {
                adapter.getData().set(position, alarmVoiceBean);
                adapter.notifyItemChanged(position);
              }
            }
          };
    }

    // The list is reloaded on every resume, which refreshes it after returning from the add, cloud
    // or send screens.
    loadVoiceList();
  }

  public void showSystemTab() {
    // Playback stops because the adapter gets a different list and playingIndex would point into
    // it.
    mediaPlayer.stop();
    systemTab.setTextColor(this.getResources().getColor(R.color.black_0F1015));
    systemTab.setTextSize(18);
    customTab.setTextColor(this.getResources().getColor(R.color.gray_66));
    customTab.setTextSize(16);

    // This visibility is what observeVoiceList reads to keep the system tab after a reload.
    systemFlag.setVisibility(View.VISIBLE);
    customFlag.setVisibility(View.GONE);

    findViewById(R.id.layout_count).setVisibility(View.GONE);
    addButton.setVisibility(View.GONE);
    addCloudButton.setVisibility(View.GONE);

    adapter.setNewInstance(systemList);
  }

  public void showCustomTab() {
    mediaPlayer.stop();
    systemTab.setTextColor(this.getResources().getColor(R.color.gray_66));
    systemTab.setTextSize(16);
    customTab.setTextColor(this.getResources().getColor(R.color.black_0F1015));
    customTab.setTextSize(18);

    systemFlag.setVisibility(View.GONE);
    customFlag.setVisibility(View.VISIBLE);

    // In select mode the count and add buttons stay hidden; only the list changes.
    if (!selectMode) {
      if (customList.size() > 0) {
        findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.layout_count).setVisibility(View.GONE);
      }
      addButton.setVisibility(View.VISIBLE);
      addCloudButton.setVisibility(View.VISIBLE);

      ((TextView) findViewById(R.id.tv_count)).setText(String.valueOf(customList.size()));
      addButton.setEnabled(hasAvailNum());
      addCloudButton.setEnabled(hasAvailNum());
    }

    adapter.setNewInstance(customList);
  }

  /**
   * Static join point describing onClick, passed to the click aspect on every click.
   */
  public static JoinPoint.StaticPart onClickStaticPart;

  /** 创建静态切入点 */
  static {
    // Built in the static initializer so it exists before the first click.
    createPointcuts();
  }

  public static void createPointcuts() {
    // 以下为编译时自动生成的代码
    Factory factory = new Factory("AlarmVoiceListActivity.java", AlarmVoiceListActivity.class);
    // Describes a method-execution join point for onClick(View v) returning void in this class.
    onClickStaticPart =
        factory.makeSJP(
            "method-execution",
            factory.makeMethodSig(
                "1",
                "onClick",
                "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceListActivity",
                "android.view.View",
                "v",
                "",
                "void"),
            515);
  }

  /**
   * 点击事件
   */
  @Override
  public void onClick(View view) {
    // Each click wraps this activity and the clicked view in a join point and hands it with the
    // shared aspect instance to onClickAspect.
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    AlarmVoiceListActivity.onClickAspect(
        AlarmVoiceListActivity.this,
        view,
        joinPoint,
        SingleClickAspect.aspectOf(),
        (ProceedingJoinPoint) joinPoint);
  }

  /**
   * 点击事件切片，过滤快速重复点击
   */
  public static final void onClickAspect(
      AlarmVoiceListActivity alarmVoiceListActivity,
      View view,
      JoinPoint joinPoint,
      SingleClickAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    View v = null;
    long time;
    // The first View argument is the one checked for repeat clicks; with none, the click is
    // dropped.
    for (Object arg : proceedingJoinPoint.getArgs()) {
      if (arg instanceof View) {
        v = (View) arg;
        break;
      }
    }
    if (v == null) return;
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    Class<?> clazz = null;
    SingleClick annotation = null;
    // SingleClick, if present, supplies the interval and, when forwarding is allowed, the
    // declaring class; onClick here has no such annotation, so time is 1000 and clazz stays null.
    if (method != null && method.isAnnotationPresent(SingleClick.class)) {
      annotation = method.getAnnotation(SingleClick.class);
    }
    if (annotation != null) {
      time = annotation.value();
      if (annotation.isForwardAllowed()) {
        clazz = method.getDeclaringClass();
      }
    } else {
      // 默认1000毫秒
      time = 1000;
    }
    // 如果当前是快速点击
    if (method != null
        && !method.isAnnotationPresent(IgnoreClick.class)
        && SingleClickAspect.isFastDoubleClick(v, time, clazz)) {
      Timber.d("isFastDoubleClick");
      return;
    }
    try {
      dispatchClick(alarmVoiceListActivity, view, proceedingJoinPoint);
    } catch (Throwable e) {
      // Any exception thrown while dispatching is rethrown as IllegalStateException whose message
      // is the stack trace text.
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
  }

  /**
   * 处理点击事件
   */
  public static final void dispatchClick(
      AlarmVoiceListActivity activity, View view, JoinPoint joinPoint) {
    // Routes by view id to the tab, add or back actions; other ids are only logged.
    switch (view.getId()) {
      case R.id.tv_custom:
        // 自定义 tab
        activity.showCustomTab();
        break;

      case R.id.tv_system:
        // 系统 tab
        activity.showSystemTab();
        break;

      case R.id.event_track_btn_add:
        // 导入本地
        activity.onAddClick();
        break;

      case R.id.event_track_btn_add_cloud:
        // 导入云存储
        activity.onAddCloudClick();
        break;

      // The top bar was given this activity as listener in onCreate, so its back control's clicks
      // arrive here.
      case R.id.event_track_fl_left:
        activity.onBackPressed();
        break;
      default:
        Timber.d("unknown condition");
        break;
    }
  }

  public static void start(Context context, Bundle bundle) {
    // Only the listed extras are forwarded; channel_id defaults to 0 when the bundle lacks it.
    Intent intent = new Intent(context, AlarmVoiceListActivity.class);
    intent.putExtra("device_model", bundle.getString("device_model"));
    intent.putExtra(
        "DEVICE_FIRMWARE", bundle.getString("DEVICE_FIRMWARE"));
    intent.putExtra("nick_name", bundle.getString("nick_name"));
    intent.putExtra(
        "parent_device_type", bundle.getString("parent_device_type"));
    intent.putExtra("device_id", bundle.getString("device_id"));
    intent.putExtra("channel_id", bundle.getInt("channel_id", 0));
    intent.putExtra("device_type", bundle.getString("device_type"));
    context.startActivity(intent);
  }

  public static void startSelectMode(
      AlarmVoiceLightActivity activity, String filename, int requestCode, Intent fromIntent) {
    // Opens the list in select mode; the item click listener returns selected_filename with
    // RESULT_OK to the given request code.
    Intent intent = new Intent(activity, AlarmVoiceListActivity.class);
    intent.putExtra(
        "parent_device_type",
        fromIntent.getStringExtra("parent_device_type"));
    intent.putExtra("select_mode", true);
    // An empty or null file name is left out, so no entry starts checked.
    if (!TextUtils.isEmpty(filename)) {
      intent.putExtra("selected_filename", filename);
    }
    intent.putExtra(
        "device_id", fromIntent.getStringExtra("device_id"));
    intent.putExtra(
        "channel_id", fromIntent.getIntExtra("channel_id", 0));
    activity.startActivityForResult(intent, requestCode);
  }
}
