/*
 * Loads a device's short-interval repeated-detection settings, lets the user edit them and sends
 * them back to the device. On create it asks the device for the current parameters. A usable reply
 * fills the interval, similarity and channel fields, and if the reply lists face groups it starts
 * a group list load whose observer fills the group field and hides the loading box. Tapping the
 * group or channel rows opens picker screens whose results rewrite the selected ids and names, and
 * the similarity row opens a dialog that reports back through onSsimChanged. The finish button
 * validates the interval and sends the edited config, with frequencyConfig, faceGroupIds and
 * offline carrying state between these steps.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.CMDFrequencyConfig;
import com.huawei.holosens.ui.home.search.data.model.ChannelBean;
import com.huawei.holosens.ui.home.search.data.model.DevBean;
import com.huawei.holosens.ui.widget.FrequencySsimDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 短时间多次布控配置
 */
public class FrequencyConfigActivity extends BaseActivity implements FrequencySsimDialog.OnSsimChangedListener {

    public FaceGroupVipConfigViewModel viewModel;
    public FrequencySsimDialog ssimDialog;
    public TextView groupNameText;
    public TextView devNameText;
    public EditText intervalEdit;
    public TextView ssimText;
    /**
     * 多次布控的参数
     */
    public CMDFrequencyConfig frequencyConfig;
    public DevBean devBean;
    /**
     * Selected face group ids; empty until the device reply or the group picker fills it, then
     * passed as-is to the group picker and into the saved config.
     */
    public long[] faceGroupIds = {};
    /**
     * Written by updateRightButtonState: true when neither the group nor the channel text shows
     * the empty-selection placeholder.
     */
    public boolean hasSelection = false;
    /**
     * Set only in handleConfigResponse, when the reply code is 3208; while true the group and
     * channel rows show a toast instead of opening, and validateAndSave does nothing.
     */
    public boolean offline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_config);
        getTopBarLayout().setTitleBar(R.drawable.selector_back_icon, -1, R.string.face_frequency_config, this);
        getTopBarLayout().setRightText(R.string.finish, getResources().getColor(R.color.heatmap_dev_color));

        // The device must arrive in this extra, because its id and channel list are used by every
        // request and picker below.
        devBean = (DevBean) getIntent().getSerializableExtra("dev_bean");

        initViews();

        ssimDialog = new FrequencySsimDialog(this, this);
        // The view model must exist before requestFrequencyConfig, since applyConfig calls
        // loadFaceGroupList on it once the reply arrives.
        viewModel = new ViewModelProvider(this, new FaceGroupVipConfigViewModelFactory()).get(FaceGroupVipConfigViewModel.class);
        requestFrequencyConfig();
        observeFaceGroups();
    }

    public final void initViews() {
        groupNameText = findViewById(R.id.tv_group_name);
        devNameText = findViewById(R.id.tv_dev_name);
        intervalEdit = findViewById(R.id.tv_interval);
        ssimText = findViewById(R.id.tv_ssim);

        findViewById(R.id.group_layout).setOnClickListener(this);
        findViewById(R.id.dev_layout).setOnClickListener(this);
        findViewById(R.id.interval_layout).setOnClickListener(this);
        findViewById(R.id.ssim_layout).setOnClickListener(this);

        // 默认布控名单灰色
        updateRightButtonState();
    }

    /**
     * 监听人员组列表回调
     */
    public final void observeFaceGroups() {
        // Fires after loadFaceGroupList, which applyConfig calls only when the device reply lists
        // groups; that path leaves the loading box open, so it is closed here.
        viewModel.getFaceGroupList().observe(this, new Observer<ResponseData<FaceGroupListBean>>() {
            @Override
            public void onChanged(ResponseData<FaceGroupListBean> faceGroups) {
                // 隐藏加载框
                dismissLoading();

                if (faceGroups.getCode() == ResponseData.SUCCESS_CODE) {
                    if (faceGroups.getData() != null && faceGroups.getData().getGroups() != null) {
                        // 初始化人员组名称
                        // 判断是否有删除的人员组，如果有删除，则该人员组不计数，也不显示
                        if (faceGroupIds.length != faceGroups.getData().getGroups().size()) {
                            // Example: stored ids {5, 9} and groups 5 "A", 7 "B", 9 "C" give
                            // "A、C"; groups with no matching id add nothing.
                            StringBuilder groupName = new StringBuilder();
                            for (FaceGroup bean : faceGroups.getData().getGroups()) {
                                // Copies groupId into id so the match below compares stored ids
                                // against the server group id.
                                bean.setId(bean.getGroupId());
                                bean.setName(bean.getName());
                                for (long faceGroupId : faceGroupIds) {
                                    if (bean.getId() == faceGroupId) {
                                        groupName.append(bean.getName()).append("、");
                                        break;
                                    }
                                }
                            }
                            // With no match the text keeps what it showed before; otherwise the
                            // trailing separator is cut off.
                            if (groupName.length() > 0) {
                                groupNameText.setText(groupName.substring(0, groupName.length() - 1));
                            }
                        } else {
                            // Equal counts are taken as every group being selected, without
                            // comparing ids.
                            groupNameText.setText(R.string.face_frequency_group_all);
                        }
                    }
                } else {
                    // Known IVM error codes get their own message; otherwise the general response
                    // code decides whether a toast is shown.
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(faceGroups.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(faceGroups.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(faceGroups.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(faceGroups.getCode()));
                    }
                }

                // 更新右侧按钮
                updateRightButtonState();
            }
        });
    }

    @Override
    public void onClick(@NonNull View v) {
        // Handles the row taps registered in initViews and the top bar buttons, since setTitleBar
        // receives this activity as listener. A tap on interval_layout falls to default, because
        // the interval is typed into the edit field.
        switch (v.getId()) {
            case R.id.group_layout:
                if (offline) {
                    ToastUtils.showToastRes(currentActivity, R.string.device_offlone);
                } else {
                    startFaceGroupSelect();
                }
                break;
            case R.id.dev_layout:
                if (offline) {
                    ToastUtils.showToastRes(currentActivity, R.string.device_offlone);
                } else {
                    startChannelSelect();
                }
                break;
            case R.id.ssim_layout:
                try {
                    // Presets the dialog with the shown value; text that is not a number is
                    // logged, and the dialog opens with the value it already holds.
                    ssimDialog.setCurrentValue(Integer.parseInt(ssimText.getText().toString()));
                } catch (NumberFormatException e) {
                    Timber.e(e);
                }
                ssimDialog.show();
                break;
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                validateAndSave();
                break;
            default:
                break;
        }
    }

    /**
     * 请求短时间多次布控参数
     */
    public final void requestFrequencyConfig() {
        // The loading box stays visible until dismissLoadingAndRefresh runs or, when a group
        // lookup follows, until the group observer fires.
        showLoading(false);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "people_frequency_param_get");
        map.put("param", "{}");
        SendCmdInterfaceUtils.getInstance().sendParamMap(map, devBean.getDevice_id(), "-1")
            .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> response) {
                    if (response.getCode() == ResponseData.SUCCESS_CODE) {
                        // applyConfig returns true only when it started the group list load, whose
                        // observer then closes the loading box; every other outcome closes it
                        // here.
                        if (!applyConfig(response)) {
                            dismissLoadingAndRefresh();
                        }
                    } else {
                        if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                        dismissLoadingAndRefresh();
                    }
                }
            });
    }

    /**
     * Fills the form from the device reply. Interval and similarity are set before the channel and
     * group checks. Returns false when the reply is unusable or the config lists no channels or no
     * groups, after filling what it could.
     */
    public final boolean applyConfig(@NonNull ResponseData<CmdResult<Object>> response) {
        if (handleConfigResponse(response)) {
            return false;
        }

        intervalEdit.setText(String.valueOf(frequencyConfig.getFreqInterval()));
        ssimDialog.setCurrentValue(frequencyConfig.getSimilarity());
        ssimText.setText(String.valueOf(frequencyConfig.getSimilarity()));

        // With no configured channels, or no channel list on the device, the channel and group
        // fields are left unchanged.
        if (frequencyConfig.getChannels() == null || frequencyConfig.getChannels().length <= 0 || devBean.getChannel_list() == null) {
            return false;
        }

        // Equal lengths mark every channel checked and show the all-devices text, without
        // comparing ids. Otherwise, configured channels {1, 3} on a device with channels 1 "A", 2
        // "B", 3 "C" check A and C and show "A、C"; configured ids the device lacks are skipped.
        if (frequencyConfig.getChannels().length == devBean.getChannel_list().size()) {
            for (ChannelBean bean : devBean.getChannel_list()) {
                bean.setChecked(true);
            }
            devNameText.setText(R.string.face_frequency_device_all);
        } else {
            StringBuilder channelName = new StringBuilder();
            for (ChannelBean bean : devBean.getChannel_list()) {
                for (int channel : frequencyConfig.getChannels()) {
                    if (bean.getChannel_id() == channel) {
                        bean.setChecked(true);
                        channelName.append(bean.getChannel_name()).append("、");
                        break;
                    }
                }
            }
            if (channelName.length() > 0) {
                devNameText.setText(channelName.substring(0, channelName.length() - 1));
            }
        }

        if (frequencyConfig.getGroups() == null || frequencyConfig.getGroups().length <= 0) {
            return false;
        }

        // Keeps the configured ids so the group observer can turn them into names once the list
        // arrives.
        faceGroupIds = frequencyConfig.getGroups();
        viewModel.loadFaceGroupList(devBean.getDevice_id());
        return true;
    }

    /**
     * Returns true when the reply cannot be used, and parses frequencyConfig from it otherwise. A
     * device error code of zero is required. The result is turned back into JSON and parsed as
     * CMDFrequencyConfig, so a null parse also counts as failure.
     */
    public final boolean handleConfigResponse(@NonNull ResponseData<CmdResult<Object>> response) {
        if (response.getData() != null && response.getData().getError() != null) {
            if (response.getData().getError().getErrorCode() != 0) {
                if (DevErrorUtil.INSTANCE.hasErrorCode(response.getData().getError().getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, DevErrorUtil.INSTANCE.getErrorMessage(response.getData().getError().getErrorCode()));
                }
                return true;
            }
            String json = new Gson().toJson(response.getData().getResult());
            if (TextUtils.isEmpty(json)) {
                return true;
            }
            frequencyConfig = new Gson().fromJson(json, CMDFrequencyConfig.class);
            return frequencyConfig == null;
        }

        // Without an error block, a known code on the reply data is shown as a toast and code 3208
        // sets offline; every path here returns true.
        if (response.getData() != null && DevErrorUtil.INSTANCE.hasErrorCode(response.getData().getCode())) {
            offline = response.getData().getCode() == 3208;
            ToastUtils.showToastIfNotEmpty(currentActivity, DevErrorUtil.INSTANCE.getErrorMessage(response.getData().getCode()));
        }
        return true;
    }

    /**
     * Used when no group lookup follows, so the loading box closes and the finish button colour is
     * recomputed from the current texts.
     */
    public final void dismissLoadingAndRefresh() {
        dismissLoading();
        updateRightButtonState();
    }

    /**
     * 设置短时间多次布控请求内容
     */
    public final void saveConfig(int interval) {
        // The typed interval, the similarity shown on screen and the current group ids are written
        // into the loaded config before it is sent; its channels stay as loaded unless
        // applyChannelResult replaced them.
        showLoading(false);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "people_frequency_param_set");
        // Without a loaded config the map carries only the method name.
        if (frequencyConfig != null) {
            frequencyConfig.setFreqInterval(interval);
            frequencyConfig.setSimilarity(Integer.parseInt(ssimText.getText().toString()));
            frequencyConfig.setGroups(faceGroupIds);
            map.put("param", frequencyConfig);
        }

        SendCmdInterfaceUtils.getInstance().sendParamMap(map, devBean.getDevice_id(), "-1")
            .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> response) {
                    dismissLoading();
                    // Success needs both a success response code and a device error code of zero,
                    // and only then does the activity close. A known device error code shows its
                    // own message; any other device failure shows the generic failure toast.
                    if (response.getCode() == ResponseData.SUCCESS_CODE) {
                        if (response.getData() != null && response.getData().getError() != null) {
                            if (response.getData().getError().getErrorCode() == 0) {
                                ToastUtils.showToastRes(currentActivity, R.string.devset_success);
                                finish();
                            } else {
                                if (DevErrorUtil.INSTANCE.hasErrorCode(response.getData().getError().getErrorCode())) {
                                    ToastUtils.showToastIfNotEmpty(currentActivity, DevErrorUtil.INSTANCE.getErrorMessage(response.getData().getError().getErrorCode()));
                                    return;
                                }
                                ToastUtils.showToastRes(currentActivity, R.string.opration_fail);
                            }
                        } else {
                            if (response.getData() != null && DevErrorUtil.INSTANCE.hasErrorCode(response.getData().getCode())) {
                                ToastUtils.showToastIfNotEmpty(currentActivity, DevErrorUtil.INSTANCE.getErrorMessage(response.getData().getCode()));
                                return;
                            }
                            ToastUtils.showToastRes(currentActivity, R.string.opration_fail);
                        }
                    } else {
                        if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                }
            });
    }

    /**
     * Called from the finish button; when offline it returns without any message.
     */
    public final void validateAndSave() {
        if (offline) {
            return;
        }

        if (TextUtils.isEmpty(intervalEdit.getText())) {
            ToastUtils.showToastRes(currentActivity, R.string.face_frequency_interval_input);
            return;
        }

        // The check below allows 1 to 86400 seconds, which is up to one day. A value too long for
        // an int shows the same toast.
        int interval;
        try {
            interval = Integer.parseInt(intervalEdit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showToastRes(currentActivity, R.string.face_frequency_interval_input);
            return;
        }
        if (interval < 1 || interval > 86400) {
            ToastUtils.showToastRes(currentActivity, R.string.face_frequency_interval_input);
            return;
        }

        saveConfig(interval);
    }

    /**
     * Compares the displayed texts with the placeholder string, so the state follows whatever the
     * group and channel fields show at that moment.
     */
    public final void updateRightButtonState() {
        hasSelection = !TextUtils.equals(groupNameText.getText(), getString(R.string.face_frequency_null))
                && !TextUtils.equals(devNameText.getText(), getString(R.string.face_frequency_null));
        if (hasSelection) {
            getTopBarLayout().setRightTextColor(R.color.main2);
        } else {
            getTopBarLayout().setRightTextColor(R.color.edit_line);
        }
    }

    public final void startChannelSelect() {
        Intent intent = new Intent(this, NvrDeviceActivity.class);
        // Sends the device's channel list with its checked flags so the picker opens with the
        // current selection; request code 200 routes the reply to applyChannelResult.
        intent.putExtra("channel_bean", (Serializable) devBean.getChannel_list());
        startActivityForResult(intent, 200);
    }

    public final void startFaceGroupSelect() {
        Intent intent = new Intent(this, NvrFaceGroupActivity.class);
        intent.putExtra("title", devBean.getDevice_name());
        intent.putExtra("device_id", devBean.getDevice_id());
        // Passes the current ids so the picker can preselect them; request code 100 routes the
        // reply to applyFaceGroupResult.
        intent.putExtra("face_id_list", faceGroupIds);
        startActivityForResult(intent, 100);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent or a non-OK result returns before the button state is refreshed; an
        // unknown request code is only logged, and the state is still refreshed.
        if (data == null) {
            return;
        }

        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                applyFaceGroupResult(data);
            }
        } else if (requestCode == 200) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                applyChannelResult(data);
            }
        } else {
            Timber.e("unknown condition");
        }

        updateRightButtonState();
    }

    public final void applyFaceGroupResult(@NonNull Intent data) {
        // Rebuilds faceGroupIds from the checked groups. Three groups with two checked give two
        // ids and the two names joined with "、"; all three checked show the all-groups text; none
        // checked leaves an empty array and the placeholder text.
        List<FaceGroup> faceGroupList = ArrayUtil.orEmptyList((List<FaceGroup>) data.getSerializableExtra("face_group_bean"));
        List<Long> idList = new ArrayList<>();
        StringBuilder nameBuilder = new StringBuilder();
        int count = 0;
        for (FaceGroup bean : faceGroupList) {
            if (bean.isChecked()) {
                idList.add(bean.getId());
                nameBuilder.append(bean.getName()).append("、");
                count++;
            }
        }

        faceGroupIds = new long[idList.size()];
        for (int i = 0; i < idList.size(); i++) {
            faceGroupIds[i] = idList.get(i);
        }

        if (count == faceGroupList.size() && count > 0) {
            groupNameText.setText(R.string.face_frequency_group_all);
        } else if (nameBuilder.length() > 0) {
            groupNameText.setText(nameBuilder.substring(0, nameBuilder.length() - 1));
            // The text colour changes only in this branch.
            groupNameText.setTextColor(getResources().getColor(R.color.black_D9000000));
        } else {
            groupNameText.setText(R.string.face_frequency_null);
        }
    }

    public final void applyChannelResult(@NonNull Intent data) {
        // The returned list replaces the device's channel list, so the next picker launch starts
        // from these checked flags.
        List<ChannelBean> channelList = (List<ChannelBean>) data.getSerializableExtra("channel_bean");
        devBean.setChannel_list(channelList);
        StringBuilder deviceNameBuilder = new StringBuilder();
        List<Integer> channelIdList = new ArrayList<>();

        int channelCount = 0;
        for (ChannelBean bean : devBean.getChannel_list()) {
            if (bean.isChecked()) {
                channelIdList.add(bean.getChannel_id());
                deviceNameBuilder.append(bean.getChannel_name()).append("、");
                channelCount++;
            }
        }

        int[] channelIds = new int[channelIdList.size()];
        for (int i = 0; i < channelIdList.size(); i++) {
            channelIds[i] = channelIdList.get(i);
        }

        // The channel ids reach the config only after a config has been loaded; saveConfig sends
        // them from there.
        if (frequencyConfig != null) {
            frequencyConfig.setChannels(channelIds);
        }

        // As with groups: all checked shows the all-devices text, some checked shows the joined
        // names, and none shows the placeholder.
        if (channelList.size() == channelCount && channelCount > 0) {
            devNameText.setText(R.string.face_frequency_device_all);
        } else if (deviceNameBuilder.length() > 0) {
            devNameText.setText(deviceNameBuilder.substring(0, deviceNameBuilder.length() - 1));
        } else {
            devNameText.setText(R.string.face_frequency_null);
        }
    }

    @Override
    public void onSsimChanged(int value) {
        ssimText.setText(String.valueOf(value));
    }
}
