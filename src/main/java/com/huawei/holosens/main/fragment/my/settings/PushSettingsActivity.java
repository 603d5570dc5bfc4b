/*
 * Manages push notification preferences: a server-side switch for the "all_alarm" type, plus two
 * device-local toggles for sound and vibration. Each time the screen resumes, loadPushSettings
 * fetches the stored time list, and applySwitchUi shows either the config entry or the sound and
 * vibration rows, depending on the first entry's status. Tapping the switch calls
 * submitPushSwitch, which sends switchState and flips it on success. When the server status has
 * just become open, it also refetches the list and opens the time editor if the list is empty.
 * Sound and vibration choices live only in LocalStore.
 */
package com.huawei.holosens.main.fragment.my.settings;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.DisPushConfigReq;
import com.huawei.holosens.ui.mine.settings.push.data.model.DisPushTime;
import com.huawei.holobase.bean.NotAlarmBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.MsgSoundUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ErrorUtil;

public class PushSettingsActivity extends BaseActivity {
    public ImageView maskSwitch;
    public TextView maskConfig;
    public OptionItemView soundItem;
    public OptionItemView shockItem;
    public Vibrator vibrator;
    public MsgSoundUtil soundPlayer;
    /**
     * Latest time list from the server, filled by either load path and handed to the time editor
     * as JSON.
     */
    public List<DisPushTime> timeList;
    /**
     * Status to send on the next switch tap, always the opposite of the layout shown: "close"
     * while the open layout is up, "open" otherwise.
     */
    public String switchState;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_push_settings);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.push_settings, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        soundItem = (OptionItemView) findView(R.id.oiv_sound);
        shockItem = (OptionItemView) findView(R.id.oiv_shock);
        maskSwitch = (ImageView) findView(R.id.mask_switch);
        maskConfig = (TextView) findView(R.id.mask_config);
        maskSwitch.setOnClickListener(this);
        maskConfig.setOnClickListener(this);
        soundItem.setOnClickListener(this);
        shockItem.setOnClickListener(this);
        // The shared layout's alarm-message row is the current version's screen's.
        findViewById(R.id.oiv_alarm_message).setVisibility(View.GONE);
        soundItem.setBottomLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line));
        soundItem.setChecked(LocalStore.INSTANCE.getBoolean("push_sound_switch", true));
        shockItem.setChecked(LocalStore.INSTANCE.getBoolean("push_shock_switch", true));
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        soundPlayer = new MsgSoundUtil(this);
        // Starts in the closed layout until the server answer from onResume arrives.
        applySwitchUi(false);
    }

    /**
     * Shows one of two layouts and sets switchState to the opposite status so the next submit
     * sends it. True shows the config link and hides the sound and vibration rows; false does the
     * reverse.
     */
    public final void applySwitchUi(boolean isOpen) {
        if (isOpen) {
            switchState = "close";
            maskSwitch.setSelected(true);
            maskConfig.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_mode_title).setVisibility(View.GONE);
            soundItem.setVisibility(View.GONE);
            shockItem.setVisibility(View.GONE);
        } else {
            switchState = "open";
            maskSwitch.setSelected(false);
            maskConfig.setVisibility(View.GONE);
            findViewById(R.id.tv_mode_title).setVisibility(View.VISIBLE);
            soundItem.setVisibility(View.VISIBLE);
            shockItem.setVisibility(View.VISIBLE);
        }
    }

    public final void loadPushSettings() {
        showLoading(false);
        BaseRequestParam param = new BaseRequestParam();
        // Each request carries the stored token in its headers.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // Fetches the "all_alarm" settings for the logged-in user; the result is handled in the
        // callback below.
        AppImpl.getInstance(this).getNotAlarmPushSetting(getLoginUserId(), "all_alarm", param).subscribe(new Action1<ResponseData<NotAlarmBean>>() {
            @Override
            public void call(ResponseData<NotAlarmBean> responseData) {
                hideLoading();
                // 1000 is the success code checked by every response handler in this class.
                if (responseData.getCode() == 1000) {
                    timeList = responseData.getData().getTime_list();
                    // Only the first entry's status decides the layout, and an empty list counts
                    // as closed.
                    boolean isOpen = !timeList.isEmpty() && timeList.get(0).getStatus().equals("open");
                    applySwitchUi(isOpen);

                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    public final void submitPushSwitch() {
        showLoading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // Sends the current switchState as the new status for the "all_alarm" type.
        baseRequestParam.putAll(new DisPushConfigReq(getLoginUserId(), "all_alarm", switchState, null).toParam());
        // flatMap chains an optional refetch after the update, so the subscriber below receives
        // either a fresh settings response or null.
        AppImpl.getInstance(this).setNotAlarmPushSetting(baseRequestParam).flatMap(new Func1<ResponseData<List<DisPushTime>>, Observable<ResponseData<NotAlarmBean>>>() {
            @Override
            public Observable<ResponseData<NotAlarmBean>> call(ResponseData<List<DisPushTime>> response) {
                if (response.getCode() == 1000) {
                    // Flip before redrawing. For example, sending "open" succeeds, switchState
                    // becomes "close", and applySwitchUi(true) then shows the open layout.
                    switchState = switchState.equals("close") ? "open" : "close";
                    setSwitchUiAfterToggle();
                    // Reload the time list so an empty one can be configured right away
                    if (switchState.equals("close")) {
                        BaseRequestParam param = new BaseRequestParam();
                        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                        return AppImpl.getInstance(PushSettingsActivity.this).getNotAlarmPushSetting(getLoginUserId(), "all_alarm", param);
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
                // Every other path emits null, which the subscriber checks before reading the
                // response.
                return Observable.just(null);
            }

            private void setSwitchUiAfterToggle() {
                applySwitchUi(switchState.equals("close"));
            }
        }).subscribe(new Action1<ResponseData<NotAlarmBean>>() {
            @Override
            public void call(ResponseData<NotAlarmBean> response) {
                // Hides the loading indicator on every path, including the null one.
                hideLoading();
                if (response != null && response.getCode() == 1000) {
                    timeList = response.getData().getTime_list();
                    // An empty list right after switching on sends the user straight to the time
                    // editor with an empty JSON array.
                    if (timeList.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("time_list", "[]");
                        bundle.putString("alarm_type", "all_alarm");
                        startActivity(NotPushTimeSettingsActivity.createIntent(PushSettingsActivity.this, bundle));
                    }

                } else if (response != null && ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    public String getLoginUserId() {
        // Parses the stored account JSON on each call and falls back to an empty string when no
        // object is parsed.
        AccountInfoBean accountInfoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        return accountInfoBean != null ? accountInfoBean.getUser_id() : "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made in the time editor show up on return.
        loadPushSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.mask_switch:
                submitPushSwitch();
                break;
            case R.id.mask_config:
                Bundle arguments = new Bundle();
                // Passes the last loaded list as JSON so the editor starts from the current
                // entries.
                arguments.putString("time_list", JSON.toJSONString(timeList));
                arguments.putString("alarm_type", "all_alarm");
                startActivity(NotPushTimeSettingsActivity.createIntent(this, arguments));
                break;
            case R.id.oiv_sound:
                // Flips the row and saves the new value right away; turning it on plays a preview
                // sound.
                soundItem.setChecked(!soundItem.isChecked());
                LocalStore.INSTANCE.putBoolean("push_sound_switch", soundItem.isChecked());
                if (soundItem.isChecked()) {
                    soundPlayer.play(1, 0);
                }
                break;
            case R.id.oiv_shock:
                shockItem.setChecked(!shockItem.isChecked());
                LocalStore.INSTANCE.putBoolean("push_shock_switch", shockItem.isChecked());
                if (shockItem.isChecked()) {
                    // Turning vibration on gives a 1000 ms preview buzz.
                    vibrator.vibrate(1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any preview vibration still running and frees the sound player.
        vibrator.cancel();
        soundPlayer.release();
    }
}
