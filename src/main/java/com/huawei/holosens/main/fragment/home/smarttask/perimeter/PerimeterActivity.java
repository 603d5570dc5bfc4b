/*
 * Shows and edits the perimeter detection settings of one device channel. The device id, channel
 * id and ability string come from the launching intent. Each time the screen resumes it fetches
 * the channel's settings with perimeter_get and caches the result. From that cache it refreshes
 * the master switch, six detect-mode labels (each with its own perimeter_detect_get command) and
 * up to three object-type labels loaded through a separate config call. Tapping the switch sends
 * the cached settings back with perimeter_set and updates the view only after a success code;
 * tapping a row opens a detail screen.
 */
package com.huawei.holosens.main.fragment.home.smarttask.perimeter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.smart.PerimeterBean;
import com.huawei.holosens.bean.smart.PerimeterResult;
import com.huawei.holosens.bean.smart.PerimeterStatisticsBean;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.net.retrofit.request.ResponseTransformer;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterAreaConfigActivity;

/**
 * Serves as the click listener for the top bar, the switch and every row, so all taps are routed
 * through onClick.
 */
public class PerimeterActivity extends BaseActivity {
    /**
     * Device and channel that every command targets. When deviceId is empty, each request method
     * returns before sending anything; channelId defaults to 0 when the intent lacks it.
     */
    public String deviceId;
    public int channelId;
    /**
     * Switch view whose selected state follows enabled.
     */
    public ImageView switchView;
    /**
     * Status labels for the six detect modes, each set to configured or not configured by its own
     * request method.
     */
    public TextView lineText;
    public TextView intrusionText;
    public TextView inText;
    public TextView outText;
    public TextView fastMoveText;
    public TextView lingerText;
    /**
     * Switch state as last confirmed by the device, set false by initViews and afterwards written
     * only by updateEnabledView. A tap therefore toggles from the confirmed value, not from a
     * request still pending.
     */
    public boolean enabled;

    /**
     * Ability text from the intent; loadConfigStates looks for the perimeter_electric_bicycle
     * substring in it to decide whether the electric bicycle row is queried.
     */
    public String channelAbility;
    /**
     * Labels for the object-type rows, picked by updateConfigText from the perimeter type.
     */
    public TextView itemLeftText;
    public TextView itemRemoveText;
    public TextView eleBicycleText;
    /**
     * Parsed reply of the last successful perimeter_get. It is null until then, and
     * setPerimeterEnabled does nothing while it is null.
     */
    public PerimeterBean perimeterBean;

    /**
     * Detect rows map to openDetectConfig indexes 0 to 5. The three object-type rows instead fetch
     * their current config first, with the loading animation, and open the detail screen from the
     * callback, so nothing opens when that fetch returns a null response.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // Passes the opposite of the confirmed state; the switch itself changes only once the
            // device accepts the new value.
            case R.id.permeter_switch:
                setPerimeterEnabled(!enabled);
                break;
            case R.id.yxjc_layout:
                openDetectConfig(0);
                break;
            case R.id.qyrq_layout:
                openDetectConfig(1);
                break;
            case R.id.qyjr_layout:
                openDetectConfig(2);
                break;
            case R.id.qylk_layout:
                openDetectConfig(3);
                break;
            case R.id.ksyd_layout:
                openDetectConfig(4);
                break;
            case R.id.phjc_layout:
                openDetectConfig(5);
                break;
            case R.id.wpyl_layout:
                loadPerimeterConfig(PerimeterType.ITEM_LEFT, true, this::openItemLeftConfig);
                break;
            case R.id.wpyz_layout:
                loadPerimeterConfig(PerimeterType.ITEM_REMOVE, true, this::openItemRemoveConfig);
                break;
            case R.id.dpcjc_layout:
                loadPerimeterConfig(PerimeterType.ELE_BICYCLE, true, this::openEleBicycleConfig);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the intent extras before initViews; the first network fetch is left to onResume, which
     * follows creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perimeter_config);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        channelAbility = getIntent().getStringExtra("channel_ability");
        // Registers this activity as the top bar's listener, which is how the left_btn case in
        // onClick is reached.
        getTopBarView().setTopBarInfo(R.drawable.selector_back_icon, -1, R.string.alarm_setting_perimeter, this);

        initViews();
    }

    /**
     * Reloads everything on every resume, so changes made in a detail screen show up when the user
     * comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestPerimeter();
    }

    /**
     * Must run after setContentView. It starts the switch unselected and registers this activity
     * on all nine rows, whose ids must match the cases in onClick.
     */
    public final void initViews() {
        switchView = findViewById(R.id.permeter_switch);
        switchView.setOnClickListener(this);
        enabled = false;
        switchView.setSelected(enabled);

        lineText = findView(R.id.tv_yxjc_config);
        intrusionText = findView(R.id.tv_qyrq_config);
        inText = findView(R.id.tv_qyjr_config);
        outText = findView(R.id.tv_qylk_config);
        fastMoveText = findView(R.id.tv_ksyd_config);
        lingerText = findView(R.id.tv_phjc_config);

        itemLeftText = findView(R.id.tv_wpyl_config);
        itemRemoveText = findView(R.id.tv_wpyz_config);
        eleBicycleText = findView(R.id.tv_dpcjc_config);

        findViewById(R.id.yxjc_layout).setOnClickListener(this);
        findViewById(R.id.qyrq_layout).setOnClickListener(this);
        findViewById(R.id.qyjr_layout).setOnClickListener(this);
        findViewById(R.id.qylk_layout).setOnClickListener(this);
        findViewById(R.id.ksyd_layout).setOnClickListener(this);
        findViewById(R.id.phjc_layout).setOnClickListener(this);

        findViewById(R.id.wpyl_layout).setOnClickListener(this);
        findViewById(R.id.wpyz_layout).setOnClickListener(this);
        findViewById(R.id.dpcjc_layout).setOnClickListener(this);
    }

    /**
     * The intent targets PerimeterAreaConfigActivity by default, and index 0 swaps the target to
     * PerimeterLineConfigActivity. For example, index 3 sends the leave-region title with
     * detect_mode out. An index outside 0 to 5 still starts the area screen, but without title or
     * mode extras.
     */
    public final void openDetectConfig(int index) {
        Intent intent = new Intent(PerimeterActivity.this, PerimeterAreaConfigActivity.class);
        if (index == 0) {
            intent.setClass(PerimeterActivity.this, PerimeterLineConfigActivity.class);
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_yuexianjiance));
            intent.putExtra("detect_mode", "line");
        } else if (index == 1) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyuruqin));
            intent.putExtra("detect_mode", "intrusion");
        } else if (index == 2) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyujinru));
            intent.putExtra("detect_mode", "in");
        } else if (index == 3) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyulikai));
            intent.putExtra("detect_mode", "out");
        } else if (index == 4) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_kuaisuyidong));
            intent.putExtra("detect_mode", "fastmove");
        } else if (index == 5) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_paihuaijiance));
            intent.putExtra("detect_mode", "linger");
        }
        // Device and channel are added for every index.
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivity(intent);
    }

    /**
     * Asks the device for the line detect-mode config and sets lineText to configured when the
     * reply holds at least one region, otherwise to not configured.
     */
    public final void requestLine() {
        if (TextUtils.isEmpty(deviceId)) { //deviceId为空
            return;
        }
        showLoading(false); //显示请求框动画

        // Command param; with channelId 3 it becomes {channel_id: 3, detect_mode: line}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("detect_mode", "line");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the method name plus the param, kept in insertion order by the
        // LinkedHashMap, and the stored token is added as headers.
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> temp = new LinkedHashMap<>();
        temp.put("method", "perimeter_detect_get");
        temp.put("param", jsonObject);
        params.putAll(temp);
        params.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The command is routed by device id and by the channel id turned into a string.
        AppImpl.getInstance(context)
                .sendCmd(params, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        // 1000 is the success code. Any other code shows a toast only when
                        // ErrorUtil says that code should be shown, and the loading dialog is
                        // dismissed in both cases.
                        if (responseData.getCode() == 1000) { //请求成功
                            if (responseData.getData() != null) {
                                if (responseData.getData().getResult() != null) {
                                    // The untyped reply data is serialized back to JSON and
                                    // reparsed with Gson to get a typed PerimeterStatisticsBean.
                                    String json = new Gson().toJson(responseData.getData());
                                    PerimeterStatisticsBean perimeterStatisticsBean
                                            = new Gson().fromJson(json, PerimeterStatisticsBean.class);
                                    // A null region list and an empty one both count as not
                                    // configured.
                                    if (perimeterStatisticsBean.getResult().getRegion() != null
                                            && perimeterStatisticsBean.getResult().getRegion().size() > 0) {
                                        lineText.setText(R.string.alarm_setting_perimeter_config);
                                    } else {
                                        lineText.setText(R.string.alarm_setting_perimeter_not_config);
                                    }
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) { //返回ErrorCode错误码
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Same flow as requestLine for detect_mode intrusion, writing the result to intrusionText.
     */
    public final void requestIntrusion() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("detect_mode", "intrusion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> temp = new LinkedHashMap<>();
        temp.put("method", "perimeter_detect_get");
        temp.put("param", jsonObject);
        params.putAll(temp);
        params.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmd(params, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getResult() != null) {
                                    String json = new Gson().toJson(responseData.getData());
                                    PerimeterStatisticsBean perimeterStatisticsBean
                                            = new Gson().fromJson(json, PerimeterStatisticsBean.class);
                                    if (perimeterStatisticsBean.getResult().getRegion() != null
                                            && perimeterStatisticsBean.getResult().getRegion().size() > 0) {
                                        intrusionText.setText(R.string.alarm_setting_perimeter_config);
                                    } else {
                                        intrusionText.setText(R.string.alarm_setting_perimeter_not_config);
                                    }
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Same flow as requestLine for detect_mode in, writing the result to inText.
     */
    public final void requestIn() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("detect_mode", "in");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> temp = new LinkedHashMap<>();
        temp.put("method", "perimeter_detect_get");
        temp.put("param", jsonObject);
        params.putAll(temp);
        params.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context)
                .sendCmd(params, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getResult() != null) {
                                    String json = new Gson().toJson(responseData.getData());
                                    PerimeterStatisticsBean perimeterStatisticsBean
                                            = new Gson().fromJson(json, PerimeterStatisticsBean.class);
                                    if (perimeterStatisticsBean.getResult().getRegion() != null
                                            && perimeterStatisticsBean.getResult().getRegion().size() > 0) {
                                        inText.setText(R.string.alarm_setting_perimeter_config);
                                    } else {
                                        inText.setText(R.string.alarm_setting_perimeter_not_config);
                                    }
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Same flow as requestLine for detect_mode out, writing the result to outText.
     */
    public final void requestOut() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("detect_mode", "out");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> temp = new LinkedHashMap<>();
        temp.put("method", "perimeter_detect_get");
        temp.put("param", jsonObject);
        params.putAll(temp);
        params.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context)
                .sendCmd(params, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getResult() != null) {
                                    String json = new Gson().toJson(responseData.getData());
                                    PerimeterStatisticsBean perimeterStatisticsBean
                                            = new Gson().fromJson(json, PerimeterStatisticsBean.class);
                                    if (perimeterStatisticsBean.getResult().getRegion() != null
                                            && perimeterStatisticsBean.getResult().getRegion().size() > 0) {
                                        outText.setText(R.string.alarm_setting_perimeter_config);
                                    } else {
                                        outText.setText(R.string.alarm_setting_perimeter_not_config);
                                    }
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Same flow as requestLine for detect_mode fastmove, writing the result to fastMoveText.
     */
    public final void requestFastMove() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("detect_mode", "fastmove");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> temp = new LinkedHashMap<>();
        temp.put("method", "perimeter_detect_get");
        temp.put("param", jsonObject);
        params.putAll(temp);
        params.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context)
                .sendCmd(params, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        PerimeterActivity.this.dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getResult() != null) {
                                    String json = new Gson().toJson(responseData.getData());
                                    PerimeterStatisticsBean perimeterStatisticsBean
                                            = new Gson().fromJson(json, PerimeterStatisticsBean.class);
                                    if (perimeterStatisticsBean.getResult().getRegion() != null
                                            && perimeterStatisticsBean.getResult().getRegion().size() > 0) {
                                        fastMoveText.setText(R.string.alarm_setting_perimeter_config);
                                    } else {
                                        fastMoveText.setText(R.string.alarm_setting_perimeter_not_config);
                                    }
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Same flow as requestLine for detect_mode linger, writing the result to lingerText.
     */
    public final void requestLinger() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("detect_mode", "linger");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> temp = new LinkedHashMap<>();
        temp.put("method", "perimeter_detect_get");
        temp.put("param", jsonObject);
        params.putAll(temp);
        params.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmd(params, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getResult() != null) {
                                    String json = new Gson().toJson(responseData.getData());
                                    PerimeterStatisticsBean perimeterStatisticsBean
                                            = new Gson().fromJson(json, PerimeterStatisticsBean.class);
                                    if (perimeterStatisticsBean.getResult().getRegion() != null
                                            && perimeterStatisticsBean.getResult().getRegion().size() > 0) {
                                        lingerText.setText(R.string.alarm_setting_perimeter_config);
                                    } else {
                                        lingerText.setText(R.string.alarm_setting_perimeter_not_config);
                                    }
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Called only from a successful perimeter_get, so perimeterBean is set by then. Sets the
     * switch from the cached enable flag, then sends the six detect-mode requests one after
     * another without waiting. Each request shows the shared loading dialog and dismisses it when
     * its reply comes.
     */
    public final void refreshAll() {
        updateEnabledView(perimeterBean.getResult().isEnable());
        requestLine();
        requestIntrusion();
        requestIn();
        requestOut();
        requestFastMove();
        requestLinger();

        // Runs whatever the switch state is; updateEnabledView above also issues these loads when
        // the switch is on.
        loadConfigStates();
    }

    /**
     * Fetches the whole perimeter settings with perimeter_get, sending only the channel id as
     * param. A success with a non-null result replaces perimeterBean and calls refreshAll. A
     * failed or empty reply leaves the old bean and all labels as they were.
     */
    public final void requestPerimeter() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> temp = new LinkedHashMap<>();
        temp.put("method", "perimeter_get");
        temp.put("param", jsonObject);
        params.putAll(temp);
        params.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context)
                .sendCmd(params, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) { //请求成功
                            if (responseData.getData() != null) {
                                if (responseData.getData().getResult() != null) {
                                    String json = new Gson().toJson(responseData.getData());
                                    // Same JSON round trip as in the detect requests, here into
                                    // PerimeterBean, which setPerimeterEnabled later sends back.
                                    perimeterBean = new Gson().fromJson(json, PerimeterBean.class);

                                    refreshAll();
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Needs a cached perimeterBean, so taps before the first successful load are ignored. The
     * cached result object itself gets the channel id and the new flag and is sent whole as the
     * perimeter_set param, so every other setting goes back as last read.
     */
    public final void setPerimeterEnabled(final boolean enable) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (perimeterBean == null) {
            return;
        }
        showLoading(false);
        final PerimeterResult result = perimeterBean.getResult();
        result.setChannel_id(channelId);
        result.setEnable(enable);
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> temp = new LinkedHashMap<>();
        temp.put("method", "perimeter_set");
        temp.put("param", result);
        params.putAll(temp);
        params.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context)
                .sendCmd(params, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            // Only a success code updates the switch and the config area; on any
                            // other code the view keeps its previous state.
                            updateEnabledView(enable);
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Callback for loadPerimeterConfig from onClick; pairs the item-remove type with its title.
     * The two methods below do the same for item-left and electric bicycle.
     */
    private void openItemRemoveConfig(PerimeterConfigBean perimeterConfigBean) {
        openAreaConfig(PerimeterType.ITEM_REMOVE, getString(R.string.alarm_setting_perimeter_remove), perimeterConfigBean);
    }

    private void openItemLeftConfig(PerimeterConfigBean perimeterConfigBean) {
        openAreaConfig(PerimeterType.ITEM_LEFT, getString(R.string.alarm_setting_perimeter_left), perimeterConfigBean);
    }

    private void openEleBicycleConfig(PerimeterConfigBean perimeterConfigBean) {
        openAreaConfig(PerimeterType.ELE_BICYCLE, getString(R.string.alarm_setting_perimeter_ele_bicycle), perimeterConfigBean);
    }

    /**
     * Starts PerimeterAreaConfigActivity with the type, title, device, channel, and the fetched
     * config serialized by fastjson under perimeter_data.
     */
    public final void openAreaConfig(PerimeterType perimeterType, String titile, PerimeterConfigBean perimeterConfigBean) {
        Intent intent = new Intent(PerimeterActivity.this, PerimeterAreaConfigActivity.class);
        intent.putExtra("title", titile);
        intent.putExtra("perimeter_type", perimeterType);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("perimeter_data", JSON.toJSONString(perimeterConfigBean));
        startActivity(intent);
    }

    /**
     * Queries item-left and item-remove every time, and electric bicycle only when channelAbility
     * contains perimeter_electric_bicycle, all without the loading animation. Each callback makes
     * its row visible and sets its label.
     */
    public final void loadConfigStates() {
        loadPerimeterConfig(PerimeterType.ITEM_LEFT, false, this::updateItemLeftState);
        loadPerimeterConfig(PerimeterType.ITEM_REMOVE, false, this::updateItemRemoveState);
        if (channelAbility.contains("perimeter_electric_bicycle")) {
            loadPerimeterConfig(PerimeterType.ELE_BICYCLE, false, this::updateEleBicycleState);
        }
    }

    /**
     * Ignores a null config. Otherwise it shows the row and marks it configured when the region
     * list is non-empty; loadPerimeterConfig ensures that list is not null.
     */
    private void updateItemLeftState(PerimeterConfigBean perimeterConfigBean) {
        if (perimeterConfigBean != null) {
            findViewById(R.id.wpyl_layout).setVisibility(View.VISIBLE);
            boolean isConfiged = perimeterConfigBean.getRegion().size() > 0;
            updateConfigText(PerimeterType.ITEM_LEFT, isConfiged);
        }
    }

    /**
     * Same as updateItemLeftState for the item-remove row.
     */
    private void updateItemRemoveState(PerimeterConfigBean perimeterConfigBean) {
        if (perimeterConfigBean != null) {
            findViewById(R.id.wpyz_layout).setVisibility(View.VISIBLE);
            boolean isConfiged = perimeterConfigBean.getRegion().size() > 0;
            updateConfigText(PerimeterType.ITEM_REMOVE, isConfiged);
        }
    }

    /**
     * Same as updateItemLeftState for the electric bicycle row.
     */
    private void updateEleBicycleState(PerimeterConfigBean perimeterConfigBean) {
        if (perimeterConfigBean != null) {
            findViewById(R.id.dpcjc_layout).setVisibility(View.VISIBLE);
            boolean isConfiged = perimeterConfigBean.getRegion().size() > 0;
            updateConfigText(PerimeterType.ELE_BICYCLE, isConfiged);
        }
    }

    /**
     * Maps the three object types to their labels; any other type throws IllegalArgumentException
     * before a label is touched.
     */
    public final void updateConfigText(PerimeterType perimeterType, boolean isConfiged) {
        TextView view;
        switch (perimeterType) {
            case ITEM_LEFT:
                view = itemLeftText;
                break;
            case ITEM_REMOVE:
                view = itemRemoveText;
                break;
            case ELE_BICYCLE:
                view = eleBicycleText;
                break;
            default:
                throw new IllegalArgumentException("invalid perimeter type");
        }
        if (isConfiged) {
            view.setText(R.string.alarm_setting_perimeter_config);
        } else {
            view.setText(R.string.alarm_setting_perimeter_not_config);
        }
    }

    /**
     * Fetches the config of one object type with the login user id, device and channel, and passes
     * showAnnimation to ResponseTransformer. Unlike the other requests, it uses a dedicated
     * getPerimeterConfig call instead of a sendCmd method name. The callback runs only for a
     * non-null response, but it may receive a null bean, which the update callbacks skip.
     */
    public void loadPerimeterConfig(PerimeterType perimeterType, boolean showAnnimation, Action1<PerimeterConfigBean> callback) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);

        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(context)
                .getPerimeterConfig(perimeterType, param, getLoginUserId(), deviceId, String.valueOf(channelId))
                .compose(new ResponseTransformer<>(showAnnimation))
                .subscribe(new Action1<ResponseData<PerimeterConfigBean>>() {
                    @Override
                    public void call(ResponseData<PerimeterConfigBean> responseData) {
                        dismissLoading();
                        if (responseData != null) {
                            PerimeterConfigBean bean = responseData.getData();
                            // Replaces a missing region list with an empty one, so callers can
                            // call size() and treat the type as not configured.
                            if (bean != null && bean.getRegion() == null) {
                                bean.setRegion(new ArrayList<>());
                            }
                            callback.call(bean);
                        }
                    }
                });
    }

    /**
     * Parses the stored account_info JSON with Gson; when that yields no bean, the user id is an
     * empty string.
     */
    public String getLoginUserId() {
        String userInfo = LocalStore.INSTANCE.getString("account_info");
        AccountInfoBean bean = new Gson().fromJson(userInfo, AccountInfoBean.class);
        return bean != null ? bean.getUser_id() : "";
    }

    /**
     * The single place that syncs enabled, the switch selection and the visibility of
     * config_layout. Turning on shows the layout and reloads the object-type rows; turning off
     * hides it without loading anything.
     */
    public final void updateEnabledView(boolean flag) {
        this.enabled = flag;
        if (enabled) {
            switchView.setSelected(flag);
            findViewById(R.id.config_layout).setVisibility(View.VISIBLE);
            loadConfigStates();
        } else {
            switchView.setSelected(flag);
            findViewById(R.id.config_layout).setVisibility(View.GONE);
        }
    }
}
