/*
 * Shows one alarm's picture, title, time and text with the name of the camera that raised it, and
 * opens the alarm's video. The alarm arrives either as a serialized "message" extra or, when only
 * an id is given, from a query by classification and id; both paths end in showAlarm, which hands
 * the message to the view model, fills the views and requests the channel list. Observers
 * registered in onCreate react to the answers: a channel fills the camera name, a detail opens
 * live view, and errors appear as toasts. SDK play events received between onCreate and onDestroy
 * pass the alarm time and a parsed record to the view model.
 */
package com.huawei.holosens.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.data.MessageViewModelFactory;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModel;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModelFactory;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * The detail of an alarm ("message"): its picture, type, time and text, and the camera that
 * raised it, whose information is looked up in the enterprise's channel list.
 */
public class EnterpriseAlarmDetailActivity extends BaseActivity implements OnSdkPlayEventListener {
    /**
     * Null until it is read from the intent or built from the alarm query; onPlayEvent and
     * showAlarm() read it.
     */
    public Message message;

    /**
     * Null while the channel query has not answered or has failed, and refreshCameraInfo then uses
     * the alarm's own channel name.
     */
    public Channel channel;

    public EnterpriseAlarmDetailViewModel alarmViewModel;

    public MessageViewModel messageViewModel;

    public AboutViewModel aboutViewModel;

    public ImageView snapshotView;

    public TextView titleView;

    public TextView timeView;

    public TextView bodyView;

    public TextView cameraNameView;

    public TextView devicePosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_alarm_detail);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_detail, this);
        snapshotView = findViewById(R.id.iv_alarm_snapshot);
        titleView = findViewById(R.id.tv_alarm_title);
        timeView = findViewById(R.id.tv_alarm_time);
        bodyView = findViewById(R.id.tv_alarm_body);
        cameraNameView = findViewById(R.id.tv_camera_name);
        devicePosition = findViewById(R.id.tv_device_position);
        // Null when the intent carries no such extra, which sends onCreate down the alarm-id path
        // or to the error toast below.
        message = (Message) getIntent().getSerializableExtra("message");
        // Must run before the observers and the click listener, since they all use alarmViewModel.
        initViewModels();
        // The alarm's video: the record that holds its time plays in the live view, on the alarm's day.
        findViewById(R.id.btn_alarm_playback).setOnClickListener(v -> alarmViewModel.queryCloudRecords());
        // Each detail the view model posts opens live view for the alarm's device channel with
        // that detail.
        alarmViewModel.getAlarmDetailData().observe(this,
            detail -> new JumpLiveBroadUtil(this, message.getDeviceChannelId(), detail).startLiveBroad());
        alarmViewModel.getErrorMessage().observe(this, text -> ToastUtils.showToastIfNotEmpty(this, text));
        // Without a cloud record, the camera's card record search answers the "AlarmDetailActivity" receiver.
        App.getInstance().addOnSdkPlayEventListener("AlarmDetailActivity", this);
        alarmViewModel.getChannelData().observe(this, response -> {
            // A failed response clears any earlier channel, so the name falls back rather than
            // showing a stale camera.
            channel = response.isSuccess() ? response.getData() : null;
            refreshCameraInfo();
        });
        String alarmId = getIntent().getStringExtra("alarm_id");
        // The alarm id is used only when no message came with the intent.
        if (message == null && !TextUtils.isEmpty(alarmId)) {
            // A pushed alarm comes by its id: the alarm is asked for by its classification and id.
            alarmViewModel.getAlarmInfoData().observe(this, response -> {
                if (!response.isSuccess() || response.getData() == null || response.getData().getAlarm() == null) {
                    showToastRes(R.string.data_error);
                    return;
                }
                showAlarm(new Message.Builder(response.getData().getAlarm()).build());
            });
            // The "alarm_type" extra is turned into the classification that the query needs along
            // with the id.
            String classification = AlarmTypeSource.INSTANCE.getAlarmClassification(getIntent().getStringExtra("alarm_type"));
            alarmViewModel.loadAlarmInfo(classification, alarmId);
            // Returns early so that showAlarm waits for the query's answer instead of running with
            // a null message.
            return;
        }
        if (message == null) {
            showToastRes(R.string.data_error);
            return;
        }
        showAlarm(message);
    }

    @Override
    public void onPlayEvent(int eventType, int playerId, int eventState, String eventData) {
        // Posted to the UI thread so the view model is updated there whichever thread delivers the
        // event.
        runOnUiThread(() -> alarmViewModel.seekToAlarmTime(message.getTime(), Record.parse(eventData)));
    }

    @Override
    protected void onDestroy() {
        App.getInstance().deleteSdkPlayEventListener("AlarmDetailActivity", this);
        super.onDestroy();
    }

    /**
     * The order matters: the message is stored before the view model and the views read it, and
     * the channel query goes last, so its answer always refreshes the camera name of this alarm.
     */
    private void showAlarm(Message alarm) {
        message = alarm;
        alarmViewModel.setMessage(message);
        showAlarm();
        alarmViewModel.loadChannelList(message.getDeviceId(), message.getChannelIdStr(), false);
    }

    /**
     * ViewModelProvider returns the same instances for this activity across recreation, so queries
     * already made survive a rotation.
     */
    public void initViewModels() {
        alarmViewModel = new ViewModelProvider(this, new AlarmDetailViewModelFactory()).get(EnterpriseAlarmDetailViewModel.class);
        messageViewModel = new ViewModelProvider(this, new MessageViewModelFactory()).get(MessageViewModel.class);
        aboutViewModel = new ViewModelProvider(this, new AboutViewModelFactory()).get(AboutViewModel.class);
    }

    /**
     * Requires message to be set; both callers set it first.
     */
    public final void showAlarm() {
        titleView.setText(message.getTitle());
        timeView.setText(DateUtil.timeDisplay(message.getTime(), DateUtil.TimeFormat.FULL));
        bodyView.setText(message.getBody());
        Glide.with(this).load(message.getThumbnailUrl()).into(snapshotView);
    }

    /**
     * Shows the camera's name, or the alarm's channel name while the channel is not known.
     */
    public void refreshCameraInfo() {
        // With no channel yet but a message, the alarm's channel name shows; with neither, the
        // text is empty.
        String name = channel != null ? channel.getChannelName() : message == null ? "" : message.getChannelName();
        setTextWithSize(cameraNameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            true, name);
    }

    /**
     * Sets the text of a view, its size, and whether it shows.
     */
    public final void setTextWithSize(TextView view, int width, int height, boolean visible, CharSequence text) {
        // The view's existing params are changed and set back, which asks for a new layout with
        // the new size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setText(text);
    }
}
