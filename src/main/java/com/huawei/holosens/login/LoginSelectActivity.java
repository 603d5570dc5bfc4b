/*
 * Lets the user pick enterprise or personal login, stores that choice as user_type in LocalStore
 * and then opens LoginActivity, whose requests send the stored value.
 */
package com.huawei.holosens.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

/**
 * 功能描述：登录选择
 */

public class LoginSelectActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        getTitleBar().setTopBarBackgroundResource(R.color.white);
        getTitleBar().setButtonResources(-1, -1, -1, this);
        TextView welcomeTV = findViewById(R.id.tv_welcome);
        welcomeTV.setText(getString(R.string.welcome_message, getString(R.string.login)));
        findViewById(R.id.enterprise_user).setOnClickListener(this);
        findViewById(R.id.personal_user).setOnClickListener(this);
    }

    /**
     * Enterprise stores user_type 1 and personal stores 0. Any click reaching this method,
     * including one matching neither case, then opens LoginActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enterprise_user:
                view.setSelected(true);
                LocalStore.INSTANCE.putInt("user_type", 1);
                break;
            case R.id.personal_user:
                view.setSelected(true);
                LocalStore.INSTANCE.putInt("user_type", 0);
                break;
            default:
                break;
        }
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.enterprise_user).setSelected(false);
        findViewById(R.id.personal_user).setSelected(false);
    }
}
