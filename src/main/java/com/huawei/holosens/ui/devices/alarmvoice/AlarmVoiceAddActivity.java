/*
 * Lets the user create an alarm voice clip in one of two ways: by recording audio, or by typing
 * text that the server turns into speech. The clip is then saved to a device channel or, when the
 * screen is opened from the cloud-voice screen, uploaded as a .wav file. onCreate reads the intent
 * extras first, because view binding and input limits depend on them; it then builds the
 * voice-type grid, listeners, player and view models. Both tabs share voiceBase64 and voiceSha256
 * as a cache of the current audio, and tab switches, text edits, voice-type changes and most
 * recorder state changes clear that cache so the next audition or confirm produces the audio
 * again. Text synthesis results arrive through an observer whose branch depends on pendingSave and
 * the entry mode: play for audition, upload, reject for lack of space, or send to the device.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.VoiceTypeAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.VoiceType;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.VoiceTypeValue;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceViewModel;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceViewModelFactory;
import com.huawei.holosens.ui.widget.AudioRecordView;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.RecordingTipDialog;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.secure.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 添加语音播报音频
 */
public class AlarmVoiceAddActivity extends BaseActivity {
    public TextView soundRecordingTab;
    public TextView textInputTab;
    public TextView timeText;
    public TextView auditionButton;
    /**
     * The visibility of these two flag views is the only record of which tab is active;
     * isRecordTabSelected and isTextTabSelected read it rather than a separate field.
     */
    public TextView soundRecordingFlag;
    public TextView textInputFlag;
    public EditText voiceNameInput;
    public EditText voiceContentInput;
    /**
     * Shows the current name length, while nameLimitText shows the content length.
     */
    public TextView nameCountText;
    public TextView nameLimitText;
    public TextView remainTimeText;
    public AudioRecordView audioRecordView;
    public TextView confirmButton;

    public ImageView cleanNameButton;
    public ImageView cleanContentButton;

    public ImageView animView;
    public MediaPlayerUtil audioPlayer;
    public AlarmVoiceViewModel alarmVoiceViewModel;
    public CloudVoiceViewModel cloudVoiceViewModel;
    /**
     * Cached audio for the active tab: the Base64 of the synthesized or recorded file and its
     * SHA-256, both sent to the server. An empty string means the audio must be produced again,
     * and the text flow synthesizes again when it finds it empty.
     */
    public String voiceSha256;
    public String voiceBase64;
    /**
     * Set by synthesizeText and read when the synthesis result arrives; true routes the result to
     * local playback, while false lets the observer save or upload it.
     */
    public boolean pendingSave;
    public String deviceId;
    public int channelId;
    /**
     * Seconds still available for clips: taken from the intent, forced to 30 in cloud mode, and
     * compared with the storage estimate of synthesized audio.
     */
    public double remainingSeconds;
    /**
     * When false in device mode, content is limited to 15 characters, and the remaining-time hint
     * and storage check are skipped.
     */
    public boolean supportMoreThan4s;
    public boolean fromCloudVoice;
    /**
     * remainingSeconds rounded to a whole number for the remaining-time labels.
     */
    public String remainingTimeText;
    public List<VoiceType> voiceTypes;
    public RecyclerView voiceTypeList;
    public VoiceTypeAdapter voiceTypeAdapter;
    /**
     * Starts as WOMAN_STANDARD to match grid item 0, which initVoiceTypes marks as checked.
     */
    public VoiceTypeValue selectedVoiceType = VoiceTypeValue.WOMAN_STANDARD;
    /**
     * Maps a grid position to a voice value; the positions must line up with the order of icons
     * and labels in initVoiceTypes.
     */
    public HashMap<Integer, VoiceTypeValue> voiceTypeValues;

    /**
     * Opens the screen for a device. The device id and channel are copied from the caller's intent
     * (the channel defaults to 0), and the remaining time comes from the bean; fromCloudVoice
     * stays false.
     */
    public static void start(Context context, Intent intent, AlarmVoiceListBean bean, boolean supportMoreThan4s) {
        Intent startIntent = new Intent(context, AlarmVoiceAddActivity.class);
        startIntent.putExtra("device_id", intent.getStringExtra("device_id"));
        startIntent.putExtra("alarm_voice_remaining_time", bean.getAvailTimeDouble());
        startIntent.putExtra("support_more_than_4s", supportMoreThan4s);
        startIntent.putExtra("channel_id", intent.getIntExtra("channel_id", 0));
        context.startActivity(startIntent);
    }

    /**
     * Sets only the cloud flag; the device id and channel stay unset, and readIntentExtras forces
     * the 30-second limit when the flag is true.
     */
    public static void startFromCloudVoice(Context context, boolean fromCloudVoice) {
        Intent startIntent = new Intent(context, AlarmVoiceAddActivity.class);
        startIntent.putExtra("enter_from_cloud_voice", fromCloudVoice);
        context.startActivity(startIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_add);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon,
                -1, R.string.alarm_voice_add, this);
        // Must run before bindViews, which reads fromCloudVoice, supportMoreThan4s and
        // remainingTimeText to set limits and labels.
        readIntentExtras();
        bindViews();
        showRecordingTipOnce();
        // initVoiceTypes and setupVoiceTypeList must both run before setupRecyclerView, which
        // attaches the adapter and hands it the list.
        initVoiceTypes();
        initVoiceTypeMap();
        bindListeners();
        setupVoiceTypeList();
        setupRecyclerView();
        createAudioPlayer();
        // The view model has to exist before observeAll subscribes to its results;
        // cloudVoiceViewModel is created only inside observeAll, and only in cloud mode.
        initViewModel();
        observeAll();
    }

    /**
     * 初始化音色类型映射表
     */
    public final void initVoiceTypeMap() {
        voiceTypeValues = new HashMap<>(4);
        voiceTypeValues.put(0, VoiceTypeValue.WOMAN_STANDARD);
        voiceTypeValues.put(1, VoiceTypeValue.MAN_STANDARD);
        voiceTypeValues.put(2, VoiceTypeValue.WOMAN_GENTER);
        voiceTypeValues.put(3, VoiceTypeValue.CHILID);
    }

    public final boolean isRecordTabSelected() {
        return soundRecordingFlag.getVisibility() == View.VISIBLE;
    }

    public final boolean hasTextContent() {
        return !TextUtils.isEmpty(voiceContentInput.getText());
    }

    /**
     * This is the text-tab rule: confirm needs both a name and content. The record tab uses
     * hasNameText together with hasRecordedFile instead.
     */
    public final boolean isSubmittable() {
        return hasNameText() && hasTextContent();
    }

    public final boolean isTextTabSelected() {
        return textInputFlag.getVisibility() == View.VISIBLE;
    }

    public final boolean hasNameText() {
        return !TextUtils.isEmpty(voiceNameInput.getText());
    }

    /**
     * An existing but empty wav file counts as no recording.
     */
    public final boolean hasRecordedFile() {
        File file = new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH);
        return file.exists() && file.length() != 0;
    }

    /**
     * Replaces the text-voice file with the decoded bytes of voiceBase64. The file object is
     * returned even when creation or writing fails, so it may be missing or short, and callers
     * that read its length can get 0.
     */
    public final File writeVoiceFile(String voiceBase64) {
        // Deleting first means no earlier audio stays at that path if the new write fails.
        FileUtil.deleteFileByPath(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
        File file = new File(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
        try {
            Timber.d("createNewFile result %s", file.createNewFile());
        } catch (IOException ex) {
            Timber.e("createNewFile error");
            return file;
        }
        // try-with-resources closes the stream even when the write throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] byteArray = Base64.decode(voiceBase64, Base64.DEFAULT);
            fileOutputStream.write(byteArray);
            fileOutputStream.flush();
        } catch (IOException ex) {
            Timber.e("base64 to file error");
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the active tab holds user input: a name or a recording
        // on the record tab, a name or content on the text tab. Otherwise the screen closes
        // directly.
        if (isRecordTabSelected()) {
            if (hasNameText() || hasRecordedFile()) {
                showCancelDialog();
            } else {
                finish();
            }
        } else {
            if (hasNameText() || hasTextContent()) {
                showCancelDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and releases the recorder so that neither keeps running while the screen
        // is not in the foreground.
        audioPlayer.stop();
        audioRecordView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes the whole alarm voice working directory, including any recorded or synthesized
        // files, before the activity goes away.
        FileUtil.deleteRecursivelyByPath(AppConsts.ALARM_VOICE_PATH);
        super.onDestroy();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sound_recording:
                switchToRecord();
                break;
            case R.id.tv_text_input:
                switchToTextInput();
                break;
            // Routed through onBackPressed so the same cancel-dialog rules apply as for the system
            // back key.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_btn_confirm:
                onConfirmClicked();
                break;
            case R.id.btn_audition:
                onAuditionClicked();
                break;
            // Tapping the playing animation stops playback; the player callback then swaps the
            // audition button back in.
            case R.id.anim_view_audition:
                audioPlayer.stop();
                break;
            case R.id.iv_clean_voice_name:
                voiceNameInput.setText("");
                break;
            case R.id.iv_clean_voice_content:
                voiceContentInput.setText("");
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Returns early when the tab is already active so the cached audio is kept.
     */
    public void switchToTextInput() {
        if (isTextTabSelected()) {
            return;
        }
        // Audio cached for the other tab does not apply here, so it is cleared.
        voiceBase64 = "";
        voiceSha256 = "";
        soundRecordingTab.setTextColor(getResources().getColor(R.color.gray_66));
        soundRecordingTab.setTextSize(16);
        textInputTab.setTextColor(getResources().getColor(R.color.black_0F1015));
        textInputTab.setTextSize(18);
        soundRecordingFlag.setVisibility(View.GONE);
        textInputFlag.setVisibility(View.VISIBLE);
        findViewById(R.id.audio_record_view).setVisibility(View.GONE);
        // The remaining-time hint appears only for a device that supports clips over four seconds;
        // in cloud mode it stays hidden.
        if (!fromCloudVoice && supportMoreThan4s) {
            remainTimeText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.layout_text_input).setVisibility(View.VISIBLE);
        // Confirm depends on name and content; on this tab applyConfirmState keeps the button
        // visible even when it is disabled.
        applyConfirmState(isSubmittable());
        // Each tab uses its own playback animation, and the player callback casts whatever is set
        // here.
        animView.setImageResource(R.drawable.voice_text_play_animation);
    }

    public void switchToRecord() {
        if (isRecordTabSelected()) {
            return;
        }
        voiceBase64 = "";
        voiceSha256 = "";
        soundRecordingTab.setTextColor(getResources().getColor(R.color.black_0F1015));
        soundRecordingTab.setTextSize(18);
        textInputTab.setTextColor(getResources().getColor(R.color.gray_66));
        textInputTab.setTextSize(16);
        soundRecordingFlag.setVisibility(View.VISIBLE);
        textInputFlag.setVisibility(View.GONE);
        findViewById(R.id.audio_record_view).setVisibility(View.VISIBLE);
        remainTimeText.setVisibility(View.GONE);
        findViewById(R.id.layout_text_input).setVisibility(View.GONE);
        // Confirm needs a name and a non-empty recording; on this tab a disabled confirm button is
        // hidden.
        applyConfirmState(hasNameText() && hasRecordedFile());
        animView.setImageResource(R.drawable.voice_play_animation);
    }

    public final void createAudioPlayer() {
        // Only the playing-and-not-paused state shows the animation and time text; paused or
        // stopped both bring back the audition button.
        audioPlayer = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
            @Override
            public void onPlayStateChanged(boolean isPlaying, boolean isPaused) {
                // The cast means the image on animView must be a frame animation, or a
                // ClassCastException is thrown.
                AnimationDrawable frameAnim = (AnimationDrawable) animView.getDrawable();
                if (isPlaying && !isPaused) {
                    auditionButton.setVisibility(View.GONE);
                    animView.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    frameAnim.start();
                } else {
                    frameAnim.stop();
                    animView.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    auditionButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void setupRecyclerView() {
        // Four columns put all four voice types in one row.
        voiceTypeList.setLayoutManager(new GridLayoutManager(this, 4));
        voiceTypeList.setAdapter(voiceTypeAdapter);
        voiceTypeAdapter.setList(voiceTypes);
    }

    public final void bindViews() {
        soundRecordingTab = findViewById(R.id.tv_sound_recording);
        cleanNameButton = findViewById(R.id.iv_clean_voice_name);
        cleanContentButton = findViewById(R.id.iv_clean_voice_content);
        timeText = findViewById(R.id.tv_time);
        auditionButton = findViewById(R.id.btn_audition);
        textInputTab = findViewById(R.id.tv_text_input);
        soundRecordingFlag = findViewById(R.id.tv_sound_recording_flag);
        textInputFlag = findViewById(R.id.tv_text_input_flag);
        // Both inputs are the EditTexts inside HoloEditTextLayout wrappers, so filters and
        // watchers attach to the inner views.
        voiceNameInput = ((HoloEditTextLayout) findViewById(R.id.alarm_voice_name)).getEditText();
        voiceContentInput = ((HoloEditTextLayout) findViewById(R.id.text_input)).getEditText();
        nameLimitText = findViewById(R.id.tv_number_limit_15);
        nameCountText = findViewById(R.id.tv_number_limit);
        remainTimeText = findViewById(R.id.tv_remain_time);
        audioRecordView = findViewById(R.id.audio_record_view);
        confirmButton = findViewById(R.id.event_track_btn_confirm);
        animView = findViewById(R.id.anim_view_audition);
        voiceTypeList = findViewById(R.id.rv_voice_type);
        // Limits depend on the mode. Cloud mode caps recording at remainingSeconds (30). A device
        // that supports longer clips also shows the remaining time. Any other device limits text
        // content to 15 characters and shows /15.
        if (fromCloudVoice) {
            audioRecordView.setMaxTime(remainingSeconds);
        } else if (supportMoreThan4s) {
            remainTimeText.setText(getString(R.string.remaining_recording_duration, remainingTimeText));
            audioRecordView.setTvTimeTipTime(getString(R.string.remaining_recording_duration, remainingTimeText));
            audioRecordView.setMaxTime(remainingSeconds);
        } else {
            voiceContentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            ((TextView) findViewById(R.id.tv_number_limit_15_max)).setText("/15");
        }
    }

    public final void bindListeners() {
        cleanNameButton.setOnClickListener(this);
        cleanContentButton.setOnClickListener(this);
        animView.setOnClickListener(this);
        auditionButton.setOnClickListener(this);
        soundRecordingTab.setOnClickListener(this);
        textInputTab.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setupRecordListeners();
        setupNameInput();
        setupContentInput();
    }

    public final void setupRecordListeners() {
        audioRecordView.setOnRequestPermissionListener(new Action1<String[]>() {
            @Override
            public void call(String[] permissions) {
                // request code of the recording permission request
                requestPermissionsSafely(permissions, 2057);
            }
        });
        // State 3 only updates confirm from the name on the record tab and keeps the cached audio.
        // State 0 disables confirm. Every state other than 3, including 0, clears voiceBase64 and
        // voiceSha256.
        audioRecordView.setOnAudioRecordStateChangeListener(new AudioRecordView.OnAudioRecordStateChangeListener() {
            @Override
            public void onStateChanged(int newState) {
                if (newState == 3) {
                    if (isRecordTabSelected()) {
                        applyConfirmState(hasNameText());
                    }
                    return;
                }
                if (newState == 0) {
                    applyConfirmState(false);
                }
                voiceBase64 = "";
                voiceSha256 = "";
            }
        });
    }

    public final void showRecordingTipOnce() {
        // The flag is stored right after the dialog is shown, so the tip appears once for as long
        // as the stored preference lasts, not once per visit.
        if (!LocalStore.INSTANCE.getBoolean("alarm_voice_recording_tips_displayed", false)) {
            new RecordingTipDialog(currentActivity).show();
            LocalStore.INSTANCE.putBoolean("alarm_voice_recording_tips_displayed", true);
        }
    }

    public final void setupNameInput() {
        // The name passes through AlarmVoiceNameInputFilter and is then capped at 16 characters.
        voiceNameInput.setFilters(new InputFilter[]{new AlarmVoiceNameInputFilter(), new InputFilter.LengthFilter(16)});
        voiceNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button and counter style follow whether the name is empty. The size
                // bump happens only on the change from empty to non-empty, which is detected
                // through the clear button's visibility.
                if (TextUtils.isEmpty(voiceNameInput.getText())) {
                    cleanNameButton.setVisibility(View.GONE);
                    nameCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    nameCountText.setTextColor(getResources().getColor(R.color.black_73, getTheme()));
                } else {
                    if (cleanNameButton.getVisibility() != View.VISIBLE) {
                        nameCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        cleanNameButton.setVisibility(View.VISIBLE);
                    }
                    nameCountText.setTextColor(getResources().getColor(R.color.black, getTheme()));
                }
                // The counter shows the raw length; for example, "abc" gives 3.
                nameCountText.setText(voiceNameInput.getText().length() + "");
                // The confirm rule differs by tab: the record tab needs a recorded file, while the
                // text tab needs content.
                if (isRecordTabSelected()) {
                    applyConfirmState(hasNameText() && hasRecordedFile());
                } else {
                    applyConfirmState(isSubmittable());
                }
            }
        });
    }

    public final void setupContentInput() {
        voiceContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Content edits are ignored while the record tab is active.
                if (isTextTabSelected()) {
                    // Any content change makes the synthesized audio out of date, so the cached
                    // file and Base64 are dropped and the next audition or confirm synthesizes
                    // again.
                    FileUtil.deleteFileByPath(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
                    voiceBase64 = "";
                    voiceSha256 = "";
                    // Warns once the content reaches 50 characters; this listener does not
                    // truncate the text.
                    if (voiceContentInput.getText().length() >= 50) {
                        ToastUtils.showToastRes(currentActivity, R.string.length_cannot_exceed_50);
                    }
                    if (TextUtils.isEmpty(voiceContentInput.getText())) {
                        nameLimitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        nameLimitText.setTextColor(getResources().getColor(R.color.black_73, getTheme()));
                        cleanContentButton.setVisibility(View.GONE);
                    } else {
                        if (cleanContentButton.getVisibility() != View.VISIBLE) {
                            cleanContentButton.setVisibility(View.VISIBLE);
                            nameLimitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        }
                        nameLimitText.setTextColor(getResources().getColor(R.color.black, getTheme()));
                    }
                    // Resets the audition label, dropping any duration shown for the old audio.
                    setAuditionLabelDefault();
                    nameLimitText.setText(voiceContentInput.getText().length() + "");
                    applyConfirmState(isSubmittable());
                    resetAuditionText();
                }
            }
        });
    }

    /**
     * Plays the cached synthesized file if there is one; otherwise it requests synthesis with
     * pendingSave true so that the observer plays the result. Empty content does nothing, and
     * blank or invalid content shows a toast.
     */
    public void onAuditionClicked() {
        if (TextUtils.isEmpty(voiceContentInput.getText())) {
            return;
        }
        if (RegularUtil.isBlank(voiceContentInput.getText())) {
            ToastUtils.showToastRes(currentActivity, R.string.alarm_voice_text_empty);
            return;
        }
        if (!RegularUtil.isValidVoiceText(voiceContentInput.getText())) {
            ToastUtils.showToastRes(currentActivity, R.string.alarm_voice_text_error);
            return;
        }
        File textVoiceFile = new File(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
        if (textVoiceFile.exists()) {
            playTextVoiceFile();
            // The label shows the duration derived from the file's byte length through
            // formatDuration.
            updateAuditionTime(textVoiceFile.length());
        } else {
            // Loading stays on screen until the text-to-voice observer dismisses it.
            showLoading(false);
            synthesizeText(voiceContentInput.getText().toString(), true);
        }
    }

    /**
     * pendingSave is set before the request because the observer reads it when the result arrives;
     * the voice sent is the current grid selection.
     */
    public final void synthesizeText(String content, boolean pendingSave) {
        this.pendingSave = pendingSave;
        alarmVoiceViewModel.textToVoice(content, selectedVoiceType.getValue());
    }

    /**
     * Cloud mode overrides the extras by forcing 30 seconds and long-clip support, so bindViews
     * does not apply the 15-character limit there.
     */
    public final void readIntentExtras() {
        fromCloudVoice = getIntent().getBooleanExtra("enter_from_cloud_voice", false);
        deviceId = getIntent().getStringExtra("device_id");
        supportMoreThan4s = getIntent().getBooleanExtra("support_more_than_4s", false);
        channelId = getIntent().getIntExtra("channel_id", 0);
        remainingSeconds = getIntent().getDoubleExtra("alarm_voice_remaining_time", 0);
        if (fromCloudVoice) {
            remainingSeconds = 30;
            supportMoreThan4s = true;
        }
        // Formats to whole seconds; for example, 12.6 becomes "13". Locale.ROOT keeps plain ASCII
        // digits.
        remainingTimeText = String.format(Locale.ROOT, "%.0f", remainingSeconds);
    }

    public final void initViewModel() {
        alarmVoiceViewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory())
                .get(AlarmVoiceViewModel.class);
    }

    /**
     * The cloud upload view model is created and observed only in cloud mode, and the cloud upload
     * paths rely on it existing.
     */
    public final void observeAll() {
        observeAlarmVoiceAdd();
        observeTextToVoice();
        if (fromCloudVoice) {
            observeCloudVoice();
        }
    }

    public final void observeAlarmVoiceAdd() {
        alarmVoiceViewModel.getAddVoiceResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                // Dismisses loading first and finishes on success. The duplicate-name code opens
                // the name dialog. Otherwise a known IVM code shows its message, and any other
                // code shows a generic message only if ErrorUtil says to.
                dismissLoading();
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.add_success);
                    finish();
                } else {
                    if ("IVM.10027011".equals(responseData.getErrorCode())) {
                        showNameRedundantDialog();
                        return;
                    }
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                                ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                                ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            }
        });
    }

    public final void observeTextToVoice() {
        alarmVoiceViewModel.getTextToVoiceResult().observe(this, new Observer<ResponseData<TextToVoiceResult>>() {
            @Override
            public void onChanged(ResponseData<TextToVoiceResult> responseData) {
                // On failure, loading is dismissed in every branch, with a message only for known
                // IVM codes or for codes ErrorUtil says to show.
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                        dismissLoading();
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                                ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        dismissLoading();
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                                ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    } else {
                        dismissLoading();
                    }
                    return;
                }
                // A success with no data, or with an empty voice or hash, is ignored.
                if (responseData.getData() == null) {
                    return;
                }
                if (TextUtils.isEmpty(responseData.getData().getVoice()) || TextUtils.isEmpty(responseData.getData().getSHA256())) {
                    return;
                }
                // Caches the result so that confirm can reuse it without synthesizing again.
                voiceBase64 = responseData.getData().getVoice();
                voiceSha256 = responseData.getData().getSHA256();
                // Audition path: writes the audio to the text-voice file, plays it and shows its
                // duration.
                if (pendingSave) {
                    dismissLoading();
                    File voiceFile = writeVoiceFile(voiceBase64);
                    playTextVoiceFile();
                    updateAuditionTime(voiceFile.length());
                } else if (fromCloudVoice) {
                    File voiceFile = writeVoiceFile(voiceBase64);
                    cloudVoiceViewModel
                            .uploadFile(Uri.encode(voiceNameInput.getText().toString()) + ".wav", voiceFile);
                } else if (supportMoreThan4s
                        && calcStorageNeeded((long) (voiceBase64.length() * 0.75)) > remainingSeconds) {
                    // Reached when the seconds estimated from three quarters of the Base64 length
                    // exceed remainingSeconds; for example, 4000 characters are taken as 3000
                    // bytes before ceilSeconds.
                    dismissLoading();
                    ToastUtils.showToastRes(currentActivity, R.string.storage_space_not_enough);
                } else {
                    // Otherwise the audio is sent to the device, and the add observer dismisses
                    // loading.
                    sendTextVoice();
                }
            }
        });
    }

    /**
     * The cloud view model exists only because observeAll calls this in cloud mode. Upload results
     * are handled like the device flow, but with their own duplicate-name code and no generic
     * fallback message.
     */
    public final void observeCloudVoice() {
        cloudVoiceViewModel = new ViewModelProvider(this, new CloudVoiceViewModelFactory())
                .get(CloudVoiceViewModel.class);
        cloudVoiceViewModel.getUploadResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                dismissLoading();
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.add_success);
                    finish();
                } else if ("IVM.10020053".equals(responseData.getErrorCode())) {
                    showNameRedundantDialog();
                } else {
                    ToastUtils.showToastIfNotEmpty(currentActivity,
                            ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                }
            }
        });
    }

    public final void playTextVoiceFile() {
        playFile(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
    }

    /**
     * When the file is unreadable, missing or empty, playback is skipped and only a log line is
     * written.
     */
    public final void playFile(String filePath) {
        File file = new File(filePath);
        if (file.canRead() && file.exists() && file.length() > 0) {
            audioPlayer.play(filePath);
        } else {
            Timber.e("file can not play %s", file.getPath());
        }
    }

    /**
     * Reuses the generic tip dialog as a one-button notice: the title and positive button are
     * hidden, and the negative button is relabelled and only dismisses.
     */
    public final void showNameRedundantDialog() {
        NewTipDialog previewTipDialog = new NewTipDialog(currentActivity);
        previewTipDialog.show();
        previewTipDialog.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView) previewTipDialog.findViewById(R.id.message)).setText(R.string.voice_name_redundant);
        previewTipDialog.findViewById(R.id.message).setVisibility(View.VISIBLE);
        ((Button) previewTipDialog.findViewById(R.id.negative)).setText(R.string.acknowledge);
        previewTipDialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                previewTipDialog.dismiss();
            }
        });
        previewTipDialog.findViewById(R.id.event_track_positive).setVisibility(View.GONE);
    }

    /**
     * 初始化音色类型列表
     */
    public final void initVoiceTypes() {
        // Item 0 starts checked to match selectedVoiceType's default. The icon and label arrays
        // must keep the same order and length as the keys of voiceTypeValues.
        voiceTypes = new ArrayList<>(4);
        int[] voiceTypeIconResources = new int[]{
                R.drawable.selector_voice_woman_standard,
                R.drawable.selector_voice_man_standard,
                R.drawable.selector_voice_woman_tender,
                R.drawable.selector_voice_child
        };
        int[] voiceTypeLabels = new int[]{
                R.string.voice_type_woman_standard,
                R.string.voice_type_man_standard,
                R.string.voice_type_woman_tender,
                R.string.voice_type_child
        };

        for (int i = 0; i < voiceTypeIconResources.length; i++) {
            VoiceType voiceType = new VoiceType();
            voiceType.setChecked(i == 0);
            voiceType.setImageId(voiceTypeIconResources[i]);
            voiceType.setTitle(getString(voiceTypeLabels[i]));
            voiceTypes.add(voiceType);
        }
    }

    public final void setupVoiceTypeList() {
        voiceTypeAdapter = new VoiceTypeAdapter();
        // Tapping the checked item does nothing. Otherwise the synthesized audio is dropped
        // because it used the old voice, the single check moves to the tapped position, and
        // selectedVoiceType is read from voiceTypeValues for that position.
        voiceTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter,
                                    @NonNull View view, int position) {
                VoiceType voiceType = voiceTypes.get(position);
                if (voiceType.isChecked()) {
                    return;
                }
                FileUtil.deleteFileByPath(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
                voiceBase64 = "";
                voiceSha256 = "";
                for (int i = 0; i < voiceTypes.size(); i++) {
                    voiceTypes.get(i).setChecked(i == position);
                }
                // A full refresh, so the previously checked item redraws as unchecked.
                voiceTypeAdapter.notifyDataSetChanged();
                selectedVoiceType = voiceTypeValues.get(position);
            }
        });
    }

    /**
     * The name is checked first. On the text tab, after validation, cached audio is reused if
     * present; otherwise text is synthesized with pendingSave false so the observer saves it. On
     * the record tab, the wav is read into voiceBase64, that string is hashed, and the result is
     * submitted.
     */
    public void onConfirmClicked() {
        if (!validateName()) {
            return;
        }
        if (isTextTabSelected()) {
            if (!validateTextInput()) {
                return;
            }
            showLoading(false);
            // An empty cache means the content, voice or tab has changed since the last synthesis.
            if (TextUtils.isEmpty(voiceBase64)) {
                synthesizeText(voiceContentInput.getText().toString(), false);
            } else {
                submitVoice(true);
            }
        } else {
            if (!validateRecordedFile()) {
                return;
            }
            // The hash is taken over the Base64 text that validateRecordedFile just loaded, not
            // over the raw file bytes.
            voiceSha256 = DigestUtils.sha256Hex(AlarmVoiceAddActivity.this.voiceBase64);
            showLoading(false);
            submitVoice(false);
        }
    }

    /**
     * With pendingSave true (text tab), an existing synthesized file is rewritten from voiceBase64
     * and uploaded; if the file is missing, clicking the audition button starts synthesis, and
     * that result is played instead of uploaded. With pendingSave false (record tab), the recorded
     * wav is uploaded directly.
     */
    public final void uploadVoiceFile(boolean pendingSave) {
        if (pendingSave) {
            File textVoiceFile = new File(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
            if (textVoiceFile.exists()) {
                // Cleared so that a later synthesis result is not routed to playback.
                this.pendingSave = false;
                File voiceFile = writeVoiceFile(AlarmVoiceAddActivity.this.voiceBase64);
                cloudVoiceViewModel
                        .uploadFile(Uri.encode(voiceNameInput.getText().toString()) + ".wav", voiceFile);
            } else {
                auditionButton.callOnClick();
            }
        } else {
            File voiceFile = new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH);
            cloudVoiceViewModel
                    .uploadFile(Uri.encode(voiceNameInput.getText().toString()) + ".wav", voiceFile);
        }
    }

    /**
     * Shows the same duration in the audition label and, with an s suffix, in the playback time
     * text.
     */
    public final void updateAuditionTime(long length) {
        auditionButton.setText(getString(R.string.audition_with_time, formatDuration(length)));
        timeText.setText(formatDuration(length) + "s");
    }

    /**
     * Sends the device id, the channel as a string, the URL-encoded name plus .wav, and the cached
     * Base64 and hash; the result arrives in observeAlarmVoiceAdd.
     */
    public final void sendTextVoice() {
        alarmVoiceViewModel
                .addAlarmVoice(deviceId, String.valueOf(channelId),
                        Uri.encode(voiceNameInput.getText().toString()) + ".wav",
                        voiceBase64, voiceSha256);
    }

    /**
     * Device mode ignores pendingSave and sends the cached audio.
     */
    public void submitVoice(boolean pendingSave) {
        if (fromCloudVoice) {
            uploadVoiceFile(pendingSave);
        } else {
            sendTextVoice();
        }
    }

    /**
     * The negative button, in red, discards edits by finishing the screen; the positive button
     * keeps editing by only dismissing the dialog.
     */
    public final void showCancelDialog() {
        NewTipDialog previewTipDialog = new NewTipDialog(currentActivity);
        previewTipDialog.show();
        previewTipDialog.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView) previewTipDialog.findViewById(R.id.message)).setText(R.string.cancel_editing);
        previewTipDialog.findViewById(R.id.message).setVisibility(View.VISIBLE);
        ((Button) previewTipDialog.findViewById(R.id.negative)).setText(R.string.give_up);
        ((Button) previewTipDialog.findViewById(R.id.negative)).setTextColor(getColor(R.color.red_1));
        previewTipDialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((Button) previewTipDialog.findViewById(R.id.event_track_positive)).setText(R.string.continue_edit);
        ((Button) previewTipDialog.findViewById(R.id.event_track_positive))
                .setTextColor(getColor(R.color.num_of_video_spot));
        previewTipDialog.findViewById(R.id.event_track_positive).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                previewTipDialog.dismiss();
            }
        });
    }

    /**
     * check name
     */
    public boolean validateName() {
        // Stops at the first failure with a single toast; the validity rules live in RegularUtil.
        if (TextUtils.isEmpty(voiceNameInput.getText())) {
            ToastUtils.showToastRes(currentActivity, R.string.please_enter_voice_name);
            return false;
        }
        if (!RegularUtil.isValidVoiceName(voiceNameInput.getText())) {
            ToastUtils.showToastRes(currentActivity, R.string.alarm_voice_name_error);
            return false;
        }
        return true;
    }

    /**
     * check text
     */
    public boolean validateTextInput() {
        // Uses the same blank and invalid checks as audition, but empty content gets its own
        // prompt instead of being ignored.
        if (TextUtils.isEmpty(voiceContentInput.getText())) {
            ToastUtils.showToastRes(currentActivity, R.string.please_enter_voice_content);
            return false;
        }
        if (RegularUtil.isBlank(voiceContentInput.getText())) {
            ToastUtils.showToastRes(currentActivity, R.string.alarm_voice_text_empty);
            return false;
        }
        if (!RegularUtil.isValidVoiceText(voiceContentInput.getText())) {
            ToastUtils.showToastRes(currentActivity, R.string.alarm_voice_text_error);
            return false;
        }
        // base64 text is about 4/3 of the decoded byte size
        if (!fromCloudVoice && supportMoreThan4s &&
                calcStorageNeeded((long) (voiceBase64.length() * 0.75)) > remainingSeconds) {
            ToastUtils.showToastRes(currentActivity, R.string.storage_space_not_enough);
            return false;
        }
        return true;
    }

    /**
     * Besides checking, this fills voiceBase64 from the wav file, which onConfirmClicked then
     * hashes and submitVoice sends. A missing file and an empty encoding both prompt the user to
     * record first.
     */
    public boolean validateRecordedFile() {
        String recordPath = AppConsts.ALARM_VOICE_RECORD_WAV_PATH;
        if (!new File(recordPath).exists()) {
            ToastUtils.showToastRes(currentActivity, R.string.please_record_first);
            return false;
        }
        voiceBase64 = BitmapUtil.fileToBase64(recordPath);
        if (TextUtils.isEmpty(voiceBase64)) {
            ToastUtils.showToastRes(currentActivity, R.string.please_record_first);
            return false;
        }
        return true;
    }

    /**
     * The audition text colour shows whether there is content to play.
     */
    public final void resetAuditionText() {
        if (hasTextContent()) {
            auditionButton.setTextColor(getColor(R.color.blue_minor_btn));
        } else {
            auditionButton.setTextColor(getColor(R.color.gray_3));
        }
    }

    public final void setAuditionLabelDefault() {
        auditionButton.setText(R.string.audition);
    }

    /**
     * On the text tab the button stays visible and only its enabled state changes; on the record
     * tab a disabled button is also hidden.
     */
    public final void applyConfirmState(boolean enabled) {
        confirmButton.setEnabled(enabled);
        if (isTextTabSelected()) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Delegates to AlarmVoiceUtil.ceilSeconds; callers compare the result with remainingSeconds.
     */
    public final double calcStorageNeeded(long fileSize) {
        return AlarmVoiceUtil.ceilSeconds(fileSize);
    }

    /**
     * Delegates to AlarmVoiceUtil.formatSeconds; the callers in this file pass a file length in
     * bytes.
     */
    public final String formatDuration(long ms) {
        return AlarmVoiceUtil.formatSeconds(ms);
    }
}
