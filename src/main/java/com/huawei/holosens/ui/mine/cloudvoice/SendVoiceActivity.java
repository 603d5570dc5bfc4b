/*
 * Lets the user pick target channels from a searchable list, either to distribute a cloud voice
 * file or to share an alarm voice. Which mode runs depends on the boolean intent flag, and that
 * flag also sets the title, the selection cap and the action taken on confirm. The screen queries
 * channels through the cloud voice view model and stores them in allChannels. Search filters that
 * list into filteredChannels, and the adapter tracks the selection. On confirm, the screen either
 * distributes the file directly or first fetches the alarm voice and then starts the share
 * service; each path has its own observer for the result.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceShareService;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceViewModel;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceViewModelFactory;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.home.adapter.SelectVideoSpotAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NameComparator;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SendVoiceActivity extends BaseActivity {
    private CloudVoiceFile cloudVoiceFile;
    private CloudVoiceViewModel cloudVoiceViewModel;
    private AlarmVoiceViewModel alarmVoiceViewModel;
    private RelativeLayout bottomButtonLayout;
    private CheckBox selectAllCheckBox;
    private TextView confirmButton;
    private TextView typeText;
    private RelativeLayout contentLayout;
    private LinearLayout emptyTipLayout;
    private IndexBarRecyclerView channelRecyclerView;
    private SelectVideoSpotAdapter selectAdapter;
    private ClearEditText searchEditText;
    /**
     * Full channel list from the query; in share mode it no longer holds the source channel. It
     * stays null until the first successful non-empty result.
     */
    private List<Channel> allChannels;
    /**
     * Created lazily and reused across searches; it is cleared rather than reallocated on every
     * keystroke.
     */
    private List<Channel> filteredChannels;
    private int selectedCount;
    private boolean isShareAlarmVoice;
    private String selectedFileName;
    private String deviceId;
    private int channelId;
    private int selectedFileSize;
    /**
     * Saved on confirm because the share result callback runs later and builds the share request
     * from this list.
     */
    private List<Channel> selectedChannels;

    /**
     * Cloud voice mode: only the serialized file goes in under "data", so the share flag stays
     * false on arrival.
     */
    public static void startWithFile(Context context, CloudVoiceFile file) {
        Intent intent = new Intent(context, SendVoiceActivity.class);
        intent.putExtra("data", file);
        context.startActivity(intent);
    }

    /**
     * Alarm voice mode: passes the source device and channel plus the file's name and size, and
     * sets the share flag that switches every mode-dependent branch.
     */
    public static void startForAlarmVoice(Context context, String deviceId, int channelId, AlarmVoiceBean alarmVoiceBean) {
        Intent intent = new Intent(context, SendVoiceActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("selected_file_size", alarmVoiceBean.getFileSize());
        intent.putExtra("selected_filename", alarmVoiceBean.getFileName());
        intent.putExtra("is_share_alarm_voice", true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_spot);
        // Read before anything else because the title here, and getMaxSelectable inside initViews,
        // both depend on this flag.
        isShareAlarmVoice = getIntent().getBooleanExtra("is_share_alarm_voice", false);
        getTopBarLayout().setTopBar(R.drawable.ic_login_back_normal, -1,
                isShareAlarmVoice ? R.string.share_alarm_voice : R.string.send_voice, this);
        alarmVoiceViewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        // The order matters: extras must be read before loadData uses the file or file name, and
        // initViewModels must create cloudVoiceViewModel before loadData calls it.
        initViews();
        readIntentExtras();
        setupListeners();
        initViewModels();
        loadData();
    }

    private void initViews() {
        emptyTipLayout = findViewById(R.id.ll_empty_tip);
        contentLayout = findViewById(R.id.rl_content);
        channelRecyclerView = findViewById(R.id.rv_list);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        searchEditText = findViewById(R.id.et_search_words);
        searchEditText.setConstrainedLength(16, 2);
        confirmButton = findViewById(R.id.event_track_tv_finish);
        bottomButtonLayout = findViewById(R.id.rl_btn);
        // Starts at zero selected out of the mode's cap, for example "0/10" in share mode, and
        // stays disabled until something is selected.
        confirmButton.setText(getString(R.string.confirms_num_with_limit, 0, getMaxSelectable()));
        confirmButton.setEnabled(false);
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectAdapter = new SelectVideoSpotAdapter(this, getMaxSelectable(), getMaxSelectable());
        channelRecyclerView.setAdapter(selectAdapter);
        searchEditText.setHint(StringUtils.getString(R.string.search_something, "视频"));
        typeText = findViewById(R.id.specific_type);
        typeText.setText("视频");
        typeText.setVisibility(View.GONE);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void setupListeners() {
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                onSelectAllChanged();
            }
        });
        confirmButton.setOnClickListener(this);
        // In share mode, a click reported at position 1 or 2 shows the ten-device toast and
        // returns before the count and button are refreshed.
        selectAdapter.setOnItemClickListener((item, position) -> {
            if (isShareAlarmVoice && (position == 1 || position == 2)) {
                ToastUtils.showToastRes(currentActivity, R.string.most_ten_devices);
                return;
            }
            updateSelectedCount();
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is tested before trimming, so whitespace-only text takes this branch with
                // an empty key. filterChannels then leaves filteredChannels empty and the empty
                // tip appears.
                if (searchEditText.getText().length() > 0) {
                    String key = searchEditText.getText().toString().trim().toLowerCase(Locale.ROOT);
                    filterChannels(key);
                    selectAdapter.setSearchKeyword(key);
                    // The false flag differs from the true one used when restoring the full list;
                    // the adapter decides what that means for the kept selection.
                    selectAdapter.setDataWithSelection(filteredChannels, false);
                    setContentVisible(ArrayUtil.isCollectionEmpty(filteredChannels));
                    channelRecyclerView.setIndexBarVisibility(false);
                } else {
                    selectAdapter.setSearchKeyword("");
                    selectAdapter.setDataWithSelection(allChannels, true);
                    setContentVisible(ArrayUtil.isCollectionEmpty(allChannels));
                    // The index bar is shown only for the unfiltered list and only from 10
                    // channels up; a null list counts as 0.
                    channelRecyclerView.setIndexBarVisibility((allChannels == null ? 0 : allChannels.size()) >= 10);
                }
                updateSelectedCount();
            }
        });
    }

    /**
     * Mirrors updateSelectedCount but leaves the checkbox alone, since the user just set it.
     */
    private void onSelectAllChanged() {
        if (selectAllCheckBox.isChecked()) {
            selectAdapter.selectAll();
        } else {
            selectAdapter.deselectAll();
        }
        selectedCount = selectAdapter.getSelectedCount();
        confirmButton.setEnabled(selectedCount > 0);
        confirmButton.setText(getString(R.string.confirms_num_with_limit, selectedCount, getMaxSelectable()));
    }

    private void initViewModels() {
        cloudVoiceViewModel = new ViewModelProvider(this, new CloudVoiceViewModelFactory()).get(CloudVoiceViewModel.class);
        observeChannels();
        observeSendResult();
        observeShareResult();
    }

    private void loadData() {
        showLoading(false);
        // Share mode queries by the URI-encoded file name, since no CloudVoiceFile exists in that
        // mode. Otherwise it queries by the file's own URI.
        cloudVoiceViewModel.queryChannels(isShareAlarmVoice ? Uri.encode(selectedFileName) : cloudVoiceFile.getFileUri());
    }

    private void observeChannels() {
        cloudVoiceViewModel.getChannelsResult().observe(this, channelsData -> {
            dismissLoading();
            // On failure allChannels keeps its previous value, which is null on first load, so
            // updateEmptyState shows the empty tip.
            if (channelsData.isFailed()) {
                showErrorToastIfNeed(channelsData);
                updateEmptyState();
                return;
            }
            List<Channel> channels = channelsData.getData();
            if (ArrayUtil.isCollectionEmpty(channels)) {
                updateEmptyState();
                return;
            }
            // In share mode the source channel is removed from the returned list in place before
            // it is stored.
            allChannels = isShareAlarmVoice ? removeCurrentChannel(channels) : channels;
            updateEmptyState();
        });
    }

    private void updateEmptyState() {
        // Wrapped in runOnUiThread so view changes are safe whatever thread delivers the callback.
        runOnUiThread(() -> {
            if (ArrayUtil.isCollectionEmpty(allChannels)) {
                setContentVisible(true);
                bottomButtonLayout.setVisibility(View.GONE);
            } else {
                setContentVisible(false);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                channelRecyclerView.setIndexBarVisibility(allChannels.size() >= 10);
            }
            // The data is pushed even when allChannels is null or empty, which clears the list and
            // passes no preselection.
            selectAdapter.setData(allChannels, null);
        });
    }

    private void observeSendResult() {
        cloudVoiceViewModel.getDistributeResult().observe(this, result -> {
            dismissLoading();
            // Code 1000 means success and closes the screen. Code 3000 shows the server's own
            // message. Every other result falls through to the errorCode checks, which compare
            // against a constant, so a null errorCode there does not throw.
            if (result.getCode() == ResponseData.SUCCESS_CODE) {
                ToastUtils.showToastRes(currentActivity, R.string.opration_success);
                finish();
            } else if (result.getCode() == 3000) {
                ToastUtils.showToastIfNotEmpty(currentActivity, result.getMsg());
            } else if ("IVM.10020054".equals(result.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.voice_not_exist_tip));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(result.getErrorCode()));
            }
        });
    }

    private void observeShareResult() {
        alarmVoiceViewModel.getVoiceResult().observe(this, alarmVoiceBeanResponseData -> {
            dismissLoading();
            if (alarmVoiceBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                // A success code alone is not enough. The returned bean must carry non-empty file
                // data, or the voice-not-exist toast is shown and the screen stays open.
                if (alarmVoiceBeanResponseData.getData() != null
                        && !TextUtils.isEmpty(alarmVoiceBeanResponseData.getData().getFileData())) {
                    // With no saved selection this returns without sharing and without finishing.
                    if (selectedChannels == null || selectedChannels.size() == 0) {
                        return;
                    }
                    // The channel list and its size are passed together; the file name, device,
                    // channel id as a string and file size come from the launch extras.
                    AlarmVoiceBean alarmVoiceBean = new AlarmVoiceBean(
                            selectedChannels,
                            selectedChannels.size(),
                            0,
                            selectedFileName,
                            deviceId,
                            String.valueOf(channelId),
                            selectedFileSize);
                    AlarmVoiceShareService.startShare(currentActivity, alarmVoiceBean);
                } else {
                    ToastUtils.showToastRes(currentActivity, R.string.voice_not_exist);
                    return;
                }
            } else {
                // A known IVM error code takes priority. Otherwise a message is shown only when
                // the numeric code passes shouldShowError. Either way the screen then finishes.
                if (ErrorUtil.INSTANCE.isKnownErrorCode(alarmVoiceBeanResponseData.getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(alarmVoiceBeanResponseData.getErrorCode()));
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(alarmVoiceBeanResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(alarmVoiceBeanResponseData.getCode()));
                    }
                }
            }
            finish();
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (isShareAlarmVoice) {
            selectedFileName = intent.getStringExtra("selected_filename");
            deviceId = intent.getStringExtra("device_id");
            // Missing extras fall back to -1; channelId feeds removeCurrentChannel and the share
            // request.
            channelId = intent.getIntExtra("channel_id", -1);
            selectedFileSize = intent.getIntExtra("selected_file_size", -1);
        } else {
            cloudVoiceFile = (CloudVoiceFile) intent.getSerializableExtra("data");
        }
    }

    private void confirmSelection() {
        selectedChannels = selectAdapter.getSelectedChannels();
        if (isShareAlarmVoice) {
            // Guarded here in share mode only. The send branch relies on the confirm button being
            // disabled while nothing is selected.
            if (selectedChannels.size() == 0) {
                return;
            }
            showLoading(false);
            // The voice is fetched again before sharing; observeShareResult decides whether to
            // start the share from what comes back.
            alarmVoiceViewModel.fetchVoiceBean(deviceId, channelId, Uri.encode(selectedFileName));
        } else {
            cloudVoiceViewModel.distributeFile(cloudVoiceFile, selectedChannels);
            showLoading(false);
        }
    }

    // Sharing an alarm voice allows fewer target channels than sending a cloud voice file
    private int getMaxSelectable() {
        return isShareAlarmVoice ? 10 : 100;
    }

    private void updateSelectedCount() {
        selectedCount = selectAdapter.getSelectedCount();
        confirmButton.setEnabled(selectedCount > 0);
        confirmButton.setText(getString(R.string.confirms_num_with_limit, selectedCount, getMaxSelectable()));
        // Java gives && priority over ||, so the box is checked when a non-empty list is all
        // selected, or when the cap is reached. Example: in share mode with 30 channels and 10
        // picked, 10 == 10, so it is checked.
        selectAllCheckBox.setChecked(!ArrayUtil.isCollectionEmpty(selectAdapter.getDataList())
                && selectAdapter.isAllSelected() || selectedCount == getMaxSelectable());
    }

    private void filterChannels(String key) {
        if (filteredChannels == null) {
            filteredChannels = new ArrayList<>();
        } else {
            filteredChannels.clear();
        }
        // An empty key leaves filteredChannels cleared, so the search shows no results rather than
        // every channel.
        if (!StringUtils.isNotEmpty(key)) {
            return;
        }
        String lowerKey = key.trim().toLowerCase(Locale.ROOT);
        if (ArrayUtil.isCollectionEmpty(allChannels)) {
            return;
        }
        for (Channel channel : allChannels) {
            // Matching is a case-insensitive substring test on the channel name or the parent
            // device id. Null or empty fields never match, for example key "cam" matches "Front
            // CAM 2".
            boolean isChannelNameMatched = !TextUtils.isEmpty(channel.getChannelName()) && channel.getChannelName().toLowerCase(Locale.ROOT).contains(lowerKey);
            boolean isParentDeviceIdMatched = !TextUtils.isEmpty(channel.getParentDeviceId()) && channel.getParentDeviceId().toLowerCase(Locale.ROOT).contains(lowerKey);
            if (isChannelNameMatched || isParentDeviceIdMatched) {
                filteredChannels.add(channel);
            }
        }
        // Results are ordered by NameComparator built from the key, after collection, so the order
        // is independent of allChannels.
        Collections.sort(filteredChannels, new NameComparator(lowerKey));
    }

    /**
     * The parameter means "no data": true shows the empty tip and hides both the list and the type
     * label.
     */
    private void setContentVisible(boolean isEmpty) {
        emptyTipLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        typeText.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    // Drops the channel the alarm voice is shared from
    private List<Channel> removeCurrentChannel(List<Channel> channels) {
        // Builds the composite id, for example deviceId "D1" and channelId 3 give "D1/3". This
        // must match the format of getDeviceChannelId.
        String deviceChannelId = deviceId + '/' + channelId;
        // Removal goes through the iterator so the list can be changed during the loop without a
        // ConcurrentModificationException. It mutates and returns the caller's list, and removes
        // every matching entry.
        for (Iterator<Channel> iterator = channels.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getDeviceChannelId().equals(deviceChannelId)) {
                iterator.remove();
            }
        }
        return channels;
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        // The base class handles the click first; only the cancel and finish ids are handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            onBackPressed();
        } else if (id == R.id.event_track_tv_finish) {
            confirmSelection();
        }
    }
}
