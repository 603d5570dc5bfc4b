/*
 * Builds a node tree from a flat list and flattens it back into pre-order for display. flattenTree
 * links each node to its parent and children by matching parentId against id. Nodes left without a
 * parent become roots. Each root is then walked depth-first, opening nodes whose level is within
 * the limit. filterVisible later keeps the roots and the nodes whose parent is opened.
 */
package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 树创建具体实现.
 *
 */
public class TreeHelper {
    public static <T> void collectNodes(List<Node> nodes, Node node, int levelLimit, int level) {
        nodes.add(node);

        // 超出层级限制的部分, 不展开
        if (levelLimit >= level) {
            node.setOpened(true);
        }

        // 设备无子节点, 直接跳过
        if (node.isDevice()) {
            return;
        }

        for (int i = 0; i < node.getChildren().size(); i++) {
            collectNodes(nodes, node.getChildren().get(i), levelLimit, level + 1);
        }
    }

    public static List<Node> buildTree(List<Node> nodes) {
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            Node node = nodes.get(i);
            // Each pair is compared once, and the two branches link it whichever of parent and
            // child comes first in the list.
            for (int j = i + 1; j < size; j++) {
                Node node2 = nodes.get(j);
                if (TextUtils.equals(node2.getParentId(), node.getId())) {
                    // 填充子节点
                    node.getChildren().add(node2);

                    // 填充父节点
                    node2.setParent(node);
                } else if (TextUtils.equals(node2.getId(), node.getParentId())) {
                    // 填充子节点
                    node2.getChildren().add(node);

                    // 填充父节点
                    node.setParent(node2);
                }
            }
        }
        return nodes;
    }

    public static List<Node> filterVisible(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            //非根节点,但父节点不可见,则不加入可见列表
            if ((!node.isRoot() && !node.isParentOpened())) {
                continue;
            }

            result.add(node);
        }
        return result;
    }

    /**
     * 获取根节点.
     *
     * @param list 可见节点
     * @return 根节点列表
     */
    public static List<Node> getRootNodes(List<Node> list) {
        List<Node> rootNodes = new ArrayList<>();
        for (Node n : list) {
            if (n.isRoot()) {
                rootNodes.add(n);
            }
        }
        return rootNodes;
    }

    /**
     * 搜集展开的节点.
     * @param data 树节点数据.
     * @param expandLevel 展开层级.
     * @return 展开的节点列表.
     */
    public static List<Node> flattenTree(List<Node> data, int expandLevel) {
        final List<Node> nodes = new ArrayList<>();
        // 生成树形结构: 给根节点添加子节点
        final List<Node> rootNodes = getRootNodes(buildTree(data));

        // 先根遍历以搜索节点
        for (Node node : rootNodes) {
            collectNodes(nodes, node, expandLevel, 1);
        }
        return nodes;
    }
}
