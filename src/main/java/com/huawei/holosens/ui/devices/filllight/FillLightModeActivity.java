/*
 * Screen that shows and changes the fill light mode of one device channel. onCreate reads the
 * device id, channel id and model from the intent, binds the views, hides the options that model
 * does not offer, and subscribes to the view model's two LiveData streams. onResume then requests
 * the current mode. Tapping a mode row or the switch sends a save. A successful save sets
 * pendingToast and fetches again, so the screen is redrawn from what the device reports and the
 * success toast appears only then. Modes share the indices 0 intelligence, 1 infrared and 2 white
 * across modeLayouts, modeIcons and highlightMode.
 */
package com.huawei.holosens.ui.devices.filllight;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;

public class FillLightModeActivity extends BaseActivity {

    public String channelId;
    public String deviceId;
    public String deviceMode;
    public OptionItemView fillLightSwitch;
    public ArrayList<ImageView> modeIcons;
    public ArrayList<RelativeLayout> modeLayouts;
    /**
     * Set by a successful save and cleared by the next successful fetch that carries a non-empty
     * type, so the success toast appears once per save.
     */
    public boolean pendingToast = false;
    public LinearLayout radioGroup;
    public RelativeLayout intelligenceLayout;
    public RelativeLayout whiteLayout;
    public RelativeLayout tipLayout;
    public FillLightModeViewModel viewModel;

    /**
     * The activity itself is the listener (see onClick); this must run after findViews, or
     * fillLightSwitch is still null.
     */
    public final void bindClickListeners() {
        findViewById(R.id.rb_intelligence).setOnClickListener(this);
        findViewById(R.id.rb_infrared).setOnClickListener(this);
        findViewById(R.id.rb_white).setOnClickListener(this);
        fillLightSwitch.setOnClickListener(this);
    }

    /**
     * The order of the adds fixes the indices that highlightMode and the fetch observer rely on:
     * intelligence, infrared, white.
     */
    public final void findViews() {
        radioGroup = (LinearLayout) findViewById(R.id.radio_group);
        tipLayout = (RelativeLayout) findViewById(R.id.rl_fill_light_tip);
        modeLayouts = new ArrayList<>(3);
        intelligenceLayout = (RelativeLayout) findViewById(R.id.rb_intelligence);
        modeLayouts.add(intelligenceLayout);
        modeLayouts.add((RelativeLayout) findViewById(R.id.rb_infrared));
        whiteLayout = (RelativeLayout) findViewById(R.id.rb_white);
        modeLayouts.add(whiteLayout);
        modeIcons = new ArrayList<>(3);
        modeIcons.add((ImageView) findViewById(R.id.iv_intelligence));
        modeIcons.add((ImageView) findViewById(R.id.iv_infrared));
        modeIcons.add((ImageView) findViewById(R.id.iv_white));
        fillLightSwitch = (OptionItemView) findViewById(R.id.oiv_fill_light_mode);
    }

    /**
     * E51W and E50 keep only the infrared row, and E20W keeps all rows but loses the on/off
     * switch. Because it reads deviceMode, it has to run after readIntentExtras.
     */
    public final void hideUnsupportedModes() {
        if (DeviceType.isIpcE51W(deviceMode)) {
            intelligenceLayout.setVisibility(View.GONE);
            whiteLayout.setVisibility(View.GONE);
        } else {
            if (DeviceType.isIpcE20W(deviceMode)) {
                fillLightSwitch.setVisibility(View.GONE);
            } else if (DeviceType.isIpcE50(deviceMode)) {
                intelligenceLayout.setVisibility(View.GONE);
                whiteLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * mode must be 0 to 2; any other value makes modeLayouts.get throw. For mode 1, the infrared
     * icon turns visible on a blue background while the other two rows turn white.
     */
    public final void highlightMode(int mode) {
        for (int i = 0; i < 3; i++) {
            if (i == mode) {
                modeIcons.get(i).setVisibility(View.VISIBLE);
                modeLayouts.get(i).setBackgroundColor(getColor(R.color.blue_20));
            } else {
                modeIcons.get(i).setVisibility(View.GONE);
                modeLayouts.get(i).setBackgroundColor(getColor(R.color.white));
            }
        }
        // The tip is shown only when the highlighted row is the intelligence one, so with mode 1
        // it is hidden.
        tipLayout.setVisibility(modeLayouts.get(mode).equals(intelligenceLayout) ? View.VISIBLE : View.GONE);
    }

    public final void initViewModel() {
        // The provider is scoped to this activity, so it returns the same view model instance
        // across configuration changes, and the factory supplies its repository.
        viewModel = new ViewModelProvider(this, new FillLightModeViewModelFactory()).get(
                FillLightModeViewModel.class);
        observeFillLightMode();
        observeSaveResult();
    }

    public final void loadFillLightMode() {
        showLoading(false);
        viewModel.fetchFillLightMode(deviceId, channelId);
    }

    public final void observeFillLightMode() {
        viewModel.getFillLightModeLiveData().observe(this, new Observer<ResponseData<FillLightModeBean>>() {
            @Override
            public void onChanged(ResponseData<FillLightModeBean> data) {
                // A success response with a null or empty type changes nothing on screen and
                // leaves pendingToast set; only the loading indicator is dismissed.
                if (data.getCode() == ResponseData.SUCCESS_CODE) {
                    if (!TextUtils.isEmpty(data.getData().getFillLightType())) {
                        switch (data.getData().getFillLightType()) {
                            case "INTELLIGENCE":
                                fillLightSwitch.setChecked(true);
                                radioGroup.setVisibility(View.VISIBLE);
                                highlightMode(0);
                                break;
                            case "INFRARED":
                                fillLightSwitch.setChecked(true);
                                radioGroup.setVisibility(View.VISIBLE);
                                highlightMode(1);
                                break;
                            case "WHITE":
                                fillLightSwitch.setChecked(true);
                                radioGroup.setVisibility(View.VISIBLE);
                                highlightMode(2);
                                break;
                            // Any other value, such as the "OFF" that toggleFillLight sends, shows
                            // the switch as off and hides the mode rows.
                            default:
                                fillLightSwitch.setChecked(false);
                                radioGroup.setVisibility(View.GONE);
                                break;
                        }
                        if (pendingToast) {
                            pendingToast = false;
                            ToastUtils.showToastRes(currentActivity, R.string.opration_success);
                        }
                    }
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    // A recognised IVM error code from getErrorCode takes precedence; otherwise
                    // the general code is shown only if ErrorUtil allows it, and if neither
                    // applies there is no toast at all.
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(data.getCode()));
                    }
                }
                // This ends the loading started by loadFillLightMode, and also the loading of a
                // successful save, which skips its own dismiss.
                dismissLoading();
            }
        });
    }

    public final void observeSaveResult() {
        viewModel.getSaveResultLiveData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                if (data.getCode() == ResponseData.SUCCESS_CODE) {
                    // The flag is set before the re-fetch, so the toast follows the refreshed
                    // state rather than the save reply.
                    pendingToast = true;
                    viewModel.fetchFillLightMode(deviceId, channelId);
                    // loading is dismissed once the refreshed mode arrives
                    return;
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(data.getCode()));
                    } else {
                        // Unlike the fetch observer, a save failure always shows something,
                        // falling back to a generic failure toast.
                        ToastUtils.showToastRes(currentActivity, R.string.opration_fail);
                    }
                    // The re-fetch restores the on-screen state to the device's real mode, for
                    // example undoing the local switch flip made in toggleFillLight.
                    viewModel.fetchFillLightMode(deviceId, channelId);
                }
                dismissLoading();
            }
        });
    }

    /**
     * Each value is null when its extra is missing.
     */
    public final void readIntentExtras() {
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        deviceMode = getIntent().getStringExtra("device_mode");
    }

    public final void saveFillLightMode(String mode) {
        showLoading(false);
        viewModel.saveFillLightMode(deviceId, channelId, mode);
    }

    /**
     * The switch is flipped locally before the request goes out. Turning it on always asks for
     * INTELLIGENCE, not the last mode used, and the next fetch resets the switch to whatever the
     * device returns.
     */
    public final void toggleFillLight() {
        fillLightSwitch.setChecked(!fillLightSwitch.isChecked());
        if (fillLightSwitch.isChecked()) {
            saveFillLightMode("INTELLIGENCE");
        } else {
            saveFillLightMode("OFF");
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent whether or not anything was changed.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The left top-bar id is handled exactly like the system back press.
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (view.getId() == R.id.rb_intelligence) {
            saveFillLightMode("INTELLIGENCE");
        } else if (view.getId() == R.id.rb_infrared) {
            saveFillLightMode("INFRARED");
        } else if (view.getId() == R.id.rb_white) {
            saveFillLightMode("WHITE");
        } else if (view.getId() == R.id.oiv_fill_light_mode) {
            toggleFillLight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_light_mode);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_fill_light_mode, this);
        readIntentExtras();
        findViews();
        bindClickListeners();
        hideUnsupportedModes();
        // Runs last because the observers write to views that findViews must already have bound.
        initViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the mode each time the screen comes back to the
        // foreground.
        loadFillLightMode();
    }
}
