package com.huawei.holosens.ui.mine.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * 分享管理: the sharing management screen opened from the personal application list.
 */
public class ShareManagerActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShareManagerActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.sharing_management, this);
    }
}
