/*
 * Each of the three public sign-in entry points puts only its own fields into a map and passes it
 * to authLogin. authLogin appends the client identity, attaches guest headers and sets the
 * server's answer on authLoginResult. loadAccountInfo is a separate request whose answer goes to
 * accountInfo. Screens observe both LiveData fields to chain login and account loading.
 */
package com.huawei.holosens.ui.login.activity;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.LoginConsts;
import com.huawei.holosens.data.model.login.AuthLoginBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForLogin;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.login.utils.EquipmentUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs in with what the HUAWEI ID page hands back (an authorization code, or a legacy account's
 * ticket), or with a migrated user id, and loads the account afterwards.
 */
public class HwAccountViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<AuthLoginBean>> authLoginResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AccountInfoBean>> accountInfo = new MutableLiveData<>();

    public void authLoginByCode(String code, String state) {
        // LinkedHashMap keeps insertion order, so code and state come before the client fields
        // that authLogin adds.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("code", code);
        params.put("state", state);
        authLogin(params);
    }

    public void authLoginByTicket(String ticket, String verificationCode) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("ticket", ticket);
        params.put("verification_code", verificationCode);
        authLogin(params);
    }

    public void authLoginByUserId(String userId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        authLogin(params);
    }

    public void loadAccountInfo(String userId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());
        // Sends HeaderUtil's full headers rather than the guest headers used for login. setValue
        // requires the subscription to deliver on the main thread.
        Api.Imp.getUsers(param, userId).subscribe(accountInfo::setValue);
    }

    private void authLogin(Map<String, Object> params) {
        // Every login variant gets the same device id and device name here, so the entry points
        // differ only in the fields they put first.
        params.put(LoginConsts.CLIENT_ID, DeviceInfo.getDeviceUniqueId());
        params.put(LoginConsts.CLIENT_NAME, EquipmentUtil.getDeviceName());
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(params);
        param.putAllHeader(HeaderUtil.getGuestHeaders());
        // Success and failure both land in authLoginResult, so observers must check the response
        // themselves.
        ApiForLogin.INSTANCE.login(param).subscribe(authLoginResult::setValue);
    }
}
