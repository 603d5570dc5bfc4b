/*
 * Lets the user enter a new username and password for a device whose id and name come from the
 * launching intent. onCreate loads the eye icons, gets the view model, sets up the top bar and
 * views, attaches the text watchers, and then observes the modify result. Order matters: the
 * watchers and the eye toggle use views found in initViews, and the watchers recolor the top bar
 * text saved in setupTopBar. Tapping the top bar's finish text submits after local checks and
 * shows a loading indicator, which the result observer dismisses.
 */
package com.huawei.holosens.ui.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

public class ParameterEditActivity extends BaseActivity {
    public TextView rightTextView;
    public String deviceId;
    public String deviceName;
    public ClearEditText usernameInput;
    public ClearEditText passwordInput;
    public ImageView passwordToggleIcon;
    /**
     * Starts false to match the masked transformation and closed-eye icon set in initViews.
     */
    public boolean passwordVisible = false;
    public Drawable eyeOpenDrawable;
    public Drawable eyeCloseDrawable;
    public DeviceBasicInfoViewModel viewModel;
    /**
     * Copies of the field text kept by the watchers; they are used only to color the finish text,
     * while submit reads the fields directly.
     */
    public String username;
    public String password;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_edit);
        // Loaded before initViews because that method shows eyeCloseDrawable.
        eyeOpenDrawable = getDrawable(R.drawable.icon_16px_ico_pwd_eyeopen_n);
        eyeCloseDrawable = getDrawable(R.drawable.icon_16px_ico_pwd_eyeclose_n);
        DeviceBasicInfoViewModelFactory factory = new DeviceBasicInfoViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(DeviceBasicInfoViewModel.class);
        setupTopBar();
        // Calling finish() inside this method does not stop onCreate; the rest of the setup still
        // runs.
        readIntentExtras();
        initViews();
        bindTextWatchers();
        observeSubmitResult();
    }

    public final void observeSubmitResult() {
        // A null result counts as failure, and the loading indicator is dismissed on both paths.
        // Only success closes the screen.
        viewModel.getModifyResultLive().observe(this, result -> {
            if (result != null && result.getCode() == ResponseData.SUCCESS_CODE) {
                ToastUtils.showToastRes(currentActivity, R.string.opration_success);
                finish();
            } else {
                ToastUtils.showToastRes(currentActivity, R.string.opration_fail);
            }
            dismissLoading();
        });

    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        deviceName = intent.getStringExtra("device_name");
        // Both extras are required; if either is missing or empty, a parameter error is shown and
        // the activity finishes.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceName)) {
            ToastUtils.showToastRes(currentActivity, R.string.param_error);
            finish();
        }
    }

    public final void setupTopBar() {
        TopBarLayout topBar = getTopBarLayout();
        topBar.setup(R.drawable.ic_24px_back, -1,
                R.string.parameter_edit, this);
        topBar.setRightText(getString(R.string.finish));
        topBar.setRightTextColor(R.color.text_gray);
        // Kept so that updateSubmitButtonColor can recolor this text as the input changes.
        rightTextView = topBar.getRightText();
    }

    public final void bindTextWatchers() {
        // Clicks on the eye icon are routed to this activity's onClick.
        passwordToggleIcon.setOnClickListener(this);
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                username = s.toString();
                updateSubmitButtonColor();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
                updateSubmitButtonColor();
            }
        });
    }

    public final void initViews() {
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_pwd);
        passwordToggleIcon = findViewById(R.id.iv_pwd_eye);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordToggleIcon.setImageDrawable(eyeCloseDrawable);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        usernameInput.setFocusable(true);
        usernameInput.setFocusableInTouchMode(true);
        usernameInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(usernameInput, 0);
    }

    public final void updateSubmitButtonColor() {
        // The finish text is blue only when both fields are non-empty. For example, "admin" with
        // an empty password stays gray.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            rightTextView.setTextColor(getColor(R.color.text_gray));
            return;
        }
        rightTextView.setTextColor(getColor(R.color.blue_minor_btn));
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The view id event_track_fl_right starts submit and the eye icon toggles masking; every
        // click first reaches super.onClick.
        if (viewId == R.id.event_track_fl_right) {
            submit();
        } else if (viewId == R.id.iv_pwd_eye) {
            togglePasswordVisibility();
        }
    }

    public final void submit() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Empty input returns without a message, which matches the gray finish text.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        if (!RegularUtil.isValidUsername(username)) {
            ToastUtils.showToastRes(this, R.string.gb_username_format_tip);
            return;
        }
        // The length check runs before the pattern check, so a 7-character password like "abc1234"
        // gets the rule toast without calling isValidPassword. Both failures show the same text.
        if (password.length() < 8) {
            ToastUtils.showToastRes(this, R.string.password_rule);
            return;
        }
        if (!RegularUtil.isValidPassword(password)) {
            ToastUtils.showToastRes(this, R.string.password_rule);
            return;
        }
        // The loading indicator is shown only once the request is actually sent;
        // observeSubmitResult dismisses it.
        showLoading(false);
        viewModel.modifyDevice(deviceId, deviceName, username, password);
    }

    public final void togglePasswordVisibility() {
        // The transformation and the icon are swapped together so the icon always matches the
        // current masking state.
        if (!passwordVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggleIcon.setImageDrawable(eyeOpenDrawable);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggleIcon.setImageDrawable(eyeCloseDrawable);
        }
        passwordVisible = !passwordVisible;
        passwordInput.postInvalidate();
        Editable editable = passwordInput.getText();
        // Puts the cursor after the last character after the transformation changes, so typing
        // continues at the end.
        if (editable != null) {
            Selection.setSelection(editable, editable.length());
        }
    }
}
