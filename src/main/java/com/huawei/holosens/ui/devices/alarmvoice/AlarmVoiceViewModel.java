/*
 * Wraps the alarm voice repository for the screens. Each request method subscribes to one
 * repository call and posts the response into a private MutableLiveData, which a matching getter
 * hands out read-only. postValue lets a response arrive on any thread, but if several arrive
 * before the main thread runs, only the last is delivered. Some LiveData are fed by more than one
 * method, so an observer cannot tell which call produced a value.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.AlarmVoiceRepository;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlarmActions;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm voice and alarm light requests of a channel; each request posts its response to its own
 * LiveData. The repository's light query with the forced flag reads an E device's linkage, its
 * by-type query reads the sound settings.
 */
public class AlarmVoiceViewModel extends BaseViewModel {
    /**
     * Supplied by AlarmVoiceViewModelFactory, which passes the repository singleton.
     */
    private final AlarmVoiceRepository repository;
    /**
     * Each LiveData keeps its last response, so an observer that attaches later, for example after
     * a rotation, receives it again.
     */
    private final MutableLiveData<ResponseData<AlarmVoiceListBean>> voiceListResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<AlarmVoiceBean>> voiceResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<AlarmVoiceBean>> voiceFileResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData> addVoiceResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData> deleteResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<TextToVoiceResult>> textToVoiceResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<AlarmVoiceLightBean>> lightStatusResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<AlarmVoiceLightBean>> lightConfigResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<AlarmVoiceLightBean>> voiceConfigResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData> voiceSaveResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData> lightSaveResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData> enableResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<AlarmActions>> alarmActionsResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<List<AlgoInfo>>> algoInfoResult = new MutableLiveData<>();

    public AlarmVoiceViewModel(AlarmVoiceRepository repository) {
        this.repository = repository;
    }

    /**
     * Same request as fetchVoiceList; both post to voiceListResult.
     */
    public void requestVoiceList(String deviceId, int channelId) {
        fetchVoiceList(deviceId, channelId);
    }

    /**
     * The response is posted as it came, so callers check its code themselves.
     */
    public void fetchVoiceList(String deviceId, int channelId) {
        repository.getAlarmVoiceList(deviceId, channelId).subscribe(voiceListResult::postValue);
    }

    /**
     * fetchVoiceBean and requestVoiceFile make the same getAlarmVoice call but post to different
     * LiveData. Observing voiceResult or voiceFileResult picks which of the two calls one hears.
     */
    public void fetchVoiceBean(String deviceId, int channelId, String fileName) {
        repository.getAlarmVoice(deviceId, channelId, fileName).subscribe(voiceResult::postValue);
    }

    public void requestVoiceFile(String deviceId, int channelId, String fileName) {
        repository.getAlarmVoice(deviceId, channelId, fileName).subscribe(voiceFileResult::postValue);
    }

    /**
     * Uploads a voice under the channel: the repository's fetchVoiceSettings sends the name, the
     * Base64 content and its SHA-256.
     */
    public void addAlarmVoice(String deviceId, String channelId, String name, String voiceBase64, String sha256) {
        // Here channelId is a String, while the list and voice queries take an int.
        repository.fetchVoiceSettings(deviceId, channelId, name, voiceBase64, sha256)
            .subscribe(addVoiceResult::postValue);
    }

    /**
     * Deletes a voice of the channel: the repository's getVoiceStatus sends a DELETE to the voice.
     */
    public void deleteVoice(String deviceId, int channelId, String fileName) {
        // The int channel id is turned into text for the repository call.
        repository.getVoiceStatus(deviceId, String.valueOf(channelId), fileName).subscribe(deleteResult::postValue);
    }

    /**
     * The converted result lands in textToVoiceResult.
     */
    public void textToVoice(String text, String voiceType) {
        repository.textToVoice(text, voiceType).subscribe(textToVoiceResult::postValue);
    }

    /**
     * fetchLightStatus and queryLightConfig send the same getAlarmVoiceLight query but feed
     * different LiveData. fetchLightConfig shares lightConfigResult with queryLightConfig while
     * using the by-type query instead.
     */
    public void fetchLightStatus(String deviceId, int channelId, String alarmType, boolean isForce) {
        repository.getAlarmVoiceLight(deviceId, channelId, alarmType, isForce).subscribe(lightStatusResult::postValue);
    }

    public void fetchLightConfig(String deviceId, int channelId, String alarmType, boolean isForce) {
        repository.getAlarmVoiceLightByType(deviceId, channelId, alarmType, isForce)
            .subscribe(lightConfigResult::postValue);
    }

    public void queryLightConfig(String deviceId, int channelId, String alarmType, boolean isForce) {
        repository.getAlarmVoiceLight(deviceId, channelId, alarmType, isForce).subscribe(lightConfigResult::postValue);
    }

    /**
     * Same by-type query as fetchLightConfig, but its reply goes to voiceConfigResult, so sound
     * settings and light settings can be observed apart.
     */
    public void queryVoiceConfig(String deviceId, int channelId, String alarmType, boolean isForce) {
        repository.getAlarmVoiceLightByType(deviceId, channelId, alarmType, isForce)
            .subscribe(voiceConfigResult::postValue);
    }

    /**
     * The device id is taken from the config, so it must be set there before saving.
     */
    public void saveVoiceConfig(String alarmType, AlarmConfig config, boolean isForce) {
        repository.updateVoiceConfig(config.getDeviceId(), config, isForce).subscribe(voiceSaveResult::postValue);
    }

    /**
     * saveLightConfig and enableAlarmVoice send the same saveVoiceConfig request and differ only
     * in which LiveData gets the reply.
     */
    public void saveLightConfig(String alarmType, AlarmConfig config, boolean isForce) {
        repository.saveVoiceConfig(config.getDeviceId(), config, isForce).subscribe(lightSaveResult::postValue);
    }

    /**
     * Saves the light linkage; with isForce it is saved on the device itself (an E device).
     */
    public void enableAlarmVoice(String alarmType, AlarmConfig config, boolean isForce) {
        repository.saveVoiceConfig(config.getDeviceId(), config, isForce).subscribe(enableResult::postValue);
    }

    /**
     * Channel ids for the actions and algorithm queries are Strings.
     */
    public void fetchAlarmActions(String deviceId, String channelId) {
        repository.getAlarmActions(deviceId, channelId).subscribe(alarmActionsResult::postValue);
    }

    /**
     * The reply holds a list of AlgoInfo for the given alarm type items.
     */
    public void fetchAlgoInfos(String deviceId, String channelId, ArrayList<AlarmTypeItem> alarmTypeItems) {
        repository.getAlgoInfoList(deviceId, channelId, alarmTypeItems).subscribe(algoInfoResult::postValue);
    }

    /**
     * Getters return the same instances on each call, typed as LiveData so screens can observe
     * them but not post to them.
     */
    public LiveData<ResponseData<AlarmVoiceListBean>> getVoiceListResult() {
        return voiceListResult;
    }

    public LiveData<ResponseData<AlarmVoiceBean>> getVoiceResult() {
        return voiceResult;
    }

    public LiveData<ResponseData<AlarmVoiceBean>> getVoiceFileResult() {
        return voiceFileResult;
    }

    public LiveData<ResponseData> getAddVoiceResult() {
        return addVoiceResult;
    }

    public LiveData<ResponseData> getDeleteResult() {
        return deleteResult;
    }

    public LiveData<ResponseData<TextToVoiceResult>> getTextToVoiceResult() {
        return textToVoiceResult;
    }

    public LiveData<ResponseData<AlarmVoiceLightBean>> getLightStatusResult() {
        return lightStatusResult;
    }

    public LiveData<ResponseData<AlarmVoiceLightBean>> getLightConfigResult() {
        return lightConfigResult;
    }

    public LiveData<ResponseData<AlarmVoiceLightBean>> getVoiceConfigResult() {
        return voiceConfigResult;
    }

    public LiveData<ResponseData> getVoiceSaveResult() {
        return voiceSaveResult;
    }

    public LiveData<ResponseData> getLightSaveResult() {
        return lightSaveResult;
    }

    public LiveData<ResponseData> getEnableResult() {
        return enableResult;
    }

    public LiveData<ResponseData<AlarmActions>> getAlarmActionsResult() {
        return alarmActionsResult;
    }

    public LiveData<ResponseData<List<AlgoInfo>>> getAlgoInfoResult() {
        return algoInfoResult;
    }
}
