package com.huawei.holosens.ui.devices.alarmvoice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.data.AlarmVoiceRepository;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one alarm voice (or light) config to the checked alarm types of a channel and posts the
 * outcome to "alarm_apply_to_other_finish".
 */
public class AlarmVoiceShareService extends Service {

    public static void applyToOther(Context context, List<AlarmTypeItem> alarmTypeItems, boolean isAlarmVoiceSet, AlarmConfig config) {
        Intent intent = new Intent(context, AlarmVoiceShareService.class);
        intent.putParcelableArrayListExtra("alarm_type", new ArrayList<>(alarmTypeItems));
        intent.putExtra("is_alarm_voice_set", isAlarmVoiceSet);
        intent.putExtra("alarm_config", config);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ArrayList<AlarmTypeItem> checked = new ArrayList<>();
        ArrayList<AlarmTypeItem> items = intent.getParcelableArrayListExtra("alarm_type");
        if (items != null) {
            for (AlarmTypeItem item : items) {
                if (item.isChecked()) {
                    checked.add(item);
                }
            }
        }
        AlarmConfig config = intent.getParcelableExtra("alarm_config");
        if (checked.isEmpty() || config == null) {
            LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).post(false);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        boolean isAlarmVoiceSet = intent.getBooleanExtra("is_alarm_voice_set", false);
        AlarmVoiceRepository.INSTANCE.saveAlarmConfigWithTypes(config, checked, isAlarmVoiceSet)
                .subscribe(responseData -> {
                    boolean success = responseData.getCode() == 1000;
                    ToastUtils.showToastRes(getApplicationContext(), success ? R.string.devset_success : R.string.request_fail);
                    LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).post(success);
                    stopSelf(startId);
                }, throwable -> {
                    LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).post(false);
                    stopSelf(startId);
                });
        return START_NOT_STICKY;
    }
}
