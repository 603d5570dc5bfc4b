/*
 * Holds, in one enum instance, the selection state of a tree-based channel picker: path-keyed node
 * maps, Node-to-±1 change logs, ancestor-id reference counts in parentIdMap, and LiveData
 * counters. select and deselect record net toggles in uncheckChanges and pendingSelected.
 * commitPending replays those toggles through check and uncheck, which keep checkChanges and
 * selectedNodes. commitSelection then moves checkChanges into committedNodes, saves leaf channels
 * to the database and adjusts ancestor counts. mergeSelected and syncSelected rebuild
 * pendingSelected and selectedNodes from committedNodes. All of this is mutable state shared
 * across the process, and its LiveData must be set on the main thread.
 */
package com.huawei.holosens.ui.home.live;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.live.adapter.Node;
import com.huawei.holosens.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 选择缓存管理单例类。
 * 负责管理树形通道选择面板的选中状态缓存，包括已选中节点、
 * 待提交的增删操作、父节点引用计数等。使用枚举实现单例模式，
 * 确保全局唯一的选中状态管理。
 */
public enum PickCache {

    /**
     * 单例实例
     */
    INS;

    /**
     * 已提交的选中节点映射表（path -> Node）
     */
    public final Map<String, Node> committedNodes = new LinkedHashMap<>();

    /**
     * 待提交的选中操作节点映射表（path -> Node）
     */
    public final Map<String, Node> pendingSelected = new LinkedHashMap<>();

    /**
     * 当前所有已选中节点的映射表（path -> Node）
     */
    public final Map<String, Node> selectedNodes = new LinkedHashMap<>();

    /**
     * 选中状态的变更记录（Node -> 1 表示选中，-1 表示取消）
     */
    public final Map<Node, Integer> checkChanges = new LinkedHashMap<>();

    /**
     * 待处理的勾选变更记录（Node -> 1 表示选中待确认，-1 表示取消待确认）
     */
    public final Map<Node, Integer> uncheckChanges = new LinkedHashMap<>();

    /**
     * 父节点ID引用计数表
     */
    public final ParentIdMap parentIdMap;

    /**
     * 已选中节点数的 LiveData
     */
    public final MutableLiveData<Integer> selectedCountLive = new MutableLiveData<>(0);

    /**
     * 当前选择数量的 LiveData（初始为-1）
     */
    public final MutableLiveData<Integer> selectCountLive = new MutableLiveData<>(-1);

    /**
     * 待提交操作数的 LiveData
     */
    public final MutableLiveData<Integer> pendingCountLive = new MutableLiveData<>(0);

    /**
     * The enum constructor runs once, when INS is first initialised, so a single ParentIdMap
     * serves the whole picker.
     */
    PickCache() {
        parentIdMap = new ParentIdMap();
    }

    /**
     * 选中指定节点，将其加入待提交选中集合。
     * 并同步更新已提交节点的勾选状态和计数。
     *
     * @param node 待选中的节点
     */
    public void select(Node node) {
        // Only net toggles are kept: a second, opposite toggle removes the entry instead of
        // storing its value. For example, select A gives {A:1} and a pending count of 1;
        // deselecting A then gives {} and a count of 0.
        if (uncheckChanges.containsKey(node)) {
            Integer operation = uncheckChanges.get(node);
            if (operation == null) {
                Timber.d("出现勾选 %s 对应 null 的情况", node.getName());
            }
            else if (operation == -1) {
                uncheckChanges.remove(node);
            }
            else {
                Timber.d("出现已经勾选，而且再次 勾选的情况 %s", node.getName());
            }
        }
        else {
            uncheckChanges.put(node, 1);
        }
        // pendingSelected is updated on every call, even when the toggle only cancelled an earlier
        // one.
        pendingSelected.put(node.getPath(), node);

        // A committed node with the same path is marked checked, so the tree shows the change
        // before anything is committed.
        Node node1 = committedNodes.get(node.getPath());
        if (node1 != null) {
            node1.setCheckState(1);
        }

        // The pending count is the number of net changes, not the number of selected nodes.
        pendingCountLive.setValue(uncheckChanges.size());
        // A null value counts as 0. After reset the value is -1, so a first select gives 0; after
        // mergeSelected sets 3, a select gives 4.
        int tempCnt = selectCountLive.getValue() != null ? selectCountLive.getValue() : 0;
        selectCountLive.setValue(tempCnt + 1);
    }

    /**
     * 取消选中指定节点，将其加入待提交取消选中集合。
     * 同时更新已提交节点的勾选状态和计数。
     *
     * @param node 待取消选中的节点
     */
    public void deselect(Node node) {
        if (uncheckChanges.containsKey(node)) {
            Integer operation = uncheckChanges.get(node);
            if (operation == null) {
                Timber.d("出现取消勾选 %s 对应 null 的情况", node.getName());
            }
            else if (operation == 1) {
                uncheckChanges.remove(node);
            }
            else {
                Timber.d("出现已经取消勾选，而且再次 取消勾选的情况 %s", node.getName());
            }
        }
        else {
            uncheckChanges.put(node, -1);
        }

        // Deselect mirrors select: a pending -1 is recorded unless it cancels an earlier pending
        // 1, and the selection count drops by one.
        pendingSelected.remove(node.getPath());
        Node node1 = committedNodes.get(node.getPath());
        if (node1 != null) {
            node1.setCheckState(0);
        }

        pendingCountLive.setValue(uncheckChanges.size());
        int tempCnt = selectCountLive.getValue() != null ? selectCountLive.getValue() : 0;
        selectCountLive.setValue(tempCnt - 1);
        logNodes(uncheckChanges);
    }

    /**
     * 获取所有已提交选中节点的ID列表，以逗号分隔。
     * 递归遍历已提交的选中节点树，收集所有叶子节点（IPC或Hidden节点）的ID。
     *
     * @return 以逗号分隔的已选中节点ID字符串
     */
    public String joinSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (Node root : committedNodes.values()) {
            appendLeafIds(root, sb);
        }

        // The trailing comma is dropped; with no leaves the result is an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 递归追加指定节点下的所有叶子节点ID到StringBuilder。
     * 叶子节点定义为IPC设备或隐藏节点。
     *
     * @param node 当前遍历的节点
     * @param sb 用于拼接ID的StringBuilder
     */
    public final void appendLeafIds(Node node, StringBuilder sb) {
        // A node counts as a leaf when it is an IPC or hidden node. Its path, not its id, is
        // collected, and recursion stops there even if it has children.
        if (node.isIpc() || node.isHidden()) {
            sb.append(node.getPath());
            sb.append(",");
            return;
        }

        if (node.getChildren() == null || node.getChildren().size() <= 0) {
            return;
        }

        for (Node child : node.getChildren()) {
            appendLeafIds(child, sb);
        }
    }

    /**
     * 注册选中节点的父节点引用。
     * 如果节点有标签（tags），直接批量递增父节点计数；
     * 否则沿着节点树向上递增每个祖先节点的引用计数，并记录该路径。
     *
     * @param node 已选中的节点
     */
    public final void registerParentIds(Node node) {
        // Tagged nodes count their tags. Untagged nodes record getParentId of the node and of each
        // ancestor up to the root, incrementing each once. That list is saved under the node's
        // path so removeNode can release exactly the same ids.
        if (node.getTags() != null) {
            parentIdMap.incrementAll(node.getTags());
        }
        else {
            List<String> parentIds = new ArrayList<>();
            Node cur = node;
            while (cur != null) {
                parentIds.add(cur.getParentId());
                parentIdMap.increment(cur.getParentId());
                cur = cur.getParent();
            }
            parentIdMap.putChildIds(node.getPath(), parentIds);
        }
    }

    /**
     * 重置所有状态，清空所有缓存数据和计数器。
     * 包括已选中节点、待操作变更、父节点引用计数以及所有LiveData。
     */
    public void reset() {
        // selectCountLive goes back to -1, its initial value. clearPendingUnchecks also empties
        // uncheckChanges and pendingSelected.
        selectedCountLive.setValue(0);
        selectCountLive.setValue(-1);
        pendingCountLive.setValue(0);
        committedNodes.clear();
        parentIdMap.clear();
        checkChanges.clear();
        clearPendingUnchecks();
    }

    /**
     * 清空待提交操作缓存（选中和取消选中的变更记录）。
     */
    public void clearPending() {
        // Both change logs are emptied, but pendingSelected, selectedNodes and the counters are
        // left untouched.
        checkChanges.clear();
        uncheckChanges.clear();
    }

    /**
     * 清空待取消选中相关的缓存数据。
     * 重置pending选中列表、pending计数器和选中变更记录。
     */
    public void clearPendingUnchecks() {
        uncheckChanges.clear();
        pendingSelected.clear();
        pendingCountLive.setValue(0);
    }

    /**
     * 计算当前实际的选中节点集合。
     * 基于已提交节点作为基础，叠加待选中和取消选中的变更，
     * 得到最终的pending选中结果。
     */
    public void mergeSelected() {
        // The set is rebuilt from committedNodes, so earlier select and deselect entries in
        // pendingSelected are dropped. Then checkChanges is applied in insertion order. For
        // example, committed {a,b} with {c:1, a:-1} gives {b,c} and a count of 2.
        pendingSelected.clear();
        pendingSelected.putAll(committedNodes);
        for (Node key : checkChanges.keySet()) {
            Integer operation = checkChanges.get(key);
            if (operation == null) {
                continue;
            }
            if (operation == 1) {
                pendingSelected.put(key.getPath(), key);
            }
            else if (operation == -1) {
                pendingSelected.remove(key.getPath());
            }
            else {
                Timber.d("unexpected operation");
            }
        }
        selectCountLive.setValue(pendingSelected.size());
    }

    /**
     * 提交待选中和取消选中操作。
     * 遍历取消选中变更记录，执行实际的选中或取消选中操作。
     */
    public void commitPending() {
        // Any value other than 1, not only -1, is replayed as uncheck. uncheckChanges is not
        // emptied here; clearPending or clearPendingUnchecks does that.
        for (Node key : uncheckChanges.keySet()) {
            Integer operation = uncheckChanges.get(key);
            if (operation == null) {
                continue;
            }
            if (operation == 1) {
                check(key);
            }
            else {
                uncheck(key);
            }
        }
    }

    /**
     * 提交选中变更，将待选中和取消选中的节点更新到已提交集合。
     * 遍历选中/取消选中变更记录，更新committedNodes和父节点引用计数，
     * 最后清空待操作缓存。
     */
    public void commitSelection() {
        for (Node key : checkChanges.keySet()) {
            Integer operation = checkChanges.get(key);
            if (operation == null) {
                continue;
            }
            if (operation == 1) {
                // 选中操作
                Node node = key;
                committedNodes.put(node.getPath(), key);
                // Only leaf nodes (hidden or IPC) are written to the database, and a DevBean
                // entity is converted to a Channel first.
                if (node.isHidden() || node.isIpc()) {
                    if (node.getEntity() instanceof DevBean) {
                        Channel channel = BeanTransformUtil.devBeanToChannel((DevBean) node.getEntity());
                        saveChannel(channel);
                    }
                    else if (node.getEntity() instanceof Channel) {
                        saveChannel((Channel) node.getEntity());
                    }
                    else {
                        // Any other entity type is reported through FileUtil.logUnexpectedError
                        // and not saved.
                        FileUtil.logUnexpectedError(0);
                    }
                }
                // The ancestor ids are registered after the node is committed, matching the
                // release done by removeNode or pruneParent.
                registerParentIds(key);
            }
            else if (operation == -1) {
                // 取消勾选操作
                Node n = committedNodes.remove(key.getPath());
                pruneParent(n);
            }
            else {
                Timber.d("unexpected operation");
            }
        }
        // Both change logs are cleared, so calling commitSelection again does nothing until new
        // changes are recorded.
        clearPending();
    }

    /**
     * 获取指定路径节点的选中状态。
     *
     * @param path 节点路径ID
     * @param committed 是否检查当前选中集合（true: 当前选中集合, false: 待提交集合）
     * @return 该节点是否已被选中
     */
    public boolean isSelected(String path, boolean committed) {
        // true checks selectedNodes, which check and syncSelected fill; false checks
        // pendingSelected, which select, deselect and mergeSelected fill.
        if (committed) {
            return selectedNodes.containsKey(path);
        }
        else {
            return pendingSelected.containsKey(path);
        }
    }

    /**
     * 判断指定ID是否存在于父节点引用计数表中。
     *
     * @param id 要查询的节点ID
     * @return 该ID是否被某个选中节点的祖先路径引用
     */
    public boolean hasParentId(String id) {
        // Only presence as a key is tested; the count stored for the id does not matter here.
        Collection<String> treeId = parentIdMap.getKeys();
        return treeId.contains(id);
    }

    /**
     * 判断节点是否可被选取，当前始终返回false。
     */
    public boolean canPickNode(Node node) {
        return false;
    }

    /**
     * 获取已选中节点数的 LiveData。
     *
     * @return 已选中节点数的 LiveData
     */
    public LiveData<Integer> getSelectedCount() {
        return selectedCountLive;
    }

    /**
     * 获取待提交操作数的 LiveData。
     *
     * @return 待提交操作数的 LiveData
     */
    public LiveData<Integer> getPendingCount() {
        return pendingCountLive;
    }

    /**
     * 获取当前选择数量的 LiveData。
     *
     * @return 当前选择数量的 LiveData
     */
    public LiveData<Integer> getSelectCount() {
        return selectCountLive;
    }

    /**
     * 判断节点下是否有勾选的后代节点；
     * 对没有勾选后代的虚拟子节点，递减其ID的引用计数。
     */
    public final boolean hasCheckedDescendant(Node node) {
        // A node without children has no checked descendant.
        if (node.getChildren() == null || node.getChildren().size() == 0) {
            return false;
        }

        boolean check = false;
        // The order of children matters. With [V (virtual, no children), N (checked)], V's id is
        // decremented because nothing checked has been seen yet. With [N, V], V is left alone.
        for (Node child : node.getChildren()) {
            if (child.isVirtual()) {
                // A virtual child with no children counts as unchecked; the accumulated flag is kept
                // for it, so earlier checked siblings still count. Its id is decremented while no
                // checked child has been seen.
                if (child.getChildren() != null && child.getChildren().size() > 0) {
                    check |= hasCheckedDescendant(child);
                }
                if (!check) {
                    Timber.d("pick : remove parent id : %s", child.getId());
                    parentIdMap.decrement(child.getId());
                }
            }
            else {
                // Non-virtual children count only by their own check state, without recursing into
                // their children.
                check |= child.getCheckState() == 1;
            }
        }
        return check;
    }

    /**
     * 从已提交节点中移除指定节点，并同步减少其所有祖先节点的引用计数。
     *
     * @param node 待移除的节点
     */
    public void removeNode(Node node) {
        // Only a committed node releases its counts; an unknown path does nothing.
        Node removed = committedNodes.remove(node.getPath());
        if (removed == null) {
            return;
        }

        // These are the same ids that registerParentIds added: the tags if present, otherwise the
        // list it saved under this path.
        List<String> ids = removed.getTags() == null ? parentIdMap.getChildIds(removed.getPath()) : removed.getTags();
        parentIdMap.decrementAll(ids);
    }

    /**
     * 将指定节点加入已提交集合，并递增其标签对应的引用计数。
     *
     * @param node 待同步节点
     */
    public void restoreNode(Node node) {
        // Unlike registerParentIds, only the tags are counted here, so no path-to-ids list is
        // saved for this node.
        committedNodes.put(node.getPath(), node);
        parentIdMap.incrementAll(node.getTags());
    }

    /**
     * 对指定节点执行选中操作并记录变更。
     * 在checkChanges中记录操作类型（1表示选中），
     * 若节点已提交，则更新已提交节点和父节点引用计数。
     *
     * @param node 待选中的节点
     */
    public void check(Node node) {
        // The same net-toggle rule as select is applied here to checkChanges, which
        // commitSelection later consumes.
        if (checkChanges.containsKey(node)) {
            Integer operation = checkChanges.get(node);
            if (operation == null) {
                Timber.d("出现勾选 %s 对应 null 的情况", node.getName());
            }
            else if (operation == -1) {
                checkChanges.remove(node);
            }
            else {
                Timber.d("出现已经勾选，而且再次 勾选的情况 %s", node.getName());
            }
        }
        else {
            checkChanges.put(node, 1);
        }

        // An existing committed entry is replaced with the new node instance. Its earlier parent
        // registration is released before its parents are registered again.
        if (committedNodes.containsKey(node.getPath())) {
            removeNode(node);
            committedNodes.put(node.getPath(), node);
            registerParentIds(node);
        }

        Node node1 = committedNodes.get(node.getPath());
        if (node1 != null) {
            node1.setCheckState(1);
        }
        // selectedNodes gets the node whether or not it was committed, and the count shown is the
        // size of that map.
        selectedNodes.put(node.getPath(), node);

        selectedCountLive.setValue(selectedNodes.size());
    }

    /**
     * 对指定节点执行取消选中操作并记录变更。
     * 在checkChanges中记录操作类型（-1表示取消选中），
     * 同时从已选中节点中移除。
     *
     * @param node 待取消选中的节点
     */
    public void uncheck(Node node) {
        if (checkChanges.containsKey(node)) {
            Integer operation = checkChanges.get(node);
            if (operation == null) {
                Timber.d("出现取消勾选 %s 对应 null 的情况", node.getName());
            }
            else if (operation == 1) {
                checkChanges.remove(node);
            }
            else {
                Timber.d("出现已经取消勾选，而且再次 取消勾选的情况 %s", node.getName());
            }
        }
        else {
            // The committed node's check state is cleared only when a new -1 is recorded.
            // Cancelling an earlier check leaves its state as it is.
            checkChanges.put(node, -1);
            Node node2 = committedNodes.get(node.getPath());
            if (node2 != null) {
                node2.setCheckState(0);
            }
        }

        // The node leaves selectedNodes even when only a pending check was cancelled.
        selectedNodes.remove(node.getPath());
        selectedCountLive.setValue(selectedNodes.size());

        logNodes(checkChanges);
    }

    /**
     * 清理指定节点在引用计数中的引用。
     * 如果节点有标签（tags），直接批量递减；
     * 否则检查父节点下是否还有勾选的后代节点，
     * 如果没有则递减父节点ID的引用计数。
     *
     * @param node 待清理的节点
     */
    public final void pruneParent(Node node) {
        if (node == null) {
            return;
        }

        // Tagged nodes release their tags, mirroring registerParentIds.
        if (node.getTags() != null) {
            parentIdMap.decrementAll(node.getTags());
            return;
        }

        // Untagged nodes release only the direct parent's id, and only when no checked descendant
        // remains. hasCheckedDescendant may also release the ids of virtual children.
        Node parent = node.getParent();
        if (parent == null) {
            return;
        }

        boolean containsCheckedNode = hasCheckedDescendant(parent);
        if (!containsCheckedNode) {
            Timber.d("pick : remove parent id : %s", parent.getId());
            parentIdMap.decrement(parent.getId());
        }
    }

    /**
     * 用已提交集合重置当前已选中节点集合。
     */
    public void syncSelected() {
        selectedNodes.clear();
        selectedNodes.putAll(committedNodes);
        // The count follows committedNodes, which after this call has the same size as
        // selectedNodes.
        selectedCountLive.setValue(committedNodes.size());
    }

    /**
     * 将通道信息保存到本地数据库（如果尚未存在）。
     *
     * @param channel 通道对象
     */
    public final void saveChannel(Channel channel) {
        // The row is looked up by device-channel id and inserted only when it is absent; an
        // existing row is not updated.
        Channel old = AppDatabase.getInstance().channelDao()
                .findByDeviceChannelId(channel.getDeviceChannelId());
        if (old == null) {
            AppDatabase.getInstance().channelDao()
                    .insertChannel(channel);
        }
    }

    /**
     * 记录节点操作日志（调试用）。
     * 遍历并格式化输出变更记录中的所有节点及其操作类型。
     *
     * @param changeNode 节点变更记录（Node -> 1/-1）
     */
    public final void logNodes(Map<Node, Integer> changeNode) {
        // Entries are written as name:operation pairs joined by commas, for example "A:1,B:-1".
        StringBuilder sb = new StringBuilder();
        for (Node node : changeNode.keySet()) {
            sb.append(node.getName()).append(":").append(changeNode.get(node)).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        Timber.d("added nodes : %s", sb.toString());
    }

}
