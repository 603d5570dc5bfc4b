/*
 * Takes the current name, an allow-empty flag, the channel, the parent device and the access
 * protocol from the intent, and the Finish button runs submitName. submitName checks the trimmed
 * text, shows a loading dialog with a timeout and takes the GB28181 path or the command path. Each
 * server reply ends in onRenamed, which closes the dialog and then either shows the error or
 * returns the name with RESULT_OK and finishes.
 */
package com.huawei.holosens.ui.devices.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * 修改点位名称: renames a channel on the server and returns the new name under "content_text".
 * GB28181 channels go through the platform's channel rename; other channels through the
 * device's dev_get_info / dev_set_info commands, keeping the device's other settings.
 */
public class ModifyPointNameActivity extends BaseActivity {
    /**
     * Allows digits, ideographs from U+4E00 to U+9FA5, Latin letters, space, hyphen and
     * underscore, with at least one character: "Gate_1 A" matches, while "Gate#1" does not.
     */
    private static final String NAME_REGEX = "^[\\d\u4e00-\u9fa5a-zA-Z \\-_]+$";
    private ClearEditText contentEditText;
    private String contentText;
    private boolean allowEmpty;
    private String channelId;
    private String parentDeviceId;
    private String accessProtocol;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        contentText = intent.getStringExtra("content_text");
        allowEmpty = intent.getBooleanExtra("is_allow_empty", false);
        channelId = intent.getStringExtra("channel_id");
        parentDeviceId = intent.getStringExtra("parent_device_id");
        accessProtocol = intent.getStringExtra("access_protocol");
        setContentView(R.layout.activity_edit_content);
        getTopBarLayout().setup(R.drawable.selector_back_icon, -1, getString(R.string.modify_name), this);
        getTopBarLayout().setRightTextRes(R.string.finish);
        // Both top bar areas are wired explicitly so that back and Finish reach onClick.
        findViewById(R.id.event_track_fl_left).setOnClickListener(this);
        findViewById(R.id.event_track_fl_right).setOnClickListener(this);
        contentEditText = findViewById(R.id.et_content);
        contentEditText.setText(contentText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        } else if (v.getId() == R.id.event_track_fl_right) {
            submitName();
        } else {
            super.onClick(v);
        }
    }

    private void submitName() {
        // Trimmed first, so a name made only of spaces counts as empty.
        String name = contentEditText.getText().toString().trim();
        if (!allowEmpty && TextUtils.isEmpty(name)) {
            ToastUtils.showToastRes(currentActivity, R.string.device_edit_name_empty_info);
            return;
        }
        // An allowed empty name skips the pattern check, since the pattern needs at least one
        // character.
        if (!TextUtils.isEmpty(name) && !RegularUtil.isMatch(NAME_REGEX, name)) {
            ToastUtils.showToastRes(currentActivity, R.string.device_name_tip2);
            return;
        }
        // 30000 ms is 30 seconds; onRenamed or the no-info branch dismisses the dialog sooner.
        showLoadingWithTimeout(30000, null);
        // The protocol match ignores case, so "gb28181" also takes this path.
        if ("GB28181".equalsIgnoreCase(accessProtocol)) {
            Api.Imp.modifyGb28181ChannelName(parentDeviceId, channelId, name)
                    .subscribe(responseData -> onRenamed(responseData, name));
            return;
        }
        SendCmdInterfaceUtils.getInstance().getDeviceInfo(parentDeviceId, channelId).subscribe(responseData -> {
            // A failed read goes through onRenamed, so it is reported the same way as a failed
            // write.
            if (responseData.hasError() || SmartTaskUtils.hasCmdError(responseData)) {
                onRenamed(responseData, name);
                return;
            }
            if (responseData.isDataNull() || responseData.getData().isResultNull()) {
                // No info read, nothing to send it back with: the name is not changed.
                dismissLoading();
                ToastUtils.showToastRes(currentActivity, R.string.request_fail);
                return;
            }
            // The result is reserialised to JSON and parsed into HwDeviceInfo. Every field
            // HwDeviceInfo holds therefore goes back as read, with only the name replaced.
            HwDeviceInfo info = JSON.parseObject(JSON.toJSONString(responseData.getData().getResult()), HwDeviceInfo.class);
            info.setName(name);
            SendCmdInterfaceUtils.getInstance().setDeviceInfo(parentDeviceId, channelId, info)
                    .subscribe(setResponse -> onRenamed(setResponse, name));
        });
    }

    /**
     * ResponseData<?> lets the GB28181 reply and the command replies share this handler.
     */
    private void onRenamed(ResponseData<?> responseData, String name) {
        dismissLoading();
        if (responseData.hasError() || SmartTaskUtils.hasCmdError(responseData)) {
            showErrorWithFallback(responseData, getString(R.string.request_fail));
            return;
        }
        Intent intent = new Intent();
        // The caller gets the trimmed name, which may be empty when that is allowed.
        intent.putExtra("content_text", name);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
