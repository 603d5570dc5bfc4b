/*
 * Lets the user search by device or by organization and pick channels, up to 100, into the shared
 * PickCache, then returns RESULT_OK on confirm. Results show as tree Nodes in SearchViewAdapter.
 * In organization search, a channel response for the node waiting to expand becomes checkable
 * child nodes, and items already picked are re-checked by their display path. Node clicks go
 * through onNodeClick to PickCache select or deselect. PickCache's LiveData counts then drive the
 * confirm button's label and enabled state and the select-all box. Pending picks are committed
 * only on confirm; going back discards them, asking first when any are pending.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.live.adapter.SearchViewAdapter;
import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchChannelActivity extends EnterpriseSearchBaseActivity implements SearchViewAdapter.OnItemClickListener {
    /**
     * Upper bound on picked items: the checker refuses new checks once selectedCount reaches it,
     * and the select-all box is forced to selected at this count.
     */
    private static final int MAX_SELECTION = 100;

    /**
     * The result carries no extras, since the picks themselves stay in PickCache; RESULT_OK is set
     * only by onConfirmClick.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SearchChannelActivity.class), requestCode);
    }


    public SearchViewAdapter adapter;
    /**
     * Copied from PickCache's select count by the observer in observePickCache, and only when that
     * count is positive.
     */
    public int selectedCount;


    @Override
    public String getSearchHint() {
        // The hint follows the search type chosen in searchAdapter; any type other than
        // organization or device search gets an empty hint.
        if (searchAdapter.isOrgSearch()) {
            return getString(R.string.search_dev_org_name);
        }
        if (searchAdapter.isDevSearch()) {
            return getString(R.string.search_device_or_channel_or_sn);
        }
        return "";
    }

    @Override
    public void onChannelsLoaded(ResponseData<ChannelListResult> responseData) {
        if (adapter.isOrgSearch()) {
            // Nothing is attached when no node is waiting, or when the waiting node is already
            // expanded.
            if (pendingNode == null || pendingNode.isExpanded()) {
                return;
            }
            if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                ChannelListResult channelListResult = responseData.getData();
                if (channelListResult == null) {
                    dismissLoadingWithListener(this::showDataError);
                    return;
                }
                List<Channel> channelList = channelListResult.getChannels();
                if (channelList == null) {
                    dismissLoading();
                    return;
                }
                List<Node> channelListTemp = new ArrayList<>();

                // A channel is kept only if it has a parent device id and its state is ONLINE or
                // OFFLINE, compared ignoring case; all others are skipped silently.
                for (Channel channel : channelList) {
                    if (channel != null && !TextUtils.isEmpty(channel.getParentDeviceId())) {
                        if ("ONLINE".equalsIgnoreCase(channel.getChannelState())
                                || "OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
                            // Drop the whole response if it belongs to another device
                            if (!TextUtils.equals(channel.getParentDeviceId(), pendingNode.getId())) {
                                return;
                            }
                            // Composite id of the form parent/channel: parent "D1" with channel
                            // "3" gives "D1/3". It serves as node id and display path, which is
                            // the key that restoreCheckedNodes and allNodesPicked look up in
                            // PickCache.
                            channel.setDeviceChannelId(channel.getParentDeviceId() + "/" + channel.getChannelId());
                            Node node = new Node(channel.getDeviceChannelId(), 1, channel.getChannelName(), false, channel.getParentDeviceId());
                            // Marked expanded because onIpcItemClick and onNodeClick ignore
                            // unexpanded nodes, and updateSelectAllState counts expanded nodes.
                            node.setExpanded(true);
                            node.setCheckable(true);
                            node.setEntity(channel);
                            node.setDisplayPath(channel.getDeviceChannelId());
                            channelListTemp.add(node);
                        }
                    }
                }
                // Order matters: insert the children under pendingPosition first, then re-check
                // cached picks on them, then redraw the parent row and recompute select-all from
                // the updated list.
                if (!channelListTemp.isEmpty()) {
                    selectAllCheckbox.setClickable(true);
                    adapter.updateNodes(pendingPosition, channelListTemp, true);
                    restoreCheckedNodes(channelListTemp);
                    adapter.notifyItemChanged(pendingPosition);
                    updateSelectAllState();
                } else {
                    Timber.d("data tree is empty");
                    adapter.notifyItemChanged(pendingPosition);
                }
            } else {
                // A non-success code shows the server's error, or the generic search-failure text
                // as fallback; loading is dismissed after either branch.
                showErrorWithFallback(responseData, getString(R.string.search_fail));
            }
            dismissLoading();
        }
    }

    private void showDataError() {
        getString(R.string.data_error);
    }

    /**
     * Only sets nodes to checked (state 1) and never clears them. Each checked node updates its
     * ancestors so parent rows reflect the restored pick.
     */
    public final void restoreCheckedNodes(List<Node> nodes) {
        for (Node node : nodes) {
            if (node.isCheckable() && PickCache.INS.isSelected(node.getDisplayPath(), false)) {
                node.setCheckState(1);
                node.updateAncestors();
            }
        }
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();
        // Unregistered devices are hidden from results, set after the base class has built the
        // adapter.
        searchViewModel.setHideUnregistered(true);
    }

    @Override
    public void setupViewModels() {
        super.setupViewModels();
        observePickCache();
    }

    @Override
    @NonNull
    public EnterpriseSearchAdapter createAdapter() {
        // Kept in the adapter field as well as returned, so the methods here can use the same
        // instance the base class uses.
        adapter = new SearchViewAdapter(this, 1, createSearchType(searchTypeIndex));
        adapter.setOnItemClickListener(this);
        adapter.setChecker(new Checker() {
            @Override
            public boolean check(boolean isChecked, boolean showToast) {
                // Only adding is limited: with selectedCount at 100, a new check returns false
                // and, if asked, toasts the "at most 100" text; unchecking always passes.
                if (isChecked && selectedCount >= MAX_SELECTION) {
                    if (showToast) {
                        ToastUtils.showToastIfNotEmpty(
                                SearchChannelActivity.this,
                                String.format(ResUtils.getString(R.string.allow_add_at_most_count), MAX_SELECTION)
                        );
                    }
                    return false;
                }
                return true;
            }
        });
        return adapter;
    }

    @Override
    public void initViews() {
        super.initViews();
        selectAllRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldShowKeyboard() {
        return true;
    }

    @Override
    public boolean shouldRestoreSearchText() {
        return false;
    }

    @Override
    public void showDeviceEmptyState(boolean isEmpty) {
        // Applies to device search only. An empty result hides select-all. Otherwise checks are
        // restored, and the box is clickable only if some node is checkable. It is selected when
        // every expanded or checkable node is picked, or always once the cap is reached.
        if (adapter.isDevSearch()) {
            if (isEmpty) {
                setSelectAllVisible(false);
            } else {
                setSelectAllVisible(true);
                List<Node> nodes = adapter.getAllNodes();
                restoreCheckedNodes(nodes);
                adapter.notifyDataSetChanged();
                boolean hasSelectable = hasSelectable(nodes);
                boolean allChecked = hasSelectable && allNodesPicked(nodes);
                selectAllCheckbox.setClickable(hasSelectable);
                if (selectedCount < MAX_SELECTION) {
                    setCheckboxSelected(selectAllCheckbox, allChecked);
                } else {
                    setCheckboxSelected(selectAllCheckbox, true);
                }
            }
        }
    }

    @Override
    public void showOrgEmptyState(boolean isEmpty) {
        // Organization search just restores cached checks on the shown nodes; its select-all is
        // hidden by updateSearchTypeUi.
        if (adapter.isOrgSearch() && !isEmpty) {
            restoreCheckedNodes(adapter.getAllNodes());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNvrItemClick(int position, Node node) {
        super.onNvrItemClick(position, node);
    }

    @Override
    public void onIpcItemClick(int position, Node node) {
        // Only expanded nodes, such as the channel nodes built in onChannelsLoaded, can be toggled
        // by a row click.
        if (!node.isExpanded()) {
            return;
        }
        adapter.toggleCheck(node, true);
    }

    @Override
    public void onOrgItemClick(int position, Node node) {
        super.onOrgItemClick(position, node);
    }

    @Override
    public void updateSearchTypeUi() {
        super.updateSearchTypeUi();
        // Organization results have no select-all, so it is hidden after the base class updates
        // the search-type UI.
        if (searchAdapter.isOrgSearch()) {
            setSelectAllVisible(false);
        }
    }

    @Override
    public void onCheckBoxClick(int position, Node node) {
        adapter.toggleCheck(node, true);
    }

    @Override
    public void onNodeClick(Node node, int nodeType, boolean allowCheck) {
        if (!node.isExpanded()) {
            return;
        }
        // nodeType 0 removes the node from PickCache and 1 adds it; other values change nothing
        // but may still refresh select-all.
        if (nodeType == 0) {
            PickCache.INS.deselect(com.huawei.holosens.ui.home.live.adapter.Node.fromTreeNode(node));
        } else if (nodeType == 1) {
            com.huawei.holosens.ui.home.live.adapter.Node pickNode = com.huawei.holosens.ui.home.live.adapter.Node.fromTreeNode(node);
            // Device entities are converted to the bean form before being stored in the pick.
            if (node.getEntity() instanceof Device) {
                pickNode.setEntity(BeanTransformUtil.deviceToDevBean((Device) node.getEntity()));
            }
            PickCache.INS.select(pickNode);
        }
        if (allowCheck) {
            updateSelectAllState();
        }
    }

    @Override
    public void onBackPressed() {
        // The confirm button is enabled exactly when the pending count is above zero, so this asks
        // before throwing away unconfirmed picks.
        if (confirmSelectText.isEnabled()) {
            TipDialog dialog = new TipDialog(this);
            dialog.setTitle("")
                    .setMessage(getString(R.string.sure_exit))
                    .setPositiveText(getString(R.string.sure))
                    .setNegativeText(getString(R.string.cancel))
                    .setHideButtons(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            PickCache.INS.clearPending();
                            // Calls the base back handling directly, so this override and its
                            // dialog are not entered again.
                            SearchChannelActivity.super.onBackPressed();
                        }
                    })
                    .show();
        } else {
            PickCache.INS.clearPending();
            super.onBackPressed();
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both back buttons go through onBackPressed, so the pending-pick prompt applies to them
        // too.
        if (id == R.id.event_track_fl_left || id == R.id.main_search_back) {
            onBackPressed();
        }
    }

    @SingleClick
    @Override
    public void onConfirmClick(View view) {
        // Pending picks are committed before the pending set is cleared; the caller then reads the
        // result from PickCache.
        PickCache.INS.commitPending();
        PickCache.INS.clearPending();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.main_search_back).setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onSelectAllClick(View view) {
        // Flips the box from its current state and applies the new state to every node in the
        // adapter.
        boolean selected = selectAllCheckbox.isSelected();
        setCheckboxSelected(selectAllCheckbox, !selected);
        for (Node node : adapter.getAllNodes()) {
            adapter.updatePickState(node, !selected, false);
        }
    }

    public final void updateSelectAllState() {
        List<Node> nodeEntities = adapter.getAllNodes();
        // Stays true when the list holds no expanded or checkable node, including an empty list.
        boolean allChanged = true;
        for (Node node : nodeEntities) {
            if (node.isExpanded() || node.isCheckable()) {
                if (node.getCheckState() != 1) {
                    allChanged = false;
                    break;
                }
            }
        }
        // At the cap the box shows selected even if some nodes are unchecked, since no more can be
        // added.
        if (selectedCount < MAX_SELECTION) {
            setCheckboxSelected(selectAllCheckbox, allChanged);
        } else {
            setCheckboxSelected(selectAllCheckbox, true);
        }
    }

    /**
     * Tells whether select-all has anything to act on; false for an empty list.
     */
    public final boolean hasSelectable(List<Node> nodes) {
        for (Node node : nodes) {
            if (node.isCheckable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads PickCache instead of node check state, so it reflects picks made earlier or elsewhere;
     * an empty list counts as all picked.
     */
    public final boolean allNodesPicked(List<Node> nodes) {
        for (Node node : nodes) {
            if (node.isExpanded() || node.isCheckable()) {
                if (!PickCache.INS.isSelected(node.getDisplayPath(), false)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void observePickCache() {
        PickCache cache = PickCache.INS;
        // The pending count enables confirm, while the select count sets its label: 5 picked shows
        // the count-with-max text filled with 5 and 100, and zero shows the plain confirm text.
        cache.getPendingCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                confirmSelectText.setEnabled(count > 0);
            }
        });
        cache.getSelectCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                if (count > 0) {
                    selectedCount = count;
                    confirmSelectText.setText(String.format(ResUtils.getString(R.string.add_count_with_max), count, MAX_SELECTION));
                } else {
                    confirmSelectText.setText(ResUtils.getString(R.string.sure));
                }
                // Reaching exactly the cap ticks select-all, matching the forced state in
                // updateSelectAllState.
                if (count == MAX_SELECTION) {
                    setCheckboxSelected(selectAllCheckbox, true);
                }
            }
        });
    }
}
