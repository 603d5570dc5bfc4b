/*
 * Runs two kinds of background work in one started Service. onStartCommand takes the share path
 * when the Intent carries alarm_voice_bean, and otherwise the apply path. The apply path keeps
 * only the checked alarm types, saves the config once for all of them and posts one Boolean. The
 * share path reads the file once and uploads it to each target channel. onChannelDone then counts
 * replies down on the shared bean, posting progress each time. Every path ends with stopSelf using
 * its own startId.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.AlarmVoiceRepository;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceChannel;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.secure.DigestUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one alarm voice (or light) config to the checked alarm types of a channel and posts the
 * outcome to "alarm_apply_to_other_finish"; or shares one alarm voice file to the chosen channels and
 * posts each step to "alarm_voice_upload_finish".
 */
public class AlarmVoiceShareService extends Service {

    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
     * type; the items and the config travel as Parcelables.
     */
    public static void applyToOther(Context context, List<AlarmTypeItem> alarmTypeItems, boolean isAlarmVoiceSet, AlarmConfig config) {
        Intent intent = new Intent(context, AlarmVoiceShareService.class);
        intent.putParcelableArrayListExtra("alarm_type", new ArrayList<>(alarmTypeItems));
        intent.putExtra("is_alarm_voice_set", isAlarmVoiceSet);
        intent.putExtra("alarm_config", config);
        context.startService(intent);
    }

    public static void startShare(BaseActivity activity, AlarmVoiceBean alarmVoiceBean) {
        Intent intent = new Intent(activity, AlarmVoiceShareService.class);
        intent.putExtra("alarm_voice_bean", alarmVoiceBean);
        activity.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an Intent there is nothing to do, so this start is ended at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        AlarmVoiceBean shareBean = intent.getParcelableExtra("alarm_voice_bean");
        // A bean extra wins: an Intent carrying both kinds of extras is handled as a share only.
        if (shareBean != null) {
            share(shareBean, startId);
            return START_NOT_STICKY;
        }
        ArrayList<AlarmTypeItem> checked = new ArrayList<>();
        ArrayList<AlarmTypeItem> items = intent.getParcelableArrayListExtra("alarm_type");
        if (items != null) {
            // Only ticked types are applied. For example, 5 items with 2 checked send one request
            // for those 2.
            for (AlarmTypeItem item : items) {
                if (item.isChecked()) {
                    checked.add(item);
                }
            }
        }
        AlarmConfig config = intent.getParcelableExtra("alarm_config");
        // When nothing is checked or there is no config, the listener still gets false so it can
        // stop waiting.
        if (checked.isEmpty() || config == null) {
            LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).post(false);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        boolean isAlarmVoiceSet = intent.getBooleanExtra("is_alarm_voice_set", false);
        // stopSelf(startId) stops the service only if no newer start has arrived, so an earlier
        // request finishing does not cut off a later one.
        AlarmVoiceRepository.INSTANCE.saveAlarmConfigWithTypes(config, checked, isAlarmVoiceSet)
                .subscribe(responseData -> {
                    // Only SUCCESS_CODE counts as success; any other code toasts request_fail and
                    // posts false.
                    boolean success = responseData.getCode() == ResponseData.SUCCESS_CODE;
                    ToastUtils.showToastRes(getApplicationContext(), success ? R.string.devset_success : R.string.request_fail);
                    LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).post(success);
                    stopSelf(startId);
                }, throwable -> {
                    LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).post(false);
                    stopSelf(startId);
                });
        return START_NOT_STICKY;
    }

    /**
     * Reads the file from its source channel once, then uploads it to every share channel; each
     * reply marks its channel done and posts the bean with the counts left.
     */
    private void share(AlarmVoiceBean bean, int startId) {
        // Statuses and counters are reset before any request, and the bean is posted at once so
        // the upload list shows every channel as uploading. For example, 3 channels post
        // uploadingNum 3 and failedNum 0.
        ArrayList<AlarmVoiceChannel> channels = bean.getShareChannels() == null ? new ArrayList<>() : bean.getShareChannels();
        for (AlarmVoiceChannel channel : channels) {
            channel.setUploadStatus(AlarmVoiceChannel.UPLOADING);
        }
        bean.setUploadingNum(channels.size());
        bean.setFailedNum(0);
        LiveEventBus.get("alarm_voice_upload_finish", AlarmVoiceBean.class).post(bean);
        // With no target channel no reply would ever reach onChannelDone, so the service stops
        // here.
        if (channels.isEmpty()) {
            stopSelf(startId);
            return;
        }
        AlarmVoiceRepository.INSTANCE.getAlarmVoice(bean.getDeviceId(), StringUtils.toInt(bean.getChannelId(), 0), bean.getFileName())
                .subscribe(fileData -> {
                    // Without the source file no upload can start. Every channel is marked failed
                    // with the read's error code, and uploadingNum reaches 0 after the last one.
                    if (fileData.getCode() != ResponseData.SUCCESS_CODE || fileData.getData() == null || fileData.getData().getFileData() == null) {
                        for (AlarmVoiceChannel channel : channels) {
                            onChannelDone(bean, channel, false, fileData.getErrorCode(), startId);
                        }
                        return;
                    }
                    String base64 = fileData.getData().getFileData();
                    // The SHA-256 is computed from the Base64 string and sent alongside it.
                    String sha256 = DigestUtils.sha256Hex(base64);
                    // One upload is sent per channel, and each reply is handled on its own, so
                    // channels may finish in any order.
                    for (AlarmVoiceChannel channel : channels) {
                        AlarmVoiceRepository.INSTANCE.fetchVoiceSettings(channel.getDeviceId(), channel.getChannelId(),
                                bean.getFileName(), base64, sha256)
                                .subscribe(result -> onChannelDone(bean, channel, result.getCode() == ResponseData.SUCCESS_CODE, result.getErrorCode(), startId),
                                        throwable -> onChannelDone(bean, channel, false, null, startId));
                    }
                }, throwable -> {
                    // When the read throws, all channels fail with a null error code, which
                    // onChannelDone looks up as an empty string.
                    for (AlarmVoiceChannel channel : channels) {
                        onChannelDone(bean, channel, false, null, startId);
                    }
                });
    }

    /**
     * A failed channel keeps the text of the reply's error code as its reason.
     */
    private synchronized void onChannelDone(AlarmVoiceBean bean, AlarmVoiceChannel channel, boolean success,
            String errorCode, int startId) {
        // The method is synchronized so that concurrent replies each apply their read-then-write
        // of the shared counters in turn. For example, two replies at uploadingNum 2 leave 0.
        if (success) {
            channel.setUploadStatus(AlarmVoiceChannel.SUCCESS);
        } else {
            channel.setUploadStatus(AlarmVoiceChannel.FAILED);
            channel.setFailedReason(AlarmVoiceErrorUtil.INSTANCE.getErrorMessage(errorCode == null ? "" : errorCode));
            bean.setFailedNum(bean.getFailedNum() + 1);
        }
        // Every reply, success or not, takes one off uploadingNum. For example, 3 channels with 1
        // failure end at uploadingNum 0 and failedNum 1.
        bean.setUploadingNum(bean.getUploadingNum() - 1);
        LiveEventBus.get("alarm_voice_upload_finish", AlarmVoiceBean.class).post(bean);
        // The service stops when the last reply has been counted.
        if (bean.getUploadingNum() == 0) {
            stopSelf(startId);
        }
    }
}
