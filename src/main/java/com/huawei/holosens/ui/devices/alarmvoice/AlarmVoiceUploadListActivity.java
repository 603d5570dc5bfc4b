/*
 * Shows where a voice file's transfers stand. On create it fills both lists from a stored JSON
 * record when opened as a failed list, and otherwise leaves them empty. It then redraws them from
 * every bean posted on alarm_voice_upload_finish whose file name matches. showChannels splits one
 * bean's share channels by status and hides each empty section.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceUploadAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceChannel;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传列表: the channels a voice file is shared to, split into uploading and finished. A finished
 * transfer is read from the failed record that AlarmVoiceListActivity stores; a running one follows
 * "alarm_voice_upload_finish".
 */
public class AlarmVoiceUploadListActivity extends BaseActivity {
    private TextView uploadingTitle;
    private TextView uploadedTitle;
    private RecyclerView uploadingList;
    private RecyclerView uploadedList;
    /**
     * The adapters live as long as the activity, and showChannels replaces their lists on every
     * update.
     */
    private final AlarmVoiceUploadAdapter uploadingAdapter = new AlarmVoiceUploadAdapter();
    private final AlarmVoiceUploadAdapter uploadedAdapter = new AlarmVoiceUploadAdapter();
    /**
     * The file this screen tracks; posts for other files are ignored.
     */
    private String fileName;

    /**
     * The bundle becomes the Intent's extras directly, so selected_filename, is_failed_list,
     * device_id and channel_id are read straight from the Intent.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AlarmVoiceUploadListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_upload_list);
        getTopBarLayout().setup(R.drawable.selector_back_icon, -1, R.string.upload_list, this);
        uploadingTitle = findViewById(R.id.uploading);
        uploadedTitle = findViewById(R.id.uploaded);
        uploadingList = findViewById(R.id.uploading_list);
        uploadedList = findViewById(R.id.uploaded_list);
        uploadingList.setLayoutManager(new LinearLayoutManager(this));
        uploadingList.setAdapter(uploadingAdapter);
        uploadedList.setLayoutManager(new LinearLayoutManager(this));
        uploadedList.setAdapter(uploadedAdapter);

        Intent intent = getIntent();
        fileName = intent.getStringExtra("selected_filename");
        if (intent.getBooleanExtra("is_failed_list", false)) {
            // The record key joins the prefix, device id, channel id and URL-encoded file name
            // with no separator. For example, device d1, channel 2 and file a b.wav give the
            // prefix followed by d12a%20b.wav.
            String json = LocalStore.INSTANCE.getString("alarm_voice_transmit_data" + intent.getStringExtra("device_id")
                    + intent.getIntExtra("channel_id", 0) + Uri.encode(fileName));
            // When there is no stored record, showChannels gets null and both sections are hidden.
            showChannels(TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AlarmVoiceBean.class));
        } else {
            showChannels(null);
        }
        // The observer is tied to this activity's lifecycle, so updates arrive only while it is
        // active and stop when it is destroyed.
        LiveEventBus.get("alarm_voice_upload_finish", AlarmVoiceBean.class).observe(this, bean -> {
            if (bean != null && TextUtils.equals(bean.getFileName(), fileName)) {
                showChannels(bean);
            }
        });
    }

    private void showChannels(@Nullable AlarmVoiceBean bean) {
        List<AlarmVoiceChannel> uploading = new ArrayList<>();
        List<AlarmVoiceChannel> uploaded = new ArrayList<>();
        if (bean != null && bean.getShareChannels() != null) {
            for (AlarmVoiceChannel channel : bean.getShareChannels()) {
                // Any status other than UPLOADING, success or failure, goes to the finished list.
                if (channel.getUploadStatus() == AlarmVoiceChannel.UPLOADING) {
                    uploading.add(channel);
                } else {
                    uploaded.add(channel);
                }
            }
        }
        uploadingAdapter.setList(uploading);
        uploadedAdapter.setList(uploaded);
        // Each section's title and list are shown or hidden together, depending on whether it has
        // any channel.
        int uploadingVisibility = uploading.isEmpty() ? View.GONE : View.VISIBLE;
        uploadingTitle.setVisibility(uploadingVisibility);
        uploadingList.setVisibility(uploadingVisibility);
        int uploadedVisibility = uploaded.isEmpty() ? View.GONE : View.VISIBLE;
        uploadedTitle.setVisibility(uploadedVisibility);
        uploadedList.setVisibility(uploadedVisibility);
    }
}
