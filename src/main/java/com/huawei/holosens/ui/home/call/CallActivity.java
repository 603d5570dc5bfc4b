/*
 * Shows an incoming intercom call screen built from a push message. startFromPush packs the alarm
 * fields into an intent, and onCreate reads them back, marks the message as read, sets up the
 * views and starts ringing and vibration. The user either opens the live call in CallLiveActivity
 * or closes the call, which reports setIntercomState for the scene. A delayed task finishes the
 * screen once the alarm times out. The static CallUtils.isCalling is set true in onCreate and
 * cleared on close, on timeout and in onDestroy.
 */
package com.huawei.holosens.ui.home.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.FloatWindowHelper;
import com.huawei.holosens.ui.widget.CircleImageView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.CallSoundUtil;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.live.play.util.SceneUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.VibratorUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;

import timber.log.Timber;

/**
 * Intercom call prompt page
 *
 */
public class CallActivity extends BaseActivity {

    /**
     * readIntentData fills these from intent extras, turning a null alarmType or deviceName into
     * "" so the text view and log never receive null.
     */
    public String alarmType;
    public String alarmId;
    /**
     * sceneId and sceneIndex come from alarmId split on "_": "abc_2" gives ["abc","2"], part 0
     * feeds sceneId and part 1 is parsed for sceneIndex, with "" and 0 as fallbacks.
     */
    public String sceneId;
    public String deviceName;
    public int sceneIndex;
    public String alarmTime;
    public CircleImageView devicePicView;
    public ImageView callingView, openButton, closeButton;
    public TextView devNameView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calling);
        // Set before the views exist, so the flag is already up while this screen is shown.
        CallUtils.isCalling = true;
        CallUtils.setShowOnLockScreen(this.getWindow());
        getTopBarLayout().setVisibility(View.GONE);

        // Must run first: subscribeSystemMsg needs alarmId, and initViews needs deviceName,
        // alarmTime, sceneId and sceneIndex.
        readIntentData();

        subscribeSystemMsg(alarmId);

        initViews();
        startRingAndVibrate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallSoundUtil.stopSound();

        CallUtils.isCalling = false;
        // The call is answered, rejected or timed out: the next call push is shown, not ended.
        CallUtils.keyguardFlag = false;
    }

    /**
     * Back is swallowed, so the screen closes only through the buttons, the timeout or finish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reports the intercom state for sceneId by subscribing with no callbacks, then clears the
     * calling flag.
     */
    private void closeCall2() {
        Api.Imp.setIntercomState(sceneId).subscribe();
        CallUtils.isCalling = false;
    }

    public final void readIntentData() {
        alarmType = getIntent().getStringExtra("alarm_type");
        alarmId = getIntent().getStringExtra("alarm_id");
        deviceName = getIntent().getStringExtra("alarm_device_name");
        alarmTime = getIntent().getStringExtra("alarm_time");

        // A null or empty alarmId leaves sceneId null and sceneIndex 0.
        if (!TextUtils.isEmpty(alarmId)) {
            String[] split = alarmId.split("_");
            sceneId = ArrayUtil.getOrDefault(split, 0, "");
            sceneIndex = StringUtils.parseIntAt(split, 1, 0);
        }

        if (alarmType == null) {
            alarmType = "";
        }

        if (deviceName == null) {
            deviceName = "";
        }

        Timber.d("getIntentData: " + alarmType + "," + alarmId + "," + deviceName);
    }

    public final void startRingAndVibrate() {
        // A loop count of -1 keeps the ring repeating until CallSoundUtil.stopSound in onDestroy.
        CallSoundUtil.playCallSound(this, AudioManager.STREAM_MUSIC, -1);
        VibratorUtil.startVibration(this, true);
    }

    public final void initViews() {
        // Clear all the floating views.
        FloatWindowHelper.INSTANCE.removeAllFloatViews();

        callingView = findViewById(R.id.iv_calling);

        devNameView = findViewById(R.id.call_dev_name);
        devicePicView = findViewById(R.id.call_live_dev_pic);

        devNameView.setText(deviceName);

        // The frame animation in the background runs only if the layout gives the view one.
        AnimationDrawable animationDrawable = (AnimationDrawable) callingView.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }

        openButton = findView(R.id.call_open);
        closeButton = findView(R.id.call_close);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Automatically finish self after alarm expired time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared here as well as in onDestroy, so the flag drops as soon as the timeout
                // fires.
                CallUtils.isCalling = false;
                finish();
            }
        }, DateUtil.getTimeoutMillis(alarmTime));

        // Runs last because it needs devicePicView and the scene fields that were read earlier.
        loadScenePicture();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The close button and event_track_fl_left both fall through to closeCall2 and finish. The
        // open button hands over to the live screen, and any other id only logs.
        int viewId = v.getId();
        if (viewId != R.id.call_close) {
            if (viewId == R.id.call_open) {
                // Only alarm_id and the device name are passed on. Calling finish straight after
                // lets onDestroy stop the ring.
                Intent startIntent = new Intent(this, CallLiveActivity.class);
                startIntent.putExtra("alarm_id", alarmId);
                startIntent.putExtra("alarm_device_name", deviceName);
                startActivity(startIntent);
                finish();
                return;
            } else if (viewId != R.id.event_track_fl_left) {
                Timber.d("unknown condition");
                return;
            }
        }
        closeCall2();
        finish();
    }

    // Send request to system msg v2 to update read status.
    public final void subscribeSystemMsg(String msgId) {
        // The single id is wrapped in an array for the batch call, and the result is subscribed
        // with no callbacks.
        Api.Imp.updateReadStatus(new String[]{msgId}, true, "system_msg_v2").subscribe();
    }

    /**
     * Load intercom picture.
     */
    public final void loadScenePicture() {
        // The picture shows only when SceneUtil reports the id and index pair. The file is
        // SCENE_PATH plus "abc_2.jpg" for sceneId "abc" and index 2. If that file is absent, the
        // view becomes visible but nothing is loaded into it.
        if (SceneUtil.hasScene(sceneId, String.valueOf(sceneIndex))) {
            devicePicView.setVisibility(View.VISIBLE);

            File file = FileUtil.toSafeFile(AppConsts.SCENE_PATH + sceneId + "_" + sceneIndex + ".jpg");
            if (file != null && file.exists()) {
                // With both caches skipped, a newer image written under the same file name is read
                // fresh rather than served from a cached copy.
                Glide.with(CallActivity.this)
                        .load(file)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(devicePicView);
            }
        } else {
            devicePicView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point from a push. FLAG_ACTIVITY_NEW_TASK is required because the context may not be
     * an activity, and the extra keys match those read in readIntentData.
     */
    public static void startFromPush(Context context, PushMessageBean message, boolean hasOverlayPermission) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("alarm_id", message.getAlarmId());
        intent.putExtra("alarm_type", message.getAlarmType());
        intent.putExtra("alarm_device_name", message.getDeviceName());
        intent.putExtra("alarm_time", message.getAlarmTime());

        // The extra flag is added only when the caller has overlay permission and the API level is
        // O or higher.
        if (hasOverlayPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(0x1000000);
        }

        context.startActivity(intent);
    }
}
