package com.huawei.holosens.main.fragment.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holosens.R;

import java.util.List;

/**
 * The groups a device can move to; one of them is picked, shown by its radio mark.
 */
public class GroupSelectAdapter extends BaseQuickAdapter<DevGroupBean, BaseViewHolder> {
    /** -1 while no group is picked. */
    private int selectedPosition = -1;

    public GroupSelectAdapter(List<DevGroupBean> groups) {
        super(R.layout.item_group_select, groups);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectItem(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, DevGroupBean item) {
        holder.setText(R.id.tv_group_name, item.getGroup_name());
        holder.getView(R.id.iv_group_check).setSelected(holder.getLayoutPosition() == selectedPosition);
    }
}
