package com.huawei.holosens.ui.login.activity;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.SubscriptionManager;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

/**
 * Base of the login, register and password screens: the account being worked on, the masked
 * form of a phone number, the verify-code request and keeping a login's session.
 */
public class LoginBaseActivity extends BaseActivity {
    public String account;
    public SubscriptionManager subscriptionManager;

    public final void initSubscriptionManager() {
        subscriptionManager = new SubscriptionManager();
    }

    @Override
    public void onDestroy() {
        if (subscriptionManager != null) {
            subscriptionManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Keeps the first 3 characters and everything from index 7, so "13800001234" shows as
     * "138****1234".
     */
    public String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * A masked number in the account field stands for the stored account it was made from.
     */
    public String restoreMaskedAccount(String masked) {
        String stored = LocalStore.INSTANCE.getString("user_name");
        return TextUtils.equals(maskPhoneNumber(stored), masked) ? stored : masked;
    }

    /**
     * The answer arrives in LoginViewModel's send-code data, which the screen observes.
     */
    public void sendVerifyCode(String account, int msgType) {
        new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class)
                .sendMessageCode(account, msgType, AppLanUtil.getLanguageTag(this));
    }

    public void showAccountFrozenDialog() {
        TipDialog tipDialog = new TipDialog(currentActivity);
        tipDialog.setTitle(ResUtils.getString(R.string.erro_21039))
                .setMessage(ResUtils.getString(R.string.login_fail_frozen))
                .setHideButtons(true)
                .setPositiveText(getString(R.string.I_know))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
        tipDialog.show();
    }

    /**
     * Keeps the session of a successful login under the given account and opens the main screen.
     */
    public void saveLoginData(ResponseData<LoginBean> response, String account) {
        LoginBean loginBean = response.getData();
        LocalStore store = LocalStore.INSTANCE;
        store.putInt("finger_check_count", 4);
        store.putString("user_name", account);
        store.putString("user_id", loginBean.getUserId());
        store.putBoolean("logout", false);
        store.setToken(loginBean.getToken());
        store.putString("tiken", loginBean.getTiken());
        store.putInt("token_expire_time", loginBean.getTokenExpiresIn());
        store.putInt("tiken_expire_time", loginBean.getTikenExpiresIn());
        store.putLong("token_time", System.currentTimeMillis());
        store.putString("push_url", loginBean.getNewSelfPushElbUrl());
        if (ArrayUtil.isCollectionEmpty(loginBean.getEnterprises())) {
            store.setCurrentEnterprise("-1");
        }
        MainActivity.restartMainActivity(this);
    }
}
