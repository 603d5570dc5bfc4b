/*
 * Serves as the base for the tree's row providers: convert indents each ItemNode row by its level,
 * sets its name, then calls the bindItem hook that subclasses override to fill the rest. The -1
 * type and layout are defaults each subclass replaces.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.utils.ScreenUtils;

import org.jetbrains.annotations.NotNull;

public class ItemNodeProvider extends BaseNodeProvider {
    /**
     * Pixel width of one tree level, computed once per provider instance.
     */
    public final int indentUnit = ScreenUtils.dpToPx(18f);

    @Override
    public int getItemViewType() {
        return -1;
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder,
                        @NotNull BaseNode baseNode) {
        // Non-ItemNode entries are left unbound.
        if (!(baseNode instanceof ItemNode)) {
            return;
        }
        ItemNode itemNode = (ItemNode) baseNode;
        View retVal = baseViewHolder.getView(R.id.ll_org_device_element);
        int indent = getIndent(itemNode);
        // Also resets top, right and bottom padding to 0.
        retVal.setPadding(indent, 0, 0, 0);
        baseViewHolder.setText(R.id.tv_name, itemNode.getName());
        bindItem(baseViewHolder, itemNode);
    }

    public int getIndent(ItemNode itemNode) {
        // For example, level 2 with an 18 dp unit of 36 px on a density-2 screen gives 72 px of
        // left padding.
        return itemNode.getLevel() * indentUnit;
    }

    public void bindItem(BaseViewHolder baseViewHolder, ItemNode itemNode) {
    }
}
