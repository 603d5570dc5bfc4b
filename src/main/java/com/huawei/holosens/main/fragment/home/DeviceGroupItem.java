package com.huawei.holosens.main.fragment.home;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.DeviceBean;

import java.util.List;

/**
 * A device row of the other version's device lists, holding its channel rows; it starts expanded
 * unless a remembered state is given.
 */
public class DeviceGroupItem extends BaseExpandNode {
    private final List<BaseNode> childNode;
    private final DeviceBean deviceBean;
    private boolean checked;

    public DeviceGroupItem(List<BaseNode> childNode, DeviceBean deviceBean) {
        this(childNode, deviceBean, true);
    }

    public DeviceGroupItem(List<BaseNode> childNode, DeviceBean deviceBean, boolean expanded) {
        this.childNode = childNode;
        this.deviceBean = deviceBean;
        setExpanded(expanded);
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
