/*
 * Shows a chain of organization names as a header list, where each earlier level gets an arrow
 * after it and the last level has no arrow and dark text. Names on rows between the first and the
 * last are cut to 10 characters. The layout is filled in from the adapter's data list.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;

import java.util.ArrayList;

public class OrgMemberHeadAdapter extends BaseQuickAdapter<OrgItemBean, BaseViewHolder> {
  public OrgMemberHeadAdapter() {
    super(R.layout.item_organization_head, new ArrayList<>());
  }

  @Override
  public int getItemCount() {
    getData();
    return getData().size();
  }

  @Override
  public void convert(BaseViewHolder helper, OrgItemBean item) {
    // 给名称修改名称
    String name = item.getOrgName();
    // Only rows strictly between the first and the last are cut, and only when the name is longer
    // than 10 characters. For example, with 5 items, row 2 named with 12 characters shows its
    // first 10 characters plus "...". Rows 0 and 4 show their full names.
    if (!(helper.getLayoutPosition() <= 0
        || helper.getLayoutPosition() >= getData().size() - 1)
        && name.length() > 10) {
      name = name.substring(0, 10) + "...";
    }
    helper.setText(R.id.tv_org_name, name);

    if (getData().size() == 1) {
      helper.setGone(R.id.iv_arrow, true);
      helper.setTextColorRes(R.id.tv_org_name, R.color.black_D9000000);
    } else {
      helper.setGone(R.id.iv_arrow, false);
      helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
    }
    // This check runs after the size check and sets both the arrow and the colour again, so it
    // decides what shows. Only the last row hides its arrow and uses dark text.
    if (helper.getLayoutPosition() == getData().size() - 1) {
      helper.setGone(R.id.iv_arrow, true);
      helper.setTextColorRes(R.id.tv_org_name, R.color.black_D9000000);
    } else {
      helper.setGone(R.id.iv_arrow, false);
      helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
    }
  }
}
