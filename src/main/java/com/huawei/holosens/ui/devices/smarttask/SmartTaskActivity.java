/*
 * Shows the smart task menu of one camera channel and opens the chosen task's settings screen. A
 * caller starts it through launch, start or startWithChannelInfo. These put the device and channel
 * facts into intent extras, with the channel id turned into an int. onCreate reads back the device
 * and channel ids and sends the four row taps and the top bar taps to onClick. Each branch of
 * onClick builds its intent with withChannel and then adds the other extras that screen needs,
 * read again from this activity's own intent. The perimeter branch also reads the stored channel
 * from the local database.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.batterycar.EleBicycleTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.face.FaceConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterActivity;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.ThirdAlgoActivity;

/**
 * 智能任务: the smart tasks of a camera channel. Each row opens the configuration screen of one
 * task with the channel's device id, channel id, model, type and firmware.
 */
public class SmartTaskActivity extends BaseActivity {
    /**
     * Set once in onCreate from the extras; withChannel and the database lookup read both fields.
     */
    private String deviceId;
    private int channelId;

    /**
     * @param isChannel whether the camera is a channel of another device (parentDeviceType)
     */
    public static void launch(Context context, String deviceId, String channelId, String model,
        String deviceType, String firmware, boolean isChannel, String parentDeviceType) {
        Intent intent = new Intent(context, SmartTaskActivity.class);
        intent.putExtra("device_id", deviceId);
        // The channel id is stored as an int, so a text that is not a number arrives here already
        // as 0.
        intent.putExtra("channel_id", parseChannel(channelId));
        intent.putExtra("device_model", model);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("firmware", firmware);
        intent.putExtra("is_channel", isChannel);
        intent.putExtra("parent_device_type", parentDeviceType);
        context.startActivity(intent);
    }

    /**
     * Same as launch, with the same arguments.
     */
    public static void start(Context context, String deviceId, String channelId, String model,
        String deviceType, String firmware, boolean isChannel, String parentDeviceType) {
        launch(context, deviceId, channelId, model, deviceType, firmware, isChannel, parentDeviceType);
    }

    /**
     * Model, type and firmware are passed as null, so the perimeter row will forward null for
     * those extras.
     */
    public static void startWithChannelInfo(Context context, String deviceId, String channelId,
        String parentDeviceType) {
        launch(context, deviceId, channelId, null, null, null, true, parentDeviceType);
    }

    /**
     * Integer.parseInt throws NumberFormatException on null as well as on other text, so "3" gives
     * 3, while "abc" or null gives 0.
     */
    private static int parseChannel(String channelId) {
        try {
            return Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_task);
        // This activity is passed to the top bar as its listener, so the back tap also reaches
        // onClick.
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_smart, this);
        deviceId = getIntent().getStringExtra("device_id");
        // The default of 0 matches what parseChannel gives for a channel id it cannot parse.
        channelId = getIntent().getIntExtra("channel_id", 0);
        findViewById(R.id.tv_smart_perimeter).setOnClickListener(this);
        findViewById(R.id.tv_smart_face).setOnClickListener(this);
        findViewById(R.id.tv_smart_third_algo).setOnClickListener(this);
        findViewById(R.id.tv_smart_ele_bicycle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.tv_smart_perimeter) {
            Intent intent = withChannel(PerimeterActivity.class);
            // These four are forwarded as they came in and may be null when the screen was opened
            // by startWithChannelInfo.
            intent.putExtra("device_model", getIntent().getStringExtra("device_model"));
            intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
            intent.putExtra("firmware", getIntent().getStringExtra("firmware"));
            intent.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
            // The perimeter screen reads the channel's abilities, kept with the stored channel.
            Channel channel = AppDatabase.getInstance().channelDao()
                .getByParentAndChannelId(deviceId, String.valueOf(channelId));
            // The extra is never null: the screen gets an empty string when the channel is not
            // stored or has no ability text.
            intent.putExtra("channel_ability", channel == null || channel.getChannelAbility() == null
                ? "" : channel.getChannelAbility());
            startActivity(intent);
        } else if (id == R.id.tv_smart_face) {
            startActivity(withChannel(FaceConfigActivity.class));
        } else if (id == R.id.tv_smart_third_algo) {
            Intent intent = withChannel(ThirdAlgoActivity.class);
            // If the caller never set is_channel, the third-party algorithm screen gets false.
            intent.putExtra("is_channel", getIntent().getBooleanExtra("is_channel", false));
            startActivity(intent);
        } else if (id == R.id.tv_smart_ele_bicycle) {
            // The electric bicycle screen is started through its own start method rather than
            // through withChannel.
            EleBicycleTaskActivity.start(this, deviceId, channelId);
        }
    }

    /**
     * Builds the base intent for a task screen, carrying the device id and the int channel id.
     */
    private Intent withChannel(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        return intent;
    }
}
