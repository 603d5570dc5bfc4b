/*
 * Handles a tap on an organization row when no org search key is set. It opens the organization
 * tree screen for the bound organization in search mode with display mode 0, started from the
 * tapped view's context.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.holosens.ui.devices.organization.OrganizationTreeActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

class SubSearchAdapter$8 implements android.view.View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final DevOrgBean bean;

    public SubSearchAdapter$8(final SubSearchAdapter adapter, final DevOrgBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(final View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, OrganizationTreeActivity.class);
        intent.putExtra("dev_org_tree_display_mode", 0);
        // Unlike the search-key path, the bean goes in directly as an extra here, not wrapped in a
        // bundle.
        intent.putExtra("dev_org_bean", bean);
        intent.putExtra("search_mode", true);
        context.startActivity(intent);
    }
}
