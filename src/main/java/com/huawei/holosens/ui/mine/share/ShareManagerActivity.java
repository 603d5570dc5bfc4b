/*
 * Shows two ShareManagerFragment instances, type 1 and type 2, stacked in one container and
 * switched by hiding one and showing the other, so each tab keeps its state instead of being
 * rebuilt. Both fragments are added under tags once, and after recreation onCreate finds them
 * again by those tags. The two tab labels call showTab, which swaps visibility, label colors and
 * underline flags together.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * 分享管理: the sharing management screen opened from the personal application list: the user's own
 * shares (ShareManagerFragment type 1) and those shared to the user (type 2), one tab each.
 */
public class ShareManagerActivity extends BaseActivity {
    private ShareManagerFragment sendFragment;
    private ShareManagerFragment receiveFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShareManagerActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.sharing_management, this);
        // This layout's add button is not used on this screen.
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        // The fragment manager restores added fragments when the activity is recreated, so they
        // are looked up before new ones are made; adding them again would stack a second pair in
        // the container.
        sendFragment = (ShareManagerFragment) getSupportFragmentManager().findFragmentByTag("share_send");
        receiveFragment = (ShareManagerFragment) getSupportFragmentManager().findFragmentByTag("share_receive");
        if (sendFragment == null || receiveFragment == null) {
            sendFragment = ShareManagerFragment.newInstance(1);
            receiveFragment = ShareManagerFragment.newInstance(2);
            // The receive fragment is hidden right away, so the send tab shows first.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, sendFragment, "share_send")
                    .add(R.id.fragment_container, receiveFragment, "share_receive").hide(receiveFragment)
                    .commit();
        }
        findViewById(R.id.tv_share_send).setOnClickListener(v -> showTab(true));
        findViewById(R.id.tv_share_receive).setOnClickListener(v -> showTab(false));
    }

    /**
     * true selects the send tab and false the receive tab. The chosen tab's label gets the main
     * color and its flag; the other label gets black_50 and no flag.
     */
    private void showTab(boolean send) {
        getSupportFragmentManager().beginTransaction()
                .hide(send ? receiveFragment : sendFragment)
                .show(send ? sendFragment : receiveFragment)
                .commit();
        ((TextView) findViewById(R.id.tv_share_send)).setTextColor(getColor(send ? R.color.main : R.color.black_50));
        ((TextView) findViewById(R.id.tv_share_receive)).setTextColor(getColor(send ? R.color.black_50 : R.color.main));
        findViewById(R.id.tv_share_send_flag).setVisibility(send ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_share_receive_flag).setVisibility(send ? View.GONE : View.VISIBLE);
    }
}
