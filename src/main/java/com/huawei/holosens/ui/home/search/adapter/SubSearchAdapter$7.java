/*
 * Handles a tap on an organization row when an org search key is present. It packs the bound
 * organization into a bundle, hands it back to the hosting SpecificSearchActivity as result code
 * 106, and closes that screen.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.ui.devices.organization.OrganizationTreeActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;

class SubSearchAdapter$7 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final DevOrgBean bean;

    public SubSearchAdapter$7(final SubSearchAdapter adapter, final DevOrgBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(final View view) {
        // This intent is only passed to setResult and is never started, so its target class
        // launches nothing here.
        Intent intent = new Intent(this.adapter.context, OrganizationTreeActivity.class);
        final Bundle bundle = new Bundle();
        // The bean is nested inside a bundle stored under "dev_org_bean", so it is read back by
        // taking the bundle first and then "ser_org_bean" from it.
        bundle.putSerializable("ser_org_bean", this.bean);
        intent.putExtra("dev_org_bean", bundle);
        ((SpecificSearchActivity) this.adapter.context).setResult(106, intent);
        ((SpecificSearchActivity) this.adapter.context).finish();
    }
}
