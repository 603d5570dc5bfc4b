/*
 * Adds multi-selection to the enterprise search tree, keyed by each node's display path in the
 * checkedKeys set. After each sort, updateCheckedState re-marks the nodes whose paths are in the
 * set and recomputes their parents' states. Selections change through toggleNodeChecked for a
 * single node or selectAllWithLimit for all nodes. Both cap the size of the set and show a toast
 * when the cap is reached. checkedListener is told whether every counted node is selected, but
 * only for device-type searches.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

import timber.log.Timber;

public class EnterpriseSearchForMsgAdapter extends EnterpriseSearchAdapter {
    /**
     * Display paths of the selected nodes. It stays null until setCheckedKeys runs or a selection
     * method creates it.
     */
    public HashSet<String> checkedKeys;
    public Action1<Boolean> checkedListener;

    public EnterpriseSearchForMsgAdapter(Context context, int mode, SearchType type) {
        super(context, mode, type);
    }

    public void updateCheckedState() {
        if (getAllNodes().isEmpty()) {
            dispatchCheckedState(false);
            return;
        }

        // Collecting parents in a set means a parent shared by several checked children is
        // recomputed only once.
        Set<Node> parentsToUpdate = new HashSet<>();
        int totalSelectableNodes = 0;
        int selectedNodes = 0;

        for (Node node : getAllNodes()) {
            // Only nodes that are not external and report isExpanded are counted or re-marked.
            if (node.isExternal() || !node.isExpanded()) {
                continue;
            }
            totalSelectableNodes++;
            String key = node.getDisplayPath();

            boolean isLocked = checkedKeys != null && checkedKeys.contains(key);

            // Nodes absent from the set keep their current state; this pass only adds check marks.
            if (isLocked) {
                // check state: 1 = checked, 0 = unchecked
                node.setCheckState(1);
                selectedNodes++;

                Node parent = node.getParent();
                if (parent != null) {
                    parentsToUpdate.add(parent);
                }
            }
        }

        for (Node parent : parentsToUpdate) {
            parent.updateCheckStateFromChildren();
            parent.updateAncestors();
        }

        // A null or empty set always reports false. Otherwise the listener gets true only if the
        // counts match: with 3 counted nodes and all 3 paths in the set it gets true. With no
        // counted nodes, 0 == 0 also gives true.
        if (ArrayUtil.isCollectionEmpty(checkedKeys)) {
            dispatchCheckedState(false);
        } else {
            dispatchCheckedState(totalSelectableNodes == selectedNodes);
        }
    }

    public final void dispatchCheckedState(boolean checked) {
        // Non-device search types never notify, even when a listener is set.
        if (checkedListener != null && searchType.isDevType()) {
            checkedListener.call(checked);
        }
    }

    @NotNull
    public HashSet<String> getCheckedKeys() {
        return this.checkedKeys;
    }

    /**
     * A node must be both in the checked state and have its path in the set, so a node checked
     * without its key makes this return false.
     */
    public boolean isAllChecked() {
        if (getAllNodes().isEmpty() || ArrayUtil.isCollectionEmpty(checkedKeys)) {
            return false;
        }

        for (Node node : getAllNodes()) {
            if (node.isExternal() || !node.isExpanded()) {
                continue;
            }
            if (!node.isChecked() || !checkedKeys.contains(node.getDisplayPath())) {
                return false;
            }
        }
        return true;
    }

    public void selectAllWithLimit(boolean check, int checkLimit) {
        if (checkedKeys == null) {
            checkedKeys = new HashSet<>();
        }

        // Unchecking walks every node, including external ones, and removes their paths; keys for
        // nodes not in this list stay in the set.
        if (!check) {
            for (Node node : getAllNodes()) {
                node.setCheckState(0);
                checkedKeys.remove(node.getDisplayPath());
            }
            notifyDataSetChanged();
            return;
        }

        Set<Node> processedParents = new HashSet<>();
        for (Node node : getAllNodes()) {
            if (node.isExternal() || !node.isExpanded()) {
                continue;
            }
            // The cap is checked before each add, so the set can reach exactly checkLimit. For
            // example, with a limit of 100 and 98 keys, two more nodes are added, then the toast
            // shows and the loop stops.
            if (checkedKeys.size() >= checkLimit) {
                ToastUtils.showToastRes(context, R.string.group_checked_limit_tip);
                break;
            }
            checkedKeys.add(node.getDisplayPath());
            node.setCheckState(1);
            Node parent = node.getParent();
            if (parent != null) {
                processedParents.add(parent);
            }
        }

        // Each parent's state is rebuilt from its children and then pushed up through its
        // ancestors.
        for (Node parent : processedParents) {
            parent.updateCheckStateFromChildren();
            parent.updateAncestors();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false when the cap stopped a selection. It returns true otherwise, including for
     * unchecking and for a non-expanded node with no children.
     */
    public boolean toggleNodeChecked(Node node) {
        if (checkedKeys == null) {
            checkedKeys = new HashSet<>();
        }
        boolean withinLimit = true;
        // A node that reports isExpanded is toggled on its own. Any other node is treated as a
        // group whose children are toggled together.
        if (node.isExpanded()) {
            if (node.isChecked()) {
                node.setCheckState(0);
                checkedKeys.remove(node.getDisplayPath());
            } else {
                // This path uses a fixed cap of 100 keys rather than the limit passed to
                // selectAllWithLimit.
                if (checkedKeys.size() >= 100) {
                    ToastUtils.showToastRes(context, R.string.group_checked_limit_tip);
                    return false;
                }
                node.setCheckState(1);
                checkedKeys.add(node.getDisplayPath());
            }
            if (node.getParent() != null) {
                // Only the direct parent is recomputed here, not the wider ancestor chain.
                node.getParent().setCheckState(node.getParent().calcChildrenState(node.getParent().getChildren()));
            }
        } else {
            List<Node> childNodes = node.getChildren();
            if (ArrayUtil.isCollectionEmpty(childNodes)) {
                Timber.e("NVR childNodes isEmpty");
                return true;
            }
            // Children already in state 1 are skipped, so they do not use up the cap. If the cap
            // stops the loop partway, the group's state is recomputed from whichever children did
            // get checked.
            if (!node.isChecked()) {
                for (int i = 0; i < childNodes.size(); i++) {
                    Node childNode = childNodes.get(i);
                    if (childNode.getCheckState() == 1) {
                        continue;
                    }
                    if (checkedKeys.size() >= 100) {
                        ToastUtils.showToastRes(context, R.string.group_checked_limit_tip);
                        withinLimit = false;
                        break;
                    }
                    childNode.setCheckState(1);
                    checkedKeys.add(childNode.getDisplayPath());
                }
                node.setCheckState(node.calcChildrenState(node.getChildren()));
            } else {
                // A checked group clears all of its children and their keys, then clears itself.
                for (int i = 0; i < childNodes.size(); i++) {
                    Node childNode = childNodes.get(i);
                    childNode.setCheckState(0);
                    checkedKeys.remove(childNode.getDisplayPath());
                }
                node.setCheckState(0);
            }
        }
        notifyDataSetChanged();
        return withinLimit;
    }

    public void setCheckedListener(Action1<Boolean> checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setCheckedKeys(@NonNull ArrayList<String> keys) {
        // The keys are copied into a new set, so later selections change this set and not the
        // caller's list.
        this.checkedKeys = new HashSet<>(keys);
    }

    @Override
    public void onNodesSorted(List<Node> nodes, boolean keepExpansion) {
        // Check marks from checkedKeys are re-applied after the base handling, so sorted results
        // show the stored selections and the listener gets the current state.
        super.onNodesSorted(nodes, keepExpansion);
        updateCheckedState();
    }

    public interface OnItemClickListener extends EnterpriseSearchAdapter.OnItemClickListener {
    }
}
