/*
 * Lets the user create an alarm voice for one device channel, either from a WAV recording or from
 * text turned into speech by a server call, and uploads it under a typed name. voiceData and
 * voiceMd5 hold the payload that addVoice sends. Switching tabs, changing the voice type, editing
 * a field in text mode and recorder states other than 3 all empty them. In text mode the audition
 * button fetches speech once, caches it in a preview file and these fields, and confirm either
 * reuses that payload or calls requestTextToVoice, whose success path ends in addVoice. Pausing
 * stops playback and deletes the working directory, which onResume recreates.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.TextToVoiceResult;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holobasic.utils.MD5Util;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.VoiceType;
import com.huawei.holosens.bean.VoiceTypeValue;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.holosens.ui.widget.AudioRecordView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.ErrorUtil;

public class AlarmVoiceAddActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {

  public TextView tvSoundRecording;
  public TextView tvTextInput;
  public TextView recordingFlag;
  public TextView textInputFlag;
  public HoloEditTextLayout nameInput;
  public HoloEditTextLayout textInput;
  public TextView textInputNum;
  public AudioRecordView audioRecordView;
  public TextView confirmButton;
  /**
   * Sent with voiceData; in text mode it comes from the server, in recording mode it is computed
   * locally from the encoded string.
   */
  public String voiceMd5;
  /**
   * Base64 audio for addVoice; when empty in text mode, confirm requests a conversion first.
   */
  public String voiceData;
  public String deviceId;
  /**
   * Defaults to 0 when the launching intent has no channel_id extra.
   */
  public int channelId;
  /**
   * Voice type sent with text-to-speech requests; it starts matching the first entry in
   * voiceTypes, which is the one built pre-checked.
   */
  public VoiceTypeValue voiceType = VoiceTypeValue.WOMAN_STANDARD;
  public RecyclerView voiceTypeRecycler;
  public VoiceTypeAdapter voiceTypeAdapter;
  public List<VoiceType> voiceTypes;
  public LottieAnimationView auditionAnimView;
  /**
   * Created in initViews, so onPause depends on onCreate having already run.
   */
  public MediaPlayerUtil player;

  @Override
  public void onPause() {
    // The whole voice directory is deleted here, so neither a recording nor a preview survives the
    // screen going to the background.
    super.onPause();
    //关闭正在播放的录音
    player.stop();
    //清除所有录音文件
    FileUtil.deleteRecursivelyByPath(AppConsts.ALARM_VOICE_PATH);
  }

  /**
   * Sends the text and the current voiceType with the stored token, using the user id from cached
   * account info or an empty string when none is stored. Only code 1000 with a non-empty voice and
   * md5 caches the result; audition true then writes and plays a preview, false goes straight on
   * to addVoice. The error branches dismiss the loading dialog and toast a message when ErrorUtil
   * provides one.
   */
  public final void requestTextToVoice(String text, boolean audition) {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    Map<String, Object> param = new LinkedHashMap<>();
    param.put("text", text);
    param.put("voice_type", voiceType.getValue());
    baseRequestParam.putAll(param);
    Map<String, Object> headerParam = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
    baseRequestParam.putAllHeader(headerParam);
    AccountInfoBean accountInfoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
    String userId = "";
    if (accountInfoBean != null) {
      userId = accountInfoBean.getUser_id();
    }
    AppImpl.getInstance(this).textToVoice(userId, baseRequestParam).subscribe(new Action1<ResponseData<TextToVoiceResult>>() {
      @Override
      public void call(ResponseData<TextToVoiceResult> data) {
        if (data.getCode() == 1000) {
          if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getVoice()) && !TextUtils.isEmpty(data.getData().getMd5())) {
            voiceData = data.getData().getVoice();
            voiceMd5 = data.getData().getMd5();
            // Audition requests show no loading dialog, while confirm shows one before calling,
            // and addVoice dismisses it.
            if (audition) {
              saveVoiceToFile(data.getData().getVoice(), data.getData().getMd5());
            } else {
              addVoice();
            }
          }
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getError_code())) {
          dismissLoading();
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getError_code()));
        } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
          dismissLoading();
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        } else {
          dismissLoading();
        }
      }
    });
  }

  /**
   * 保存文字转转语音数据
   */
  public final File saveVoiceToFile(String base64String, String md5) {
    FileUtil.deleteFileByPath(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
    File file = new File(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
    FileOutputStream fos = null;
    try {
      file.createNewFile();
      byte[] data = Base64.decode(base64String, Base64.DEFAULT);
      fos = new FileOutputStream(file);
      fos.write(data, 0, data.length);
      fos.flush();
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.flush();
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    player.play(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
    return file;
  }


  /**
   * Uploads the cached payload for the device and channel, naming the file after the typed name
   * plus ".wav", so "Doorbell" is sent as "Doorbell.wav". It always dismisses the loading dialog
   * its callers show. On code 1000 it toasts success and closes the screen; otherwise it toasts a
   * known error message.
   */
  public final void addVoice() {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    Map<String, Object> param = new LinkedHashMap<>();
    param.put("device_id", deviceId);
    param.put("channel_id", channelId);
    param.put("file_name", nameInput.getText() + ".wav");
    param.put("voice", voiceData);
    param.put("md5", voiceMd5);
    baseRequestParam.putAll(param);
    Map<String, Object> headerParam = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
    baseRequestParam.putAllHeader(headerParam);
    AccountInfoBean accountInfoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
    String userId = "";
    if (accountInfoBean != null) {
      userId = accountInfoBean.getUser_id();
    }
    AppImpl.getInstance(this).addVoiceToDev(userId, baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
      @Override
      public void call(ResponseData<bean> data) {
        dismissLoading();
        if (data.getCode() == 1000) {
          ToastUtils.showToastRes(App.getInstance(), R.string.add_success);
          finish();
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getError_code())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getError_code()));
        } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        }
      }
    });
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alarm_voice_add);
    getTitleBar().initTitle(R.drawable.selector_back_icon, -1, R.string.alarm_voice_add, this);
    // Device and channel come from the launching intent and are read only by addVoice.
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);
    initViews();
  }

  @Override
  public void onResume() {
    super.onResume();
    // 创建录音文件目录
    FileUtil.ensureDirExists(AppConsts.ALARM_VOICE_PATH);
  }

  public final void initViews() {
    tvSoundRecording = findViewById(R.id.tv_sound_recording);
    tvTextInput = findViewById(R.id.tv_text_input);
    recordingFlag = findViewById(R.id.tv_sound_recording_flag);
    textInputFlag = findViewById(R.id.tv_text_input_flag);
    nameInput = findViewById(R.id.alarm_voice_name);
    textInput = findViewById(R.id.text_input);
    textInputNum = findViewById(R.id.text_input_num);
    audioRecordView = findViewById(R.id.audio_record_view);
    confirmButton = findViewById(R.id.btn_confirm);
    audioRecordView.setOnAudioRecordStateChangeListener(state -> {
      // State 3 only re-evaluates confirm while the recording tab is active, enabling it when a
      // name is entered. Every other state discards the cached payload.
      if (state == 3) {
        if (recordingFlag.getVisibility() == View.VISIBLE) {
          confirmButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()));
        }
      } else {
        voiceData = "";
        voiceMd5 = "";
      }
    });
    // The name is limited to 16 characters and the spoken text to 15. Both fields report to this
    // activity's afterTextChanged.
    nameInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    nameInput.setTextAfterWatcher(this);
    textInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    textInput.setTextAfterWatcher(this);
    auditionAnimView = findViewById(R.id.anim_view_audition);
    auditionAnimView.setOnClickListener(this);
    findViewById(R.id.btn_audition).setOnClickListener(this);
    voiceTypeRecycler = findViewById(R.id.rv_voice_type);
    // Four columns, one per voice type.
    voiceTypeRecycler.setLayoutManager(new GridLayoutManager(this, 4));
    voiceTypeAdapter = new VoiceTypeAdapter();
    voiceTypeRecycler.setAdapter(voiceTypeAdapter);
    // The order of these entries must match the position switch in the click listener below, which
    // maps index 0 to 3 onto a VoiceTypeValue.
    voiceTypes = new ArrayList<>();
    VoiceType v1 = new VoiceType();
    v1.setImageId(R.drawable.selector_voice_woman_standard);
    v1.setTitle(getString(R.string.voice_type_woman_standard));
    v1.setChecked(true);
    voiceTypes.add(v1);
    VoiceType v2 = new VoiceType();
    v2.setImageId(R.drawable.selector_voice_man_standard);
    v2.setTitle(getString(R.string.voice_type_man_standard));
    voiceTypes.add(v2);
    VoiceType v3 = new VoiceType();
    v3.setImageId(R.drawable.selector_voice_woman_tender);
    v3.setTitle(getString(R.string.voice_type_woman_tender));
    voiceTypes.add(v3);
    VoiceType v4 = new VoiceType();
    v4.setImageId(R.drawable.selector_voice_child);
    v4.setTitle(getString(R.string.voice_type_child));
    voiceTypes.add(v4);
    voiceTypeAdapter.setList(voiceTypes);
    voiceTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        // Tapping the type that is already selected returns early, so the preview and payload are
        // kept.
        if (voiceTypes.get(position).isChecked()) {
          return;
        }
        // A different type needs new speech, so the preview file and payload are discarded before
        // the selection moves.
        FileUtil.deleteFileByPath(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
        voiceData = "";
        voiceMd5 = "";
        for (int i = 0; i < voiceTypes.size(); ++i) {
          voiceTypes.get(i).setChecked(i == position);
        }
        voiceTypeAdapter.notifyDataSetChanged();
        // A position outside 0 to 3 would leave voiceType unchanged.
        switch (position) {
          case 0:
            voiceType = VoiceTypeValue.WOMAN_STANDARD;
            break;
          case 1:
            voiceType = VoiceTypeValue.MAN_STANDARD;
            break;
          case 2:
            voiceType = VoiceTypeValue.WOMAN_GENTER;
            break;
          case 3:
            voiceType = VoiceTypeValue.CHILID;
            break;
        }
      }
    });

    tvSoundRecording.setOnClickListener(this);
    tvTextInput.setOnClickListener(this);
    confirmButton.setOnClickListener(this);

    // The audition button gives way to the animation while playback has succeeded and not
    // finished. Any failure or completion stops the animation and brings the button back.
    player = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
      @Override
      public void onPlayStateChanged(boolean isSuc, boolean isFinish) {
        if (isSuc && !isFinish) {
          findViewById(R.id.btn_audition).setVisibility(View.GONE);
          auditionAnimView.setVisibility(View.VISIBLE);
          auditionAnimView.playAnimation();
        } else {
          auditionAnimView.pauseAnimation();
          auditionAnimView.setVisibility(View.GONE);
          findViewById(R.id.btn_audition).setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        onBackPressed();
        break;
      case R.id.tv_sound_recording:// 语音录制
        // Tapping the tab that is already active does nothing, so the cached data survives.
        if (recordingFlag.getVisibility() == View.VISIBLE) {
          return;
        }
        voiceData = "";
        voiceMd5 = "";
        tvSoundRecording.setTextColor(getResources().getColor(R.color.message_tab_select));
        tvSoundRecording.setTextSize(18);
        tvTextInput.setTextColor(getResources().getColor(R.color.message_tab));
        tvTextInput.setTextSize(14);
        recordingFlag.setVisibility(View.VISIBLE);
        textInputFlag.setVisibility(View.GONE);
        findViewById(R.id.audio_record_view).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_text_input).setVisibility(View.GONE);
        // Confirm is enabled only with a name and a WAV file that exists and encodes to a
        // non-empty string.
        confirmButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()) && new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).exists()
          && !TextUtils.isEmpty(BitmapUtil.fileToBase64(AppConsts.ALARM_VOICE_RECORD_WAV_PATH)));
        break;
      case R.id.tv_text_input:// 文字输入
        if (textInputFlag.getVisibility() == View.VISIBLE) {
          return;
        }
        voiceData = "";
        voiceMd5 = "";
        tvSoundRecording.setTextColor(getResources().getColor(R.color.message_tab));
        tvSoundRecording.setTextSize(14);
        tvTextInput.setTextColor(getResources().getColor(R.color.message_tab_select));
        tvTextInput.setTextSize(18);
        recordingFlag.setVisibility(View.GONE);
        textInputFlag.setVisibility(View.VISIBLE);
        findViewById(R.id.audio_record_view).setVisibility(View.GONE);
        findViewById(R.id.layout_text_input).setVisibility(View.VISIBLE);
        // The text tab needs both a name and some text before confirm is enabled.
        confirmButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(textInput.getText()));
        break;
      case R.id.btn_confirm:// 确认
        // Checks run in order: name present, name valid, then the checks for the current mode.
        // Each failure toasts and stops there.
        if (TextUtils.isEmpty(nameInput.getText())) {
          ToastUtils.showToastRes(App.getInstance(), R.string.alarm_voice_tip);
        } else if (!RegularUtil.isValidVoiceName(nameInput.getText())) {
          ToastUtils.showToastRes(App.getInstance(), R.string.alarm_voice_error);
        } else {
          if (textInputFlag.getVisibility() == View.VISIBLE) {// 文字转语音
            if (TextUtils.isEmpty(textInput.getText())) {
              ToastUtils.showToastRes(App.getInstance(), R.string.text_input_tip);
            } else if (!RegularUtil.isValidVoiceText(textInput.getText())) {
              ToastUtils.showToastRes(App.getInstance(), R.string.text_input_error);
            } else {
              showLoading(false);
              // After an audition voiceData is already filled, so confirm uploads it without a
              // second conversion. Otherwise the conversion's success path calls addVoice.
              if (TextUtils.isEmpty(voiceData)) {
                requestTextToVoice(textInput.getText(), false);
              } else {
                addVoice();
              }
            }
          } else { // 录音
            if (!new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).exists()) {
              ToastUtils.showToastIfNotEmpty(App.getInstance(), "请先录音");
            } else {
              // Each confirm re-reads the WAV file and hashes the Base64 string rather than the
              // raw bytes.
              voiceData = BitmapUtil.fileToBase64(AppConsts.ALARM_VOICE_RECORD_WAV_PATH);
              voiceMd5 = MD5Util.md5(voiceData);
              if (TextUtils.isEmpty(voiceData)) {
                ToastUtils.showToastIfNotEmpty(App.getInstance(), "请先录音");
              } else {
                showLoading(false);
                addVoice();
              }
            }
          }
        }
        break;
      case R.id.btn_audition:
        // Empty text is ignored without a message, while invalid text shows a toast.
        if (TextUtils.isEmpty(textInput.getText())) {
          return;
        }
        if (!RegularUtil.isValidVoiceText(textInput.getText())) {
          ToastUtils.showToastRes(App.getInstance(), R.string.text_input_error);
          return;
        }
        // Text edits and type changes delete the preview file, so if it still exists it matches
        // the current text and type and is replayed without a request.
        if (!new File(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH).exists()) {
          requestTextToVoice(textInput.getText(), true);
        } else {
          player.play(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
        }
        break;
      case R.id.anim_view_audition:
        // Tapping the running animation stops playback, and the player callback then brings the
        // audition button back.
        player.stop();
        break;
      default:
        break;
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Both fields share this watcher, so in text mode even a name edit deletes the preview and
    // clears the payload.
    if (textInputFlag.getVisibility() == View.VISIBLE) {
      //修改后清楚缓存的预览文件
      FileUtil.deleteFileByPath(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
      voiceData = "";
      voiceMd5 = "";
      if (TextUtils.isEmpty(textInput.getText())) {
        textInputNum.setTextColor(getResources().getColor(R.color.black_50));
      } else {
        textInputNum.setTextColor(getResources().getColor(R.color.black));
      }
      // The counter shows the text length, for example 5 for "hello", and is greyed while the
      // field is empty.
      textInputNum.setText(textInput.getText().length() + "");
      confirmButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(textInput.getText()));
    } else {
      // In recording mode this applies the same rule as switching to the recording tab.
      confirmButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()) && new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).exists()
        && !TextUtils.isEmpty(BitmapUtil.fileToBase64(AppConsts.ALARM_VOICE_RECORD_WAV_PATH)));
    }
  }
}
