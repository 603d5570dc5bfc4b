package com.huawei.holosens.ui.mine.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * Hosts ShareDetailFragment for the share the list handed over: "share_type" (1 given, 2
 * received), "share_display_mode" and "data", a ShareChannel (given, mode 1), a ShareReceiver
 * (given, other modes) or a ShareSender (received). The right text of the top bar enters and
 * leaves select mode.
 */
public class ShareDetailActivity extends BaseActivity {
    private ShareDetailFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.share, this);
        getTopBarLayout().setRightTextRes(R.string.manage);
        Intent intent = getIntent();
        int shareType = intent.getIntExtra("share_type", 1);
        int displayMode = intent.getIntExtra("share_display_mode", 1);
        fragment = new ShareDetailFragment(shareType, displayMode);
        if (shareType != 1) {
            fragment.setShareSender(intent.getParcelableExtra("data"));
        } else if (displayMode == 1) {
            fragment.setShareChannel(intent.getParcelableExtra("data"));
        } else {
            fragment.setShareReceiver(intent.getParcelableExtra("data"));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_share_detail, fragment).commit();
    }

    /**
     * Leaves select mode after the chosen shares were deleted.
     */
    public void exitSelectMode() {
        fragment.setSelectMode(false);
        getTopBarLayout().setRightTextRes(R.string.manage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_right) {
            if (fragment.selectMode) {
                exitSelectMode();
            } else {
                fragment.setSelectMode(true);
                getTopBarLayout().setRightTextRes(R.string.cancel);
            }
        } else {
            super.onClick(v);
        }
    }
}
