/*
 * Binds each document category to one item_help row that shows only the category name; the URL is
 * not displayed and is read from the item by the activity's click handler.
 */
package com.huawei.holosens.ui.mine.settings.help;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.help.data.model.DocumentListBean;

public class HelpCenterAdapter extends BaseQuickAdapter<DocumentListBean.DocumentBean, BaseViewHolder> {

    public HelpCenterAdapter() {
        super(R.layout.item_help);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DocumentListBean.DocumentBean item) {
        helper.setText(R.id.tv_label, item.getClassifyName());
    }
}
