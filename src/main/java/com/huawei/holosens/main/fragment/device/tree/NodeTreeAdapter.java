package com.huawei.holosens.main.fragment.device.tree;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.provider.BaseNodeProvider;

import java.util.List;

import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

/**
 * This is a tree adapter with three node kinds (group, device, channel); the screens hand it the
 * providers of the levels they show, in level order.
 */
public class NodeTreeAdapter extends BaseNodeAdapter {
    public boolean expandEnabled;

    /**
     * This flag is stored as "disabled", and getCollapseEnabled returns its negation. The default
     * false therefore means collapse is allowed, while expand is off by default.
     */
    public boolean collapseDisabled;

    /**
     * True while the tree shows check boxes to pick nodes, and while picked devices are being
     * moved to another group.
     */
    public boolean checkStatus;

    public boolean moving;

    public NodeTreeAdapter(BaseNodeProvider... providers) {
        for (BaseNodeProvider provider : providers) {
            addNodeProvider(provider);
        }
    }

    public boolean getExpandEnabled() {
        return this.expandEnabled;
    }

    public boolean getCollapseEnabled() {
        return !this.collapseDisabled;
    }

    public void setExpandEnabled(boolean enable) {
        this.expandEnabled = enable;
    }

    public void setCollapseDisabled(boolean disable) {
        this.collapseDisabled = disable;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    @Override
    public int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode item = data.get(position);
        if (item instanceof FirstNode) {
            return 1;
        } else if (item instanceof SecondNode) {
            return 2;
        } else if (item instanceof ThirdNode) {
            return 3;
        }

        return -1;
    }




    public interface NodeActionListener {
        void onNodeClick(int position, BaseNode node);

        void onNodeAction(int position, BaseNode node, int action);

        void onNodeLongClick(int position, BaseNode node);

        void onNodeExpand(int position, BaseNode node);

        void onNodeCollapse(int position, BaseNode node);

        void onNodeChecked(int position, BaseNode node, boolean checked);
    }

    /**
     * What the tree's providers report for a node of the given level: a tap, a check change, and
     * the lookup, rename, edit and delete actions.
     */
    public interface NodeTreeOnClickListener {
        void onClicked(int type, BaseNode node, int position);

        void onLookup(int type, BaseNode node);

        void onRename(int type, BaseNode node);

        void onEdit(int type, BaseNode node);

        void onDelete(int type, BaseNode node);

        void onCheck(int type, BaseNode node, boolean isChecked);
    }
}
