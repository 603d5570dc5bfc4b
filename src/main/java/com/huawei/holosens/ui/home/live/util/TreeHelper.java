/*
 * Builds and flattens a tree of Node objects. flattenVisible first links parents and children by
 * matching ids, then walks each root depth-first into one list and marks shallow levels as
 * expanded. filterRoots and filterSelected narrow a list to roots, or to roots plus nodes whose
 * parent is expanded.
 */
package com.huawei.holosens.ui.home.live.util;

import com.huawei.holosens.ui.home.live.adapter.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Node 分层 ， 并加入到子节点
 */
public class TreeHelper {
    /**
     * 将节点及其子节点按层级依次加入列表，层级不超过默认展开层级的节点设为展开
     */
    public static void flattenNode(List<Node> datas, Node n, int defaultExpandLeve, int currentLevel) {
        // Nodes are added in pre-order, so each parent comes directly before its subtree. Roots
        // start at level 1, so with defaultExpandLeve 1 only roots are expanded, and with 2 their
        // children are expanded too.
        datas.add(n);
        if (defaultExpandLeve >= currentLevel) {
            n.setExpanded(true);
        }

        // When hasLevel() is true, this node's children are left out of the list.
        if (n.hasLevel()) {
            return;
        }

        for (int i = 0; i < n.getChildren().size(); i++) {
            flattenNode(datas, n.getChildren().get(i), defaultExpandLeve, currentLevel + 1);
        }

    }

    /**
     * 根据id和parentId建立父子关系
     */
    public static List<Node> linkParentChild(List<Node> nodes) {

        // Each pair of nodes is compared once, and the link is made in whichever direction the ids
        // match, so list order doesn't matter. Cost grows with the square of the node count.
        // Children are appended without a duplicate check, so calling this twice on the same nodes
        // adds each child twice.
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                if (m.getParentId().equals(n.getId())) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (m.getId().equals(n.getParentId())) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        return nodes;
    }

    /**
     * 根节点或父节点已展开的节点
     */
    public static List<Node> filterSelected(List<Node> raw) {
        List<Node> result = new ArrayList<>();
        for (Node node : raw) {
            if (node.isRoot() || node.isParentExpanded()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 根节点
     */
    public static List<Node> filterRoots(List<Node> raw) {
        List<Node> result = new ArrayList<>();
        for (Node node : raw) {
            if (node.isRoot()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Node 分层 ， 并加入到子节点
     */
    public static List<Node> flattenVisible(List<Node> nodes, int defaultExpandLeve) {
        List<Node> result = new ArrayList<>();
        // The result holds every node reachable from a root, expanded or not.
        for (Node n : TreeHelper.filterRoots(linkParentChild(nodes))) {
            flattenNode(result, n, defaultExpandLeve, 1);
        }
        return result;
    }
}
