/*
 * Lets the user choose which base and smart powers to grant, then shares the channels from the
 * intent with the named receiver. onCreate reads the channels and receiver, wires the views and
 * loads both power lists: base powers arrive all checked and smart powers all unchecked. Tapping
 * either option opens CheckFuncActivity, whose result replaces the matching list. Share now builds
 * one entry per channel with the checked power ids. It submits directly if a password was
 * confirmed recently, or through the password dialog otherwise. On success it posts event tag 16,
 * shows a toast and finishes.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.AddShareResponse;
import com.huawei.holobase.bean.SharePowerBean;
import com.huawei.holobase.bean.SharePowersResponse;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.bean.ShareChannelTransBean;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * 选择分享权限
 */
public class SharePermissionActivity extends BaseActivity {

    public OptionItemView baseFunctionView;
    public OptionItemView smartFunctionView;
    /**
     * Filled from the "share_data" intent extra; each channel becomes one entry of device_channels
     * in the request.
     */
    public ArrayList<ShareChannelTransBean> channels = new ArrayList<>();
    /**
     * Taken from the "share_receiver" extra and sent unchanged as the "receiver" field.
     */
    public String receiver;
    /**
     * Replaced whole by loadPowers and by results for request code 100; only items marked checked
     * are sent.
     */
    public ArrayList<SharePowerBean> basePowers = new ArrayList<>();
    /**
     * Replaced whole by loadPowers and by results for request code 101; it starts with nothing
     * checked.
     */
    public ArrayList<SharePowerBean> smartPowers = new ArrayList<>();
    public PasswordInputDialog passwordDialog;
    private List<JSONObject> pendingShareParams;

    /**
     * Collects base ids first and smart ids second, each in list order. Example: base 1 and 2
     * checked, smart 5 unchecked and 6 checked gives [1, 2, 6]. The result is empty when nothing
     * is checked.
     */
    public final ArrayList<Integer> collectPowerIds() {
        ArrayList<Integer> powerIds = new ArrayList<>();

        if (basePowers != null && basePowers.size() > 0) {
            for (SharePowerBean power : basePowers) {
                if (power.isChecked()) {
                    powerIds.add(power.getPower_id());
                }
            }
        }

        if (smartPowers != null && smartPowers.size() > 0) {
            for (SharePowerBean power : smartPowers) {
                if (power.isChecked()) {
                    powerIds.add(power.getPower_id());
                }
            }
        }

        return powerIds;
    }

    /**
     * Puts the user id into the path and function_type into the query string. NORMAL marks every
     * power checked and titles the option with all their names joined by a full-width comma.
     * INTELLIGENT marks all unchecked and shows the select prompt. Any other type clears the
     * checks but stores nothing. An empty or missing list leaves the current powers as they are.
     */
    public final void loadPowers(String function_type) {
        Map<String, Object> params = new LinkedHashMap<>();
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String accountInfoStr = LocalStore.INSTANCE.getString("account_info");
        Gson gson = new Gson();
        AccountInfoBean accountInfo = gson.fromJson(accountInfoStr, AccountInfoBean.class);
        String user_id = "";
        if (null != accountInfo) {
            user_id = accountInfo.getUser_id();
        }

        String api = "/v1/udms/{user_id}/shares/powers".replace("{user_id}", user_id)
                + "?function_type=" + function_type;
        AppImpl.getInstance(this).getSharePowers(api, requestParam).subscribe(new Action1<ResponseData<SharePowersResponse>>() {
            @SuppressLint("NewApi")
            @Override
            public void call(ResponseData<SharePowersResponse> responseData) {
                if (responseData.getCode() == 1000) {
                    SharePowersResponse resp = responseData.getData();
                    if (resp != null) {
                        // The cast needs getPowers to return an ArrayList at runtime; any other
                        // List type would throw ClassCastException here.
                        ArrayList<SharePowerBean> shareList = (ArrayList<SharePowerBean>) resp.getPowers();
                        if (shareList != null && shareList.size() > 0) {
                            ArrayList<String> powerNames = new ArrayList<>();
                            for (int i = 0; i < shareList.size(); ++i) {
                                if (function_type.equals("NORMAL")) {
                                    shareList.get(i).setChecked(true);
                                } else {
                                    shareList.get(i).setChecked(false);
                                }

                                powerNames.add(shareList.get(i).getPower_name_cn());
                            }
                            if (function_type.equals("NORMAL")) {
                                baseFunctionView.setTitle(String.join("，", powerNames));
                                basePowers = shareList;
                            } else if (function_type.equals("INTELLIGENT")) {
                                smartFunctionView.setTitle(getString(R.string.tips_please_select));
                                smartPowers = shareList;
                            }
                        }
                    }
                } else if (responseData.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Same parse of the cached account JSON as in loadPowers. Its result names the user in the
     * addNewShares call, and it returns an empty string when no account is stored.
     */
    public String getLoginUserId() {
        String user_id = "";
        String accountInfoStr = LocalStore.INSTANCE.getString("account_info");
        Gson gson = new Gson();
        AccountInfoBean accountInfo = gson.fromJson(accountInfoStr, AccountInfoBean.class);
        if (null != accountInfo) {
            user_id = accountInfo.getUser_id();
        }
        return user_id;
    }

    /**
     * This activity is the click listener for the share button and both option rows, and onClick
     * dispatches by view id. It runs before loadPowers so that the callbacks find both views set.
     */
    public final void initViews() {
        baseFunctionView = findViewById(R.id.oiv_share_base_function);
        smartFunctionView = findViewById(R.id.oiv_share_smart_function);
        findViewById(R.id.tv_share_now).setOnClickListener(this);
        baseFunctionView.setOnClickListener(this);
        smartFunctionView.setOnClickListener(this);
    }

    /**
     * Tag 16 makes any ShareManagerFragment showing the send list reload it before this screen
     * closes.
     */
    public final void finishWithSuccess() {
        MsgEvent event = new MsgEvent();
        event.setMsgTag(16);
        EventBus.getDefault().post(event);
        ToastUtils.showToastRes(this, R.string.share_success);
        finish();
    }

    /**
     * The dialog and its listener are made once and reused. The listener submits the params from the
     * latest call.
     */
    public final void showPasswordDialog(List<JSONObject> params) {
        pendingShareParams = params;
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(mContext);
            passwordDialog.setTitleText(getResources().getString(R.string.share_by_password_title));
            passwordDialog.setTipVisible(false);
            passwordDialog.setListener(new PasswordInputDialog.PasswordDialogListener() {
                @Override
                public void onNegativeClick() {
                    passwordDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    // Rejects an empty entry first, then an entry of only whitespace; a valid
                    // password is sent untrimmed.
                    if (TextUtils.isEmpty(passwordDialog.getPassword())) {
                        ToastUtils.showToastRes(mContext, R.string.input_password);
                    } else if (TextUtils.isEmpty(passwordDialog.getPassword().trim())) {
                        ToastUtils.showToastRes(mContext, R.string.input_space_tip);
                    } else {
                        addShares(passwordDialog.getPassword(), pendingShareParams);
                    }
                }
            });
        }
        passwordDialog.show();
    }

    /**
     * An empty params list means there are no channels: nothing is sent and the share counts as
     * done. An empty password is left out of the body, which is the path taken when a recent
     * password is still valid. On code 21038 the dialog stays open and shows its error, and the
     * reused listener retries with the same pending params. Codes other than 1000, 21038 and 21016
     * show a toast and leave the dialog open.
     */
    public final void addShares(String password, List<JSONObject> params) {
        if (params.size() == 0) {
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            finishWithSuccess();
            return;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("receiver", receiver);
        // The list of JSONObjects becomes a single JSON array in the request body.
        map.put("device_channels", JSON.toJSON(params));
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).addNewShares(requestParam, getLoginUserId()).subscribe(new Action1<ResponseData<AddShareResponse>>() {
            @Override
            public void call(ResponseData<AddShareResponse> responseData) {
                if (responseData.getCode() == 1000) {
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(password)) {
                        // The time is stored only when a password was typed, so the 15-minute
                        // window counts from the last entered password, not from the last share.
                        LocalStore.INSTANCE.putLong("share_password_time", System.currentTimeMillis());
                    }
                    finishWithSuccess();
                } else if (responseData.getCode() == 21038) {
                    if (passwordDialog != null) {
                        passwordDialog.showPasswordError();
                    }
                } else if (responseData.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Request code 100 is the base list and 101 the smart list, matching the launches in onClick.
     * A result other than RESULT_OK keeps the previous list. Titles join the checked names, so "X"
     * and "Y" give "X，Y". The smart title falls back to the select prompt when none are checked,
     * while the base title can end up empty.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<SharePowerBean> list = data.getParcelableArrayListExtra("share_powers");
            ArrayList<String> powerNames = new ArrayList<>();
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).isChecked()) {
                    powerNames.add(list.get(i).getPower_name_cn());
                }
            }
            if (requestCode == 100) {
                baseFunctionView.setTitle(String.join("，", powerNames));
                basePowers = list;
            } else if (requestCode == 101) {
                smartFunctionView.setTitle(TextUtils.isEmpty(String.join("，", powerNames)) ? getString(R.string.tips_please_select) : String.join("，", powerNames));
                smartPowers = list;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
            case R.id.right_btn:
                onBackPressed();
                break;
            case R.id.tv_share_now:
                // collectPowerIds runs once per channel, so every entry gets its own list holding
                // the same ids.
                List<JSONObject> params = new ArrayList<>();
                for (ShareChannelTransBean channel : channels) {
                    JSONObject object = new JSONObject();
                    object.put("device_id", channel.getDeviceId());
                    object.put("channel_id", channel.getChannelId());
                    object.put("power_ids", collectPowerIds());
                    params.add(object);
                }

                // a password entered within the last 15 minutes (less 10 s) is not asked for again
                long now = System.currentTimeMillis();
                // When no time is stored, the default is 0, so the password is asked for. Example:
                // a password used 14 minutes ago skips the dialog, one used 15 minutes ago does not.
                long timeDiff = LocalStore.INSTANCE.getLong("share_password_time", 0L) + 900000L - 10000;
                if (timeDiff >= now) {
                    addShares("", params);
                } else {
                    showPasswordDialog(params);
                }
                break;
            case R.id.oiv_share_base_function:
                // Request codes 100 and 101 route the picked list back to the right field in
                // onActivityResult.
                CheckFuncActivity.launch(this, basePowers, null, null, "NORMAL", 0, 100);
                break;
            case R.id.oiv_share_smart_function:
                CheckFuncActivity.launch(this, smartPowers, null, null, "INTELLIGENT", 0, 101);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_permission);

        channels = getIntent().getParcelableArrayListExtra("share_data");
        receiver = getIntent().getStringExtra("share_receiver");

        getTitleBar().initTitle(R.drawable.selector_back_icon, -1, R.string.str_edit_share_title, this);
        getTitleBar().setRightText(R.string.cancel, getResources().getColor(R.color.scene_keywords));
        initViews();
        // The two loads run separately and each writes only its own list and title, so their
        // replies can arrive in either order.
        loadPowers("NORMAL");
        loadPowers("INTELLIGENT");
    }
}
