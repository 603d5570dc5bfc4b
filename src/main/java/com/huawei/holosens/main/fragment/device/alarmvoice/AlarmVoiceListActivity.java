/*
 * Shows the alarm voices stored for one device channel and lets the user play, delete, open or
 * pick them. The list is fetched from the server and split into two lists: items flagged is_fixed
 * go to the custom tab and all others to the system tab, and the adapter is handed whichever list
 * the visible tab flag selects. Tapping play downloads the voice as Base64 through the detail
 * request, writes it into a cache folder and plays it; the player callback then marks the row at
 * currentIndex. Every request takes the user id from stored account JSON and the token header from
 * local storage. onResume recreates the cache folder and refetches the list, while onPause stops
 * playback and deletes that folder, so downloaded audio only lasts while the screen is in front.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.AlarmVoiceBean;
import com.huawei.holobase.bean.AlarmVoiceListBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.AlarmUploadEvent;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.ErrorUtil;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.ui.mine.cloudvoice.view.RenameDialog;
import org.greenrobot.eventbus.Subscribe;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ToastUtils;

public class AlarmVoiceListActivity extends BaseActivity {
    public TextView systemTab;
    public TextView customTab;
    public TextView systemFlag;
    public TextView customFlag;
    public TextView addButton;
    /**
     * The two lists are filled by fetchVoiceList from one response and handed to the adapter by
     * the tab handlers, so both tabs show data from the same fetch.
     */
    public List<AlarmVoiceBean> systemVoices;
    public List<AlarmVoiceBean> customVoices;
    public RecyclerView recyclerView;
    public AlarmVoiceAdapter adapter;
    public TopBarLayout topBar;
    public RenameDialog renameDialog;
    /**
     * Adapter position of the row whose play button was tapped last; the player callback marks
     * this row as playing or stopped, so it has to be set before playback starts.
     */
    public int currentIndex;
    /**
     * Read from the "select_mode" extra; when true, tapping a row's state icon returns that file
     * name as the activity result, and the count row and add button stay hidden.
     */
    public boolean selectMode;
    public String deviceId;
    public int channelId;
    /**
     * Each fetched item is marked checked when its file name equals this value, so the voice
     * passed in by the caller shows as already chosen.
     */
    public String selectedFileName;
    public MediaPlayerUtil audioPlayer;
    /**
     * Blocks a second detail request while one is in flight; it is cleared in the response
     * callback, and taps made in between are dropped rather than queued.
     */
    public boolean requesting = false;

    // Writes the Base64 audio into the voice cache folder and starts playing it
    public final File saveAudioFile(String base64Data, String fileName) {
        // Any earlier copy under the same name is removed first, so the bytes written below are
        // the only content of the file.
        String filePath = AppConsts.ALARM_VOICE_PATH + File.separator + fileName;
        FileUtil.deleteFileByPath(filePath);
        File file = new File(filePath);
        FileOutputStream outputStream = null;
        try {
            file.createNewFile();
            byte[] audioData = Base64.decode(base64Data, Base64.DEFAULT);
            outputStream = new FileOutputStream(file);
            outputStream.write(audioData, 0, audioData.length);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream if an exception left it open after it was
            // created.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Records the path on the item with this file name, the row whose play button started
        // the download.
        for (AlarmVoiceBean item : adapter.getData()) {
            if (TextUtils.equals(item.getFile_name(), fileName)) {
                item.setFilePath(filePath);
            }
        }
        // Playback starts straight away, and the player callback then flags the row at
        // currentIndex as playing.
        audioPlayer.play(filePath);
        return file;
    }

    /**
     * Nothing is sent unless the positive button is pressed; the negative button only closes the
     * dialog.
     */
    public final void showDeleteConfirm(final String fileName) {
        final TipDialog dialog = new TipDialog(this);
        dialog.setTitle(getString(R.string.delete_confirm))
                .setPositiveText(this.getString(R.string.delete_confirm))
                .setNegativeText(this.getString(R.string.think_again))
                .setHideButtons(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        deleteAlarmVoice2(fileName);
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the delete for one file name, with device_id and channel_id as parameters and the
     * token headers. Code 1000 shows a success toast and refetches the list, so both tabs and the
     * custom count drop the removed item. Otherwise a known error_code gets its IVM message, and
     * failing that the general code gets a message when shouldShowError allows it.
     */
    public final void deleteAlarmVoice2(String fileName) {
        showLoading(false);
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        param.putAll(params);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String accountInfo = LocalStore.INSTANCE.getString("account_info");
        AccountInfoBean accountBean = new Gson().fromJson(accountInfo, AccountInfoBean.class);
        // With no stored account info the parse gives null, and an empty user id is sent.
        String userId = accountBean != null ? accountBean.getUser_id() : "";
        AppImpl.getInstance(this).deleteAlarmVoice(userId, fileName, param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> response) {
                // The loading indicator is dismissed before the code is checked, so it closes on
                // every response that reaches this callback.
                dismissLoading();
                if (response.getCode() == 1000) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.delete_success);
                    fetchVoiceList();
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getError_code())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getError_code()));
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    /**
     * Builds the URL by putting the user id and file name into the path template and appending the
     * device and channel query. For user "u1", file "a.mp3", device "d" and channel 2 the result
     * is "/v1/udms/u1/single-alarm-voice/a.mp3?device_id=d&channel_id=2". openDetail chooses
     * between opening the detail screen and writing and playing the audio.
     */
    public final void fetchVoiceDetail(String fileName, boolean openDetail) {
        if (requesting) {
            return;
        }
        requesting = true;
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // The map stays empty, so only the headers are added here; the identifying values travel
        // in the URL.
        param.putAll(params);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String accountInfo = LocalStore.INSTANCE.getString("account_info");
        AccountInfoBean accountBean = new Gson().fromJson(accountInfo, AccountInfoBean.class);
        String userId = accountBean != null ? accountBean.getUser_id() : "";
        String url = "/v1/udms/{user_id}/single-alarm-voice/{file_name}".replace("{user_id}", userId)
                .replace("{file_name}", fileName);
        url = url + "?device_id=" + deviceId + "&channel_id=" + channelId;
        AppImpl.getInstance(AlarmVoiceListActivity.this).getAlarmVoiceDetail(url, param).subscribe(new Action1<ResponseData<AlarmVoiceBean>>() {
            @Override
            public void call(ResponseData<AlarmVoiceBean> responseData) {
                // Cleared before the code is checked, so a failed response does not block later
                // taps.
                requesting = false;
                if (responseData.getCode() == 1000) {
                    // A success without file data does nothing and shows no message.
                    if (responseData.getData() != null && !TextUtils.isEmpty(responseData.getData().getFile_data())) {
                        // The Base64 data is cached on every adapter row with this name, so a
                        // later state-icon tap can open the detail screen without another request.
                        for (AlarmVoiceBean item : adapter.getData()) {
                            if (TextUtils.equals(item.getFile_name(), fileName)) {
                                item.setFile_data(responseData.getData().getFile_data());
                            }
                        }
                        if (openDetail) {
                            Intent intent = new Intent(mActivity, DeviceOtherActivity.class);
                            intent.putExtra("device_id", deviceId);
                            intent.putExtra("channel_id", channelId);
                            intent.putExtra("selected_filename", fileName);
                            intent.putExtra("file_data", responseData.getData().getFile_data());
                            startActivity(intent);
                        } else {
                            saveAudioFile(responseData.getData().getFile_data(), fileName);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getError_code())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getError_code()));
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlarmUploadEvent alarmUploadEvent) {
        // The string is built and never read; the event only triggers the badge refresh.
        String str = "handleEventBus" + System.currentTimeMillis();
        // Runs on the main thread because of the Subscribe mode, so the top bar can be updated
        // directly.
        refreshTopBarBadge();
    }

    /**
     * Must run after selectMode is read in onCreate, because the adapter's edit mode and the
     * empty-view tip both depend on it.
     */
    public final void initViews() {
        systemTab = this.findViewById(R.id.tv_system);
        customTab = this.findViewById(R.id.tv_custom);
        systemFlag = this.findViewById(R.id.tv_system_flag);
        customFlag = this.findViewById(R.id.tv_custom_flag);
        addButton = this.findViewById(R.id.btn_add);
        systemTab.setOnClickListener(this);
        customTab.setOnClickListener(this);
        addButton.setOnClickListener(this);
        systemVoices = new ArrayList<>();
        customVoices = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmVoiceAdapter();
        adapter.setEditMode(selectMode);
        View emptyView = View.inflate(this, R.layout.layout_empty_alarm_voice, null);
        if (selectMode) {
            emptyView.findViewById(R.id.tv_empty_tip).setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.tv_empty_tip).setVisibility(View.GONE);
        }
        adapter.setEmptyView(emptyView);
        // Keeps the empty placeholder hidden until fetchVoiceList turns it on in its callback, so
        // it does not show before the first response.
        adapter.setUseEmpty(false);
        adapter.notifyDataSetChanged();

        // Only these four child views reach the listener below; taps elsewhere in a row are
        // ignored here.
        adapter.addChildClickViewIds(R.id.iv_play, R.id.iv_state, R.id.rename, R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                AlarmVoiceBean bean = (AlarmVoiceBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                switch (view.getId()) {
                    // A playing row is stopped. Otherwise a cached file that still exists is
                    // played directly, and a missing one is downloaded through fetchVoiceDetail,
                    // which writes and plays it. Because onPause deletes the cache folder, the
                    // first play after returning to the screen always downloads again.
                    case R.id.iv_play:
                        currentIndex = position;
                        if (bean.isPlaying()) {
                            audioPlayer.stop();
                        } else {
                            if (TextUtils.isEmpty(bean.getFilePath()) || !new File(bean.getFilePath()).exists()) {
                                fetchVoiceDetail(bean.getFile_name(), false);
                            } else {
                                audioPlayer.play(bean.getFilePath());
                            }
                        }
                        break;
                    case R.id.rename:
                        // The row is redrawn first, and then the rename dialog opens with the
                        // current file name filled in.
                        adapter.notifyItemChanged(position);
                        showRenameDialog(bean.getFile_name());
                        break;
                    case R.id.iv_state:
                        // In select mode only an unchecked row returns a result, so tapping the
                        // voice that is already selected does nothing.
                        if (selectMode) {
                            if (!bean.isChecked()) {
                                bean.setChecked(!bean.isChecked());
                                Intent intent = new Intent();
                                intent.putExtra("selected_filename", bean.getFile_name());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            // Outside select mode only is_fixed rows open the detail screen: from
                            // cached file data when there is any, otherwise after fetching it.
                            if (bean.isIs_fixed()) {
                                if (TextUtils.isEmpty(bean.getFile_data())) {
                                    fetchVoiceDetail(bean.getFile_name(), true);
                                } else {
                                    Intent intent = new Intent(mActivity, DeviceOtherActivity.class);
                                    intent.putExtra("device_id", deviceId);
                                    intent.putExtra("channel_id", channelId);
                                    intent.putExtra("selected_filename", bean.getFile_name());
                                    intent.putExtra("file_data", bean.getFile_data());
                                    startActivity(intent);
                                }
                            }
                        }
                        break;
                    case R.id.delete:
                        // The dialog handles confirmation and the request; the row is then
                        // redrawn.
                        showDeleteConfirm(bean.getFile_name());
                        adapter.notifyItemChanged(position);
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The count row and add button stay hidden until the custom tab is chosen or a fetch fills
        // that tab.
        findViewById(R.id.layout_count).setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    /**
     * Requests the whole list for this device and channel, for example
     * "/v1/udms/u1/alarm-voice?device_id=d&channel_id=2".
     */
    public final void fetchVoiceList() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        param.putAll(params);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String accountInfo = LocalStore.INSTANCE.getString("account_info");
        AccountInfoBean accountBean = new Gson().fromJson(accountInfo, AccountInfoBean.class);
        String userId = accountBean != null ? accountBean.getUser_id() : "";
        String url = "/v1/udms/{user_id}/alarm-voice".replace("{user_id}", userId);
        url = url + "?device_id=" + deviceId + "&channel_id=" + channelId;
        AppImpl.getInstance(AlarmVoiceListActivity.this).getAlarmVoiceList(url, param).subscribe(new Action1<ResponseData<AlarmVoiceListBean>>() {
            @Override
            public void call(ResponseData<AlarmVoiceListBean> response) {
                // From the first response on, an empty list shows the placeholder instead of a
                // blank view.
                adapter.setUseEmpty(true);
                adapter.notifyDataSetChanged();
                if (response.getCode() == 1000) {
                    // Both lists and the adapter are reset before refilling, so a refetch after a
                    // delete leaves no stale rows behind.
                    systemVoices.clear();
                    customVoices.clear();
                    adapter.setList(new ArrayList<AlarmVoiceBean>());
                    if (null != response && null != response.getData() && null != response.getData().getAlarm_voice()) {
                        for (AlarmVoiceBean alarmVoiceBean : response.getData().getAlarm_voice()) {
                            alarmVoiceBean.setChecked(TextUtils.equals(alarmVoiceBean.getFile_name(), selectedFileName));
                            if (alarmVoiceBean.isIs_fixed()) {
                                customVoices.add(alarmVoiceBean);
                            } else {
                                systemVoices.add(alarmVoiceBean);
                            }
                        }
                    }
                    // The visible system flag decides which list the adapter gets, so a refresh
                    // keeps the tab the user is on.
                    if (systemFlag.getVisibility() == View.VISIBLE) {
                        adapter.setList(systemVoices);
                    } else {
                        adapter.setList(customVoices);
                        // The count row appears only when there are custom items and the screen is
                        // not in select mode.
                        if (customVoices.size() > 0 && !selectMode) {
                            findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.layout_count).setVisibility(View.GONE);
                        }
                        TextView countView = findViewById(R.id.tv_count);
                        countView.setText(String.valueOf(customVoices.size()));
                        // Adding stays enabled below six custom voices. With five the button is
                        // enabled; with six it is disabled and the count reads "6".
                        addButton.setEnabled(customVoices.size() < 6);
                    }
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getError_code())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getError_code()));
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    /**
     * The icon and a count of 5 are set first and then overwritten by the branch below. A positive
     * count, for example 3, shows the icon with 3. Zero or less clears the right button by passing
     * -1 to all three setters.
     */
    public final void refreshTopBarBadge() {
        int alarmCount = AlarmCountManager.getInstance(getApplication()).getCount();
        topBar.setRightButtonRes(R.mipmap.icon_yuyin_chuanshu);
        topBar.setRightBtnNum(5);
        if (alarmCount > 0) {
            topBar.setRightButtonRes(R.mipmap.icon_yuyin_chuanshu);
            topBar.setRightBtnNum(alarmCount);
        } else {
            topBar.setRight(-1);
            topBar.setRightButtonRes(-1);
            topBar.setRightBtnNum(-1);
        }
    }

    public final void showRenameDialog(String fileName) {
        // The dialog and its delegate are created once and reused, so each later call only shows
        // it with a new name.
        if (null == renameDialog) {
            renameDialog = new RenameDialog(this);
            renameDialog.setDelegate(new RenameDialog.RenameDialogDelegate() {
                @Override
                public void onCancel() {
                    renameDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // A blank entry leaves the dialog open; any other text just closes it.
                    if (TextUtils.isEmpty(renameDialog.getInputText())) {
                        return;
                    }
                    renameDialog.dismiss();
                    // TODO: 重命名接口
                }

                @Override
                public boolean isNameExist(String name) {
                    // Answers false for every name, so no duplicate-name warning is shown.
                    return false;
                }
            });
        }
        // The name goes in after show, once the dialog has built its views.
        renameDialog.show();
        renameDialog.setName(fileName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                // Opens the upload list screen, whose count is the number shown on this button's
                // badge.
                startActivity(new Intent(this, AlarmVoiceUploadListActivity.class));
                break;
            case R.id.btn_add:
                // Device and channel are taken again from the launching intent's extras, using the
                // same keys and the same default of 0 as onCreate.
                Intent intent = new Intent(this, AlarmVoiceAddActivity.class);
                intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(intent);
                break;
            case R.id.tv_system:
                // Playback is stopped before the list is swapped, so the player callback can clear
                // the playing row while the old list is still shown.
                this.audioPlayer.stop();
                systemTab.setTextColor(this.getResources().getColor(R.color.message_tab_select));
                systemTab.setTextSize(18);
                customTab.setTextColor(this.getResources().getColor(R.color.message_tab));
                customTab.setTextSize(14);
                systemFlag.setVisibility(View.VISIBLE);
                customFlag.setVisibility(View.GONE);
                findViewById(R.id.layout_count).setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                adapter.setList(systemVoices);
                break;
            case R.id.tv_custom:
                this.audioPlayer.stop();
                systemTab.setTextColor(this.getResources().getColor(R.color.message_tab));
                systemTab.setTextSize(14);
                customTab.setTextColor(this.getResources().getColor(R.color.message_tab_select));
                customTab.setTextSize(18);
                systemFlag.setVisibility(View.GONE);
                customFlag.setVisibility(View.VISIBLE);
                // In select mode the custom tab shows only the list, with no count or add button.
                if (!selectMode) {
                    if (customVoices.size() > 0) {
                        findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.layout_count).setVisibility(View.GONE);
                    }
                    addButton.setVisibility(View.VISIBLE);
                    TextView countView = findViewById(R.id.tv_count);
                    countView.setText(String.valueOf(customVoices.size()));
                    // The same six-item limit as in fetchVoiceList applies here.
                    addButton.setEnabled(customVoices.size() < 6);
                }
                adapter.setList(customVoices);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_list);
        topBar = getTopBarView();
        topBar.setup(R.drawable.selector_back_icon, -1, R.string.alarm_voice, this);
        // The extras are read before initViews, because the adapter setup and empty view depend on
        // selectMode.
        selectMode = getIntent().getBooleanExtra("select_mode", false);
        selectedFileName = getIntent().getStringExtra("selected_filename");
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        audioPlayer = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
            @Override
            public void onPlayStateChanged(boolean isPlaying, boolean isError) {
                // The bounds check avoids reading past the list when it shrank after currentIndex
                // was set. An error is treated as stopped, so the row never stays marked as
                // playing after a failure.
                if (currentIndex < adapter.getItemCount()) {
                    if (isPlaying && !isError) {
                        adapter.getItem(currentIndex).setPlaying(true);
                    } else {
                        adapter.getItem(currentIndex).setPlaying(false);
                    }
                    adapter.notifyItemChanged(currentIndex);
                }
            }
        });
        initViews();
        // Registering here and unregistering in onDestroy limits badge updates to the lifetime of
        // this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping playback before the folder is deleted keeps the player off a file that is about
        // to be removed.
        this.audioPlayer.stop();
        // Every downloaded voice is removed when the screen leaves the foreground, so each row's
        // file path no longer points to an existing file.
        FileUtil.deleteRecursivelyByPath(AppConsts.ALARM_VOICE_PATH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folder is recreated first because onPause deleted it and saveAudioFile writes into
        // it.
        FileUtil.ensureDirExists(AppConsts.ALARM_VOICE_PATH);
        // Refetching on every resume brings in voices added or uploaded on other screens, and the
        // badge count is refreshed with it.
        fetchVoiceList();
        refreshTopBarBadge();
    }
}
