/*
 * Lets the user edit either the alarm voice settings or the alarm light settings of one device
 * channel and defence type; the boolean extra is_alarm_voice_set picks the mode and which switch
 * row is shown. On create it reads the extras, builds the view model, registers observers and then
 * queries the current config. A successful query stores the server state in lightBean and copies
 * it into currentBean, which the switches, seek bars and picker results then edit. The sure button
 * compares the two beans, saving sends an AlarmConfig built from the views, and any save result
 * closes the page. The top-bar right button passes the current values to the apply-to-other page.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 报警语音页面.
 */
public class AlarmVoiceLightActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * Request code for the flicker-frequency picker; onActivityResult uses it to tell that result
     * from the alarm voice list's.
     */
    private static final int REQUEST_LIGHT_CODE = 200;

    private static final int REQUEST_ALARM_CODE = 100;

    /**
     * Pixels a touch may fall above or below a seek bar's hit rect and still be forwarded to the
     * bar in onTouch.
     */
    private static final int OFFSET = 100;

    /**
     * Divisor used to find a seek bar's vertical centre, so forwarded touches land mid-bar.
     */
    private static final int FLOAT_PERCENTAGE = 2;

    /**
     * Chooses the mode: true edits voice (play count, audio file), false edits light (frequency,
     * flicker time).
     */
    private boolean isAlarmVoiceSet = false;

    private String deviceId;

    private int channelId;

    /**
     * Index into freqArray: 0 HIGHFRE, 1 MIDFRE, 2 LOWFRE, 3 LIGHTFRE, as mapped by
     * getTwinkleFreqValue and parseTwinkleFrequency.
     */
    private int freqIndex = 0;

    private boolean isThirdAlgorithm = false;

    private ArrayList<Parcelable> applyToOtherParcels;

    private Button sureButton;

    private OptionItemView voiceSetView;

    private OptionItemView alarmVoiceView;

    private SeekBar playCountSeekBar;

    private TextView playCountText;

    private OptionItemView lightSetView;

    private OptionItemView flickerFrequencyView;

    private SeekBar flickerTimeSeekBar;

    private TextView flickerTimeText;

    private AlarmVoiceViewModel viewModel;

    private String[] freqArray;

    /**
     * Config as last loaded from the server; stays null until a query succeeds, and both buttons
     * stay disabled while it is null.
     */
    private AlarmVoiceLightBean lightBean;

    /**
     * Working copy that the user's edits change; the sure button compares it with lightBean.
     */
    private AlarmVoiceLightBean currentBean;

    private List<AlarmTypeEnum> alarmTypes;

    /**
     * Defence type string used in place of defenceType when isThirdAlgorithm is true.
     */
    private String thirdAlgorithmDefence = "";

    private AlarmTypeEnum defenceType;

    /**
     * initData must run before submitConfig because it creates the view model that the query uses,
     * and initViews must run before setListeners, which needs the found views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_light);
        currentBean = new AlarmVoiceLightBean();
        readIntentExtras();
        initTitleBar();
        loadFreqArray();
        initData();
        initViews();
        setListeners();
        submitConfig();
    }

    /**
     * 启动报警语音与信号灯设置页面.
     */
    public static void startAlarmVoiceLight(Context context, Bundle requestBundle) {
        // Copies every extra from the caller's bundle under the same key, so readIntentExtras and
        // initTitleBar can read them back from the intent.
        Intent intent = new Intent(context, AlarmVoiceLightActivity.class);
        intent.putExtra("parent_device_type", requestBundle.getString("parent_device_type"));
        intent.putExtra("title", requestBundle.getString("title"));
        intent.putExtra("dev_defence_type", requestBundle.getSerializable("dev_defence_type"));
        intent.putExtra("device_id", requestBundle.getString("device_id"));
        intent.putExtra("is_third_algorithm", requestBundle.getBoolean("is_third_algorithm"));
        intent.putParcelableArrayListExtra("apply_to_other_third_algorithm",
                requestBundle.getParcelableArrayList("apply_to_other_third_algorithm"));
        intent.putExtra("channel_id", requestBundle.getInt("channel_id"));
        intent.putExtra("alarm_type", requestBundle.getSerializable("alarm_type"));
        intent.putExtra("is_alarm_voice_set", requestBundle.getBoolean("is_alarm_voice_set"));
        context.startActivity(intent);
    }

    private void readIntentExtras() {
        isThirdAlgorithm = getIntent().getBooleanExtra("is_third_algorithm", false);
        applyToOtherParcels = getIntent().getParcelableArrayListExtra("apply_to_other_third_algorithm");
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        isAlarmVoiceSet = getIntent().getBooleanExtra("is_alarm_voice_set", false);
        // Unchecked cast: the caller must put a serializable List of AlarmTypeEnum under
        // "alarm_type".
        alarmTypes = (List<AlarmTypeEnum>) getIntent().getSerializableExtra("alarm_type");
        if (isThirdAlgorithm) {
            thirdAlgorithmDefence = StringUtils.safeString(getIntent().getStringExtra("dev_defence_type"));
        } else {
            defenceType = (AlarmTypeEnum) getIntent().getSerializableExtra("dev_defence_type");
        }
    }

    private void submitConfig() {
        // The loading indicator is dismissed by whichever config observer gets the response, on
        // success or on failure.
        showLoading(false);
        if (isAlarmVoiceSet) {
            requestVoiceConfigForAlarm();
        } else {
            requestVoiceConfig();
        }
    }

    private void requestVoiceConfigForAlarm() {
        // Only the voice-config result is applied by initViewModel's observer, which fills the
        // voice views.
        viewModel.queryVoiceConfig(deviceId, channelId, getDefenceTypeValue(), false);
    }

    private void requestVoiceConfig() {
        // Queries the light config, whose result observeLightSettings applies; submitConfig uses
        // this when not in voice mode.
        viewModel.queryLightConfig(deviceId, channelId, getDefenceTypeValue(), false);
    }

    private boolean isLightOpen(ResponseData<AlarmVoiceLightBean> data) {
        return data.getData() != null && "OPEN".equals(data.getData().getTwinkleSwitch());
    }

    /**
     * Four strings are expected, in the index order that getTwinkleFreqValue and
     * parseTwinkleFrequency use.
     */
    private void loadFreqArray() {
        freqArray = getResources().getStringArray(R.array.light_freq_array);
    }

    private void initTitleBar() {
        String title = getIntent().getStringExtra("title");
        // Titles longer than 9 characters are cut: a 12-character title shows its first 9
        // characters followed by "...".
        if (title != null && title.length() > 9) {
            title = title.substring(0, 9) + "...";
        }
        getTopBarLayout().initTopBar(R.drawable.selector_back_icon, -1, title, this);
        // The right button starts without a listener and in the grey colour; refreshRightButton
        // enables it once the loaded state allows it.
        getTopBarLayout().setRightListener(null);
        // 导航栏右侧填写“应用到其它”按钮文案
        getTopBarLayout().setRightText(getResources().getString(R.string.apply_to_other));
        getTopBarLayout().setRightTextColor(R.color.edit_line);
    }

    private void initViews() {
        sureButton = (Button) findViewById(R.id.event_track_bt_sure);
        voiceSetView = (OptionItemView) findViewById(R.id.oiv_voice_set);
        alarmVoiceView = (OptionItemView) findViewById(R.id.oiv_alarm_voice);
        playCountSeekBar = (SeekBar) findViewById(R.id.seek_bar_play_count);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        lightSetView = (OptionItemView) findViewById(R.id.oiv_light_set);
        flickerFrequencyView = (OptionItemView) findViewById(R.id.oiv_flicker_frequency);
        flickerTimeSeekBar = (SeekBar) findViewById(R.id.seek_bar_flicker_time);
        flickerTimeText = (TextView) findViewById(R.id.tv_flicker_time);
        // Only the switch row of the current mode stays visible; the other mode's row is hidden.
        if (isAlarmVoiceSet) {
            findViewById(R.id.oiv_light_set).setVisibility(View.GONE);
        } else {
            findViewById(R.id.oiv_voice_set).setVisibility(View.GONE);
        }
    }

    private void initData() {
        initViewModel();
        observeLightSettings();
        observeVoiceSaveResult();
        observeLightSaveResult();
    }

    private void initViewModel() {
        // On success the response becomes both lightBean and the starting point of currentBean
        // before the voice views are filled, so later edits change only currentBean.
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        viewModel.getVoiceConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> data) {
                if (data.isSuccess()) {
                    lightBean = data.getData();
                    currentBean.setData(lightBean);
                    applyVoiceSettings(data);
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    // Errors with a known error code show that code's message; otherwise the
                    // generic message is shown only when shouldShowError allows the code.
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(data.getCode()));
                    }
                }
                // Runs on success and failure alike; after a failure lightBean stays null, so
                // refreshSettingsView leaves both buttons disabled.
                dismissLoading();
                refreshSettingsView();
            }
        });
    }

    private void observeLightSettings() {
        viewModel.getLightConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> data) {
                // Seeds the flicker bar at 15 so a failed query, or a response without a twinkle
                // time, still shows 15 s; a server time set in applyLightSettings replaces it.
                flickerTimeSeekBar.setProgress(15);
                if (data.isSuccess()) {
                    lightBean = data.getData();
                    currentBean.setData(lightBean);
                    applyLightSettings(data);
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(data.getCode()));
                    }
                }
                dismissLoading();
                refreshSettingsView();
            }
        });
    }

    private void observeVoiceSaveResult() {
        viewModel.getVoiceSaveResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                dismissLoading();
                // Success or not, finish() below closes the page once the save result arrives.
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.set_success);
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(responseData.getErrorCode()));
                    } else if (errorUtil.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(responseData.getCode()));
                    }
                }
                finish();
            }
        });
    }

    private void observeLightSaveResult() {
        viewModel.getLightSaveResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                dismissLoading();
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.set_success);
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(responseData.getErrorCode())) {
                        // This one error code shows the device-status-abnormal text instead of the
                        // code's own message.
                        if ("IVM.10022011".equals(responseData.getErrorCode())) {
                            ToastUtils.showToastRes(currentActivity, R.string.device_status_is_abnormal);
                        } else {
                            ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(responseData.getErrorCode()));
                        }
                    } else if (errorUtil.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(responseData.getCode()));
                    }
                }
                finish();
            }
        });
    }

    private void setListeners() {
        sureButton.setOnClickListener(this);
        voiceSetView.setOnClickListener(this);
        alarmVoiceView.setOnClickListener(this);
        lightSetView.setOnClickListener(this);
        flickerFrequencyView.setOnClickListener(this);
        // Shows the frequency title for freqIndex 0 before any config has loaded; ArrayUtil
        // returns "" if the index is outside freqArray.
        flickerFrequencyView.setTitle(getFlickerFrequencyTitle());
        playCountSeekBar.setOnSeekBarChangeListener(this);
        flickerTimeSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.layout_seek_bar_play_count).setOnTouchListener(this);
        findViewById(R.id.layout_seek_bar_flicker_time).setOnTouchListener(this);
        // A value below the minimum reaching onProgressChanged is lifted to 1 for play count and 2
        // for flicker time.
        playCountSeekBar.setProgress(0);
        flickerTimeSeekBar.setProgress(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.oiv_voice_set:
                // Each switch toggle writes its new OPEN/CLOSE value into currentBean and
                // refreshes, which shows or hides the matching detail layout.
                voiceSetView.setChecked(!voiceSetView.isChecked());
                currentBean.setAudioSwitch(getAudioSwitchValue());
                refreshSettingsView();
                break;
            case R.id.oiv_alarm_voice:
                openAlarmVoiceList();
                break;
            case R.id.oiv_light_set:
                lightSetView.setChecked(!lightSetView.isChecked());
                currentBean.setTwinkleSwitch(getLightSwitchValue());
                refreshSettingsView();
                break;
            case R.id.oiv_flicker_frequency:
                LEDFreqActivity.start(this, freqIndex, REQUEST_LIGHT_CODE);
                break;
            case R.id.event_track_bt_sure:
                // In voice mode a chosen audio file is required; with the placeholder title still
                // showing, only a tip is shown and nothing is saved.
                if (isAlarmVoiceSet) {
                    if (TextUtils.isEmpty(getAudioFileName())) {
                        ToastUtils.showToastRes(currentActivity, R.string.alarm_voice_select_tip);
                        return;
                    }
                    showLoading(false);
                    saveVoiceConfig();
                } else {
                    showLoading(false);
                    saveLightConfig();
                }
                break;
            // The top-bar right click reaches here only while refreshRightButton has set this
            // activity as its listener.
            case R.id.event_track_fl_right:
                openApplyToOther();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    private String getAudioSwitchValue() {
        return voiceSetView.isChecked() ? "OPEN" : "CLOSE";
    }

    private String getFlickerFrequencyTitle() {
        return ArrayUtil.getArrayOrDefault(freqArray, freqIndex, "");
    }

    private String getLightSwitchValue() {
        return lightSetView.isChecked() ? "OPEN" : "CLOSE";
    }

    private String getTwinkleFreqValue() {
        // Maps freqIndex to the frequency string sent to the server; any index outside 0..3 falls
        // back to MIDFRE.
        String value;
        switch (freqIndex) {
            case 0:
                value = "HIGHFRE";
                break;
            case 1:
                value = "MIDFRE";
                break;
            case 2:
                value = "LOWFRE";
                break;
            case 3:
                value = "LIGHTFRE";
                break;
            default:
                value = "MIDFRE";
                break;
        }
        return value;
    }

    private void refreshSettingsView() {
        // The detail layout of each mode is visible only while its switch is checked.
        refreshRightButton();
        refreshSureButton();
        if (voiceSetView.isChecked()) {
            findViewById(R.id.layout_voice_set).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_voice_set).setVisibility(View.GONE);
        }
        if (lightSetView.isChecked()) {
            findViewById(R.id.layout_light_set).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_light_set).setVisibility(View.GONE);
        }
    }

    private void refreshRightButton() {
        // Grey with no listener when disabled, blue with this activity as listener when enabled,
        // so the click only works in the enabled state.
        if (isSaveDisabled()) {
            getTopBarLayout().setRightTextColor(R.color.edit_line);
            getTopBarLayout().setRightListener(null);
        } else {
            getTopBarLayout().setRightTextColor(R.color.blue_2);
            getTopBarLayout().setRightListener(this);
        }
    }

    /**
     * Decides whether apply-to-other is disabled: no loaded config, voice switch on without a
     * file, or a third-algorithm page with no target list all disable it; otherwise
     * isAlarmTypeValid decides.
     */
    private boolean isSaveDisabled() {
        // 点击右上角按钮，设置应用到其他通道页面
        if (lightBean == null) {
            return true;
        }

        if (voiceSetView.isChecked() && TextUtils.isEmpty(getAudioFileName())) {
            return true;
        }

        if (isThirdAlgorithm) {
            return ArrayUtil.isCollectionEmpty(applyToOtherParcels);
        }

        return isAlarmTypeValid();
    }

    private String getDefenceTypeValue() {
        String value;
        if (isThirdAlgorithm) {
            value = thirdAlgorithmDefence != null ? thirdAlgorithmDefence : "";
        } else {
            value = defenceType != null ? defenceType.getContentEn() : "";
        }
        return value;
    }

    /**
     * Enabled only with a loaded config. With the switch on it needs a change against lightBean,
     * as the bean's equals judges, plus a file in voice mode; with the switch off it is enabled
     * only if the server had it OPEN, so turning it off can be saved.
     */
    private void refreshSureButton() {
        if (lightBean == null) {
            sureButton.setEnabled(false);
            return;
        }
        if (isAlarmVoiceSet) {
            if (voiceSetView.isChecked()) {
                if (TextUtils.isEmpty(getAudioFileName())) {
                    sureButton.setEnabled(false);
                } else {
                    sureButton.setEnabled(!currentBean.equals(lightBean));
                }
            } else {
                sureButton.setEnabled(lightBean.getAudioSwitch().equals("OPEN"));
            }
        } else {
            if (lightSetView.isChecked()) {
                sureButton.setEnabled(!currentBean.equals(lightBean));
            } else {
                sureButton.setEnabled(lightBean.getTwinkleSwitch().equals("OPEN"));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values below the minimum are replaced by setProgress, which calls back here with the
        // clamped value; that second call sets the text, e.g. 0 becomes "1" and then the label
        // shows 1.
        if (seekBar.getId() == R.id.seek_bar_play_count) {
            if (progress < 1) {
                currentBean.setAudioCount("1");
                playCountSeekBar.setProgress(1);
            } else {
                currentBean.setAudioCount(String.valueOf(progress));
                playCountText.setText(progress + "次");
            }
            refreshSureButton();
        } else if (seekBar.getId() == R.id.seek_bar_flicker_time) {
            // Flicker time has a minimum of 2 seconds, clamped the same way as the play count.
            if (progress < 2) {
                currentBean.setTwinkleTime("2");
                flickerTimeSeekBar.setProgress(2);
            } else {
                currentBean.setTwinkleTime(String.valueOf(progress));
                flickerTimeText.setText(progress + "s");
            }
            refreshSureButton();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALARM_CODE) {
            if (resultCode == RESULT_OK) {
                // The list returns the full file name; the title drops ".wav" and getAudioFileName
                // adds it back, so "siren.wav" shows "siren" and saves as "siren.wav".
                String alarmVoice = data.getStringExtra("selected_filename");
                alarmVoiceView.setTitle(alarmVoice.replace(".wav", ""));
                currentBean.setFileName(alarmVoice);
                refreshSettingsView();
            }
        } else if (requestCode == REQUEST_LIGHT_CODE) {
            if (resultCode == RESULT_OK) {
                // A result without LIGHT_FREQ is read as index 0; currentBean stores the matching
                // frequency string.
                freqIndex = data.getIntExtra("LIGHT_FREQ", 0);
                flickerFrequencyView.setTitle(getFlickerFrequencyTitle());
                currentBean.setTwinkle_fre(getTwinkleFreqValue());
                refreshSettingsView();
            }
        }
    }

    private void applyVoiceSettings(ResponseData<AlarmVoiceLightBean> data) {
        // Views change only when the audio switch is OPEN; otherwise they keep their defaults and
        // the switch stays unchecked.
        if (isVoiceOpen(data)) {
            voiceSetView.setChecked(true);
            if (!TextUtils.isEmpty(data.getData().getFileName())) {
                alarmVoiceView.setTitle(data.getData().getFileName().replace(".wav", ""));
            }
            if (!TextUtils.isEmpty(data.getData().getAudioCount())) {
                // Setting the progress goes through onProgressChanged, which also writes the count
                // into currentBean; an empty count becomes 1.
                playCountSeekBar.setProgress(Integer.parseInt(data.getData().getAudioCount()));
            } else {
                playCountSeekBar.setProgress(1);
            }
        }
    }

    private boolean isVoiceOpen(ResponseData<AlarmVoiceLightBean> data) {
        return data.getData() != null && "OPEN".equals(data.getData().getAudioSwitch());
    }

    /**
     * Runs only from the sure button, which is disabled while lightBean is null, so lightBean is
     * set here; the server's alarm parameter list is passed on with the new values.
     */
    private void saveVoiceConfig() {
        AlarmConfig config = new AlarmConfig(getAudioFileName(), getAudioSwitchValue(), playCountSeekBar.getProgress(),
                deviceId, channelId);
        config.setAlarmParamListBean(lightBean.getAlarmParamListBean());
        viewModel.saveVoiceConfig(getDefenceTypeValue(), config, false);
    }

    private void saveLightConfig() {
        // Same shape as saveVoiceConfig, but the frequency string takes the file name's place and
        // the flicker time is the count.
        AlarmConfig config = new AlarmConfig(getTwinkleFreqValue(), getLightSwitchValue(), flickerTimeSeekBar.getProgress(),
                deviceId, channelId);
        config.setAlarmParamListBean(lightBean.getAlarmParamListBean());
        viewModel.saveLightConfig(getDefenceTypeValue(), config, false);
    }

    /**
     * Returns false (apply-to-other enabled) only when some listed type shares defenceType's
     * classification but is a different type; a null defenceType or an empty list returns true.
     * E.g. defenceType A in class X with list [A, B in X]: B matches, so false.
     */
    private boolean isAlarmTypeValid() {
        // 当前设置报警类型
        if (defenceType == null || ArrayUtil.isCollectionEmpty(alarmTypes)) {
            return true;
        }

        boolean isContains = false;
        for (AlarmTypeEnum alarmType : alarmTypes) {
            boolean isSameClassify = TextUtils.equals(defenceType.getClassification(), alarmType.getClassification());
            isContains = isSameClassify && !defenceType.equals(alarmType);
            if (isContains) {
                break;
            }
        }
        return !isContains;
    }

    /**
     * Converts the enum list into English names for the apply page; an empty or absent list gives
     * an empty list.
     */
    private ArrayList<String> getAlarmTypeNames() {
        ArrayList<String> names = new ArrayList<>();
        if (ArrayUtil.isCollectionEmpty(alarmTypes)) {
            return names;
        }
        for (AlarmTypeEnum type : alarmTypes) {
            names.add(type.getContentEn());
        }
        return names;
    }

    private Bundle buildApplyBundle() {
        Bundle data = new Bundle();
        if (!isThirdAlgorithm && defenceType != null) {
            data.putSerializable("dev_defence_type", defenceType);
        }
        data.putString("device_id", deviceId);
        data.putInt("channel_id", channelId);
        // The one key carries the audio file name in voice mode or the frequency string in light
        // mode; the switch and progress keys likewise follow the mode.
        String selectedFileName = isAlarmVoiceSet ? getAudioFileName() : getTwinkleFreqValue();
        data.putString("selected_filename", selectedFileName);
        data.putString("alarm_is_open", isAlarmVoiceSet ? getAudioSwitchValue() : getLightSwitchValue());
        SeekBar voiceOrLightSeekBar = isAlarmVoiceSet ? playCountSeekBar : flickerTimeSeekBar;
        data.putInt("alarm_progress", voiceOrLightSeekBar.getProgress());
        data.putBoolean("is_alarm_voice_set", isAlarmVoiceSet);
        data.putBoolean("is_third_algorithm", isThirdAlgorithm);
        data.putParcelableArrayList("apply_to_other_third_algorithm", applyToOtherParcels);
        ArrayList<String> alarmTypesName = getAlarmTypeNames();
        data.putStringArrayList("alarm_type", alarmTypesName);
        return data;
    }

    private void openApplyToOther() {
        Bundle data = buildApplyBundle();
        ApplyToOtherActivity.start(this, data);
    }

    public void openAlarmVoiceList() {
        // Passes the current file name so the list opens with it preselected, plus this page's
        // intent.
        AlarmVoiceListActivity.startSelectMode(this, getAudioFileName(), REQUEST_ALARM_CODE, getIntent());
    }

    private String getAudioFileName() {
        String defaultText = getString(R.string.alarm_voice_select_tip);
        // The placeholder title means no file has been chosen, which is reported as ""; any other
        // title gets ".wav" added back.
        return TextUtils.equals(alarmVoiceView.getTitle(), defaultText) ? "" : alarmVoiceView.getTitle() + ".wav";
    }

    private void applyLightSettings(ResponseData<AlarmVoiceLightBean> data) {
        // Views change only when the twinkle switch is OPEN; the frequency title is refreshed only
        // if the server sent a frequency.
        if (isLightOpen(data)) {
            lightSetView.setChecked(true);
            if (!TextUtils.isEmpty(data.getData().getTwinkleFre())) {
                parseTwinkleFrequency(data);
                flickerFrequencyView.setTitle(getFlickerFrequencyTitle());
            }
            if (!TextUtils.isEmpty(data.getData().getTwinkleTime())) {
                flickerTimeSeekBar.setProgress(Integer.parseInt(data.getData().getTwinkleTime()));
            }
        }
    }

    private void parseTwinkleFrequency(ResponseData<AlarmVoiceLightBean> data) {
        // Upper-cases with Locale.ROOT so matching does not depend on the device locale; an
        // unknown value leaves freqIndex unchanged.
        switch (data.getData().getTwinkleFre().toUpperCase(Locale.ROOT)) {
            case "LOWFRE":
                freqIndex = 2;
                break;
            case "HIGHFRE":
                freqIndex = 0;
                break;
            case "LIGHTFRE":
                freqIndex = 3;
                break;
            case "MIDFRE":
                freqIndex = 1;
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Rect rect = new Rect();
        fillTouchHitRect(view, rect);
        // Accepts touches inside the bar's horizontal span and up to OFFSET above or below it:
        // with a rect from 200 to 240, y 130 is accepted and y 90 rejected.
        if (motionEvent.getY() < rect.top - OFFSET || motionEvent.getY() > rect.bottom + OFFSET
                || motionEvent.getX() < rect.left || motionEvent.getX() > rect.right) {
            return false;
        }
        // 取滑动条的垂直中心坐标
        float y = rect.top + rect.height() / (float) FLOAT_PERCENTAGE;
        // x is made relative to the bar's left edge, so the bar reads the touch in its own
        // coordinates.
        MotionEvent obtainEvent = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(),
                motionEvent.getX() - rect.left, y, motionEvent.getMetaState());
        return dispatchSeekBarTouch(view, obtainEvent);
    }

    public void fillTouchHitRect(View view, Rect rect) {
        // Any view other than the play-count layout is treated as the flicker-time layout.
        if (isPlayCountLayoutId(view.getId())) {
            playCountSeekBar.getHitRect(rect);
        } else {
            // 滑动条热区
            flickerTimeSeekBar.getHitRect(rect);
        }
    }

    public boolean isPlayCountLayoutId(int id) {
        return id == R.id.layout_seek_bar_play_count;
    }

    public boolean dispatchSeekBarTouch(View view, MotionEvent event) {
        // Returns the seek bar's own result, so onTouch reports the event as handled only if the
        // bar took it.
        if (isPlayCountLayoutId(view.getId())) {
            return playCountSeekBar.onTouchEvent(event);
        } else {
            return flickerTimeSeekBar.onTouchEvent(event);
        }
    }
}
