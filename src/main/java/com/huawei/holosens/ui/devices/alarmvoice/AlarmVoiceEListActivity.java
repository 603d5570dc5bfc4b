/*
 * Lists the channel's fixed alarm voices and plays one when its play icon is tapped. Each resume
 * recreates the voice cache directory and requests the list, and the observer keeps only entries
 * marked fixed. A tap stops a playing row, plays a cached file if one exists, or requests the
 * voice data, which is Base64-decoded into a file under the cache directory, stored on the row and
 * played. currentPosition links the player callback, the file write and the row that gets updated,
 * while isRequesting and requestPosition allow one voice request at a time and send its result to
 * the row that asked. onPause stops playback and deletes the cache directory, so cached files
 * exist only while the page is in the foreground.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 报警语音 设置列表页面
 */
public class AlarmVoiceEListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AlarmVoiceAdapter adapter;
    public List<AlarmVoiceBean> voiceList;
    public AlarmVoiceViewModel viewModel;
    public String deviceId;
    public int channelId;
    public MediaPlayerUtil mediaPlayer;
    /**
     * Row whose play state the player callback changes, and the row writeVoiceFile gives the path
     * to.
     */
    public int currentPosition;
    /**
     * True from requestVoiceData until the voice result arrives, whether it succeeds or fails.
     */
    public boolean isRequesting = false;
    private int requestPosition;
    /**
     * Encoded name used both in the request and as the file name inside the cache directory.
     */
    public String selectedFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_e_list);
        getTopBarLayout().setUpWithTitleRes(R.drawable.selector_back_icon, -1, R.string.alarm_voice, this);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);

        mediaPlayer = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
            @Override
            public void onPlayStateChanged(boolean isAudioPlaying, boolean isStarted) {
                // Starts at 0, so with an empty list getItemCount is 0 and the callback changes
                // nothing.
                if (currentPosition < adapter.getItemCount()) {
                    // Only the combination of playing and not started marks the row as playing;
                    // every other combination marks it stopped.
                    if (isAudioPlaying && !isStarted) {
                        // 已经开始播放，将状态设置为播放
                        adapter.getItem(currentPosition).setPlaying(true);
                    } else {
                        // 播放停止，状态设置为停止
                        adapter.getItem(currentPosition).setPlaying(false);
                    }
                    // 更新适配器中的数据项
                    adapter.notifyItemChanged(currentPosition);
                }
            }
        });
        observeViewModel();
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    /**
     * Returns the File in every case. When the name is rejected or the file can't be created, it
     * returns early without giving the row a path or starting playback.
     */
    public final File writeVoiceFile(final String base64, String fileName) {
        String path = AppConsts.ALARM_VOICE_PATH + File.separator + fileName;
        File file = new File(path);
        try {
            // A name such as "../a.wav" resolves outside the directory and is refused.
            if (!isInsideVoiceDir(file)) {
                Timber.d("invalid voice file name");
                return file;
            }
        } catch (IOException e) {
            Timber.e(e);
            return file;
        }
        // Removes any earlier file at this path before the file is created again.
        FileUtil.deleteFileByPath(path);

        // 创建文件
        try {
            // createNewFile returns false if the file already exists, which is only logged; only
            // an exception stops the write.
            boolean newFile = file.createNewFile();
            Timber.d("create %s", newFile ? "success" : "fail");
        } catch (Exception e) {
            Timber.e(e);
            return file;
        }

        // An IOException while writing is only logged, and the path is still recorded and played
        // below.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            boolean newFile = file.createNewFile();
            Timber.d("create %s", newFile ? "success" : "fail");
            // 将字符串转为byte数组
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // 将byte数组写入文件
            fos.write(bytes, 0, bytes.length);
            fos.flush();
        } catch (IOException e) {
            Timber.e(e);
        }
        // Giving the row its path lets the next tap play from disk without another request.
        adapter.getItem(currentPosition).setFilePath(path);
        mediaPlayer.play(path);
        return file;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links, so a name counts as inside
     * only if its real path starts with the directory's real path.
     */
    private static boolean isInsideVoiceDir(File file) throws IOException {
        String base = new File(AppConsts.ALARM_VOICE_PATH + File.separator).getCanonicalPath();
        // The trailing separator stops a sibling such as "/x/voice2/a" from matching a base of
        // "/x/voice".
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Requests the voice data unless a request is already running.
     */
    public final void requestVoiceData(final String fileNameEncode) {
        // Taps made while a request is running are ignored, including taps on other rows.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // Saved because currentPosition can change if another row is tapped before the result
        // arrives.
        requestPosition = currentPosition;
        selectedFileName = fileNameEncode;
        viewModel.fetchVoiceBean(deviceId, channelId, fileNameEncode);
    }

    public final void initRecyclerView() {
        voiceList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmVoiceAdapter(currentActivity, deviceId, channelId);
        adapter.notifyDataSetChanged();
        // Registers the play icon as a clickable child so its clicks reach the listener below.
        adapter.addChildClickViewIds(R.id.iv_play);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                AlarmVoiceBean item = (AlarmVoiceBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getId() == R.id.iv_play) {
                    // Set before stop or play so the player callback updates this row.
                    currentPosition = position;
                    if (item.isPlaying()) {
                        mediaPlayer.stop();
                    } else {
                        // An empty path, or a file removed by onPause, leads to a new data
                        // request.
                        if (!TextUtils.isEmpty(item.getFilePath()) && new File(item.getFilePath()).exists()) {
                            mediaPlayer.play(item.getFilePath());
                        } else {
                            requestVoiceData(item.getFileNameEncode());
                        }
                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void loadVoiceList() {
        viewModel.fetchVoiceList(deviceId, channelId);
    }

    public final void observeViewModel() {
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory())
                .get(AlarmVoiceViewModel.class);

        viewModel.getVoiceListResult().observe(this, new Observer<ResponseData<AlarmVoiceListBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceListBean> listData) {
                if (listData == null) {
                    return;
                }
                if (listData.getCode() == ResponseData.SUCCESS_CODE) {
                    // Rebuilds voiceList in place from fixed entries only. Null data or a null
                    // voice array leaves the list empty.
                    voiceList.clear();
                    adapter.setNewInstance(new ArrayList<AlarmVoiceBean>());
                    if (listData.getData() != null && listData.getData().getAlarmVoice() != null) {
                        for (AlarmVoiceBean air : listData.getData().getAlarmVoice()) {
                            if (air.isFixed()) {
                                voiceList.add(air);
                            }
                        }
                    }
                    adapter.setNewInstance(voiceList);
                } else {
                    // A recognised IVM error string takes precedence; otherwise a toast shows only
                    // if shouldShowError allows the numeric code.
                    final ErrorUtil instance = ErrorUtil.INSTANCE;
                    String errorCode = listData.getErrorCode();
                    if (instance.isKnownErrorCode(errorCode)) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, instance.getIvmErrorMessage(errorCode));
                    } else {
                        if (instance.shouldShowError(listData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(currentActivity, instance.getErrorMessage(listData.getCode()));
                        }
                    }
                }

            }
        });

        viewModel.getVoiceResult().observe(this, new Observer<ResponseData<AlarmVoiceBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceBean> voice) {
                // Cleared before the code is checked, so a failed request still allows a retry.
                isRequesting = false;
                if (voice.getCode() == ResponseData.SUCCESS_CODE) {
                    // A result with no data or empty file data writes nothing and plays nothing.
                    if (voice.getData() != null && !TextUtils.isEmpty(voice.getData().getFileData())) {
                        // Writes to the row that made the request.
                        currentPosition = requestPosition;
                        // The Base64 data is kept on the row as well as written to disk.
                        adapter.getItem(currentPosition).setFileData(voice.getData().getFileData());
                        writeVoiceFile(voice.getData().getFileData(), selectedFileName);
                    }
                } else {
                    final ErrorUtil instance = ErrorUtil.INSTANCE;
                    String errorCode = voice.getErrorCode();
                    if (instance.isKnownErrorCode(errorCode)) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, instance.getIvmErrorMessage(errorCode));
                    } else {
                        if (instance.shouldShowError(voice.getCode())) {
                            ToastUtils.showToastIfNotEmpty(currentActivity, instance.getErrorMessage(voice.getCode()));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop playback and remove the cached voice files
        mediaPlayer.stop();
        // The whole cache directory goes, so every row's stored path points to a missing file
        // until it is fetched again.
        FileUtil.deleteRecursivelyByPath(AppConsts.ALARM_VOICE_PATH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The directory has to be recreated here because onPause deleted it; the list is then
        // requested again on every resume.
        FileUtil.ensureDirExists(AppConsts.ALARM_VOICE_PATH);
        loadVoiceList();
    }
}
