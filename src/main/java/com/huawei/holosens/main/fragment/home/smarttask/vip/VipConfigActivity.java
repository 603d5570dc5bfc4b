/*
 * Configures which face groups act as VIP groups or as blacklist groups on one device channel; the
 * is_vip_config extra picks the mode. Group ids arrive in the intent or come back from
 * PeopleGroupActivity under request code 200, and the finish button posts them to the server. In
 * VIP mode the screen also reads the channel's static_type through a device command and lets the
 * user change it in VipStaticTypeDialog. On finish it writes a changed value first and submits the
 * VIP groups only after that write succeeds. Each network call shows a loading indicator and hides
 * it first thing in its callback.
 */
package com.huawei.holosens.main.fragment.home.smarttask.vip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.FaceGroup;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.ui.widget.VipStaticTypeDialog;
import com.huawei.holosens.utils.ToastUtils;

/**
 * VIP分组、黑名单分组设置
 */
public class VipConfigActivity extends BaseActivity implements View.OnClickListener, VipStaticTypeDialog.OnStaticTypeChangedListener {
    /**
     * Set once in onCreate from the intent; it decides the title, whether the static-type row is
     * shown, and which submit method the finish button calls.
     */
    public boolean isVipConfig = false;
    /**
     * Channel the settings apply to; it supplies the device id and channel id for every request
     * and the title passed to the group picker.
     */
    public ViewChannelBean channelBean;

    /**
     * Ids of the selected face groups, sent as the vip or blacklist array. It is null when the
     * intent has no face_id_list, and in that case finish does nothing.
     */
    public long[] faceIds;
    public List<FaceGroup> faceGroups;
    public TextView groupNameView;
    public TextView staticTypeValueView;
    public VipStaticTypeDialog staticTypeDialog;
    /**
     * Static type as last read from the device; finish compares it with staticType to decide
     * whether a write is needed.
     */
    public String originalStaticType;
    /**
     * Static type currently chosen. The fetch sets it first and the dialog replaces it, and in VIP
     * mode finish refuses to proceed while it is empty.
     */
    public String staticType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_config);
        isVipConfig = getIntent().getBooleanExtra("is_vip_config", false);
        getTopBar().setTitleBar(R.drawable.selector_back_icon, -1, isVipConfig ? R.string.vip_config : R.string.blacklist_config, this);
        getTopBar().setRightText(R.string.finish, getResources().getColor(R.color.heatmap_dev_color));
        channelBean = (ViewChannelBean) getIntent().getSerializableExtra("dev_bean");
        faceIds = getIntent().getLongArrayExtra("face_id_list");
        initView();
        // The dialog is only built in VIP mode, and the fetch needs channelBean because it reads
        // the device and channel ids from it.
        if (isVipConfig) {
            staticTypeDialog = new VipStaticTypeDialog(this, this);
            if (channelBean != null) {
                fetchStaticType();
            }
        } else {
            // Blacklist mode has no static type, so the whole row is hidden.
            findViewById(R.id.static_type_layout_main).setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView; it caches the two value labels that the fetch, dialog and
     * picker callbacks later write into.
     */
    public final void initView() {
        groupNameView = findViewById(R.id.group_name);
        staticTypeValueView = findViewById(R.id.static_type_value);
        findViewById(R.id.group_layout).setOnClickListener(this);
        findViewById(R.id.static_type_layout).setOnClickListener(this);
    }

    /**
     * 回头客静态参数设置
     */
    public final void saveStaticType() {
        // Writes staticType to the device through the generic command call. The finish button
        // calls it only when the value differs from originalStaticType, and on success it chains
        // into submitVip so the groups are saved after the parameter.
        showLoading(false);
        JSONObject param = new JSONObject();
        try {
            // channel_id is sent as an Integer inside the command's param object; a JSONException
            // here is only printed and the request still goes out.
            param.put("channel_id", Integer.valueOf(channelBean.getChannel_id()));
            param.put("static_type", staticType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        // The command envelope is a method name plus its param object, and sendCmd sends it to the
        // given device id and channel id.
        data.put("method", "regular_customer_param_set");
        data.put("param", param);
        requestParam.putAll(data);
        // Every request carries the stored login token in its headers.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(requestParam, channelBean.getDevice_id(), String.valueOf(channelBean.getChannel_id()))
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override
                public void call(ResponseData<CmdResout<Object>> responseData) {
                    hideLoading();
                    // Success needs two levels: the outer code 1000, then a command error block
                    // whose errorcode is 0. For example, code 1000 with errorcode 0 calls
                    // submitVip. Code 1000 with a non-zero errorcode shows that code's message, or
                    // a generic failure toast when ErrorUtil says not to show it.
                    if (responseData.getCode() == 1000) {
                        if (responseData.getData() != null && responseData.getData().getError() != null) {
                            if (responseData.getData().getError().getErrorcode() == 0) {
                                // 提交VIP
                                submitVip();
                            } else {
                                if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getError().getErrorcode())) {
                                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                                } else {
                                    ToastUtils.showToastRes(mActivity, R.string.opration_fail);
                                }
                            }
                        } else {
                            // With no error block it falls back to the inner response code. It
                            // uses the generic failure toast when there is no data or that code
                            // should not be shown.
                            if (responseData.getData() != null && ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                            } else {
                                ToastUtils.showToastRes(mActivity, R.string.opration_fail);
                            }
                        }
                    } else {
                        // An outer failure toasts only when ErrorUtil allows it; otherwise the
                        // user sees no message and the screen stays open.
                        if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                }
            });
    }

    /**
     * VIP分组设置
     */
    public final void submitVip() {
        // Saves the selected groups as VIP groups for the device with enable set to true. On code
        // 1000 it toasts success and closes the screen; otherwise it may show the mapped error and
        // the screen stays open.
        showLoading(false);
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("device_id", channelBean.getDevice_id());
        data.put("enable", true);
        data.put("vip", faceIds);
        requestParam.putAll(data);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).setFaceGroupVip(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> bean) {
                hideLoading();
                if (bean.getCode() == 1000) {
                    ToastUtils.showToastRes(mActivity, R.string.devset_success);
                    finish();
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(bean.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(bean.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 回头客静态参数获取
     */
    public final void fetchStaticType() {
        // Reads the channel's current static type. On success both originalStaticType and
        // staticType take the fetched value, so leaving the choice untouched does not trigger a
        // write on finish.
        showLoading(false);
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", Integer.valueOf(channelBean.getChannel_id()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("method", "regular_customer_param_get");
        data.put("param", param);
        requestParam.putAll(data);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(requestParam, channelBean.getDevice_id(), String.valueOf(channelBean.getChannel_id()))
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override
                public void call(ResponseData<CmdResout<Object>> responseData) {
                    hideLoading();
                    if (responseData.getCode() == 1000) {
                        if (responseData.getData() != null && responseData.getData().getError() != null) {
                            if (responseData.getData().getError().getErrorcode() == 0) {
                                // The command result is untyped, so it is turned back into JSON
                                // text and parsed as a fastjson JSONObject to allow lookup by key.
                                final String json = new Gson().toJson(responseData.getData().getResult());
                                JSONObject result = new Gson().fromJson(json, JSONObject.class);
                                // If the key is absent both fields stay null, and the user must
                                // pick a type in the dialog before finish will proceed.
                                if (result.containsKey("static_type")) {
                                    originalStaticType = result.getString("static_type");
                                    staticType = originalStaticType;
                                    String[] staticTypesName = getResources().getStringArray(R.array.array_vip_static_type);
                                    String[] staticTypesValue = getResources().getStringArray(R.array.array_vip_static_type_value);
                                    // The value and name arrays are read as parallel. For example,
                                    // a value equal to the second entry of
                                    // array_vip_static_type_value displays the second entry of
                                    // array_vip_static_type. With no match the label is left as it
                                    // was, but staticType still holds the fetched value.
                                    for (int i = 0; i < staticTypesValue.length; i++) {
                                        if (TextUtils.equals(staticType, staticTypesValue[i])) {
                                            staticTypeValueView.setText(staticTypesName[i]);
                                            staticTypeValueView.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Unlike saveStaticType, failures here show no toast at all when
                                // ErrorUtil says the code should not be shown.
                                if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getError().getErrorcode())) {
                                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                                }
                            }
                        } else {
                            if (responseData.getData() != null && ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                            }
                        }
                    } else {
                        if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                }
            });
    }

    /**
     * Blacklist counterpart of submitVip: same request shape and result handling, but the group
     * ids go under the blacklist key to the setFaceGroupBlacklist call.
     */
    public final void submitBlacklist() {
        showLoading(false);
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("device_id", channelBean.getDevice_id());
        data.put("enable", true);
        data.put("blacklist", faceIds);
        requestParam.putAll(data);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).setFaceGroupBlacklist(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> bean) {
                hideLoading();
                if (bean.getCode() == 1000) {
                    ToastUtils.showToastRes(mActivity, R.string.devset_success);
                    finish();
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(bean.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(bean.getCode()));
                    }
                }
            }
        });
    }

    /**
     * VipStaticTypeDialog calls this with the chosen label and value. Only local state changes
     * here; the device is written on finish.
     */
    @Override
    public void onStaticTypeChanged(String name, String value) {
        staticTypeValueView.setText(name);
        staticTypeValueView.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
        staticType = value;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code used when onClick opens PeopleGroupActivity; any other request
        // code or a result other than RESULT_OK leaves the selection untouched.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // The returned list replaces the previous selection entirely, and faceIds is
                // rebuilt with one id per group in list order.
                faceGroups = (List<FaceGroup>) data.getExtras().getSerializable("face_group_bean");
                faceIds = new long[faceGroups.size()];
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < faceGroups.size(); i++) {
                    stringBuilder.append(faceGroups.get(i).getName()).append("、");
                    faceIds[i] = faceGroups.get(i).getId();
                }
                // Each name is followed by the separator, so the last character is dropped: groups
                // A and B build A、B、 and display A、B. An empty list leaves the label unchanged but
                // still sets faceIds to an empty array, which makes finish do nothing.
                if (stringBuilder.length() > 0) {
                    groupNameView.setText(stringBuilder.substring(0, stringBuilder.length() - 1));
                    groupNameView.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            onBackPressed();
            return;
        case R.id.right_btn:
            // Finish is ignored until at least one group is selected.
            if (faceIds == null || faceIds.length == 0) {
                return;
            }
            // In VIP mode an empty static type blocks submission. A changed value is written first
            // and submitVip runs from that write's success callback; an unchanged value goes
            // straight to submitVip.
            if (isVipConfig) {
                if (TextUtils.isEmpty(staticType)) {
                    return;
                }
                if (!TextUtils.equals(originalStaticType, staticType)) {
                    saveStaticType();
                } else {
                    submitVip();
                }
            } else {
                submitBlacklist();
            }
            return;
        case R.id.group_layout:
            // Opens the group picker with the current ids, and the result comes back through
            // onActivityResult with request code 200.
            Intent intent = new Intent(this, PeopleGroupActivity.class);
            intent.putExtra("face_group_bean", true);
            intent.putExtra("title", channelBean.getChannel_name());
            intent.putExtra("device_id", channelBean.getDevice_id());
            intent.putExtra("face_id_list", faceIds);
            startActivityForResult(intent, 200);
            return;
        case R.id.static_type_layout:
            // staticTypeDialog is created in onCreate only in VIP mode.
            staticTypeDialog.show();
            staticTypeDialog.setSelectedValue(staticType);
            return;
        }
    }
}
