package com.huawei.holosens.ui.application;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.application.adapter.ApplicationItem;

import java.util.ArrayList;

/**
 * 企业版应用中心：AppFragmentProvider instantiates it by name for the enterprise main screen's
 * application tab. It shows the base lists; the enterprise version loads no statistics of its own.
 */
public class EnterpriseApplicationFragment extends ApplicationBaseFragment {

    @Override
    public void onRefreshRequested() {
        stopRefresh(true);
    }

    @Override
    public void addExtraItems(@NonNull ArrayList<ApplicationItem> items) {
    }
}
