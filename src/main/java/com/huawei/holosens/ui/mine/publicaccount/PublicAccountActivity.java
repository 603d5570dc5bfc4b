/*
 * Shows the public account page from a fixed layout, with only a back button that closes it.
 */
package com.huawei.holosens.ui.mine.publicaccount;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * The product's public account, which the extension platform page links to.
 */
public class PublicAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_account);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.public_account, this);
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's back button is handled; other clicks do nothing.
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        }
    }
}
