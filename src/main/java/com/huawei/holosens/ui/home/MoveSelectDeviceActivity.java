/*
 * Lets the user pick devices of one organization for a move. It loads the organization's devices
 * and shows them as a tree, or in search mode as a filtered list, and keeps one set of checked ids
 * in step across both views. onCreate wires views, adapters, LiveData observers and listeners in a
 * fixed order. onResume fetches the device list when not searching, and a click on a row that is
 * not opened fetches that device's channels; the reply is routed by the shared searching flag and
 * selectedPosition. The next-step buttons send checkedIds on with request code 100, and an OK
 * result for that code closes this screen with RESULT_OK too.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.adapter.MoveSelectDeviceAdapter;
import com.huawei.holosens.ui.home.adapter.MoveSelectDeviceSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.RuleUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.functions.Action2;

import timber.log.Timber;

public class MoveSelectDeviceActivity extends BaseActivity {
    // 显示指定目录下的设备及IPC的树形列表
    public RecyclerView deviceTreeView;
    // 显示搜索结果的设备及IPC的树形列表
    public RecyclerView searchResultView;
    // 设备列表为空时显示的布局
    public RelativeLayout emptyView;
    /**
     * Header bar holding the organization name and device count; onClick hides it while search
     * mode is on and shows it again on leaving.
     */
    public RelativeLayout orgBar;
    // 显示搜索框的布局
    public RelativeLayout searchBar;
    /**
     * Select-all bar for the tree (1) and for the search list (2); onClick shows exactly one of
     * them depending on the mode.
     */
    public RelativeLayout selectAllBar1;
    public RelativeLayout selectAllBar2;
    // 显示搜索框的按钮
    public ImageView rightButton;
    // 输入搜索框的输入框
    public ClearEditText searchEdit;
    /**
     * Next-step buttons, one per mode; updateNextStepButtons always gives both the same text and
     * enabled state.
     */
    public TextView nextStepText1;
    public TextView nextStepText2;
    /**
     * Select-all boxes; box 1 reflects the tree adapter and box 2 the search adapter, recomputed
     * by updateSelectAllCheck1/2 after each check change.
     */
    public CheckBox selectAllCheck1;
    public CheckBox selectAllCheck2;
    // 显示目录的名称
    public TextView orgNameText;
    // 显示目录下的设备及IPC所有的计数
    public TextView deviceCountText;
    // 树形列表的适配器
    public MoveSelectDeviceAdapter treeAdapter;
    /**
     * Adapter of the search result list, rebuilt from allDevices on every keyword change.
     */
    public MoveSelectDeviceSearchAdapter searchAdapter;
    /**
     * Source of the organization device list and the channel list replies, both observed in
     * observeViewModel.
     */
    public DepMemDeviceViewModel viewModel;
    /**
     * Organization id from the launching intent; onResume loads the device list with it.
     */
    public String deviceOrgId;
    /**
     * Sorted devices from the last successful organization load; searches filter only this list,
     * so channels fetched later under a row are never matched by a keyword.
     */
    public List<DevBean> allDevices;
    /**
     * Ids checked in either view; the adapters are refreshed from this set and the next step sends
     * it on. retainCheckedIds replaces it with a new set object rather than editing it.
     */
    public Set<String> checkedIds;
    /**
     * Text shown as the organization name in the header.
     */
    public String orgInfo;
    /**
     * Row whose channels are being fetched; its id is passed to every child Node built from the
     * reply, and the channel observer clears it once any reply arrives.
     */
    public Node selectedNode;
    /**
     * True in search mode; decides whether a channel reply goes to the search list or the tree,
     * and stops onResume from reloading.
     */
    public boolean searching;
    /**
     * Adapter position of the row awaiting children, or -1 for a full rebuild; with -1
     * showTreeDevicesList replaces the whole tree instead of inserting under one row.
     */
    public int selectedPosition;

    /**
     * Starts this screen from a fragment so the result returns to that fragment's request code;
     * initData reads back both extras under the same keys.
     */
    public static void launch(@NonNull Fragment fragment, @NonNull Context context, String deviceOrgId, String orgInfo,
                              int requestCode) {
        Intent intent = new Intent(context, MoveSelectDeviceActivity.class);
        intent.putExtra("device_org_id", deviceOrgId);
        intent.putExtra("org_info", orgInfo);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns 0 for a non-IPC device that has at least one channel and 1 otherwise; e.g. a non-IPC
     * device with 8 channels gives 0, while an IPC, or any device with 0 channels, gives 1.
     */
    public final int getNodeType(DevBean devBean) {
        if (devBean.getChannelTotal() > 0 && !DeviceType.isIpc(devBean.getDeviceType())) {
            return 0;
        }
        return 1;
    }

    /**
     * Called on entering search mode. With no keyword the result list stays shown even if empty;
     * with a keyword the empty view replaces it only when the search adapter holds no nodes.
     */
    public final void updateSearchEmptyState() {
        String keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            emptyView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            return;
        }
        if (ArrayUtil.isEmpty(searchAdapter.getAllNodes())) {
            emptyView.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The box is disabled when the search list has no nodes and ticked only when every counted
     * node is checked: 3 of 3 ticks it, 2 of 3 does not. The zero case is handled first so an
     * empty list (0 == 0) never ticks it.
     */
    public final void updateSelectAllCheck2() {
        selectAllCheck2.setEnabled(searchAdapter.getNodeCount() != 0);
        if (searchAdapter.getCheckedNodes().size() == 0) {
            selectAllCheck2.setChecked(false);
        } else {
            selectAllCheck2.setChecked(searchAdapter.getCheckedNodes().size() == searchAdapter.getNodeCount());
        }
    }

    /**
     * Same rule for the tree, except the checked count is compared with the number of root nodes;
     * 0 checked always leaves the box unticked.
     */
    public final void updateSelectAllCheck1() {
        selectAllCheck1.setEnabled(treeAdapter.countRootNodes() != 0);
        if (treeAdapter.getCheckedNodes().size() == 0) {
            selectAllCheck1.setChecked(false);
        } else {
            selectAllCheck1.setChecked(treeAdapter.getCheckedNodes().size() == treeAdapter.countRootNodes());
        }
    }

    /**
     * Keeps only the checked ids still present in the new node list, makes them the new
     * checkedIds, refreshes the buttons and returns them for the tree adapter. Example: checked
     * {a, b} with nodes a and c gives {a}. An empty checked set or an empty node list returns a
     * fresh empty set, and the latter also clears checkedIds.
     */
    public final Set<String> retainCheckedIds(List<Node> nodes) {
        if (ArrayUtil.isEmpty(checkedIds)) {
            updateNextStepButtons();
            return new HashSet<>();
        }
        if (ArrayUtil.isEmpty(nodes)) {
            checkedIds.clear();
            updateNextStepButtons();
            return new HashSet<>();
        }
        Set<String> result = new HashSet<>();
        for (Node node : nodes) {
            if (checkedIds.contains(node.getId())) {
                result.add(node.getId());
            }
        }
        checkedIds = result;
        updateNextStepButtons();
        return result;
    }

    /**
     * A null reply gets a generic data error toast. Otherwise the error code is tried first
     * against the known codes, then the general code; when neither is marked for display only a
     * debug line is logged.
     */
    public final void handleResponseError(ResponseData responseData) {
        if (responseData == null) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }
        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
        if (errorUtil.isKnownErrorCode(responseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(responseData.getErrorCode()));
        } else if (errorUtil.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(responseData.getCode()));
        } else {
            Timber.d("Unexpected callback found");
        }
    }

    /**
     * Requests channels for the node unless it is a device with an empty id; in that case the
     * pending selection is dropped and no request is sent.
     */
    public final void onNodeSelected(Node node) {
        hideKeyboard(searchEdit);
        if (!TextUtils.isEmpty(node.getId()) || !node.isDevice()) {
            requestDeviceChannels(node.getId());
        } else {
            selectedNode = null;
        }
    }

    /**
     * Must run before bindViews, whose updateNextStepButtons call reads checkedIds. finish() only
     * schedules closing, so onCreate still runs the rest of its setup after an empty org id.
     */
    public final void initData() {
        viewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
        allDevices = new ArrayList<>();
        checkedIds = new HashSet<>();
        deviceOrgId = getIntent().getStringExtra("device_org_id");
        orgInfo = getIntent().getStringExtra("org_info");
        if (TextUtils.isEmpty(deviceOrgId)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            finish();
        }
    }

    /**
     * Sets up the search list; device row clicks fetch channels into this list, and checkbox or
     * leaf clicks feed the shared checkedIds.
     */
    public final void initSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        searchResultView.setLayoutManager(layoutManager);
        searchAdapter = new MoveSelectDeviceSearchAdapter(this);
        searchResultView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new MoveSelectDeviceSearchAdapter.OnItemClickListener() {
            @Override
            public void onNvrItemClick(int position, Node node) {
                // Set before the request because observeViewModel sends the channel reply to the
                // search list only while this flag is true.
                searching = true;
                // An opened row is just toggled locally; otherwise its position and node are
                // stored first so the channel reply can be attached under it.
                if (node.isOpened()) {
                    searchAdapter.toggleExpand(position);
                } else {
                    selectedPosition = position;
                    selectedNode = node;
                    onNodeSelected(node);
                }
            }

            @Override
            public void onCheckBoxClick(int position, Node node) {
                // The adapter cycles the node's state first; onNodeCheckChanged then reads the
                // resulting state to update checkedIds.
                searchAdapter.cycleNodeSelection(node, true);
                onNodeCheckChanged(node);
            }

            @Override
            public void onIpcItemClick(int position, Node node) {
                // 通道节点不参与选择
                if (node.getEntity() instanceof Channel) {
                    return;
                }
                // Any other leaf row acts like a tap on its checkbox.
                searchAdapter.cycleNodeSelection(node, true);
                onNodeCheckChanged(node);
            }

            @Override
            public void onOrgItemClick(int position, Node node) {
            }

            @Override
            public void onMultiViewClick(int position, Node node) {
            }

            @Override
            public void onUnregisteredClick(int position, Node node) {
            }
        });
    }

    /**
     * Each listener edits checkedIds directly and then refreshes the buttons and both adapters.
     */
    public final void initSelectAllListeners() {
        selectAllCheck1.setOnClickListener(new SelectAllDevicesClickListener(this));
        selectAllCheck2.setOnClickListener(new SelectAllSearchResultsClickListener(this));
    }

    /**
     * Both observers call dismissLoading first so the spinner from showLoading is removed on
     * success and failure alike.
     */
    public final void observeViewModel() {
        viewModel.getOrgsResult().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                dismissLoading();
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    handleResponseError(responseData);
                    return;
                }
                // A successful reply without a device list leaves the tree, header and allDevices
                // unchanged.
                if (responseData.getData() == null || responseData.getData().getDeviceList() == null) {
                    return;
                }
                // The sorted list replaces allDevices, so later searches and the header count use
                // it.
                allDevices = RuleUtil.sortByRule(responseData.getData().getDeviceList());
                updateOrgHeader();
                showTreeDevicesList(allDevices);
            }
        });
        viewModel.getChannelListResult().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> responseData) {
                dismissLoading();
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ChannelListResult channelListResult = responseData.getData();
                    if (channelListResult == null) {
                        return;
                    }
                    // In search mode the raw channels go under the clicked search row; otherwise
                    // each channel is converted to a DevBean and inserted into the tree under
                    // selectedPosition.
                    if (searching) {
                        showChannelList(channelListResult.getChannels());
                    } else {
                        List<DevBean> devices = new ArrayList<>();
                        for (Channel channel : channelListResult.getChannels()) {
                            devices.add(BeanTransformUtil.channelToDevBean(channel));
                        }
                        showTreeDevicesList(devices);
                    }
                } else {
                    handleResponseError(responseData);
                }
                // Cleared after every reply, error included, so later rows get "-1" as parent id
                // until a new row is clicked.
                selectedNode = null;
            }
        });
    }

    /**
     * Sets up the tree; check changes and row clicks from it update checkedIds and trigger channel
     * requests.
     */
    public final void initTreeList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceTreeView.setLayoutManager(layoutManager);
        treeAdapter = new MoveSelectDeviceAdapter(this, 0, 0);
        deviceTreeView.setAdapter(treeAdapter);
        treeAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
            @Override
            public void onNodeCheckedChanged(Node node, int oldState, int newState) {
                // State 1 adds the id and any other state removes it; the set is then pushed back
                // to both adapters so tree and search show the same marks.
                if (newState == 1) {
                    checkedIds.add(node.getId());
                } else {
                    checkedIds.remove(node.getId());
                }
                pushCheckedIdsToAdapters();
                updateNextStepButtons();
                updateSelectAllCheck1();
                updateSelectAllCheck2();
            }
        });
        treeAdapter.setItemClickAction(new Action2<Integer, Node>() {
            @Override
            public void call(Integer position, Node node) {
                // Stored before the opened check and with searching false, so a channel reply is
                // inserted into the tree at this row.
                selectedPosition = position;
                searching = false;
                if (node.isOpened()) {
                    treeAdapter.toggleExpand(position);
                } else {
                    selectedNode = node;
                    onNodeSelected(node);
                }
            }
        });
    }

    /**
     * Every text change refilters at once, so the search key on the keyboard only needs to hide it
     * and consume the action.
     */
    public final void initSearchInput() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterDevices(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEdit);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hides the base top bar; the layout's own right button opens search mode through onClick.
     */
    public final void initTitleBar() {
        getTopBarLayout().setVisibility(View.GONE);
        rightButton = findViewById(R.id.iv_title_right_button);
    }

    /**
     * Binds layout views and routes the back, next-step, search and search-back clicks to this
     * activity's onClick.
     */
    public final void bindViews() {
        deviceTreeView = findViewById(R.id.rv_device_tree);
        searchResultView = findViewById(R.id.rv_device_tree2);
        emptyView = findViewById(R.id.rl_empty);
        searchBar = findViewById(R.id.rl_search_bar);
        orgBar = findViewById(R.id.rl_device_org_bar);
        selectAllBar1 = findViewById(R.id.rl_select_all1);
        selectAllBar2 = findViewById(R.id.rl_select_all2);
        searchEdit = findViewById(R.id.search_words);
        searchEdit.setConstrainedLength(16, 2);
        nextStepText1 = findViewById(R.id.tv_next_step1);
        nextStepText2 = findViewById(R.id.tv_next_step2);
        selectAllCheck1 = findViewById(R.id.cb_select_all1);
        selectAllCheck2 = findViewById(R.id.cb_select_all2);
        orgNameText = findViewById(R.id.tv_device_org_name);
        deviceCountText = findViewById(R.id.tv_device_count);
        // checkedIds is still empty here, so both buttons start disabled with the plain text.
        updateNextStepButtons();
        findViewById(R.id.iv_select_device_title_back).setOnClickListener(this);
        findViewById(R.id.tv_next_step1).setOnClickListener(this);
        findViewById(R.id.tv_next_step2).setOnClickListener(this);
        findViewById(R.id.iv_title_right_button).setOnClickListener(this);
        findViewById(R.id.search_back).setOnClickListener(this);
    }

    /**
     * Shows loading and asks for the channels of one device; the reply arrives through the channel
     * list observer.
     */
    public final void requestDeviceChannels(String nodeId) {
        showLoading(false);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", nodeId);
        viewModel.loadChannels(true, params, false, false);
    }

    /**
     * Shared by both search click handlers: reads the node's state after the adapter changed it,
     * with 1 adding the id and any other value removing it, then refreshes everything that depends
     * on checkedIds.
     */
    public final void onNodeCheckChanged(Node node) {
        if (node.getCheckState() == 1) {
            checkedIds.add(node.getId());
        } else {
            checkedIds.remove(node.getId());
        }
        pushCheckedIdsToAdapters();
        updateNextStepButtons();
        updateSelectAllCheck1();
        updateSelectAllCheck2();
    }

    /**
     * Resetting selectedPosition to -1 lets showSearchResults rebuild the list and stops later
     * channel replies from landing under a stale row. An empty keyword clears the search list and
     * the tree's keyword instead of filtering.
     */
    public final void filterDevices(String keyword) {
        selectedPosition = -1;
        if (TextUtils.isEmpty(keyword)) {
            selectedNode = null;
            treeAdapter.setSearchKeyword("");
            searchAdapter.resetNodes(new ArrayList<>());
            emptyView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            return;
        }
        searchAdapter.setKeyword(keyword);
        List<DevBean> matchedDevices = new ArrayList<>();
        for (DevBean device : allDevices) {
            String name = device.getDeviceName();
            String id = device.getDeviceId();
            // Locale.ROOT keeps case folding the same whatever the device language is.
            String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
            // A device is skipped only when neither its name nor its id contains the keyword,
            // ignoring case; e.g. "cam" keeps a device named "Gate CAM 1" or one whose id contains
            // "cam".
            if (TextUtils.isEmpty(name) || !name.toLowerCase(Locale.ROOT).contains(lowerKeyword)) {
                if (TextUtils.isEmpty(id) || !id.toLowerCase(Locale.ROOT).contains(lowerKeyword)) {
                    continue;
                }
            }
            matchedDevices.add(device);
        }
        showSearchResults(matchedDevices);
    }

    /**
     * The count text is measured first so the name is capped at screen width minus the dp_32
     * margin minus the count's width; e.g. 1080 px minus 96 px minus 200 px leaves 784 px.
     */
    public final void updateOrgHeader() {
        String countText = getString(R.string.device_single_count, allDevices.size());
        orgNameText.setText(orgInfo);
        deviceCountText.setText(countText);
        deviceCountText.measure(0, 0);
        int maxNameWidth = ScreenUtils.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.dp_32)
                - deviceCountText.getMeasuredWidth();
        orgNameText.setMaxWidth(maxNameWidth);
    }

    /**
     * At zero both buttons show the plain label and are disabled; otherwise the count fills the
     * next_step_num format, e.g. 3 checked gives that text with 3, and both are enabled.
     */
    public final void updateNextStepButtons() {
        int checkedCount = checkedIds.size();
        if (checkedCount == 0) {
            nextStepText1.setText(R.string.next_step);
            nextStepText1.setEnabled(false);
            nextStepText2.setText(R.string.next_step);
            nextStepText2.setEnabled(false);
        } else {
            nextStepText1.setText(String.format(getString(R.string.next_step_num), checkedCount));
            nextStepText1.setEnabled(true);
            nextStepText2.setText(String.format(getString(R.string.next_step_num), checkedCount));
            nextStepText2.setEnabled(true);
        }
    }

    /**
     * Builds one Node per device, with the selected row's id or "-1" as parent id and IPCs marked
     * expanded. With selectedPosition -1 the tree is replaced and checked ids are pruned to the
     * new nodes; otherwise the nodes go under that row and the row is toggled, leaving checkedIds
     * unchanged.
     */
    public final void showTreeDevicesList(List<DevBean> devices) {
        // The empty view shows when the new list and the current tree are both empty, or when a
        // full reload leaves the tree empty. An empty channel reply for one node leaves the tree visible.
        if (ArrayUtil.isEmpty(devices) && ArrayUtil.isEmpty(treeAdapter.getAllNodes())) {
            emptyView.setVisibility(View.VISIBLE);
            deviceTreeView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        deviceTreeView.setVisibility(View.VISIBLE);
        List<Node> nodes = new ArrayList<>();
        if (devices != null) {
            for (DevBean device : devices) {
                Node node = new Node(device.getDeviceId(), getNodeType(device), device.getDeviceName(), false,
                        selectedNode == null ? "-1" : selectedNode.getId());
                node.setExpanded(DeviceType.isIpc(device.getDeviceType()));
                node.setEntity(device);
                nodes.add(node);
            }
        }
        if (selectedPosition == -1) {
            treeAdapter.resetNodes(nodes);
            treeAdapter.applySelectedIds(retainCheckedIds(nodes));
            updateSelectAllCheck1();
            if (nodes.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                deviceTreeView.setVisibility(View.GONE);
            }
        } else {
            treeAdapter.updateNodes(selectedPosition, nodes);
            treeAdapter.toggleExpand(selectedPosition);
        }
    }

    public final void showChannelList(List<Channel> channels) {
        // Channels are added only under a clicked search row that is still on screen.
        if (selectedPosition == -1) {
            return;
        }
        if (searchResultView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Channels become type 1 nodes marked expanded, with the Channel itself as entity so
        // onIpcItemClick ignores them for selection.
        List<Node> nodes = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                Node node = new Node(channel.getDeviceChannelId(), 1, channel.getChannelName(), false,
                        selectedNode == null ? "-1" : selectedNode.getId());
                node.setExpanded(true);
                node.setEntity(channel);
                nodes.add(node);
            }
        }
        // Children are set under the stored row and the row is then toggled open.
        searchAdapter.updateDeviceChildren(selectedPosition, nodes);
        searchAdapter.toggleExpand(selectedPosition);
    }

    /**
     * Node type here comes only from the IPC check, and the entity is converted with
     * devBeanToDevice. An empty match always clears the list and shows the empty view; a non-empty
     * one is applied only when selectedPosition is -1, which filterDevices sets before calling.
     */
    public final void showSearchResults(List<DevBean> devices) {
        if (ArrayUtil.isEmpty(devices)) {
            emptyView.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
            searchAdapter.resetNodes(Collections.emptyList());
            return;
        }
        emptyView.setVisibility(View.GONE);
        searchResultView.setVisibility(View.VISIBLE);
        List<Node> nodes = new ArrayList<>();
        for (DevBean device : devices) {
            Node node = new Node(device.getDeviceId(), DeviceType.isIpc(device.getDeviceType()) ? 1 : 0, device.getDeviceName(), false,
                    selectedNode == null ? "-1" : selectedNode.getId());
            node.setExpanded(DeviceType.isIpc(device.getDeviceType()));
            node.setEntity(BeanTransformUtil.devBeanToDevice(device));
            nodes.add(node);
        }
        if (selectedPosition == -1) {
            searchAdapter.resetNodes(nodes);
            // Checked ids are reapplied after each reset so earlier picks stay marked in the new
            // results.
            searchAdapter.setCheckedIds(checkedIds);
            updateSelectAllCheck2();
        }
    }

    /**
     * Called after each change to checkedIds so both views show the same checked marks.
     */
    public final void pushCheckedIdsToAdapters() {
        treeAdapter.applySelectedIds(checkedIds);
        searchAdapter.setCheckedIds(checkedIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to launchForMove in onClick; its OK result is passed back
        // to the fragment that launched this screen.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The search button swaps to search mode: it hides the tree and its bars, shows the search
     * list, syncs the checks and sets searching. Search back reverses each step. Either next-step
     * button sends checkedIds on.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_select_device_title_back) {
            onBackPressed();
        } else if (id == R.id.tv_next_step1 || id == R.id.tv_next_step2) {
            AddDeviceOrgActivity.launchForMove(currentActivity, checkedIds, 100);
        } else if (id == R.id.iv_title_right_button) {
            rightButton.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            orgBar.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            deviceTreeView.setVisibility(View.GONE);
            selectAllBar1.setVisibility(View.GONE);
            selectAllBar2.setVisibility(View.VISIBLE);
            pushCheckedIdsToAdapters();
            updateSelectAllCheck2();
            searching = true;
            // Runs after the list is shown because the previous keyword stays in the box between
            // visits, so the empty state must be checked against it.
            updateSearchEmptyState();
            focusAndShowKeyboard(searchEdit);
        } else if (id == R.id.search_back) {
            rightButton.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            orgBar.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
            deviceTreeView.setVisibility(View.VISIBLE);
            selectAllBar1.setVisibility(View.VISIBLE);
            selectAllBar2.setVisibility(View.GONE);
            hideKeyboard(searchEdit);
            pushCheckedIdsToAdapters();
            updateSelectAllCheck1();
            searching = false;
            emptyView.setVisibility(View.GONE);
        } else {
            Timber.d("clicked somewhere that no need to handle");
        }
    }

    /**
     * Order matters: initData supplies checkedIds for bindViews, and both adapters must exist
     * before pushCheckedIdsToAdapters and the select-all updates, since each touches both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_select_device);
        initTitleBar();
        initData();
        bindViews();
        initTreeList();
        initSearchList();
        pushCheckedIdsToAdapters();
        observeViewModel();
        initSelectAllListeners();
        initSearchInput();
        updateSelectAllCheck1();
        updateSelectAllCheck2();
    }

    /**
     * Restored view state is not applied here; data comes from the reload in onResume.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        Timber.i("onRestoreInstanceState do nothing.");
    }

    /**
     * Reloads the whole device list on each resume outside search mode, with selectedPosition
     * reset so the reply replaces the tree. In search mode nothing is reloaded; without network
     * only a toast is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetWorkUtil.isNetworkConnected()) {
            if (!searching) {
                showLoading(false);
                selectedPosition = -1;
                viewModel.loadOrgs(deviceOrgId);
                return;
            }
            return;
        }
        ToastUtils.showToastRes(this, R.string.network_invalid);
    }
}
