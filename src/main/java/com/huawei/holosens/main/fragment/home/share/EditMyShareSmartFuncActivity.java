/*
 * Sets up the smart-function sharing screen with a back-icon top bar and a select-all label on the
 * right, then reads the "pageType" intent extra with a default of 0.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.TopBarLayout;

/**
 * 我的分享通道智能算法参数.
 */
public class EditMyShareSmartFuncActivity extends BaseActivity {
    public TopBarLayout topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_share_smart_func);
        topBar = getTopBarView();
        // The back icon and the right label both send their clicks to this activity's onClick.
        topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.str_share_base_function, this);
        topBar.setRightTextRes(R.string.select_all);
        readPageType();
    }

    @Override
    public void onClick(View v) {

    }

    public final void readPageType() {
        getIntent().getIntExtra("pageType", 0);
    }
}
