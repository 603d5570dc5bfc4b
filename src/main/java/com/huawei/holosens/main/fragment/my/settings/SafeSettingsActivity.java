/*
 * Hides the unrelated rows of a shared layout and binds the one remaining toggle to a local
 * boolean, read once in onCreate and rewritten on every tap.
 */
package com.huawei.holosens.main.fragment.my.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.OptionItemView;

/**
 * Screen with a single log collection toggle, stored locally under "safe_setting".
 */
public class SafeSettingsActivity extends BaseActivity {
    public OptionItemView logCollectItem;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_safe_settings);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.safe_settings, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        // The layout is shared with account and safety, whose other rows this screen doesn't serve.
        for (int row : new int[] {R.id.oiv_modify_password, R.id.oiv_finger, R.id.cancel_account}) {
            findViewById(row).setVisibility(View.GONE);
        }
        logCollectItem = (OptionItemView) findView(R.id.log_collect);
        // An unset value means off, so collection stays disabled until the user turns it on.
        logCollectItem.setChecked(LocalStore.INSTANCE.getBoolean("safe_setting", false));
        logCollectItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.log_collect:
                // The row is flipped first and its new state is what gets saved, so the stored
                // value matches what the row now shows.
                logCollectItem.setChecked(!logCollectItem.isChecked());
                LocalStore.INSTANCE.putBoolean("safe_setting", logCollectItem.isChecked());
                break;
            default:
                break;
        }
    }
}
