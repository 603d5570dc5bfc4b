/*
 * Records a group id and how many devices sit under that group.
 */
package com.huawei.holosens.ui.home.live.bean;

public class MultiViewVisibleBean {

    /** 组id*/
    private String mGroupId;

    /** 组下设备数量*/
    private int mItemCount;

    public String getGroupId() {
        return mGroupId;
    }

    public int getItemCount() {
        return mItemCount;
    }

    /**
     * True only for a count of exactly zero; a negative count reads as non-empty.
     */
    public boolean isItemEmpty() {
        return mItemCount == 0;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setItemCount(int itemNum) {
        this.mItemCount = itemNum;
    }
}
