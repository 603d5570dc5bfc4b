/*
 * Shows the store screen by inflating the fragment_store layout; bindView is empty, so no views
 * are wired.
 */
package com.huawei.holosens.ui.store;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;

public class StoreFragment extends BaseFragment {
    @Override
    public void bindView(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store;
    }
}
