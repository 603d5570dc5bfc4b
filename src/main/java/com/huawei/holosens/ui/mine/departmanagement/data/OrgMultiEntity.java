package com.huawei.holosens.ui.mine.departmanagement.data;

/**
 * 邀请成员Item抽象类--多类型展示时
 */
public abstract class OrgMultiEntity {
    // 1：部门 2：成员 3：部门数量  4：成员数量
    public abstract int getItemType();
}
