/*
 * An organisation tree adapter with a fixed type and a chosen node; choosing a node redraws every
 * row.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.content.Context;

import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseDevOrgAdapter;

/**
 * Device organisation tree of the smart-function device picker; remembers the row last chosen.
 */
public class SmartFuncSelectDeviceAdapter extends EnterpriseDevOrgAdapter {
    public final int type;
    public Node selectedNode;

    public SmartFuncSelectDeviceAdapter(Context context, @Application.Type int type) {
        super(context);
        this.type = type;
    }

    /**
     * Replaces any earlier choice; the full refresh redraws both the old row and the new one.
     */
    public void setSelectedNode(Node node) {
        selectedNode = node;
        notifyDataSetChanged();
    }
}
