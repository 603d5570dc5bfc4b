/*
 * Shows and edits the voice or light response linked to one alarm type on one device channel, with
 * the is_alarm_voice_set extra choosing which of the two. onCreate reads the launch extras and the
 * stored account's user id, then initViews binds the widgets, shows a loading indicator and calls
 * one loader. That loader's callback fills the widgets from the server, dismisses the loading and
 * calls updateSettingLayouts. The user toggles switches, drags seek bars clamped by
 * onProgressChanged, and picks a voice file or flicker frequency in child screens whose results
 * arrive in onActivityResult. The Save button posts the voice or light body built from the current
 * widget state, so the option items, seek bars and frequencyIndex are the state shared by loaders,
 * pickers and savers.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.AlarmVoiceLightBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * Acts as click listener for the top bar and option rows, and as change listener for both seek
 * bars, so each callback dispatches on the view id.
 */
public class AlarmVoiceLightActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public OptionItemView voiceSwitchItem;
    public OptionItemView alarmVoiceItem;
    public SeekBar playCountBar;
    public TextView playCountText;
    public OptionItemView lightSwitchItem;
    public OptionItemView flickerFrequencyItem;
    public SeekBar flickerTimeBar;
    public TextView flickerTimeText;
    /**
     * Mode flag read once from the launch intent; onCreate, initViews and the Save branch of
     * onClick all use it to choose voice or light.
     */
    public boolean alarmVoiceSet = false;
    public String[] frequencyNames;

    /**
     * Index into frequencyNames; 0 to 3 map to HIGHFRE, MIDFRE, LOWFRE and LIGHTFRE, the same way
     * in loadLightSettings and saveLightSettings.
     */
    public int frequencyIndex = 0;
    public String deviceId;
    public int channelId;
    public int alarmType;
    /**
     * Stays empty unless stored account info parses; it is put into the request path of the
     * loaders and passed to both save calls.
     */
    public String userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        alarmType = getIntent().getIntExtra("dev_defence_type", 0);
        // The device, channel and type extras default to null, 0 and 0 when absent and are sent
        // unchanged to the server.
        alarmVoiceSet = getIntent().getBooleanExtra("is_alarm_voice_set", false);

        setContentView(R.layout.activity_alarm_voice_light);
        getTopBarView().setup(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        getTopBarView().setRightText(getResources().getString(R.string.save));
        // In voice mode the Save text starts in edit_line colour; a loaded or picked file name
        // switches it to main2.
        if (alarmVoiceSet) {
            getTopBarView().setRightTextColor(R.color.edit_line);
        }
        frequencyNames = getResources().getStringArray(R.array.light_freq_array);
        // Gson returns null for a null or empty JSON string, which the null check below turns into
        // keeping userId empty.
        AccountInfoBean accountInfoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        if (accountInfoBean != null) {
            userId = accountInfoBean.getUser_id();
        }
        // Must come after setContentView and after frequencyNames is loaded, because initViews
        // looks up views and reads frequencyNames[frequencyIndex].
        initViews();
    }

    /**
     * Each detail block is visible only while its switch is checked; called after each load and
     * each toggle, so visibility always follows the switch state.
     */
    public final void updateSettingLayouts() {
        if (voiceSwitchItem.isChecked()) {
            findViewById(R.id.layout_voice_set).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_voice_set).setVisibility(View.GONE);
        }

        if (lightSwitchItem.isChecked()) {
            findViewById(R.id.layout_light_set).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_light_set).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the query by string concatenation, e.g. userId "u1", deviceId "d9", channel 2, type
     * 200 gives "/v1/udms/u1/link-alarms/twinkle?device_id=d9&channel_id=2&alarm_type=200".
     */
    public final void loadLightSettings() {
        BaseRequestParam param = new BaseRequestParam();
        // The body map is empty; only the token header and the query carry data.
        param.putAll(new LinkedHashMap<>());
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        //参数放入请求路径
        String url = "/v1/udms/{user_id}/link-alarms/twinkle".replace("{user_id}", userId);
        url = url + "?device_id=" + deviceId + "&channel_id=" + channelId + "&alarm_type=" + alarmType;
        AppImpl.getInstance(this).getAlarmLight(url, param).subscribe(new Action1<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void call(ResponseData<AlarmVoiceLightBean> responseData) {
                // Only code 1000 takes the branch that copies server values into the widgets;
                // every other code goes to the toast logic.
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        // The switch is only ever set, never cleared, so a value other than OPEN
                        // leaves it as the layout created it.
                        if (!TextUtils.isEmpty(responseData.getData().getTwinkle_switch()) && TextUtils.equals(responseData.getData().getTwinkle_switch(), "OPEN")) {
                            getLightSwitchItem().setChecked(true);
                        }
                        if (!TextUtils.isEmpty(responseData.getData().getTwinkle_fre())) {
                            String twinkle_fre = responseData.getData().getTwinkle_fre();
                            // An unrecognised frequency string keeps the previous index, yet the
                            // title below is still refreshed from that index.
                            switch (twinkle_fre) {
                                case "HIGHFRE":
                                    setFrequencyIndex(0);
                                    break;
                                case "MIDFRE":
                                    setFrequencyIndex(1);
                                    break;
                                case "LOWFRE":
                                    setFrequencyIndex(2);
                                    break;
                                case "LIGHTFRE":
                                    setFrequencyIndex(3);
                                    break;
                                default:
                                    break;
                            }
                            getFlickerFrequencyItem().setTitle(getFrequencyNames()[getFrequencyIndex()]);
                        }
                        if (!TextUtils.isEmpty(responseData.getData().getTwinkle_time())) {
                            // onProgressChanged raises any value below 2 back to 2; an empty time
                            // falls back to 2 directly.
                            getFlickerTimeBar().setProgress(Integer.parseInt(responseData.getData().getTwinkle_time()));
                        } else {
                            getFlickerTimeBar().setProgress(2);
                        }
                    }
                } else {
                    // A known error_code gives the specific message; otherwise the general code is
                    // toasted only if shouldShowError allows it.
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getError_code())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getError_code()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
                // Runs for success and error alike, so the loading indicator always closes and the
                // blocks match whatever switch state resulted.
                AlarmVoiceLightActivity.this.dismissLoading();
                updateSettingLayouts();
            }
        });
    }

    /**
     * Same request and callback shape as loadLightSettings, on the voice path, with audio fields
     * instead of twinkle fields.
     */
    public final void loadVoiceSettings() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(new LinkedHashMap<>());
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        //参数放入请求路径
        String url = "/v1/udms/{user_id}/link-alarms/voice".replace("{user_id}", userId);
        url = url + "?device_id=" + deviceId + "&channel_id=" + channelId + "&alarm_type=" + alarmType;
        AppImpl.getInstance(this).getAlarmVoice(url, param).subscribe(new Action1<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void call(ResponseData<AlarmVoiceLightBean> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        if (!TextUtils.isEmpty(responseData.getData().getAudio_switch()) && TextUtils.equals(responseData.getData().getAudio_switch(), "OPEN")) {
                            getVoiceSwitchItem().setChecked(true);
                        }
                        // A returned file name becomes the row title; with none, the title keeps
                        // its placeholder and Save turns edit_line.
                        if (!TextUtils.isEmpty(responseData.getData().getFile_name())) {
                            getAlarmVoiceItem().setTitle(responseData.getData().getFile_name());
                            getTopBarView().setRightTextColor(R.color.main2);
                        } else {
                            getTopBarView().setRightTextColor(R.color.edit_line);
                        }
                        if (!TextUtils.isEmpty(responseData.getData().getAudio_count())) {
                            // Play count falls back to 1, the same minimum onProgressChanged
                            // enforces.
                            getPlayCountBar().setProgress(Integer.parseInt(responseData.getData().getAudio_count()));
                        } else {
                            getPlayCountBar().setProgress(1);
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getError_code())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getError_code()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
                AlarmVoiceLightActivity.this.dismissLoading();
                updateSettingLayouts();
            }
        });
    }


    public final void initViews() {
        voiceSwitchItem = findViewById(R.id.oiv_voice_set);
        alarmVoiceItem = findViewById(R.id.oiv_alarm_voice);
        playCountBar = findViewById(R.id.seek_bar_play_count);
        playCountText = findViewById(R.id.tv_play_count);

        lightSwitchItem = findViewById(R.id.oiv_light_set);
        flickerFrequencyItem = findViewById(R.id.oiv_flicker_frequency);
        flickerTimeBar = findViewById(R.id.seek_bar_flicker_time);
        flickerTimeText = findViewById(R.id.tv_flicker_time);

        voiceSwitchItem.setOnClickListener(this);
        alarmVoiceItem.setOnClickListener(this);
        lightSwitchItem.setOnClickListener(this);
        flickerFrequencyItem.setOnClickListener(this);
        // Shows index 0's name until a load or a picker result changes frequencyIndex.
        flickerFrequencyItem.setTitle(frequencyNames[frequencyIndex]);

        playCountBar.setOnSeekBarChangeListener(this);
        flickerTimeBar.setOnSeekBarChangeListener(this);

        // The listeners are attached first, so if this changes the value, onProgressChanged pushes
        // the bars back up to 1 and 2.
        playCountBar.setProgress(0);
        flickerTimeBar.setProgress(0);

        // Widens the touch area of the seek bar vertically and forwards the event at the bar's center line
        findViewById(R.id.layout_seek_bar_play_count).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect r = new Rect();
                getPlayCountBar().getHitRect(r);
                // Accepts touches up to 100 px above or below the bar's hit rect and inside its
                // horizontal span; returning false lets others handle the rest.
                if (event.getY() < r.top - 100 || event.getY() > r.bottom + 100 || event.getX() < r.left || event.getX() > r.right) {
                    return false;
                }
                // Example: hit rect left 20, top 40, bottom 80; a touch at (120, 10) passes the
                // check and is sent as (100, 60), the bar's own x and centre line.
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX() - r.left, r.top + r.height() / 2f, event.getMetaState());
                return getPlayCountBar().onTouchEvent(me);
            }
        });

        findViewById(R.id.layout_seek_bar_flicker_time).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect r = new Rect();
                getFlickerTimeBar().getHitRect(r);
                if (event.getY() < r.top - 100 || event.getY() > r.bottom + 100 || event.getX() < r.left || event.getX() > r.right) {
                    return false;
                }
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX() - r.left, r.top + r.height() / 2f, event.getMetaState());
                return getFlickerTimeBar().onTouchEvent(me);
            }
        });
        // The loader's callback dismisses this indicator.
        showLoading(false);
        // Only the switch row of the active mode stays visible and only its settings are loaded.
        if (alarmVoiceSet) {
            findViewById(R.id.oiv_light_set).setVisibility(View.GONE);
            loadVoiceSettings();
        } else {
            findViewById(R.id.oiv_voice_set).setVisibility(View.GONE);
            loadLightSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the voice picker request.
        if (requestCode == 100) {
            // The picker returns the chosen file name, which becomes the row title and lights the
            // Save text.
            if (resultCode == Activity.RESULT_OK) {
                String fileName = data.getStringExtra("selected_filename");
                alarmVoiceItem.setTitle(fileName);
                getTopBarView().setRightTextColor(R.color.main2);
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                frequencyIndex = data.getIntExtra("LIGHT_FREQ", 0);
                flickerFrequencyItem.setTitle(frequencyNames[frequencyIndex]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.oiv_voice_set:
                // Toggles change only the local view; nothing is sent until Save.
                voiceSwitchItem.setChecked(!voiceSwitchItem.isChecked());
                updateSettingLayouts();
                break;
            case R.id.oiv_alarm_voice:
                intent = new Intent(this, AlarmVoiceListActivity.class);
                intent.putExtra("select_mode", true);
                // The placeholder title is not passed on as a selection, so the picker opens with
                // nothing pre-selected.
                if (!TextUtils.equals(alarmVoiceItem.getTitle(), getString(R.string.alarm_voice_select_tip))) {
                    intent.putExtra("selected_filename", alarmVoiceItem.getTitle());
                }
                // Device and channel are re-read from the launch intent rather than from the
                // fields.
                intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivityForResult(intent, 100);
                break;

            case R.id.oiv_light_set:
                lightSwitchItem.setChecked(!lightSwitchItem.isChecked());
                updateSettingLayouts();
                break;
            case R.id.oiv_flicker_frequency:
                intent = new Intent(this, LEDFreqActivity.class);
                intent.putExtra("LIGHT_FREQ", frequencyIndex);
                startActivityForResult(intent, 200);
                break;
            case R.id.right_btn:
                if (alarmVoiceSet) {

                    // In voice mode Save does nothing while the placeholder title is shown, so a
                    // file must be chosen first.
                    if (TextUtils.equals(alarmVoiceItem.getTitle(), getString(R.string.alarm_voice_select_tip))) {
                        return;
                    }
                    // The save callback dismisses this indicator.
                    showLoading(false);
                    saveVoiceSettings();
                } else {
                    showLoading(false);
                    saveLightSettings();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the light switch, frequency and flicker time from the current widgets together with
     * the device, channel and type from the launch intent.
     */
    public final void saveLightSettings() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        body.put("alarm_type", alarmType);
        body.put("twinkle_switch", lightSwitchItem.isChecked() ? "OPEN" : "CLOSE");
        // An index outside 0 to 3 leaves twinkle_fre out of the body.
        switch (frequencyIndex) {
            case 0:
                body.put("twinkle_fre", "HIGHFRE");
                break;
            case 1:
                body.put("twinkle_fre", "MIDFRE");
                break;
            case 2:
                body.put("twinkle_fre", "LOWFRE");
                break;
            case 3:
                body.put("twinkle_fre", "LIGHTFRE");
                break;
            default:
                break;
        }

        // Flicker time is the raw bar progress, at least 2 after clamping.
        body.put("twinkle_time", flickerTimeBar.getProgress());
        param.putAll(body);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).setAlarmLight(userId, param).subscribe(new Action1<ResponseData<com.huawei.holobase.bean.bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                // Loading is dismissed before the result is checked, so it closes on success and
                // failure.
                AlarmVoiceLightActivity.this.dismissLoading();
                if (responseData.getCode() == 1000) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.save_success);
                } else {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getError_code())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getError_code()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Mirrors saveLightSettings for the audio switch, file name and play count.
     */
    public final void saveVoiceSettings() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        body.put("alarm_type", alarmType);
        body.put("audio_switch", voiceSwitchItem.isChecked() ? "OPEN" : "CLOSE");
        // The placeholder title is sent as an empty file name rather than its display text.
        if (TextUtils.equals(alarmVoiceItem.getTitle(), getString(R.string.alarm_voice_select_tip))) {
            body.put("file_name", "");
        } else {
            body.put("file_name", alarmVoiceItem.getTitle());
        }
        body.put("audio_count", playCountBar.getProgress());
        param.putAll(body);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).setAlarmVoice(userId, param).subscribe(new Action1<ResponseData<com.huawei.holobase.bean.bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                AlarmVoiceLightActivity.this.dismissLoading();
                if (responseData.getCode() == 1000) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.save_success);
                } else {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getError_code())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getError_code()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Clamps by writing the minimum back: progress 0 triggers setProgress(1), which calls this
        // again with 1 and sets the label then, so the label never shows a value below the
        // minimum.
        if (seekBar.getId() == R.id.seek_bar_play_count) {
            if (progress < 1) {
                playCountBar.setProgress(1);
            } else {
                playCountText.setText(progress + "次");
            }
        } else if (seekBar.getId() == R.id.seek_bar_flicker_time) {
            // Flicker time has a minimum of 2; e.g. 1 becomes 2, and the re-entered call shows
            // "2s".
            if (progress < 2) {
                flickerTimeBar.setProgress(2);
            } else {
                flickerTimeText.setText(progress + "s");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * These accessors are called from the anonymous callbacks and touch listeners above.
     */
    private SeekBar getPlayCountBar() {
        return playCountBar;
    }

    private SeekBar getFlickerTimeBar() {
        return flickerTimeBar;
    }

    private OptionItemView getVoiceSwitchItem() {
        return voiceSwitchItem;
    }

    private OptionItemView getAlarmVoiceItem() {
        return alarmVoiceItem;
    }

    private OptionItemView getLightSwitchItem() {
        return lightSwitchItem;
    }

    private int getFrequencyIndex() {
        return frequencyIndex;
    }

    /**
     * Returns the value it stores; the callers in loadLightSettings ignore it.
     */
    private int setFrequencyIndex(int frequencyIndex) {
        this.frequencyIndex = frequencyIndex;
        return frequencyIndex;
    }

    private String[] getFrequencyNames() {
        return frequencyNames;
    }

    private OptionItemView getFlickerFrequencyItem() {
        return flickerFrequencyItem;
    }
}
