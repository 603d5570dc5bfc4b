package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 树节点.
 *
 */
public class Node {

    /**
     * ID.
     */
    public String id;

    /**
     * 节点类型.
     */
    public int nodeType;

    /**
     * 父节点ID.
     */
    public String parentId;

    /**
     * 节点名字.
     */
    public String name;

    /**
     * 父节点.
     */
    public Node parent;

    /**
     * 是否是外设.
     */
    public boolean external;

    /**
     * 是否可选.
     */
    public boolean checkable;
    /**
     * 是否被过滤.
     */
    public boolean filtered;
    /**
     * 是否可以锁定
     */
    public boolean locked;
    /**
     * 选中状态: 0-未选中, 1-选中, 2-部分选中, 3-见 {@link #isPartial()}.
     */
    public int checkState;

    /**
     * 是否展开.
     */
    public boolean expanded;

    /**
     * 是否打开(显示下一层).
     */
    public boolean opened = false;

    /**
     * 展示路径, 规则: ownerId/externalKey.
     */
    public String displayPath;

    /**
     * 额外id列表.
     */
    public List<String> extraIds;

    /**
     * 子节点.
     */
    public List<Node> children = new ArrayList<>();

    /**
     * 是否可选.
     */
    public boolean selectable = true;

    /**
     * indexableEntity.
     */
    public IndexableEntity entity;

    /**
     * constructor.
     *
     * @param id       节点ID
     * @param nodeType 节点类型
     * @param name     节点名称
     * @param external 是否是外设
     * @param parentId 父节点ID
     */
    public Node(String id, int nodeType, String name, boolean external, String parentId) {
        this.id = id;
        this.nodeType = nodeType;
        this.name = name;
        this.external = external;
        this.parentId = parentId;
    }

    /**
     * 构造方法.
     * @param id 用户id
     * @param parentId 父id
     * @param entity entity
     * @param name 用户名字
     */
    public Node(String id, String parentId, IndexableEntity entity, String name) {
        this.id = id;
        this.parentId = parentId;
        this.entity = entity;
        this.name = name;
    }

    public Node() {

    }

    /**
     * 设置是否为可选节点.
     *
     * @param checkable 是否可选
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * 设置选中状态.
     *
     * @param checkState 选中状态
     */
    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    /**
     * 更新自己以及后代的选中状态.
     *
     * @param checkState 选中状态
     */
    public void propagateCheckState(int checkState) {
        // "部分选中"不向下传递
        if (checkState == 2) {
            // State 2 is only derived from children, so passing it down would mark leaves as
            // partial; the call leaves this node and its descendants unchanged.
            return;
        }
        // 状态为3的节点保持不变
        if (!isPartial()) {
            // State 3 is kept on this node, but its descendants below are still updated.
            this.checkState = checkState;
        }

        // 不递归处理设备
        if (isDevice() || ArrayUtil.isCollectionEmpty(children)) {
            // Devices are leaves, so recursion stops here even if children were somehow filled in.
            return;
        }

        for (Node child : children) {
            child.propagateCheckState(checkState);
        }
    }

    /**
     * 设置锁定状态.
     *
     * @param locked 锁定状态
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * 设置是否为可选节点.
     *
     * @param selectable 是否可选.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 设置实体.
     *
     * @param entity 包含子节点的分组列表.
     */
    public void setEntity(IndexableEntity entity) {
        this.entity = entity;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    /**
     * 设置是否展开.
     *
     * @param expanded 是否展开
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 折叠/展开节点.
     *
     * @param opened boolean
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        // 折叠时, 递归折叠所有后代
        if (!opened) {
            for (Node child : children) {
                child.setOpened(false);
            }
        }
    }

    /**
     * 设置是否被过滤.
     *
     * @param filtered 是否被过滤
     */
    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * 设置唯一ID.
     *
     * @param id 唯一ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 根据子节点更新选中状态.
     */
    public void updateCheckStateFromChildren() {

        // 子节点状态对应：“选中”+“未选中” = “部分选中”，其余相同
        boolean hasChecked = false;
        boolean hasUnchecked = false;

        // A child in state 3 counts as neither checked nor unchecked, so a parent whose children
        // are all 3 ends up at 0. No children also gives 0.
        for (Node child : getChildren()) {
            if (child.getCheckState() == 1) {
                hasChecked = true;
            } else if (child.getCheckState() == 0) {
                hasUnchecked = true;
            } else if (child.getCheckState() == 2) {
                // One partially checked child makes the parent partial right away, so the loop can
                // stop.
                hasChecked = true;
                hasUnchecked = true;
                break;
            }
        }

        if (hasChecked && hasUnchecked) {
            setCheckState(2);
        } else if (hasChecked) {
            setCheckState(1);
        } else {
            setCheckState(0);
        }
    }

    /**
     * 根据自己更新祖先的选中状态.
     */
    public void updateAncestors() {
        if (getParent() == null) {
            return;
        }
        Node parent = getParent();
        // 父节点状态为3时, 不再处理
        if (parent.isPartial()) {
            return;
        }
        parent.updateCheckStateFromChildren();
        parent.updateAncestors();
    }

    /**
     * 设置父节点.
     *
     * @param parent 设置父节点
     */
    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * 打开所有祖先节点.
     *
     * @param spread 是否展开
     */
    public void openParents(boolean spread) {
        if (getParent() == null) {
            return;
        }

        Node parent = getParent();
        // With spread true, the walk upward stops at the first already opened ancestor; with
        // spread false every ancestor up to the root is visited. The parent is opened only after
        // its own ancestors.
        if (!parent.isOpened() || !spread) {
            parent.openParents(spread);
        }
        parent.setOpened(true);

    }

    /**
     * 设置父id.
     *
     * @param parentId 父id
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * 向上(递归)更新status相关状态(selected and partial).
     *
     * @param status 状态
     * @return 状态变更是否成功
     */
    public boolean checkUpward(int status) {

        // Returns true once an ancestor, or this node, already has the status; nodes on the way
        // back down take it only when that succeeds. A root with a different status gives false
        // and nothing changes.
        if (this.checkState == status) {
            return true;
        }

        if (getParent() == null) {
            return false;
        }

        boolean result = getParent().checkUpward(status);
        if (result) {
            this.checkState = status;
        }
        return result;
    }

    /**
     * 获取父节点.
     *
     * @return 父节点
     */
    public Node getParent() {
        return parent;
    }

    /**
     * 获取选中状态.
     *
     * @return 选中状态
     */
    public int getCheckState() {
        return checkState;
    }

    /**
     * 获取子节点.
     *
     * @return 子节点列表
     */
    public List<Node> getChildren() {
        return children;
    }

    /**
     * 获取包含有当前分组(如A、B、C、D...Z、#)中的所有节点的实体.
     *
     * @return 实体
     */
    public IndexableEntity getEntity() {
        return entity;

    }

    /**
     * 获取默认的展示路径.
     *
     * @return String
     */
    public String getDisplayPath() {
        // External nodes and group nodes (nodeType 0) always get an empty path; only internal
        // devices get one.
        if (external || !isDevice()) {
            return "";
        }

        if (!TextUtils.isEmpty(displayPath)) {
            return displayPath;
        }

        if (parent == null || parent.isExternal()) {
            // A node id that already holds a slash is used as the full path; otherwise "/0" is
            // appended, so id "12" gives "12/0".
            return id.contains("/") ? id  : id + "/0";
        } else {
            // Under a parent that is not expanded, an id that already holds a slash is returned as
            // is instead of being prefixed with parentId.
            if (!parent.isExpanded() && id.contains("/")) {
                return id;
            }
            return parentId + "/" + id;
        }
    }

    /**
     * 判定是否相等规则：节点ID相同则为同一节点.
     *
     * @param obj obj
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Node) {
            // Throws NullPointerException when this id is null; hashCode falls back to identity in
            // that case, so two nodes with null ids are never equal.
            return id.equals(((Node) obj).getId());
        }
        return false;
    }

    /**
     * 获取唯一ID.
     *
     * @return 唯一ID
     */
    public String getId() {
        return id;
    }

    /**
     * 获取层级(从0开始).
     *
     * @return 根节点为0
     */
    public int getLevel() {
        int level = 0;
        Node node = parent;
        // Walks the parent chain, so a root is 0 and its child is 1; a cycle in parents would
        // never end.
        while (node != null) {
            level += 1;
            node = node.getParent();
        }
        return level;
    }

    /**
     * 获取名称.
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }

    /**
     * 根据子节点计算选中状态.
     *
     * @param children 预期要展开的子节点
     * @return 选中状态
     */
    public int calcChildrenState(List<Node> children) {
        // A null list counts as unchecked; an empty list also gives 0.
        if (children == null) {
            Timber.e("children node is null");
            return 0;
        }

        // 子节点状态对应：“选中”+“未选中” = “部分选中”，其余相同
        boolean hasChecked = false;
        boolean hasUnchecked = false;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Node child = children.get(i);
            // Unlike updateCheckStateFromChildren, state 2 children are ignored here, so children
            // in states 2 and 0 give 0, not 2.
            if (child.getCheckState() == 1) {
                hasChecked = true;
            } else if (child.getCheckState() == 0) {
                hasUnchecked = true;
            }

            if (hasChecked && hasUnchecked) {
                break;
            }
        }

        if (hasChecked && hasUnchecked) {
            return 2;
        } else if (hasChecked) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取额外id列表.
     *
     * @return 额外id列表
     */
    public List<String> getExtraIds() {
        return extraIds;
    }

    /**
     * 重写 {@link #toString} 通常用于打印调试信息, 防止打印未重写的无意义字符串 {@link Object#toString}.
     *
     * @return 描述信息
     */
    @Override
    @NonNull
    public String toString() {
        return "Node{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
    }

    /**
     * 获取父节点ID.
     *
     * @return 父节点ID
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * 是否展开.
     *
     * @return boolean
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 获取当前节点是否可选.
     *
     * @return 当前节点是否可选
     */
    public boolean isCheckable() {
        return checkable;
    }

    /**
     * 是否锁定.
     *
     * @return 是否锁定
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * 是否可选.
     *
     * @return true-可选.
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * 展开状态,当前节点是否显示其子节点.
     *
     * @return 是否打开
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * 是否被过滤.
     *
     * @return 是否被过滤
     */
    public boolean isFiltered() {
        return filtered;
    }

    /**
     * 是否是设备.<br/>
     * 设备没有子孙节点.
     *
     * @return true-是设备
     */
    public boolean isDevice() {
        return nodeType != 0;
    }

    /**
     * 是否是外设.
     *
     * @return 是否是外设
     */
    public boolean isExternal() {
        return external;
    }

    /**
     * 获取父节点opened状态.
     *
     * @return 父节点opened布尔值
     */
    public boolean isParentOpened() {
        Node parent = getParent();
        if (parent == null) {
            return false;
        }

        return parent.isOpened();
    }

    /**
     * 获取父节点checked状态.
     *
     * @return 父节点checked状态
     */
    public boolean isParentChecked() {
        if (getParent() == null) {
            return false;
        }

        return getParent().isChecked();
    }

    /**
     * 是否是根节点.
     *
     * @return true/false
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 是否被选中.
     *
     * @return 是否被选中
     */
    public boolean isChecked() {
        return checkState == 1;
    }

    /**
     * 选中状态是否为3.
     *
     * @return 选中状态是否为3
     */
    public boolean isPartial() {
        return checkState == 3;
    }
}
