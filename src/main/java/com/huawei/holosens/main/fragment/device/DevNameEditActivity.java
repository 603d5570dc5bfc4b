/*
 * Lets the user rename one device and pushes the new name to it. The activity is opened either
 * with a `DevBean` (`from_dev_channel` true) or with a `DevInfo`, a `CMDDeviceInfo` and an
 * `OsdBean` already in the intent. In the first case it fetches these itself: the device info from
 * the server, and two device commands for the command-level info and, for non-NVR devices, the
 * on-screen-display settings. Save sends `dev_set_info` and, when OSD settings exist,
 * `osd_set_param`. Each successful reply sets its own flag and posts a delayed message to
 * `saveHandler`, which closes the screen with `RESULT_OK` only once both flags are true. The Save
 * button stays disabled while `devInfo` or `cmdDeviceInfo` is missing, since saving reads both.
 */
package com.huawei.holosens.main.fragment.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.CMDDeviceInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfo;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.holosens.ui.widget.HoloEditTextLayout.TextAfterWatcher;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ErrorUtil;

public class DevNameEditActivity extends BaseActivity implements TextAfterWatcher {


    public HoloEditTextLayout nameLayout;

    public DevBean devBean;
    public CMDDeviceInfo cmdDeviceInfo;
    public DevInfo devInfo;
    public OsdBean osdBean;
    public boolean fromDevChannel;
    /**
     * Set by the `dev_set_info` reply; together with `osdSaved` it forms the completion check in
     * `saveHandler`.
     */
    public boolean devInfoSaved;
    /**
     * Preset to true by `onClick` when no OSD request will be sent, so only the device-info reply
     * is awaited.
     */
    public boolean osdSaved;

    @SuppressLint("HandlerLeak")
    public Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!(devInfoSaved && osdSaved)) {
                return;
            }
            devInfoSaved = false;
            DevNameEditActivity.this.dismissLoading();
            ToastUtils.showToastRes(context, R.string.save_success);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_name_edit);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.edit, this);
        Intent intent = getIntent();
        // This flag decides where the three infos come from: the intent here, or the loaders
        // started from `initView`.
        fromDevChannel = intent.getBooleanExtra("from_dev_channel", false);
        if (fromDevChannel) {
            devBean = (DevBean) intent.getSerializableExtra("dev_bean");
        } else {
            cmdDeviceInfo = (CMDDeviceInfo) intent.getSerializableExtra("dev_cmd_info");
            devInfo = (DevInfo) intent.getSerializableExtra("dev_info");
            osdBean = (OsdBean) intent.getSerializableExtra("dev_osd");
        }
        initView();
    }

    public final void initView() {
        nameLayout = (HoloEditTextLayout) findView(R.id.dev_name);
        nameLayout.setMaxLength(32);
        nameLayout.setTextAfterWatcher(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Save starts as the watcher sets it: off until the infos that saving reads are there.
        afterTextChanged(nameLayout.getEditText().getText());
        // This listener caps input by encoded size rather than by characters. Once the trimmed
        // name is 31 bytes or more, the length filter is pinned to the current character count, so
        // no further characters can be typed. Example: 11 Chinese characters take 33 UTF-8 bytes,
        // so the cap becomes 11. A 30-letter ASCII name is 30 bytes, so the cap stays at 31
        // characters and one more letter fits.
        nameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString().trim();
                try {
                    // This round-trips the string through UTF-8. `getBytes()` below uses the
                    // platform default charset, which is UTF-8 on Android.
                    name = new String(name.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    name = editable.toString().trim();
                }
                int size = name.length();
                int byteSize = name.getBytes().length;

                // Note that `setFilters` replaces every filter already on the edit text.
                if (byteSize >= 31) {
                    nameLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
                } else {
                    nameLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
                }
            }
        });
        // When the infos came in the intent, nothing is loaded. The name field is just prefilled,
        // and the `setText` call goes through the layout's text watcher.
        if (!fromDevChannel) {
            nameLayout.setText(devInfo.getDevice_name());
            return;
        }

        // All loaders are asynchronous and may finish in any order. The Save button and the name
        // field depend on whichever has arrived.
        loadDevInfo();

        loadCmdDeviceInfo();
        // NVRs have no OSD request, so `osdBean` stays null for them. This test uses `devBean`
        // because `devInfo` may not have loaded yet.
        if (!DeviceType.isNvr(devBean.getDevice_type())) {
            loadOsdParam();
        }
    }

    public final void loadDevInfo() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("device_id", devBean.getDevice_id());
        param.putAll(linkedMap);

        String token = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));

        AppImpl.getInstance(context).getDevInfo(param).subscribe(new Action1<ResponseData<DevInfo>>() {
            @Override
            public void call(ResponseData<DevInfo> responseData) {
                // Code 1000 is the success code checked by every request in this class.
                if (responseData.getCode() == 1000) {
                    devInfo = responseData.getData();
                    // Filling the field here is what lets the watcher re-evaluate Save once
                    // `devInfo` exists.
                    nameLayout.setText(devInfo.getDevice_name());
                } else {
                    // Failures the error helper marks as silent are dropped without any feedback.
                    if (!ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        return;
                    }
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    public final void loadOsdParam() {
        String device_id = devBean.getDevice_id();
        int channel = 0;
        // Only channel 0 is queried for OSD settings.
        CMDChannelBean b = new CMDChannelBean(channel);

        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("method", "osd_get_param");
        linkedMap.put("param", JSON.toJSON(b));
        param.putAll(linkedMap);

        String token = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));

        AppImpl.getInstance(context).sendCmd(param, device_id, "0").subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        Gson gson = new Gson();
                        // The command result arrives as an untyped object. Serialising it back to
                        // JSON with Gson and parsing it as `OsdBean` converts it to the typed
                        // bean. A null result becomes "null" and parses to null.
                        osdBean = gson.fromJson(gson.toJson(responseData.getData().getResult()), OsdBean.class);
                        // Without OSD settings the screen becomes read-only: both the field and
                        // Save are disabled.
                        if (osdBean == null) {
                            nameLayout.getEditText().setEnabled(false);
                            nameLayout.getEditText().setClickable(false);
                            findViewById(R.id.btn_save).setEnabled(false);
                        }

                    }
                } else {
                    if (!ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        return;
                    }
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    public final void loadCmdDeviceInfo() {
        String device_id = devBean.getDevice_id();
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("method", "dev_get_info");
        // `dev_get_info` takes no arguments, so an empty JSON object string is sent.
        linkedMap.put("param", "{}");
        param.putAll(linkedMap);

        String token = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));

        AppImpl.getInstance(context).sendCmd(param, device_id, "0").subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        Gson gson = new Gson();
                        // This uses the same Gson round trip as `loadOsdParam`, here producing the
                        // command-level device info that `saveCmdName` later edits and resends.
                        cmdDeviceInfo = gson.fromJson(gson.toJson(responseData.getData().getResult()), CMDDeviceInfo.class);
                        if (cmdDeviceInfo == null) {
                            nameLayout.getEditText().setEnabled(false);
                            nameLayout.getEditText().setClickable(false);
                            findViewById(R.id.btn_save).setEnabled(false);
                        }

                    }
                } else {
                    if (!ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        return;
                    }
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_save:
                // A null or empty name and a whitespace-only name get different messages. Only the
                // trimmed check catches input such as "   ".
                if (TextUtils.isEmpty(nameLayout.getText())) {
                    ToastUtils.showToastRes(this, R.string.device_edit_name_empty_info);
                    return;
                }
                if (TextUtils.isEmpty(nameLayout.getText().trim())) {
                    ToastUtils.showToastRes(this, R.string.input_space_tip);
                    return;
                }

                // Both flags are cleared before any request, so replies from an earlier Save
                // cannot count toward this one.
                osdSaved = false;
                devInfoSaved = false;

                // This uses devInfo, not devBean: Save stays off until devInfo has loaded or was
                // passed in the intent.
                if (DeviceType.isNvr(devInfo.getDevice_type())) {
                    // NVRs get no OSD update, so the OSD side counts as done from the start.
                    osdSaved = true;
                    if (!TextUtils.isEmpty(nameLayout.getText())) {
                        saveCmdName(nameLayout.getText());
                    }
                } else {
                    if (!TextUtils.isEmpty(nameLayout.getText())) {
                        // The OSD flag is preset only when no OSD request will be sent. Otherwise
                        // completion waits for both replies.
                        osdSaved = osdBean == null;
                        saveCmdName(nameLayout.getText());
                        if (osdBean != null) {
                            // The current `name_enable` value of the first OSD entry is passed
                            // back unchanged, so only the displayed text changes.
                            saveOsdName(nameLayout.getText(), osdBean.getAttr().get(0).isName_enable());
                        }
                    }
                }
            default:
                break;
        }
    }

    public final void saveCmdName(String text) {
        // Without command-level info no request is sent and no loading indicator appears, so
        // `saveHandler` never fires.
        if (cmdDeviceInfo == null) {
            return;
        }
        showLoading(false);
        String device_id = devInfo.getDevice_id();
        // The loaded bean is edited in place, and the whole object, with all its other fields as
        // fetched, is sent back.
        cmdDeviceInfo.setName(text);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("method", "dev_set_info");
        linkedMap.put("param", JSON.toJSON(cmdDeviceInfo));
        param.putAll(linkedMap);

        String token = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));

        AppImpl.getInstance(context).sendCmd(param, device_id, "0").subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    devInfoSaved = true;
                    // The completion message is delayed by 1000 ms before `saveHandler` checks
                    // both flags.
                    saveHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (!ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        return;
                    }
                    DevNameEditActivity.this.dismissLoading();
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }

            }
        });
    }

    public final void saveOsdName(String text, boolean enable) {
        if (osdBean == null) {
            return;
        }
        String device_id = devInfo.getDevice_id();
        // Only the first entry of the OSD attribute list is renamed. The list must hold at least
        // one entry.
        osdBean.getAttr().get(0).setName(text);
        osdBean.getAttr().get(0).setName_enable(enable);

        CMDChannelBean b = new CMDChannelBean(0);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("method", "osd_set_param");
        linkedMap.put("param", JSON.toJSON(osdBean));
        param.putAll(linkedMap);

        String token = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));

        AppImpl.getInstance(context).sendCmd(param, device_id, "0").subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    osdSaved = true;
                    saveHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (!ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        return;
                    }
                    DevNameEditActivity.this.dismissLoading();
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }

            }
        });
    }

    /**
     * Keeps the save button disabled until the device info and the command-level device info
     * exist and the field is non-empty: saving reads both.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (cmdDeviceInfo == null || devInfo == null) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(s));
        }
    }
}
