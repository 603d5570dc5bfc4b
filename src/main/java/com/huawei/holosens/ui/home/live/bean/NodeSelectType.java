package com.huawei.holosens.ui.home.live.bean;

/**
 * 节点选中状态
 *
 */
public class NodeSelectType {
    /**
     * 未选中
     */
    public static final int UNSELECTED = 0;

    /**
     * 全选
     */
    public static final int SELECTED = 1;

    /**
     * 部分选中
     */
    public static final int PART_SELECTED = 2;
}
