/*
 * Shows the share period screen. onCreate inflates activity_share_period, then sets up the top bar
 * with a back icon, the share_period title and a delete label in red_1 on the right. onClick acts
 * only on the event_track_fl_left view, by going back; other clicks do nothing. Activity results
 * are passed only to the superclass.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;

/**
 * Share period activity.
 */
public class SharePeriodActivity extends BaseActivity {
    public TopBarLayout topBar;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_period);
        initTopBar();
    }

    public final void initTopBar() {
        topBar = getTopBarLayout();
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.share_period, this);
        topBar.setRightText(R.string.delete, getColor(R.color.red_1));
    }
}
