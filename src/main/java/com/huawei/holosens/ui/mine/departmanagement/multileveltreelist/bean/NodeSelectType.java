/*
 * Maps a tree checkbox state to the caller's type: 3 stays 3, 1 becomes 0, any other value becomes
 * 1.
 */
package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.bean;

/**
 * 树型结构组件节点选择类型.
 *
 */
public class NodeSelectType {
    /**
     * 将树型结构组件返回的选中状态转换为调用方可识别的类型.
     *
     * @param status 树型组件的选中状态
     * @return 调用方可识别的类型
     */
    public static int convertSelectType(int status) {
        if (status == 3) {
            return 3;
        }
        return (status == 1) ? 0 : 1;
    }
}
