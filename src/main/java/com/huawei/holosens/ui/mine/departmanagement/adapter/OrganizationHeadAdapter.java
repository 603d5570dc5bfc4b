/*
 * Binds organization names into a breadcrumb-style header row, with an arrow after each name
 * except the last, which gets dark text instead. Names are shown in full.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;

import java.util.ArrayList;

public class OrganizationHeadAdapter extends BaseQuickAdapter<OrgItemBean, BaseViewHolder> {
  public OrganizationHeadAdapter() {
    super(R.layout.item_organization_head, new ArrayList<>());
  }

  @Override
  public void convert(BaseViewHolder helper, OrgItemBean item) {
    helper.setText(R.id.tv_org_name, item.getOrgName());
    if (getData().size() == 1) {
      helper.setGone(R.id.iv_arrow, true);
      helper.setTextColorRes(R.id.tv_org_name, R.color.black_D9000000);
    } else {
      helper.setGone(R.id.iv_arrow, false);
      helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
    }
    // Runs after the single-item check and sets the arrow and colour again, so its result is what
    // shows. With 3 items, rows 0 and 1 keep the arrow and row 2 hides it. With 1 item, row 0 is
    // also the last row.
    if (helper.getLayoutPosition() == getData().size() - 1) {
      helper.setGone(R.id.iv_arrow, true);
      helper.setTextColorRes(R.id.tv_org_name, R.color.black_D9000000);
    } else {
      helper.setGone(R.id.iv_arrow, false);
      helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
    }
  }
}
