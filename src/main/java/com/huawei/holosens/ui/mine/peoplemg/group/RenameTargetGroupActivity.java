/*
 * Renames an existing face group for one device and submits the new name together with the group's
 * id and, when valid, its enable state. onCreate reads the group and device id from the intent,
 * fills the input with the current name, and subscribes to the view model's delete result, where
 * the rename response arrives. The finish button is enabled only while the typed name is non-empty
 * and differs from the original. On click the name is trimmed and validated, renameGroup sends the
 * request, and the observer toasts and closes on success.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class RenameTargetGroupActivity extends BaseActivity {
    public EditText nameInput;
    public FaceGroup group;
    public PeopleMgViewModel viewModel;
    public String deviceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_call_name);

        loadArguments();
        setupNameInput();
        initViewModel();
        observeRenameResult();
    }

    /**
     * 加载参数
     */
    public final void loadArguments() {
        // A missing group extra is replaced by an empty FaceGroup and a missing device id by "".
        // This lets later getName, getId and getEnable calls and the request map proceed without
        // null checks.
        group = (FaceGroup) getIntent().getSerializableExtra("bundle_bean");
        deviceId = getIntent().getStringExtra("device_id");
        if (group == null) {
            group = new FaceGroup();
        }

        if(deviceId == null) {
            deviceId = "";
        }
    }

    /**
     * 设置顶部栏
     */
    public final void setupTopBar() {
        getTopBarLayout().setTopBarBackgroundResource(R.color.white);
        getTopBarLayout().setTitleBar(R.drawable.selector_back_icon, -1, R.string.rename, this);
        // 获取右侧父控件
        FrameLayout confirmButton = getTopBarLayout().findViewById(R.id.event_track_fl_right);
        getTopBarLayout().setRightTextRes(R.string.finish);
        // Disabled at start because the field is pre-filled with the unchanged original name; the
        // text watcher enables it on the first real change.
        confirmButton.setEnabled(false);
        getTopBarLayout().setRightTextColor(R.color.gray_3);
    }

    /**
     * 设置名称输入框
     */
    public final void setupNameInput() {
        // The top bar is configured here so the finish button exists in its disabled state before
        // the watcher below can toggle it.
        setupTopBar();
        String originalName = group.getName();

        nameInput = findViewById(R.id.et_username);
        nameInput.setHint(R.string.people_group_name_hint);
        // The original name is set before the watcher is attached, so pre-filling does not fire
        // afterTextChanged and does not enable the button.
        if (!TextUtils.isEmpty(originalName)) {
            nameInput.setText(originalName);
        }

        // The length filter is installed after setText, so it limits later edits to 20 characters
        // but leaves a longer pre-filled name as it is.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String changedName = nameInput.getText().toString();
                // The comparison uses the raw text, so trailing spaces count as a change. Original
                // "A" edited to "A " enables the button, although onClick will trim it back to
                // "A".
                boolean nameChanged = !isNameUnchanged(changedName, originalName);
                getTopBarLayout().findViewById(R.id.event_track_fl_right).setEnabled(nameChanged);
                getTopBarLayout().setRightTextColor(nameChanged ? R.color.blue_minor_btn : R.color.gray_3);
            }
        });
    }

    /**
     * 判断名称是否变化
     */
    public final boolean isNameUnchanged(String changedName, String originalName) {
        // Treats an empty field as unchanged, so clearing the name disables the button just like
        // restoring the original does.
        return TextUtils.isEmpty(changedName) || changedName.equals(originalName);
    }

    /**
     * ViewModel 初始化
     */
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
    }

    /**
     * 观察结果，并处理页面跳转
     */
    public final void observeRenameResult() {
        // The rename request is sent through deleteFace, so its response arrives here. Success
        // shows a confirmation toast before closing, while failures follow the same known-code,
        // then general-code order as group creation.
        viewModel.getDeleteResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                dismissLoading();
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.modify_success);
                    finish();
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                }else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * 重命名分组
     */
    public final void renameGroup(long groupId, String groupName, String enable) {
        showLoading(false);
        BaseRequestParam requestUserInfo = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        params.put("group_id", groupId);
        params.put("group_name", groupName);
        // The enable value is forwarded only when it is OPEN or CLOSE in any letter case. A null
        // or other value is simply left out of the request.
        if ("OPEN".equalsIgnoreCase(enable) || "CLOSE".equalsIgnoreCase(enable)) {
            params.put("enable", enable);
        }
        if (!AppUtils.isUserTypeZero()) {
            String current_enterprirse = LocalStore.INSTANCE.getString("current_enterprirse");
            params.put("enterprise_id", current_enterprirse);
        }
        requestUserInfo.putAll(params);
        requestUserInfo.putAllHeader(HeaderUtil.getFullHeaders());
        viewModel.deleteFace(AppUtils.getUserId(), requestUserInfo);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                // The back arrow goes through onBackPressed rather than finish, so it follows the
                // activity's normal back handling.
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                // Trimming happens before validation here, so a name of only spaces is checked as
                // an empty string.
                String name = nameInput.getText().toString().trim();
                if (!RegularUtil.isValidGroupName(name)) {
                    ToastUtils.showToastRes(currentActivity, R.string.people_group_name_error);
                    return;
                }
                // The id and enable state come from the FaceGroup loaded in loadArguments, so only
                // the name is taken from user input.
                renameGroup(group.getId(), name, group.getEnable());
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }
}
