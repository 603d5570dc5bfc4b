/*
 * Shows and edits the face-mask alarm settings for one device channel. On creation it reads the
 * device and channel from the intent, fetches the current settings, and keeps them twice:
 * originalAlarm as loaded and editedAlarm as a separate working instance. The views are drawn from
 * the original, while the radio buttons and the option item write changes only into editedAlarm.
 * The top bar's right button sends the edited values and closes the screen on success. Leaving
 * while the two instances differ asks for confirmation first.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.MaskAlarmResp;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.Objects;

import rx.functions.Action1;

public class FaceMaskConfigActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private RadioButton wearMaskYesButton;
    private RadioButton wearMaskNoButton;
    private OptionItemView noStandardItemView;
    private String deviceId;
    private int channelId;
    private TipDialog tipDialog;
    private MaskAlarmResp originalAlarm;
    private MaskAlarmResp editedAlarm;

    /**
     * Relies on MaskAlarmResp's equals. Before loading, both fields are null and count as equal,
     * so back exits without a prompt.
     */
    private boolean isModified() {
        return !Objects.equals(originalAlarm, editedAlarm);
    }

    private void initViews() {
        wearMaskYesButton = findView(R.id.face_mask_yes);
        wearMaskNoButton = findView(R.id.face_mask_no);
        noStandardItemView = findView(R.id.oiv_face_mask_not_standard);

        wearMaskYesButton.setOnCheckedChangeListener(this);
        wearMaskNoButton.setOnCheckedChangeListener(this);
        // Clicks on the item go to onClick, where the item flips its own check state.
        noStandardItemView.setOnClickListener(this);
    }

    private void saveConfig() {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtils.showToastRes(currentActivity, R.string.error_no_net);
            return;
        }
        // originalAlarm and editedAlarm are set together in loadConfig, so passing this check also
        // means editedAlarm is non-null.
        if (originalAlarm == null) {
            ToastUtils.showToastRes(currentActivity, R.string.alarm_setting_not_acquired);
            return;
        }
        showLoading(false);
        Api.Imp.putFaceMaskAlarmPara(deviceId, channelId, 1,
                        editedAlarm.getAlarmType(), editedAlarm.getStandardMask())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> dataResponseData) {
                        dismissLoading();
                        final Activity activity = FaceMaskConfigActivity.this.currentActivity;
                        if (dataResponseData.isFailed()) {
                            showErrorToastIfNeed(dataResponseData);
                        } else {
                            // The screen closes only when the response is not failed and carries
                            // data. In every other case the activity stays open so the user can
                            // retry.
                            if (dataResponseData.isDataNotNull()) {
                                ToastUtils.showToastRes(activity, R.string.opration_success);
                                finish();
                            } else {
                                ToastUtils.showToastRes(activity, R.string.opration_fail);
                            }
                        }
                    }
                });
    }

    private void refreshViews() {
        // setChecked can fire onCheckedChanged. By now originalAlarm is non-null, so the listener
        // writes the same wear-mask value into editedAlarm and the two still compare equal.
        wearMaskYesButton.setChecked(originalAlarm.isWearMaskAlarm());
        wearMaskNoButton.setChecked(!originalAlarm.isWearMaskAlarm());

        // When the standard-mask value is null, the option is hidden, so its click handler cannot
        // be reached for this response.
        if (originalAlarm.getStandardMask() != null) {
            noStandardItemView.setVisibility(View.VISIBLE);
            noStandardItemView.setChecked(originalAlarm.isNonStandardMaskWearingAlarm());
            noStandardItemView.setSubtitle(getNotStandardText(originalAlarm));
            noStandardItemView.setSubtitleColor(getNotStandardColor(originalAlarm));
        } else {
            noStandardItemView.setVisibility(View.GONE);
        }
    }

    private void showCancelDialog() {
        // The dialog is built once and reused. Its text and listener are set again on each call.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }

        tipDialog.setMessage(getResources().getString(R.string.cancel_editing))
                .setPositiveText(getString(R.string.give_up))
                .setPositiveColor(R.color.red_1)
                .setNegativeText(getString(R.string.cancel))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                        tipDialog.dismiss();
                    }
                });
        // Forces the user to pick give up or cancel instead of dismissing the dialog by tapping
        // outside it.
        tipDialog.setCancelable(false);
        // Stops a second show call if back is pressed again while the dialog is open.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (isModified()) {
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are skipped, so each choice is applied once, from the button that
        // became checked. Before the settings load, nothing is recorded.
        if (!isChecked || originalAlarm == null) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.face_mask_yes: {
                editedAlarm.setWearMaskAlarm(true);
                // The subtitle is recomputed from editedAlarm, so it reflects the edited state
                // rather than the loaded one.
                noStandardItemView.setSubtitle(getNotStandardText(editedAlarm));
                noStandardItemView.setSubtitleColor(getNotStandardColor(editedAlarm));
                break;
            }
            case R.id.face_mask_no: {
                editedAlarm.setWearMaskAlarm(false);
                noStandardItemView.setSubtitle(getNotStandardText(editedAlarm));
                noStandardItemView.setSubtitleColor(getNotStandardColor(editedAlarm));
                break;
            }
            default:
                break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's left button behaves like back: it prompts only when there are edits.
            case R.id.event_track_fl_left: {
                if (isModified()) {
                    showCancelDialog();
                } else {
                    finish();
                }
                break;
            }
            case R.id.event_track_fl_right: {
                saveConfig();
                break;
            }
            case R.id.oiv_face_mask_not_standard: {
                // The view's check state flips even before data has loaded. The model is updated
                // only once editedAlarm exists.
                noStandardItemView.setChecked(!noStandardItemView.isChecked());
                if (editedAlarm == null) {
                    return;
                }
                editedAlarm.setNoStandardMask(noStandardItemView.isChecked());
                noStandardItemView.setSubtitle(getNotStandardText(editedAlarm));
                noStandardItemView.setSubtitleColor(getNotStandardColor(editedAlarm));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        // The channel defaults to 0 when the extra is missing. It is sent as a string when reading
        // the settings and as an int when saving them.
        channelId = getIntent().getIntExtra("channel_id", 0);

        setContentView(R.layout.activity_face_mask_config);
        // Passing this makes top bar clicks arrive in onClick.
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_mask, this);
        getTopBarLayout().setRightText(getResources().getString(R.string.finish));

        initViews();
        // Must follow initViews, because the load callback calls refreshViews, which uses the
        // views found there.
        loadConfig();
    }

    private void loadConfig() {
        showLoading(false);
        Api.Imp.getFaceMaskAlarmPara(deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<MaskAlarmResp>>() {
                    @Override
                    public void call(ResponseData<MaskAlarmResp> maskAlarmRespResponseData) {
                        dismissLoading();
                        final Activity activity = FaceMaskConfigActivity.this.currentActivity;
                        if (maskAlarmRespResponseData.isFailed()) {
                            showErrorToastIfNeed(maskAlarmRespResponseData);
                        } else {
                            if (maskAlarmRespResponseData.isDataNotNull()) {
                                originalAlarm = maskAlarmRespResponseData.getData();
                                // Edits go to this separate instance, so originalAlarm keeps the
                                // loaded values for isModified to compare against.
                                editedAlarm = new MaskAlarmResp(originalAlarm);
                                refreshViews();
                            } else {
                                ToastUtils.showToastRes(activity, R.string.opration_fail);
                            }
                        }
                    }
                });
    }

    /**
     * Picks blue when maskNotStandardCanAlarm is true and yellow otherwise. It returns -1 when
     * there is no response.
     */
    private int getNotStandardColor(MaskAlarmResp resp) {
        if (resp == null) {
            return -1;
        }
        return getColor(resp.maskNotStandardCanAlarm() ? R.color.blue_alarm : R.color.yellow_3);
    }

    /**
     * Returns a string resource id, not text, and setSubtitle takes that id. It returns -1 when
     * there is no response.
     */
    private int getNotStandardText(MaskAlarmResp resp) {
        if (resp == null) {
            return -1;
        }
        return resp.maskNotStandardCanAlarm() ? R.string.mask_no_standard_alarm : R.string.mask_no_standard_no_alarm;
    }
}
