/*
 * Draws the organization breadcrumb one entry per row from a list of DevOrgBean items, starting
 * from an empty list that the caller fills.
 */
package com.huawei.holosens.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import java.util.ArrayList;

/**
 * Organization tree head.
 */
public class OrgTreeHeadAdapter extends BaseQuickAdapter<DevOrgBean, BaseViewHolder> {
    public OrgTreeHeadAdapter() {
        super(R.layout.item_organization_head, new ArrayList<>());
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public void convert(BaseViewHolder helper, DevOrgBean item) {
        String orgName = item.getDeviceOrgName();
        // Only entries strictly between the first and the last have names longer than 10
        // characters cut to 10 plus "...". For example, a 14-character name at position 1 of 4
        // shows its first 10 characters, while the same name in the first or last position is
        // shown whole.
        helper.setText(R.id.tv_org_name,
                helper.getLayoutPosition() > 0 && helper.getLayoutPosition() < getData().size() - 1
                        && orgName.length() > 10
                        ? orgName.substring(0, 10) + "..." : orgName);
        // The last entry, which is also the only entry in a one-item list, hides its arrow and
        // uses black_D9000000; every other entry keeps the arrow and uses add_dev_text.
        if (getData().size() == 1 || helper.getLayoutPosition() == getData().size() - 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.black_D9000000);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
        }
    }
}
