/*
 * Leaf entry of the device tree wrapping a ChannelBean, with UI flags for check-box visibility,
 * checked state, lookup button and non-selectable state that row providers set and read.
 */
package com.huawei.holosens.main.fragment.device.tree.entity;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;

import java.util.List;

public class ThirdNode extends BaseNode {
    private ChannelBean mChannel;
    private boolean showCheck;
    private boolean checked;
    private boolean showLookup;
    private boolean disabled;

    public ThirdNode(ChannelBean mChannel) {
        this.mChannel = mChannel;
    }

    public ChannelBean getmChannel() {
        return mChannel;
    }

    public void setmChannel(ChannelBean mChannel) {
        this.mChannel = mChannel;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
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

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Returns null rather than an empty list because a channel row has no children, so callers
        // must null-check before iterating.
        return null;
    }
}
