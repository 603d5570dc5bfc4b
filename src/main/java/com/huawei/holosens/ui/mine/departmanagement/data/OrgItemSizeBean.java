/*
 * List row carrying a department count, reported as item type 3 among mixed OrgMultiEntity rows.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

/**
 * 邀请成员部门数量Item类--多类型展示时
 */
public class OrgItemSizeBean extends OrgMultiEntity {
    // 部门数量
    public int size;

    @Override
    public int getItemType() {
        return 3;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
