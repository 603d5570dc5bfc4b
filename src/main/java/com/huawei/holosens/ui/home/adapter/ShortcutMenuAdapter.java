/*
 * Fills each shortcut menu cell with its title and icon, and shows the red dot only for items that
 * ask for it.
 */
package com.huawei.holosens.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.home.ShortcutMenu;

public class ShortcutMenuAdapter extends BaseQuickAdapter<ShortcutMenu, BaseViewHolder> {

    public ShortcutMenuAdapter() {
        super(R.layout.item_shortcut_menu_list);
    }

    @Override
    public void convert(BaseViewHolder helper, ShortcutMenu item) {
        helper.setText(R.id.text, item.getTitle()).setImageResource(R.id.img, item.getResId());
        if (item.isShowRedDot()){
            helper.setVisible(R.id.red_dot, true);
        } else {
            // setGone drops the dot from the layout, so a recycled cell never keeps a previous
            // item's dot.
            helper.setGone(R.id.red_dot, true);
        }
    }
}
