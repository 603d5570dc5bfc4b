/*
 * Shows the layout_dev_info_confirm screen under a close-icon top bar titled with the
 * manual_add_select_group string. It registers as a SurfaceHolder callback, but its surface
 * callbacks and initViews have empty bodies, so the screen holds no state and returns nothing to
 * its caller.
 */
package com.huawei.holosens.ui.home.add.manual;

import android.os.Bundle;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

public class TargetGroupSelectActivity extends BaseActivity implements SurfaceHolder.Callback {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dev_info_confirm);
        // The activity itself is passed as the last argument, as the other screens here do with
        // their click handler.
        getTopBarLayout().setTopBar(R.drawable.ico_24px_ico_shikuang_close, -1, R.string.manual_add_select_group, this);
        initViews();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

    }

    private void initViews() {

    }
}
