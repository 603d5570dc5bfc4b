/*
 * Binds each organization row of the tree selection list, taking the name width limit and the
 * selection listener from its owning SelectOrganizationTreeAdapter and reporting row clicks as
 * data positions.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

public class OrgTreeProvider extends BaseItemProvider<DevOrgBean> {

    @Override
    public int getItemViewType() {
        // Matches the type SelectOrganizationTreeAdapter.getItemType returns for every row.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_org;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, DevOrgBean item) {
        SelectOrganizationTreeAdapter adapter = (SelectOrganizationTreeAdapter) getAdapter();
        if (null == adapter) {
            // Both the width limit and the listener come from the adapter, so the row stays
            // unbound without it.
            return;
        }
        String devCount = String.valueOf(item.getCameraCount());
        TextView tvOrgName = (TextView) helper.getView(R.id.tv_group_name);
        tvOrgName.setText(item.getDeviceOrgName());
        tvOrgName.setMaxWidth(adapter.getMaxItemWidth());
        helper.setText(R.id.tv_device_num, devCount);
        helper.getView(R.id.rv_dev_org_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getOnOrganizationListener() != null) {
                    int position = helper.getLayoutPosition();
                    // Headers take the first layout positions, so with one header, layout position
                    // 3 becomes data index 2.
                    position = position - adapter.getHeaderLayoutCount();
                    adapter.getOnOrganizationListener().onOrganizationSelected(position);
                }
            }
        });
    }


}
