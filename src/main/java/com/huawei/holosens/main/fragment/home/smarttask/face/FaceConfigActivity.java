/*
 * Shows and toggles two face-analysis features of one device channel: an attribute feature that
 * drives the mask alarm, and a detection feature that drives face snapshots. Each onResume sends
 * an intelligent_status_get command. Its result, kept as JSON text in intelligentStatus, decides
 * which feature rows appear and how their switches are set, and it starts a fetch of each shown
 * feature's parameters into faceAttrParam or faceDetParam. Turning a switch off sends the cached
 * parameters back with enable cleared, so it only works once that fetch has succeeded. Turning a
 * switch on, or tapping its config row, opens the matching editor screen instead. All commands go
 * through AppImpl.sendCmd with a token header and are answered asynchronously.
 */
package com.huawei.holosens.main.fragment.home.smarttask.face;

import com.huawei.holosens.ui.devices.smarttask.face.FaceDetectionConfigActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelIntelligent;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.smart.FaceAttrParam;
import com.huawei.holosens.bean.smart.FaceAttrParamBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParamBean;
import com.huawei.holosens.bean.smart.SmartStatusResult;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

public class FaceConfigActivity extends BaseActivity {
    /**
     * Holds the last successful face_attrs_param_get reply. It stays null until that fetch
     * succeeds, and disableMaskAlarm does nothing while it is null.
     */
    public FaceAttrParamBean faceAttrParam;
    /**
     * Same role for face_detection_param_get; disableFaceSnap depends on it.
     */
    public FaceDetParamBean faceDetParam;
    /**
     * JSON text of the channel's feature list. It is first taken from the intent extra and then
     * replaced by every successful intelligent_status_get reply before
     * applyIntelligentStatusToViews parses it.
     */
    public String intelligentStatus;
    public String deviceId;
    /**
     * Defaults to 0 when the intent has no channel_id. It is sent both inside each command's param
     * and as the sendCmd channel argument.
     */
    public int channelId;
    public ImageView maskSwitch;
    public ImageView faceSnapSwitch;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("channel_ability");
        intelligentStatus = getIntent().getStringExtra("channel_intelligent");
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        setContentView(R.layout.activity_face_config);
        // The activity is passed as the title bar's click listener, and onClick closes the screen
        // on left_btn.
        getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.alarm_setting_target, this);
        initViews();
    }

    public final void initViews() {
        maskSwitch = (ImageView) findView(R.id.mask_switch);
        faceSnapSwitch = (ImageView) findView(R.id.face_snap_switch);
        // Switch taps and config-row taps share onClick, which reads each switch ImageView's
        // selected state as on or off.
        maskSwitch.setOnClickListener(this);
        faceSnapSwitch.setOnClickListener(this);
        findViewById(R.id.mask_config).setOnClickListener(this);
        findViewById(R.id.face_snap_config).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.mask_switch:
                // An unselected switch means the feature is off, so the tap opens the editor
                // rather than sending a command from here.
                if (!maskSwitch.isSelected()) {
                    openMaskConfig();
                } else {
                    disableMaskAlarm();
                }
                break;
            case R.id.mask_config:
                openMaskConfig();
                break;
            case R.id.face_snap_switch:
                // Same pattern as the mask switch, using the face-detection editor and
                // faceDetParam.
                if (!faceSnapSwitch.isSelected()) {
                    openFaceSnapConfig();
                } else {
                    disableFaceSnap();
                }
                break;
            case R.id.face_snap_config:
                openFaceSnapConfig();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the face-attribute feature and its mask alarm off by resending the cached parameters.
     * It returns silently when no device id is known or faceAttrParam has not been fetched yet, so
     * tapping a selected switch that early has no effect.
     */
    public final void disableMaskAlarm() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (faceAttrParam == null) {
            return;
        }
        showLoading(false);
        // The cached result object is edited in place, so faceAttrParam holds enable=false as soon
        // as the request is built, whatever the reply.
        FaceAttrParam faceParam = faceAttrParam.getResult();
        // channel_id is overwritten with this screen's channel so the payload matches the sendCmd
        // target.
        faceParam.setChannel_id(channelId);
        faceParam.setEnable(false);
        faceParam.setMask_alarm_enable(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "face_attrs_param_set");
        paramMap.put("param", faceParam);
        baseRequestParam.putAll(paramMap);
        // Headers are built from the token in LocalStore, which is read again on every call.
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext)
            .sendCmd(baseRequestParam, deviceId, String.valueOf(channelId))
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override public void call(ResponseData<CmdResout<Object>> camera) {
                    dismissLoading();
                    // Only code 1000 updates the UI, by deselecting the switch and hiding the
                    // config row. Any other code leaves the switch as it was and shows a message
                    // only when ErrorUtil allows it. Unlike the fetches, this path does not check
                    // the inner errorcode.
                    if (camera.getCode() == 1000) {
                        findViewById(R.id.mask_switch).setSelected(false);
                        findViewById(R.id.mask_config).setVisibility(View.GONE);
                        return;
                    }
                    if (ErrorUtil.INSTANCE.shouldShowError(camera.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(camera.getCode()));
                    }
                }
            });
    }

    /**
     * Mirrors disableMaskAlarm for face detection. It needs faceDetParam, clears only enable, and
     * on code 1000 deselects the snapshot switch and hides its config row.
     */
    public final void disableFaceSnap() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (faceDetParam == null) {
            return;
        }
        showLoading(false);
        FaceDetParam faceParam = faceDetParam.getResult();
        faceParam.setChannel_id(channelId);
        faceParam.setEnable(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "face_detection_param_set");
        paramMap.put("param", faceParam);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext)
            .sendCmd(baseRequestParam, deviceId, String.valueOf(channelId))
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override public void call(ResponseData<CmdResout<Object>> camera) {
                    dismissLoading();
                    if (camera.getCode() == 1000) {
                        findViewById(R.id.face_snap_switch).setSelected(false);
                        findViewById(R.id.face_snap_config).setVisibility(View.GONE);
                        return;
                    }
                    if (ErrorUtil.INSTANCE.shouldShowError(camera.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(camera.getCode()));
                    }
                }
            });
    }

    /**
     * Passes the device and channel so the editor works on the same channel. This screen picks up
     * any change through the status refresh in onResume.
     */
    public final void openMaskConfig() {
        Intent intent = new Intent(this, FaceMaskConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivity(intent);
    }

    public final void openFaceSnapConfig() {
        Intent intent = new Intent(this, FaceDetectionConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("title", getString(R.string.alarm_setting_target_snap));
        startActivity(intent);
    }

    /**
     * Reads the face-attribute parameters into faceAttrParam. Success needs both response code
     * 1000 and an inner errorcode of 0. A 1000 reply with no error block or a nonzero errorcode
     * shows the generic failure toast, and faceAttrParam keeps its previous value.
     */
    public final void fetchFaceAttrParam() {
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
                    if (result.getCode() == 1000) {
                        if (result.getData() != null && result.getData().getError() != null
                                && result.getData().getError().getErrorcode() == 0) {
                            // The data arrives typed as CmdResout<Object>, so it is serialized
                            // back to JSON and parsed again to get the typed bean.
                            faceAttrParam = new Gson().fromJson(new Gson().toJson(result.getData()), FaceAttrParamBean.class);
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

    /**
     * Same flow as fetchFaceAttrParam, but for face detection: it fills faceDetParam from
     * face_detection_param_get.
     */
    public final void fetchFaceDetParam() {
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "face_detection_param_get");
        paramMap.put("param", jsonObject);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext)
            .sendCmd(baseRequestParam, deviceId, String.valueOf(channelId))
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override public void call(ResponseData<CmdResout<Object>> result) {
                    dismissLoading();
                    if (result.getCode() == 1000) {
                        if (result.getData() != null && result.getData().getError() != null
                                && result.getData().getError().getErrorcode() == 0) {
                            faceDetParam = new Gson().fromJson(new Gson().toJson(result.getData()), FaceDetParamBean.class);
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

    /**
     * Queries which intelligent features the channel has and whether each is on. A code-1000 reply
     * whose data or result is null changes nothing. Otherwise the result is re-serialized to a
     * string, stored, and applied to the views.
     */
    public final void fetchIntelligentStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "intelligent_status_get");
        paramMap.put("param", jsonObject);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext)
            .sendCmd(baseRequestParam, deviceId, String.valueOf(channelId))
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override public void call(ResponseData<CmdResout<Object>> result) {
                    dismissLoading();
                    if (result.getCode() == 1000) {
                        if (result.getData() != null && result.getData().getResult() != null) {
                            String resultStr = new Gson().toJson(result.getData().getResult());
                            intelligentStatus = resultStr;
                            applyIntelligentStatusToViews();
                        }
                    } else {
                        if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                        }
                    }
                }
            });
    }

    @Override public void onResume() {
        super.onResume();
        // Running the status query here rather than in onCreate refreshes the switches after
        // returning from either editor screen.
        fetchIntelligentStatus();
    }

    /**
     * Parses intelligentStatus as a SmartStatusResult and walks its status list. Empty text, a
     * null parse or a null list leave the views untouched, and entries without a name are skipped.
     */
    public final void applyIntelligentStatusToViews() {
        if (TextUtils.isEmpty(intelligentStatus)) {
            return;
        }
        SmartStatusResult status = new Gson().fromJson(intelligentStatus, SmartStatusResult.class);
        if (status == null) {
            return;
        }
        if (status.getStatus() == null) {
            return;
        }
        for (ChannelIntelligent intelligent : status.getStatus()) {
            if (intelligent.getName() == null) {
                continue;
            }
            // Matching is by substring, so a name such as face_attr_x also matches, and a name
            // containing both face_attr and face_det updates both rows. Each match also starts a
            // parameter fetch, so every status refresh fetches the parameters of each feature
            // present again.
            if (intelligent.getName().contains("face_attr")) {
                findViewById(R.id.mask_layout).setVisibility(View.VISIBLE);
                fetchFaceAttrParam();
                // The entry's enable flag sets both the switch state and the config row's
                // visibility; the row is shown exactly when the switch is selected.
                if (intelligent.isEnable()) {
                    findViewById(R.id.mask_switch).setSelected(true);
                    findViewById(R.id.mask_config).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mask_switch).setSelected(false);
                    findViewById(R.id.mask_config).setVisibility(View.GONE);
                }
            }
            if (intelligent.getName().contains("face_det")) {
                findViewById(R.id.snap_layout).setVisibility(View.VISIBLE);
                fetchFaceDetParam();
                if (intelligent.isEnable()) {
                    findViewById(R.id.face_snap_switch).setSelected(true);
                    findViewById(R.id.face_snap_config).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.face_snap_switch).setSelected(false);
                    findViewById(R.id.face_snap_config).setVisibility(View.GONE);
                }
            }
        }
    }
}
