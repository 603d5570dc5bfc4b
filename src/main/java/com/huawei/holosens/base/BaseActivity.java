package com.huawei.holosens.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.view.TopBarLayout;

/**
 * Activity base of the other version: the current version's base under the names its screens
 * use (getTitleBar, getTopBar, context, mContext, uiHandler), with its own title bar class.
 */
public class BaseActivity extends com.huawei.holosens.ui.base.BaseActivity {
    public Context context;
    public Context mContext;
    public Handler uiHandler;
    public int screenWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        uiHandler = handler;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public void hideLoadingDialog() {
        dismissLoading();
    }

    /**
     * Player and device notifications of the other version's screens; the base ignores them.
     */
    public void onNotify(int tag, int errCode, int eventId, Object param) {
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.base_title_bar_other;
    }

    @Override
    public TopBarLayout getTopBarLayout() {
        View view = findViewById(R.id.topbar);
        return view instanceof TopBarLayout ? (TopBarLayout) view : null;
    }

    @Override
    public TopBarLayout getTopBarView() {
        return getTopBarLayout();
    }

    public TopBarLayout getTitleBar() {
        return getTopBarLayout();
    }

    public TopBarLayout getTopBar() {
        return getTopBarLayout();
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }
}
