/*
 * Collects an SSID and password and returns them to the starting activity under the keys ssid and
 * ssid_password. The type extra picks the mode. With type 1, the SSID passed in is shown read-only
 * and only a password is typed; any other type shows an editable SSID field, and a missing extra
 * means 2. The top bar's right-hand Finish button checks the input and sets RESULT_OK. The close
 * button backs out without setting a result.
 */
package com.huawei.holosens.ui.devices.ap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.EditTextUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

/**
 * 设备AP模式下手动输入或设置Wi-Fi网络SSID与密码的界面
 */
public class WifiOtherActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher, View.OnFocusChangeListener {
    public HoloEditTextLayout ssidEdit;

    public HoloEditTextLayout passwordEdit;

    public TextView wifiNameText;

    public RelativeLayout wifiNameLayout;

    /**
     * WifiListActivity跳转到该界面时传入的配置类型type
     */
    public int type;

    /**
     * 期望连接到的热点SSID
     */
    public String ssid;

    /**
     * No ssid extra is passed, so ssid stays null; with any type but 1, the read-only name row is
     * hidden anyway.
     */
    public static void startForResult(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, WifiOtherActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Type 1: the password of the network already picked, whose SSID is shown and returned.
     */
    public static void startForResult(Activity activity, int type, String ssid, int requestCode) {
        Intent intent = new Intent(activity, WifiOtherActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ssid", ssid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("WifiOtherActivity - onCreate");
        setContentView(R.layout.activity_wifi_other);
        // Must run before initViews, which branches on type and shows ssid.
        readIntentExtras();

        initViews();
        int tvId;
        int color;
        // In type 1 there is no SSID to enter, so Finish starts blue. Otherwise it starts gray and
        // the SSID watcher recolors it as text is typed.
        if (type == 1) {
            tvId = R.string.ap_input_password;
            color = getColor(R.color.blue_minor_btn);
        } else {
            tvId = R.string.wifi_other;
            color = getColor(R.color.gray_3);
        }
        getTopBarLayout().setup(R.mipmap.icon_close_black, -1, tvId, this);
        getTopBarLayout().setRightText(R.string.finish, color);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("WifiOtherActivity - onDestroy");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.event_track_fl_right) {
            // Only type 2 with an empty SSID is blocked. The toast asks for both name and password
            // when the password is also empty, and for the name alone otherwise.
            if (type == 2 && TextUtils.isEmpty(ssidEdit.getText())) {
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    ToastUtils.showToastRes(currentActivity, R.string.input_wifi_name_pwd_tip);
                } else {
                    ToastUtils.showToastRes(currentActivity, R.string.wifi_name_input);
                }
                return;
            }
            Intent intent = new Intent();
            if (type == 1) {
                //输入密码模式，WifiName使用原名称
                intent.putExtra("ssid", getIntent().getStringExtra("ssid"));
            } else {
                intent.putExtra("ssid", ssidEdit.getText());
            }
            // The password may be empty, so a network can be returned without one.
            intent.putExtra("ssid_password", passwordEdit.getText());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Timber.e("unknown condition");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon is shown only while the password has text.
        if (s == null || TextUtils.isEmpty(s.toString())) {
            passwordEdit.setClearIconVisibility(View.GONE);
        } else {
            passwordEdit.setClearIconVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus leaves the icon as it was; gaining focus resyncs it with the current
        // password.
        if (!hasFocus) {
            return;
        }
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            passwordEdit.setClearIconVisibility(View.GONE);
        } else {
            passwordEdit.setClearIconVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化控件视图
     */
    public final void initViews() {
        ssidEdit = findView(R.id.et_name);
        passwordEdit = findView(R.id.et_password);
        wifiNameLayout = findView(R.id.rl_wifi_name);
        wifiNameText = findView(R.id.tv_wifi_name);

        ssidEdit.setTextAfterWatcher(new HoloEditTextLayout.TextAfterWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    // Gray for an empty SSID, blue once any text exists, which mirrors the Finish
                    // check in onClick.
                    getTopBarLayout().setRightTextColor(R.color.gray_3);
                } else {
                    getTopBarLayout().setRightTextColor(R.color.blue_minor_btn);
                }
            }
        });
        passwordEdit.setClearIcon(R.drawable.ic_clear_edit);
        passwordEdit.setClearIconVisibility(View.GONE);
        passwordEdit.setTextAfterWatcher(this);
        passwordEdit.setOnFocusChangeListener(this);
        // Input is capped at 64 characters.
        passwordEdit.setMaxLength(64);
        EditTextUtil.initPasswordInput(passwordEdit.getEditText());

        // Type 1 hides the SSID input and shows the passed name; other types hide the name row
        // instead.
        if (type == 1) {
            ssidEdit.setVisibility(View.GONE);
            wifiNameText.setText(ssid);
        } else {
            wifiNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 读取从前Activity跳转过来时传入的参数信息
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent, type keeps its default of 0 and ssid stays null, which goes down the
        // editable-SSID path.
        if (intent == null) {
            return;
        }
        // A missing type extra becomes 2, the manual SSID-and-password mode.
        type = intent.getIntExtra("type", 2);
        ssid = intent.getStringExtra("ssid");
    }
}
