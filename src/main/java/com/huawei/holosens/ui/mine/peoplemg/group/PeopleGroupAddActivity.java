/*
 * Lets the user type a name for a new people group and submit it for the device whose id arrived
 * in the launching intent. Setup in onCreate wires the top bar, the input field and the shared
 * PeopleMgViewModel, then subscribes to its person result before any request can be sent. Typing
 * toggles the top-right finish button through the ClearEditText listener callbacks. Clicking it
 * validates the name, and createGroup builds the request. The observer then dismisses the loading
 * dialog and either closes the page or shows an error toast.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class PeopleGroupAddActivity extends BaseActivity implements ClearEditText.NextWorkListener {
    public ClearEditText nameInput;
    public PeopleMgViewModel viewModel;
    public FrameLayout confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_group_add);

        initTopBar();
        setupNameInput();
        initViewModel();
        observeCreateResult();
    }

    /**
     * 初始化顶部标题
     */
    private void initTopBar() {
        getTopBarLayout().setTopBarBackgroundResource(R.color.white);

        // 返回按钮 标题 右侧文字
        getTopBarLayout().setTitleBar(R.drawable.selector_back_icon, -1, R.string.people_group_create, this);

        // 右侧完成字样
        getTopBarLayout().setRightTextWithColor(R.string.finish, getResources().getColor(R.color.gray_3));
        // 获取右侧父控件
        confirmButton = getTopBarLayout().findViewById(R.id.event_track_fl_right);
        // The finish button starts disabled because the field starts empty; onTextChange enables
        // it once any text is present.
        confirmButton.setEnabled(false);
    }

    /**
     * 初始化编辑框样式
     */
    public final void setupNameInput() {
        nameInput = findView(R.id.input_name);
        // Caps the group name at 20 characters in the input itself, before RegularUtil validation
        // runs on click.
        nameInput.setMaxLength(20);
        nameInput.setListener(this);
    }

    /**
     * 初始化ViewModel
     */
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
    }

    /**
     * 观察结果，并处理页面跳转
     */
    public final void observeCreateResult() {
        // Receives the response to the request sent from createGroup; every response dismisses the
        // loading dialog shown there, even when no toast follows.
        viewModel.getPersonResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                dismissLoading();
                // Success closes the page. Otherwise an error code recognised by ErrorUtil gets
                // its specific message, else a general code that shouldShowError accepts gets a
                // generic message, and any other failure leaves the page open silently.
                if(responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    finish();
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    @Override
    public void onFocusStateChanged(boolean isFocus) {
    }

    @Override
    public void onTextChange(String text) {
        // Reads the field's current text rather than the callback argument. Whitespace-only text
        // counts as non-empty here, so the button enables and the check is left to validation on
        // click.
        if (TextUtils.isEmpty(nameInput.getText())) {
            getTopBarLayout().setRightTextColor(R.color.gray_3);
            confirmButton.setEnabled(false);
        } else {
            getTopBarLayout().setRightTextColor(R.color.blue_minor_btn);
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onClearIconVisible(boolean state) {
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.event_track_fl_right:
                // Validation sees the untrimmed text while the request sends the trimmed value.
                // For example, "  Team " is checked as typed but submitted as "Team".
                if (!RegularUtil.isValidGroupName(nameInput.getText())) {
                    ToastUtils.showToastRes(currentActivity, R.string.people_group_name_error);
                    return;
                }
                createGroup(nameInput.getText().toString().trim());
                break;
            default:
                Timber.e("unknown view id");
                break;
        }
    }

    /**
     * 创建分组
     */
    public final void createGroup(String name) {
        showLoading(false);
        BaseRequestParam requestUserInfo = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // The device id comes from the extra set by start(); a launch without it puts a null value
        // into the map.
        params.put("device_id", getIntent().getStringExtra("device_id"));
        // The enterprise id is added only for users whose type is not zero, read from local
        // storage under the key as spelled.
        if (!AppUtils.isUserTypeZero()) {
            String current_enterprirse = LocalStore.INSTANCE.getString("current_enterprirse");
            params.put("enterprise_id", current_enterprirse);
        }
        params.put("group_name", name);
        requestUserInfo.putAll(params);
        // Request headers are attached after the body fields. The user id travels separately as
        // the first argument of the view-model call.
        requestUserInfo.putAllHeader(HeaderUtil.getFullHeaders());
        viewModel.updatePerson(AppUtils.getUserId(), requestUserInfo);
    }

    /**
     * 跳转到新建分组页
     */
    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, PeopleGroupAddActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }
}
