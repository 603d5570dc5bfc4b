/*
 * Starts uploading one voice file to the channels chosen on the previous screen, then lists those
 * channels in two sections: still uploading and finished. The AlarmCountManager singleton holds
 * the upload state. onCreate hands it the file name, data, MD5 and channels, and refreshList reads
 * the channel list back from it. Each AlarmUploadEvent posted on the default EventBus triggers
 * refreshList again. Events only arrive while the activity is registered, between the end of
 * onCreate and onDestroy.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobasic.utils.MD5Util;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.AlarmUploadEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 上传通道列表页
 */
public class AlarmVoiceUploadListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as the intent's list, but every refreshList replaces it with the manager's list.
     */
    public List<ViewChannelBean> selectedChannels = new ArrayList<>();  // 手动选中的通道
    /**
     * Cleared and refilled on every refresh, together with uploadedChannels.
     */
    public List<ViewChannelBean> uploadingChannels = new ArrayList<>(); // 正在上传的通道
    public List<ViewChannelBean> uploadedChannels = new ArrayList<>();  // 上传结束的通道


    public String selectedFileName;
    public String fileData;
    public String fileMd5;

    public TextView uploadingTitle, uploadedTitle;
    public RecyclerView uploadingList, uploadedList;


    public AlarmVoiceUoloadAdapter uploadingAdapter;
    public AlarmVoiceUoloadAdapter uploadedAdapter;

    public final void initViews() {
        uploadingTitle = (TextView) findView(R.id.uploading);
        uploadedTitle = (TextView) findView(R.id.uploaded);
        uploadingList = (RecyclerView) findView(R.id.uploading_list);
        uploadedList = (RecyclerView) findView(R.id.uploaded_list);

        uploadingAdapter = new AlarmVoiceUoloadAdapter();
        uploadingList.setAdapter(uploadingAdapter);
        uploadingList.setLayoutManager(new LinearLayoutManager(this));

        uploadedAdapter = new AlarmVoiceUoloadAdapter();
        uploadedList.setAdapter(uploadedAdapter);
        uploadedList.setLayoutManager(new LinearLayoutManager(this));

        refreshList();
    }

    /**
     * Splits the manager's channels by status: status 2 goes to the uploading section and every
     * other status counts as finished. Example: statuses 2, 1 and 0 give one uploading and two
     * finished channels, so the titles read (1) and (2).
     */
    public final void refreshList() {
        selectedChannels = AlarmCountManager.getInstance(getApplication()).getChannelList();
        uploadingChannels.clear();
        uploadedChannels.clear();
        for (ViewChannelBean channel : selectedChannels) {
            if (channel.getUploadStatus() == 2) {
                uploadingChannels.add(channel);
            } else {
                uploadedChannels.add(channel);
            }
        }

        // An empty section is hidden together with its title, so no header with a count of zero is
        // shown.
        if (uploadingChannels.size() == 0) {
            uploadingList.setVisibility(View.GONE);
            uploadingTitle.setVisibility(View.GONE);
        } else {
            uploadingList.setVisibility(View.VISIBLE);
            uploadingTitle.setVisibility(View.VISIBLE);
        }
        if (uploadedChannels.size() == 0) {
            uploadedList.setVisibility(View.GONE);
            uploadedTitle.setVisibility(View.GONE);
        } else {
            uploadedList.setVisibility(View.VISIBLE);
            uploadedTitle.setVisibility(View.VISIBLE);
        }

        uploadingAdapter.setList(uploadingChannels);
        uploadedAdapter.setList(uploadedChannels);

        uploadingTitle.setText("正在添加（" + uploadingChannels.size() + ")");
        uploadedTitle.setText("添加完成（" + uploadedChannels.size() + ")");
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the view updates in refreshList
     * require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlarmUploadEvent alarmUploadEvent) {
        String TAG = "handleEventBus" + System.currentTimeMillis();
        refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_upload_list);
        getTopBar().setup(R.drawable.selector_back_icon, -1, R.string.upload_list, this);
        // Null when the extra is absent. The unchecked cast assumes the serialized value is a list
        // of ViewChannelBean.
        selectedChannels = (List<ViewChannelBean>) getIntent().getSerializableExtra("SELECTED_CHANNEL");
        selectedFileName = getIntent().getStringExtra("selected_filename");
        fileData = getIntent().getStringExtra("file_data");
        if (fileData != null) {
            // The digest is computed from the file data string exactly as it arrived in the
            // intent.
            fileMd5 = MD5Util.md5(fileData);
        }

        // The upload starts only when both channels and file data were passed. Otherwise the
        // screen only shows what the manager already holds.
        if (selectedChannels != null && fileData != null) {
            AlarmCountManager.getInstance(getApplication()).startUpload(selectedFileName, fileData, fileMd5, selectedChannels);
        }

        // initViews must come before registering: refreshList touches the views and adapters, so
        // an event must not arrive before they exist.
        initViews();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
