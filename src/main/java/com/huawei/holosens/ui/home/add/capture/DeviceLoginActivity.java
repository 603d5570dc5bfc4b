/*
 * Collects a device password and submits it through AddDeviceViewModel to add the device, then
 * reacts to the server response. Callers start it with startForResult or startForResultWithBean,
 * which pass the device id, verify code, organisation id and add mode as Intent extras that
 * initData reads back. Typing keeps the password field and the login button state in step. The
 * button click calls loginDevice, and the LiveData observer then moves on after success, or shows
 * an inline error tip, a lock dialog, a toast or a reset dialog. Results from the follow-up screen
 * opened with request code 111 are passed back to the caller before this screen finishes.
 */
package com.huawei.holosens.ui.home.add.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.AddDeviceViewModel;
import com.huawei.holosens.ui.home.add.AddDeviceViewModelFactory;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.ui.home.add.device.DeviceInfoActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 输入设备密码页 */
public class DeviceLoginActivity extends BaseActivity {
    private LinearLayout passwordLayout;
    private Button loginButton;
    private ClearEditText passwordEdit;
    private ImageView passwordIcon;
    private Drawable eyeOpenIcon;
    private Drawable eyeCloseIcon;
    /**
     * False while the password is masked; the eye icon click flips it only after it has swapped
     * the transformation method and icon.
     */
    private boolean passwordVisible;
    /**
     * Organisation id, sent only by non-official builds in loginDevice.
     */
    private String deviceOrgId;
    private String deviceId;
    /**
     * Verify code from the caller, sent with every add request.
     */
    private String verifyCode;
    /**
     * Copy of the field text, refreshed in afterTextChanged; it stays null until the first edit,
     * and it is what the login click sends.
     */
    private String password;
    private String addMode;
    private TextView errorTip;
    private AddDeviceViewModel viewModel;
    /**
     * Created on the first lock response and reused for later ones.
     */
    private AlertDialog lockDialog;
    /**
     * Built once in onCreate, so it exists before any response can ask for it; its button
     * dismisses it and closes this screen.
     */
    private AlertDialog resetDialog;
    /**
     * Only startForResultWithBean puts this extra, so it is null when the screen is started
     * through startForResult; after success it is passed on to DeviceInfoActivity.
     */
    private DevOrgBean devOrgBean;

    /**
     * Same extras as startForResultWithBean but without the organisation bean; the result reaches
     * the caller's onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, String deviceId, String code, String deviceOrgId, String addMode, int requestCode) {
        Intent intent = new Intent(activity, DeviceLoginActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_org_id", deviceOrgId);
        intent.putExtra("device_verify_code", code);
        intent.putExtra("add_mode", addMode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResultWithBean(Activity activity, String deviceId, String code, String deviceOrgId, String addMode, DevOrgBean devOrgBean, int requestCode) {
        Intent intent = new Intent(activity, DeviceLoginActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_org_id", deviceOrgId);
        intent.putExtra("device_verify_code", code);
        intent.putExtra("dev_org_bean", devOrgBean);
        intent.putExtra("add_mode", addMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, "", this);
        setContentView(R.layout.activity_enter_password);
        // initData must run first because it fills the view fields that the later init steps and
        // listeners use, and observeLoginResult creates viewModel, which the login click needs.
        initData();
        initViews();
        initPasswordWatchers();
        initPasswordToggle();
        observeLoginResult();
        initResetDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from request 111, the code used for the screen opened after success, are
        // handled: RESULT_OK or 104 becomes this screen's own result and the screen closes, so the
        // caller sees the same outcome; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (resultCode == 104) {
            if (requestCode == 111) {
                setResult(104);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The top bar was given this activity as listener in onCreate, so its left button acts as
        // back.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.ll_input_login_password) {
            // 点击空白地方，密码输入框失焦
            if (passwordEdit.hasFocus()) {
                passwordEdit.clearFocus();
                hideKeyboard(passwordEdit);
            }
        } else if (v.getId() == R.id.btn_device_login) {
            hideSoftKeyboard();
            // The previous error tip is hidden before each attempt so a stale message does not
            // stay beside the new result.
            errorTip.setVisibility(View.GONE);
            loginDevice(deviceId, verifyCode , password);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        deviceOrgId = intent.getStringExtra("device_org_id");
        verifyCode = intent.getStringExtra("device_verify_code");
        addMode = intent.getStringExtra("add_mode");
        // getSerializableExtra returns null when the extra is absent, which is the startForResult
        // case.
        devOrgBean = (DevOrgBean) intent.getSerializableExtra("dev_org_bean");
        eyeOpenIcon = getDrawable(R.drawable.icon_16px_ico_pwd_eyeopen_n);
        eyeCloseIcon = getDrawable(R.drawable.icon_16px_ico_pwd_eyeclose_n);
        passwordIcon = findViewById(R.id.tv_input_device_password_icon);
        loginButton = findViewById(R.id.btn_device_login);
        passwordEdit = findViewById(R.id.et_input_device_password);
        errorTip = findViewById(R.id.tv_password_error_tip);
    }

    private void initViews() {
        passwordLayout = findViewById(R.id.input_device_password_element);
        loginButton = findViewById(R.id.btn_device_login);
        loginButton.setOnClickListener(this);
    }

    private void initPasswordWatchers() {
        // Long press is turned off, so no text selection menu is offered on the password.
        passwordEdit.setLongClickable(false);
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener passes focus changes on to the field's own onFocusChange so its
                // focus handling still runs.
                passwordEdit.onFocusChange(v, hasFocus);
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled exactly when the field holds at least one character;
                // deleting the last character disables it again.
                loginButton.setEnabled(isPasswordNotEmpty());
                password = s.toString();
            }
        });
    }

    private boolean isPasswordNotEmpty() {
        return passwordEdit.getText().toString().length() > 0;
    }

    private void initPasswordToggle() {
        // The field starts masked, which matches passwordVisible starting as false.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.tv_input_device_password_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordIcon.setImageDrawable(eyeOpenIcon);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordIcon.setImageDrawable(eyeCloseIcon);
                }
                passwordVisible = !passwordVisible;
                passwordEdit.postInvalidate();
                // 光标移到末尾
                Editable text = passwordEdit.getText();
                if (text != null) {
                    // Swapping the transformation method can move the cursor, so it is put after
                    // the last character and typing continues at the end.
                    Selection.setSelection(text, text.length());
                }
            }
        });
    }

    private void observeLoginResult() {
        // The ViewModel is scoped to this activity and built by AddDeviceViewModelFactory; both
        // request methods used in loginDevice deliver to the LiveData observed here.
        viewModel = new ViewModelProvider(this, new AddDeviceViewModelFactory()).get(AddDeviceViewModel.class);
        viewModel.getAddDeviceLiveData().observe(this, new Observer<ResponseData<AddDeviceBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceBean> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.bind_success);
                    // 设备添加成功后，页面跳转到DeviceInfoActivity,设置设备信息
                    if (AppUtils.isNotHolosensApp()) {
                        DeviceInfoActivity.startDeviceInfo(currentActivity, deviceId, addMode, devOrgBean, 111);
                        return;
                    }

                    // Otherwise JumpAddDeviceUtil opens device setting with the same request code
                    // 111, whose result onActivityResult forwards.
                    new JumpAddDeviceUtil(currentActivity, deviceId, "").jumpToDeviceSetting(111);
                } else {
                    // An error code takes priority, and the numeric code 22015 is only checked
                    // when errorCode is null.
                    if (responseData.getErrorCode() != null) {
                        if (responseData.getErrorCode().equals("IVM.20000055")) {
                            // The digits pulled from the error message fill the password_error_tip
                            // format shown under the field.
                            int count = parseRetryCount(responseData.getErrorMsg());
                            errorTip.setText(String.format(Locale.ROOT, getResources().getString(R.string.password_error_tip), count));
                            errorTip.setVisibility(View.VISIBLE);
                        } else if (responseData.getErrorCode().equals("IVM.20000056")){
                            resetDialog.show();
                        } else {
                            showErrorWithFallback(responseData, "");
                        }
                    } else if (responseData.getCode() == 22015){
                        errorTip.setVisibility(View.GONE);
                        int time = parseRetryCount(responseData.getMsg());
                        int minute = time / 60;
                        int second = time % 60;
                        if (second > 0) minute += 1;
                        // Only a value of exactly 300 opens the lock dialog; any other value shows
                        // the lock_tip_again toast instead.
                        if (time == 300) {
                            showLockDialog(minute);
                        } else {
                            ToastUtils.showToastIfNotEmpty(currentActivity, String.format(Locale.ROOT, getResources().getString(R.string.lock_tip_again), minute));
                        }
                    } else {
                        showErrorWithFallback(responseData, "");
                    }
                }
            }
        });
    }

    private void loginDevice(String sn, String code, String password) {
        // Official builds add by serial and code only; other builds also send deviceOrgId.
        if (AppUtils.isOfficialBuild()) {
            viewModel.requestAddDeviceByCode(sn, code, password);
        } else {
            viewModel.requestAddDevice(sn, code, deviceOrgId, password);
        }
    }

    private void showLockDialog(int time) {
        // The dialog is built on the first call only; later calls reuse it and just refresh the
        // prompt text.
        if (lockDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.sdc_password_lock_dialog, null);
            builder.setView(view);
            // Not cancelable, so only the confirm button closes it.
            builder.setCancelable(false);
            View confirm = view.findViewById(R.id.tv_sdc_password_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockDialog.dismiss();
                }
            });
            lockDialog = builder.create();
        }
        lockDialog.show();
        // The prompt is looked up through the dialog after show(), because on reuse the view
        // inflated on the first call is no longer at hand.
        TextView title = lockDialog.findViewById(R.id.tv_lock_prompt);
        title.setText(String.format(Locale.ROOT, getResources().getString(R.string.lock_tip), time));
    }

    private int parseRetryCount(String errorMsg) {
        int countInt = 0;
        // Every non-digit is removed and the remaining digits are joined, so "3 times left" yields
        // 3 and "1 of 5" yields 15.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(errorMsg);
        String countStr = matcher.replaceAll("").trim();
        try {
            countInt = Integer.parseInt(countStr);
        } catch (NumberFormatException ignored) {
        }
        return countInt;
    }

    private void initResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_reset_password, null);
        builder.setView(view);
        builder.setCancelable(false);
        View confirm = view.findViewById(R.id.tv_i_know);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
                // Closing without setResult returns the default canceled result to the caller.
                finish();
            }
        });
        resetDialog = builder.create();
    }
}
