/*
 * Edits the mask-alarm condition of one device channel with a pair of radio buttons. On creation
 * it sends face_attrs_param_get, keeps the parsed reply in maskAttrParam, and checks the yes or no
 * button from its mask_alarm_condition flag. The finish text in the title bar sends the cached
 * parameters back through face_attrs_param_set with the chosen condition and both enable flags
 * set. The screen then closes once the device reports success.
 */
package com.huawei.holosens.main.fragment.home.smarttask.face;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.smart.FaceAttrParamBean;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

public class FaceMaskConfigActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public String deviceId;
    public int channelId;
    public RadioButton yesButton;
    public RadioButton noButton;
    /**
     * Null until the first fetch succeeds. saveMaskConfig does nothing while it is null, so
     * tapping finish before the reply arrives has no effect.
     */
    public FaceAttrParamBean maskAttrParam;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        setContentView(R.layout.activity_face_mask_config);
        getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.alarm_setting_mask, this);
        // The right-hand title text acts as the save button; onClick treats right_btn as save.
        getTitleBar().setRightText(getResources().getString(R.string.finish));
        initViews();
        // The fetch must come after initViews, because applyMaskConfig writes to yesButton and
        // noButton, which are only assigned there.
        fetchMaskConfig();
    }

    public final void initViews() {
        yesButton = (RadioButton) findView(R.id.face_mask_yes);
        noButton = (RadioButton) findView(R.id.face_mask_no);
        yesButton.setOnCheckedChangeListener(this);
        noButton.setOnCheckedChangeListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                saveMaskConfig();
                break;
            default:
                break;
        }
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    public final void fetchMaskConfig() {
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "face_attrs_param_get");
        paramMap.put("param", jsonObject);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext)
            .sendCmd(baseRequestParam, deviceId, String.valueOf(channelId))
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override public void call(ResponseData<CmdResout<Object>> result) {
                    dismissLoading();
                    // As in FaceConfigActivity, success requires code 1000 plus an inner errorcode
                    // of 0. Otherwise no config is applied and the buttons stay as they were.
                    if (result.getCode() == 1000) {
                        if (result.getData() != null && result.getData().getError() != null
                                && result.getData().getError().getErrorcode() == 0) {
                            // The data, typed as Object, is turned back into JSON text so
                            // applyMaskConfig can parse it as a FaceAttrParamBean.
                            String sensitivityAll = new Gson().toJson(result.getData());
                            applyMaskConfig(sensitivityAll);
                        } else {
                            ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                        }
                    } else {
                        if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                        }
                    }
                }
            });
    }

    public final void applyMaskConfig(String info) {
        maskAttrParam = new Gson().fromJson(info, FaceAttrParamBean.class);
        // Both buttons are set explicitly, so exactly one ends up checked whichever was checked
        // before.
        if (maskAttrParam.getResult().isMask_alarm_condition()) {
            yesButton.setChecked(true);
            noButton.setChecked(false);
        } else {
            yesButton.setChecked(false);
            noButton.setChecked(true);
        }
    }

    /**
     * Enables the mask alarm with the condition chosen by the radio buttons and closes on success.
     */
    public final void saveMaskConfig() {
        if (maskAttrParam == null) {
            return;
        }
        showLoading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "face_attrs_param_set");
        // Only the yes button is read, so any state other than yes checked saves the condition as
        // false.
        if (yesButton.isChecked()) {
            maskAttrParam.getResult().setMask_alarm_condition(true);
        } else {
            maskAttrParam.getResult().setMask_alarm_condition(false);
        }
        // Saving always enables the feature and the mask alarm, which is how a switch that was off
        // in FaceConfigActivity gets turned on.
        maskAttrParam.getResult().setEnable(true);
        maskAttrParam.getResult().setMask_alarm_enable(true);
        maskAttrParam.getResult().setChannel_id(channelId);
        // fastjson's JSON.toJSON sends the bean as a JSON structure, whereas FaceConfigActivity
        // puts the bean object itself into param.
        paramMap.put("param", JSON.toJSON(maskAttrParam.getResult()));
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext)
            .sendCmd(baseRequestParam, deviceId, String.valueOf(channelId))
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override public void call(ResponseData<CmdResout<Object>> camera) {
                    dismissLoading();
                    if (camera.getCode() == 1000) {
                        // The screen closes only on code 1000 with errorcode 0. On failure it
                        // stays open with the edited values still in maskAttrParam, so tapping
                        // finish again resends them.
                        if (camera.getData() != null && camera.getData().getError() != null
                                && camera.getData().getError().getErrorcode() == 0) {
                            finish();
                        } else {
                            ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                        }
                    } else {
                        if (ErrorUtil.INSTANCE.shouldShowError(camera.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(camera.getCode()));
                        }
                    }
                }
            });
    }
}
