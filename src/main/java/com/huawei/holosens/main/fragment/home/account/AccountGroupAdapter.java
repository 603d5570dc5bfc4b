/*
 * Single-choice list of account groups used when moving accounts to a group. Each row shows the
 * group name, a divider on every row but the last, and a checkbox that is checked only at the
 * stored selection index. setSelectIndex stores the index and redraws the whole list so the old
 * check clears.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holosens.R;

import java.util.List;

/**
 * 账号管理 >移动到组件列表
 */
class AccountGroupAdapter extends BaseQuickAdapter<AccountGroupBean, BaseViewHolder> {
    /**
     * -1 means nothing is selected, since no layout position equals it.
     */
    private int mSelectIndex = -1;

    public AccountGroupAdapter(List<AccountGroupBean> data) {
        super(R.layout.item_move_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountGroupBean item) {
        helper.setText(R.id.tv_group_name, item.getGroup_name());
        //底线
        helper.setVisible(R.id.bottom_line, helper.getLayoutPosition() != getData().size() - 1);
        // 选择
        CheckBox mCheck = helper.getView(R.id.checkbox);
        // The index is a position in the current data; it is not moved if the data changes.
        mCheck.setChecked(helper.getLayoutPosition() == mSelectIndex);
    }

    public void setSelectIndex(int index) {
        this.mSelectIndex = index;
        // A full refresh is needed because both the old and the new row must redraw.
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }
}
