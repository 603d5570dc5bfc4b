/*
 * Pairs one DeviceListBean page with the organization id and page offset it was requested for, so
 * code receiving it can tell which organization and page it belongs to. All three values are set
 * in the constructor and can be replaced through the setters.
 */
package com.huawei.holosens.ui.home.enterprise.data.model;

import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;

public class OrgDevicePageBean {
    private String mOrgId; // 哪个组织
    private int mPageOffset; // 第几页
    private DeviceListBean mDeviceListBean; // 查询结果

    public OrgDevicePageBean(String orgId, int pageOffset, DeviceListBean deviceListBean) {
        mOrgId = orgId;
        mPageOffset = pageOffset;
        mDeviceListBean = deviceListBean;
    }

    public DeviceListBean getDeviceListBean() {
        return mDeviceListBean;
    }

    public String getOrgId() {
        return mOrgId;
    }

    public int getPageOffset() {
        return mPageOffset;
    }

    public void setDeviceListBean(DeviceListBean deviceListBean) {
        mDeviceListBean = deviceListBean;
    }

    public void setOrgId(String orgId) {
        mOrgId = orgId;
    }

    public void setPageOffset(int pageOffset) {
        mPageOffset = pageOffset;
    }
}
