/*
 * Shows devices as section nodes with channel nodes below them, selected for sharing, and supports
 * a keyword filter. setAllChecked and setMatchingChecked walk the top-level data. They toggle
 * channels directly and hand sections to setChildrenChecked, sharing one budget that starts at 100
 * minus the count already targeted; checking stops when it reaches zero. applySearch stores the
 * keyword, and evaluateSearchResult reports whether anything matches and whether every match is
 * checked.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceChannelNode;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceSectionNode;
import com.huawei.holosens.ui.mine.share.adapter.entity.SearchResultBean;
import com.huawei.holosens.ui.mine.share.adapter.entity.SetChildCheckResult;
import com.huawei.holosens.ui.mine.share.adapter.provider.DevChooseChannelToShareProvider;
import com.huawei.holosens.ui.mine.share.adapter.provider.DevChooseSectionToShareProvider;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class DevChooseToShareAdapter extends BaseNodeAdapter {
    public String keyword;

    public DevChooseToShareAdapter() {
        addFullSpanNodeProvider(new DevChooseSectionToShareProvider());
        addNodeProvider(new DevChooseChannelToShareProvider());
    }

    @Override
    public int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof DeviceSectionNode) {
            return 0;
        } else if (node instanceof DeviceChannelNode) {
            return 1;
        }
        return -1;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Returns the node stored at the given node's position, or null when the adapter does not hold
     * it.
     */
    public BaseNode findNodeItem(BaseNode node) {
        int i = getItemPosition(node);
        if (i == -1) {
            return null;
        }
        return getItem(i);
    }

    public void setAllChecked(boolean checked, final int targetChannelsCount) {
        // Example: with 97 channels already targeted the budget is 3, so checking stops after
        // three more channels are checked. Unchecking raises the budget and never stops early.
        int checkedCount = 100 - targetChannelsCount;
        List<BaseNode> expandChildren = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (checked && checkedCount == 0) {
                break;
            }

            BaseNode node = getData().get(i);
            if (node instanceof DeviceChannelNode) {
                DeviceChannelNode channelNode = (DeviceChannelNode) node;
                // NVR channels and channels already in the requested state are left alone and do
                // not change the budget.
                if (!DeviceType.isNvr(channelNode.getChannelBean().getDeviceType()) && channelNode.getChannelBean().isChecked() != checked) {
                    channelNode.getChannelBean().setChecked(checked);
                    if (checked) {
                        checkedCount--;
                    } else {
                        checkedCount++;
                    }
                }
            }

            if (!(node instanceof DeviceSectionNode)) {
                continue;
            }

            DeviceSectionNode sectionNode = (DeviceSectionNode) node;

            // The section updates its children within the remaining budget and returns how many
            // changed and how much budget is left, which then carries on to later nodes.
            SetChildCheckResult result = sectionNode.setChildrenChecked(checked, checkedCount);
            if (result.getChangedCount() > 0) {
                expandChildren.add(node);
            }

            checkedCount = result.getRemainingCount();
        }

        // Sections whose children changed are expanded only after the scan, each located again by
        // its position.
        for (BaseNode node : expandChildren) {
            int baseNodeIndex = getItemPosition(node);
            expand(baseNodeIndex, false, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Sets the keyword used by the channel and section filters, refreshes the list, and returns
     * the evaluation for that keyword.
     */
    public SearchResultBean applySearch(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
        return evaluateSearchResult();
    }

    /**
     * Counts a matching section with no children as a match and keeps evaluating the remaining nodes.
     */
    public SearchResultBean evaluateSearchResult() {
        // Both flags start true, so with no matches the result reports all checked as well as no
        // matches.
        boolean allChecked = true;
        boolean noMatches = true;
        for (BaseNode node : getData()) {
            if (node instanceof DeviceChannelNode && ((DeviceChannelNode) node).getChannelBean().matchKeyWord(keyword)) {
                noMatches = false;
                if (!((DeviceChannelNode) node).getChannelBean().isChecked()) {
                    allChecked = false;
                }
            } else if (node instanceof DeviceSectionNode && ((DeviceSectionNode) node).applyFilter(keyword)) {
                if (ArrayUtil.isCollectionEmpty(node.getChildNode())) {
                    noMatches = false;
                    continue;
                }

                noMatches = false;
                // One unchecked child channel of a matching section is enough to clear allChecked,
                // so the inner loop stops there.
                for (BaseNode childNode : node.getChildNode()) {
                    if (childNode instanceof DeviceChannelNode && !((DeviceChannelNode) childNode).getChannelBean().isChecked()) {
                        allChecked = false;
                        break;
                    }
                }
            }
        }

        notifyDataSetChanged();
        return new SearchResultBean(allChecked,
                noMatches);
    }

    /**
     * Follows the same budget rules as setAllChecked, but changes only channels that match the
     * keyword and sections whose filter accepts it.
     */
    public void setMatchingChecked(boolean checked, final int targetChannelCount) {
        int checkedCount = 100 - targetChannelCount;
        List<BaseNode> expandChildren = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (checked && checkedCount == 0) {
                break;
            }

            BaseNode node = getData().get(i);
            if (node instanceof DeviceChannelNode) {
                DeviceChannelNode channelNode = (DeviceChannelNode) node;
                if (!DeviceType.isNvr(channelNode.getChannelBean().getDeviceType())
                        && channelNode.getChannelBean().isChecked() != checked
                        && channelNode.getChannelBean().matchKeyWord(getKeyword())) {
                    channelNode.getChannelBean().setChecked(checked);
                    if (checked) {
                        checkedCount--;
                    } else {
                        checkedCount++;
                    }
                }
            }

            if (!(node instanceof DeviceSectionNode)) {
                continue;
            }

            DeviceSectionNode sectionNode = (DeviceSectionNode) node;
            // Sections rejected by the filter are skipped, so their children keep their state.
            if (!sectionNode.applyFilter(keyword)) {
                continue;
            }

            SetChildCheckResult result = sectionNode.setChildrenChecked(checked, checkedCount);
            if (result.getChangedCount() > 0) {
                expandChildren.add(node);
            }
            checkedCount = result.getRemainingCount();
        }

        for (BaseNode node : expandChildren) {
            int baseNodeIndex = getItemPosition(node);
            expand(baseNodeIndex, false, true);
        }

        notifyDataSetChanged();
    }
}
