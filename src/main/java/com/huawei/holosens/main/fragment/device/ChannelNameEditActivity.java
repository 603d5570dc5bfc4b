/*
 * Lets the user rename one channel's on-screen name, which lives in the first entry of the
 * channel's OSD settings. It starts in one of two modes. In the first, the intent carries the
 * channel info and OSD settings, and the name field is filled straight away. In the second, only a
 * channel bean arrives, so initViews sends an osd_get_param command and a channel-info request and
 * fills the screen from the replies. Save stays enabled only while afterTextChanged finds both
 * channelInfo and osdBean loaded and the text non-empty. Saving writes the name into osdBean,
 * sends the whole object back with osd_set_param, and finishes with RESULT_OK.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ErrorUtil;

public class ChannelNameEditActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {

    /**
     * Name input; the byte-cap watcher in initViews and the Save-state check in afterTextChanged
     * both read it.
     */
    public HoloEditTextLayout nameLayout;

    /**
     * Comes from the intent extra in the first mode or from loadChannelInfo in the second; its
     * device and channel ids address the save command.
     */
    public ChannelInfo channelInfo;
    /**
     * Full OSD parameter object whose first attr entry holds the name and its enable flag; null
     * until it is loaded, which keeps Save disabled and makes saveChannelName a no-op.
     */
    public OsdBean osdBean;

    /**
     * True when opened with only a channel bean, so channel info and OSD settings must be fetched
     * rather than read from the intent.
     */
    public boolean fromDevChannel;
    /**
     * Used only in the fetch mode, and only for its device and channel ids.
     */
    public ChannelBean channelBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_name_edit);

        getTopBar().setupBar(R.drawable.selector_back_icon, -1, R.string.edit, this);
        fromDevChannel = getIntent().getBooleanExtra("from_dev_channel", false);
        if (fromDevChannel) {
            channelBean = (ChannelBean) getIntent().getSerializableExtra("channel_bean");
        } else {
            channelInfo = (ChannelInfo) getIntent().getSerializableExtra("channel_info");
            osdBean = (OsdBean) getIntent().getSerializableExtra("dev_osd");
        }
        // Must run after the extras are read, because initViews branches on fromDevChannel and may
        // read osdBean at once.
        initViews();
    }

    public final void loadChannelInfo() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", channelBean.getDevice_id());
        map.put("channel_id", channelBean.getChannel_id());
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).getChannelInfo(param).subscribe(
                new Action1<ResponseData<ChannelInfo>>() {
                    @Override
                    public void call(ResponseData<ChannelInfo> channelBeanResponseData) {
                        // Only code 1000 stores the channel. Any other code shows a toast only
                        // when ErrorUtil says it should, and the screen stays as it was.
                        if (channelBeanResponseData.getCode() == 1000) {
                            channelInfo = channelBeanResponseData.getData();
                            if (channelInfo != null) {
                                nameLayout.setText(channelInfo.getChannel_name());
                            }
                            // A missing channel or a state other than 1 locks both the field and
                            // Save. This branch only disables; re-enabling is left to
                            // afterTextChanged.
                            if (channelInfo == null || channelInfo.getChannel_state() != 1) {
                                nameLayout.getEditText().setEnabled(false);
                                nameLayout.getEditText().setClickable(false);
                                findViewById(R.id.btn_save).setEnabled(false);
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(channelBeanResponseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(channelBeanResponseData.getCode()));
                        }
                    }
                }
        );
    }

    public final void loadOsdParam() {
        final String devId = channelBean.getDevice_id();
        final int chId = channelBean.getChannel_id();
        // 参数
        CMDChannelBean param = new CMDChannelBean(chId);
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "osd_get_param");

        paramMap.put("param", JSON.toJSON(param));
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).sendCmd(requestParam, devId, String.valueOf(chId)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    if (cmdResoutResponseData.getData() != null) {
                        // getResult() is a generic Object, so Gson serialises it and parses it
                        // back as OsdBean to get a typed copy.
                        Gson gson = new Gson();
                        String json = gson.toJson(cmdResoutResponseData.getData().getResult());
                        osdBean = gson.fromJson(json, OsdBean.class);
                        // Re-runs the Save-state check by hand, because the text has not changed
                        // but osdBean just went from null to loaded. If the channel info is
                        // already in place, this is what enables Save.
                        afterTextChanged(nameLayout.getEditText().getText());
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(cmdResoutResponseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(cmdResoutResponseData.getCode()));
                }
            }
        });
    }

    public final void initViews() {
        nameLayout = (HoloEditTextLayout) findView(R.id.dev_name);
        nameLayout.setTextAfterWatcher(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // A second, raw watcher that limits the name by its byte length, separate from the
        // Save-state watcher registered above.
        nameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String temp = null;
                try {
                    temp = new String(editable.toString().trim().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    temp = editable.toString().trim();
                }
                // Character count of the trimmed text, used as the filter length when the byte cap
                // is reached.
                int selectionStartPosition = temp.length();
                // Cap the input once the name reaches 31 bytes
                if (temp.getBytes().length >= 31) {
                    nameLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(selectionStartPosition)});
                } else {
                    nameLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
                }

            }
        });
        // The intent mode fills the field from the OSD name it was given. The fetch mode starts
        // both requests, and their replies fill the field and settle the Save state.
        if (!fromDevChannel) {
            nameLayout.setText(osdBean.getAttr().get(0).getName());
        } else {
            loadOsdParam();
            loadChannelInfo();
        }
    }

    public final void saveChannelName(String name, boolean enable) {
        // Returns before the loading dialog appears, so a click with no OSD settings loaded does
        // nothing visible.
        if (osdBean == null) {
            return;
        }
        showLoading(false);
        final String devId = channelInfo.getDevice_id();
        final int chId = channelInfo.getChannel_id();
        // Edits osdBean in place, so the set command carries the whole OSD object with every other
        // attr unchanged.
        osdBean.getAttr().get(0).setName(name);
        osdBean.getAttr().get(0).setName_enable(enable);

        // 参数
        CMDChannelBean param = new CMDChannelBean(chId);
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "osd_set_param");

        paramMap.put("param", JSON.toJSON(osdBean));
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).sendCmd(requestParam, devId, String.valueOf(chId)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    // On code 1000, the loading dialog stays up for one second before the success
                    // toast, RESULT_OK and finish.
                    getTopBar().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtils.showToastRes(mContext, R.string.save_success);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, 1000);
                } else if (ErrorUtil.INSTANCE.shouldShowError(cmdResoutResponseData.getCode())) {
                    dismissLoading();
                    ToastUtils.showToastIfNotEmpty(mContext,  ErrorUtil.INSTANCE.getErrorMessage(cmdResoutResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Callback from HoloEditTextLayout after each edit, and also called directly from loadOsdParam
     * once OSD settings arrive.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Save is enabled only when the text is non-empty, the OSD settings are loaded, and the
        // channel is loaded and in state 1.
        if (channelInfo != null && channelInfo.getChannel_state() == 1) {
            if (osdBean != null)
                findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(editable));
            else
                findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // An empty field shows the empty-name toast. A field that trims to nothing shows
                // the spaces-only toast. Both return before any request is sent.
                if (!TextUtils.isEmpty(nameLayout.getText())) {
                    if (TextUtils.isEmpty(nameLayout.getText().trim())) {
                        ToastUtils.showToastRes(ChannelNameEditActivity.this, R.string.input_space_tip);
                        return;
                    }
                } else {
                    ToastUtils.showToastRes(ChannelNameEditActivity.this, R.string.device_edit_name_empty_info);
                    return;
                }
                if (!TextUtils.isEmpty(nameLayout.getText()))
                    saveChannelName(nameLayout.getText(), osdBean.getAttr().get(0).isName_enable());
                break;
            // The back arrow installed by setupBar in onCreate, which routes its clicks here.
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
