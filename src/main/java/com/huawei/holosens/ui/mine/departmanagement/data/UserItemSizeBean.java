/*
 * List row carrying a member count, reported as item type 4 among mixed OrgMultiEntity rows.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

/**
 * 邀请成员用户数量Item类--多类型展示时
 */
public class UserItemSizeBean extends OrgMultiEntity {
    // 用户数量
    public int size;
    @Override
    public int getItemType() {
        return 4;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
