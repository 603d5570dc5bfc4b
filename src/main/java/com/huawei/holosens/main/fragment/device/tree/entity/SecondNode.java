/*
 * Device-level tree entry that wraps a DevBean and its child nodes and starts collapsed. It also
 * carries per-row UI flags that providers set and read: lookup button, checked state, check
 * visibility, live-module origin and non-selectable state.
 */
package com.huawei.holosens.main.fragment.device.tree.entity;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.DevBean;

import java.util.List;

public class SecondNode extends BaseExpandNode {
    private DevBean mDevBean;
    private List<BaseNode> childNode;
    private boolean showLookup;
    /**
     * Selection state is held on the node, not the view, so it is kept when the row view is
     * rebound.
     */
    private boolean checked;
    private boolean showCheck;
    private boolean fromLive;//是否live模块
    private boolean disabled;//是否不可选

    /**
     * The child list is stored by reference; setChildNode replaces it and getChildNode returns it
     * unchanged.
     */
    public SecondNode(List<BaseNode> childNode, DevBean mDevBean) {
        this.childNode = childNode;
        this.mDevBean = mDevBean;
        this.setExpanded(false);
    }

    public DevBean getmDevBean() {
        return mDevBean;
    }

    public void setmDevBean(DevBean mDevBean) {
        this.mDevBean = mDevBean;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowLookup() {
        return showLookup;
    }

    public void setShowLookup(boolean showLookup) {
        this.showLookup = showLookup;
    }

    public boolean isFromLive() {
        return fromLive;
    }

    public void setFromLive(boolean fromLive) {
        this.fromLive = fromLive;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }
}
