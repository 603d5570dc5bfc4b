/*
 * A node in a selectable, expandable tree, with parent and child links, a three-state check mark
 * and a lazily built path string. Checking a node and then calling updateParentCheckState pushes a
 * combined state up through each ancestor to the root. Collapsing a node collapses its whole
 * subtree. fromTreeNode copies a node from another tree type and rebuilds its ancestor chain as
 * new instances.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Node {
    public int position;

    public int index;

    public int checkState;

    public String id;

    public int level;

    public String name;

    /**
     * setParent does not add to this list. Callers must keep both links in step, because the
     * check-state rollup and collapsing walk this list.
     */
    public List<Node> children = new ArrayList<>();

    public Node parent;

    public List<String> tags;

    public String parentId;

    public boolean isVirtual;

    public boolean expanded = false;

    public boolean hidden;

    public IndexableEntity entity;

    /**
     * A cached path. Once it is non-empty, getPath returns it without recomputing.
     */
    public String path;

    public boolean isIpc;

    public void setIpc(boolean ipc) {
        isIpc = ipc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Check states: 0 unchecked, 1 checked, 2 partially checked.
    public void updateParentCheckState() {
        // A root has nothing above it, which also ends the upward recursion.
        if (getParent() == null) {
            return;
        }
        boolean hasChecked = false;
        boolean hasUnChecked = false;
        Node parent = getParent();
        // The walk scans the parent's children list, not this node's own state, so set this node's
        // state first. For example, children in states 1 and 0 give the parent 2; all 1 gives 1;
        // all 0, or no children, gives 0. Any child in state 2 stops the scan early and gives 2.
        for (Node node : parent.getChildren()) {
            if (node.getCheckState() == 1) {
                hasChecked = true;
            } else if (node.getCheckState() == 0) {
                hasUnChecked = true;
            } else if (node.getCheckState() == 2) {
                hasChecked = true;
                hasUnChecked = true;
                break;
            }
        }
        if (hasChecked && hasUnChecked) {
            parent.setCheckState(2);
        } else if (hasChecked) {
            parent.setCheckState(1);
        } else {
            parent.setCheckState(0);
        }
        // The recursion goes up one level at a time until it reaches a node with no parent.
        parent.updateParentCheckState();
    }

    public void setVirtual(boolean aVirtual) {
        isVirtual = aVirtual;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return index;
    }

    public int getCheckState() {
        return checkState;
    }

    public List<Node> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Node) {
            // Equality looks only at id, so two nodes with the same id are equal even if their
            // names or positions differ.
            return id.equals(((Node) obj).getId());
        }
        return false;
    }

    public IndexableEntity getEntity() {
        return entity;
    }

    public String getPath() {
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        // Virtual nodes and level-0 nodes get an empty path, and it is not cached, so later calls
        // check again.
        if (isVirtual || !hasLevel()) {
            return "";
        }
        if (parent == null || parent.isVirtual()) {
            // A root, or a child of a virtual node, uses its own id with "/0". For example, id "A"
            // gives "A/0".
            path = id + "/" + 0;
        } else {
            // Built from the parentId field, not parent.getId(). For example, parentId "P" and id
            // "A" give "P/A".
            path = parentId + "/" + id;
        }
        return path;
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Hash uses id, matching equals, so equal nodes always hash the same.
        return Objects.hash(id);
    }

    public int getDepth() {
        // Counts the parent links up to the root. A root is 0 and a grandchild is 2.
        return parent == null ? 0 : (parent.getDepth() + 1);
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Node() {
    }

    public Node(String id, int level, String name, boolean isVirtual, String parentId) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.isVirtual = isVirtual;
        this.parentId = parentId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isIpc() {
        return isIpc;
    }

    public boolean hasLevel() {
        return level != 0;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public boolean isParentExpanded() {
        if (parent == null) {
            // A root has no parent, so it reports false.
            return false;
        }
        return parent.isExpanded();
    }

    public boolean isRoot() {
        return this.parent == null;
    }

    @NonNull
    @Override
    public String toString() {
        return "Node{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isIPC='" + isIpc + '\'' +
                '}';
    }

    public void setEntity(IndexableEntity entity) {
        this.entity = entity;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Collapsing cascades to every descendant; expanding changes only this node.
        if (!expanded) {
            for (Node child : children) {
                child.setExpanded(false);
            }
        }
    }

    public static Node fromTreeNode(com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node treeNode) {
        Node node = new Node();
        node.setId(treeNode.getId());
        node.setEntity(treeNode.getEntity());
        node.setPath(treeNode.getDisplayPath());
        node.setName(treeNode.getName());
        node.setVirtual(treeNode.isExternal());
        node.setIpc(treeNode.isExpanded());
        node.setHidden(treeNode.isCheckable());
        node.setTags(treeNode.getExtraIds());
        // Each ancestor is copied recursively into a new Node. The copied parents' children lists
        // stay empty, and level and parentId are left unset.
        if (treeNode.getParent() != null) {
            node.setParent(fromTreeNode(treeNode.getParent()));
        }
        return node;
    }
}
