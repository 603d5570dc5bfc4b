/*
 * Lets the user pick organizations, devices and channels for the user whose id arrives in the
 * "user_id" extra, and submits that pick. onCreate binds views, sets up a lazily loaded tree
 * adapter and a keyword search adapter, subscribes to the view models, and asks loadOrgQuery for
 * the ids already held. onQueryResponse marks those ids in both adapters and then loads the tree
 * root. Clicks load child nodes under the adapter position held in currentPosition and
 * currentParentNode, which the response handlers read back. On submit, checked device ids go to
 * addMembers in batches of 100 and org ids to one removeMembers call, and counters decide when the
 * screen finishes.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.home.search.EnterpriseSearchTypePopupWindow;
import com.huawei.holosens.ui.home.search.EnterpriseSearchViewModel;
import com.huawei.holosens.ui.home.search.SearchViewModelFactory;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter.AssignDeviceSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter.RecyclerViewAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.FalsifyHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 选择设备
 */
public class DepMemSelectDeviceActivity extends BaseActivity {
    public RecyclerView deviceTreeView;
    public RecyclerView searchResultView;
    public RelativeLayout toolBarLayout;
    public SmartRefreshLayout refreshLayout;
    public ImageView loadingView;
    public RelativeLayout emptyLayout;
    public RelativeLayout selectAllLayout;
    public ClearEditText searchEditText;
    public TextView finishButton;
    public TextView sureButton;
    public LinearLayout finishBarLayout;
    public CheckBox selectAllCheckBox;
    // 查询条件
    public EnterpriseSearchTypePopupWindow searchTypePopup;
    public LinearLayout searchTypeLayout;
    public TextView searchTypeText;
    public ImageView searchTypeIcon;
    /**
     * Passed to getSearchType, where 0 means organization search and 1 means device search; the
     * popup is also opened with it as its starting condition.
     */
    public int searchTypeIndex = 0;
    // 适配器
    public RecyclerViewAdapter deviceAdapter;
    public AssignDeviceSearchAdapter searchAdapter;
    //选中的节点集合
    public final Set<Node> checkedNodes = new HashSet<>();
    //是否为搜索状态
    public boolean isSearching;
    //list刷新对应的子页，也就是分页数据上报的位置
    public int currentPosition;
    /**
     * Parent of the nodes being loaded; its id becomes the parent id of each new Node, and "-1" is
     * used when it is null. currentPosition, declared just above, works with it: -1 makes
     * showOrgTree replace the whole tree, and any other value inserts the loaded children under
     * that adapter position.
     */
    public Node currentParentNode;
    /**
     * Filled from checkedNodes by submitSelection, and by assignSelectedOrgs from the
     * "selected_item" extra; finishIfAllDone clears it after both request groups report back.
     */
    public List<String> selectedOrgIds;
    public Set<String> selectedDeviceIds;
    // 视图模型
    public DepMemDeviceViewModel orgDeviceViewModel;
    public EnterpriseHomeVM enterpriseHomeViewModel;
    public EnterpriseSearchViewModel searchViewModel;
    // 提交保存成功
    public boolean deviceRequestsDone;
    public boolean orgRequestsDone;
    /**
     * totalBatchCount is the number of device batches plus one if an org request is sent;
     * completedBatchCount counts device responses only, and success is declared when successCount
     * equals totalBatchCount.
     */
    public int completedBatchCount;
    public int totalBatchCount;
    public int successCount;
    /**
     * -1 means no failure has been seen yet; recordErrorCode keeps only the first failing code of
     * a submit.
     */
    public int errorCode = -1;
    /**
     * The pending debounced search; it is kept so the next keystroke can cancel it before it runs.
     */
    public Runnable searchRunnable;

    /**
     * The list is put into the intent only when it is Serializable, as ArrayList is; otherwise
     * assignSelectedOrgs reads no extra and treats it as an empty list.
     */
    public static void start(Context context, String userId, List<String> selected) {
        Intent intent = new Intent(context, DepMemSelectDeviceActivity.class);
        intent.putExtra("user_id", userId);
        if (selected instanceof Serializable) {
            intent.putExtra("selected_item", (Serializable) selected);
        }
        context.startActivity(intent);
    }

    /**
     * The init calls run in a fixed order. bindViews must come first because every later step uses
     * its fields. initSearchList must come before initData, because updateSearchHint reads
     * searchAdapter, and initSearchTypeViews must come before it for searchTypeText.
     * initViewModels must run before initData calls loadOrgQuery.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dep_mem_select_device);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon,
                R.mipmap.icon_search, R.string.assign_device, this);

        bindViews();
        initDeviceTree();
        initSearchList();
        initSearchTypeViews();
        initViewModels();
        initSelectAll();
        initSearchInput();
        initData();
    }

    /**
     * Resets the navigation position to the tree root and starts with empty id collections. When
     * offline it shows a toast and redraws the top bar without the search icon (-1), and nothing
     * is loaded. Otherwise the existing-assignment query starts the chain that ends in
     * onQueryResponse.
     */
    public final void initData() {
        currentPosition = -1;
        selectedOrgIds = new ArrayList<>();
        selectedDeviceIds = new HashSet<>();
        updateSearchHint();
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.network_invalid);
            getTopBarLayout().setTopBar(R.drawable.selector_back_icon,
                    -1, R.string.select_device, this);
            return;
        }
        showLoading(false);
        orgDeviceViewModel.loadOrgQuery(getIntent().getStringExtra("user_id"));
    }

    /**
     * The search adapter gets the same checkedNodes set as the tree, so selections made in either
     * list are counted together. initRefreshLayout is called from here, and that is where
     * refreshLayout is assigned.
     */
    public final void initSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultView.setLayoutManager(layoutManager);
        searchAdapter = new AssignDeviceSearchAdapter(this);
        searchResultView.setAdapter(searchAdapter);
        searchAdapter.setSelectedNodes(checkedNodes);
        searchAdapter.setOnItemClickListener(new AssignDeviceSearchAdapter.OnItemClickListener() {
            @Override
            public void onNvrItemClick(int position, Node node) {
                // Locked rows only expand or collapse. Unlocked rows must be selectable; their
                // position and node are then recorded so the channel response can be placed under
                // them by showChannelNodes, since isSearching is true in this mode.
                if (node.isLocked()) {
                    searchAdapter.toggleExpand(position);
                } else {
                    if (!node.isSelectable()) return;

                    currentPosition = position;
                    currentParentNode = node;
                    handleNodeSelection(node);
                }
            }

            @Override
            public void onIpcItemClick(int position, Node node) {
                // Channel rows do not react to the row-level check click. Their own checkbox goes
                // through onCheckBoxClick instead.
                if (node.getEntity() instanceof Channel) return;

                // After the selection state cycles, onDeviceNodeRemoved mirrors the change into
                // the tree, rebuilds checkedNodes and recomputes the select-all box.
                searchAdapter.cycleNodeSelection(node, true);
                onDeviceNodeRemoved(node);
            }

            @Override
            public void onCheckBoxClick(int position, Node node) {
                searchAdapter.cycleNodeSelection(node, true);
                onDeviceNodeRemoved(node);
            }

            @Override
            public void onOrgItemClick(int position, Node node) {
                // Organization rows expand only when they are external and selectable; other org
                // rows ignore the click.
                if (!node.isExternal()) return;
                if (!node.isSelectable()) return;
                searchAdapter.toggleExpand(position);
            }

            @Override
            public void onMultiViewClick(int position, Node node) {
            }

            @Override
            public void onUnregisteredClick(int position, Node node) {
            }
        });
        initRefreshLayout();
    }

    /**
     * When the box becomes checked the search adapter's expandAll runs, and when unchecked
     * collapseAll runs. Either way checkedNodes is rebuilt from both adapters afterwards so the
     * submit buttons follow.
     */
    public final void initSelectAll() {
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                if (selectAllCheckBox.isChecked()) {
                    searchAdapter.expandAll();
                } else {
                    searchAdapter.collapseAll();
                }
                refreshCheckedNodes();
            }
        });
    }

    /**
     * Pull-to-refresh is enabled but given a FalsifyHeader of height 0, so only the load-more
     * footer does anything. Auto load-more asks for further pages as the list nears its end.
     */
    public final void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout);

        refreshLayout.setEnableRefresh(true);
        /* 下拉刷新 */
        refreshLayout.setRefreshHeader(new FalsifyHeader(this));
        refreshLayout.setHeaderHeight(0);
        /* 上拉加载 */
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        /* 刷新加载监听 */
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout1) {
                Timber.i("onLoadMore");
                // Paging exists only for device search, and only while the view model reports more
                // devices. In every other case the footer is closed and marked as having no more
                // data, so it stops asking.
                if (searchAdapter.isDevSearch() && searchViewModel.hasMoreDevices()) {
                    searchViewModel.searchDevices(false, false);
                } else {
                    refreshLayout1.finishLoadMore();
                    refreshLayout1.setNoMoreData(true);
                }
            }
        });
    }

    /**
     * Each LiveData feeds one handler. The tree comes from getOrgsResult, getChannelListResult,
     * getRootOrgs and getOrgTree. Submit results come back through getAddMemberResult to
     * onAssignDeviceResponse and getRemoveMemberResult to onAssignOrgResponse. Search pages come
     * through getDeviceResults and getOrgResults.
     */
    public final void initViewModels() {
        orgDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
        enterpriseHomeViewModel = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
        searchViewModel = new ViewModelProvider(this, new SearchViewModelFactory()).get(EnterpriseSearchViewModel.class);
        searchViewModel.setSearchFields(true, true, true);
        // 订阅返回数据
        orgDeviceViewModel.getOrgsResult().observe(this, this::onOrgTreeResponse);
        orgDeviceViewModel.getChannelListResult().observe(this, this::onChannelResponse);
        orgDeviceViewModel.getAddMemberResult().observe(this, this::onAssignDeviceResponse);
        orgDeviceViewModel.getRemoveMemberResult().observe(this, this::onAssignOrgResponse);
        orgDeviceViewModel.getOrgQueryResult().observe(this, this::onQueryResponse);
        enterpriseHomeViewModel.getRootOrgs().observe(this, this::onHomeOrgResponse);
        enterpriseHomeViewModel.getOrgTree().observe(this, this::onOrgListResponse);
        searchViewModel.getDeviceResults().observe(this, this::onSearchResponse);
        searchViewModel.getOrgResults().observe(this, this::onSearchResultUpdate);
    }

    public final void initDeviceTree() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceTreeView.setLayoutManager(layoutManager);
        deviceAdapter = new RecyclerViewAdapter(this, 0,
                R.drawable.ic_icon_16px_icon_close_normal,
                R.drawable.ic_icon_16px_icon_open_normal, 3);
        deviceTreeView.setAdapter(deviceAdapter);
        // The tree shares checkedNodes with the search adapter. Any check change in the tree
        // rebuilds the set, which in turn refreshes the enabled state of the submit buttons.
        deviceAdapter.setPreselectedNodes(checkedNodes);
        deviceAdapter.setCheckedChangeListener((node, status, changeItemCount) -> refreshCheckedNodes());
        deviceAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<Node>() {
            @Override
            public void onItemClick(int pos, Node node) {
                // A tree click always leaves the search flag false, so a channel response for this
                // node is built into the tree by onChannelResponse and not into the search list.
                isSearching = false;
                handleTreeNodeClick(deviceAdapter, node, pos);
            }

            @Override
            public void onDeleteClick(int pos, Node node) {
                // A delete click only records the node and its position; no request is made here.
                currentParentNode = node;
                currentPosition = pos;
            }
        });
    }

    public final void initSearchInput() {
        // 设置搜索监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits are ignored outside search mode, which is why setText("") on leaving
                // search triggers no search. A change with start, before and count all 0, such as
                // setting empty text on an empty field, is also skipped. Re-setting the same
                // non-empty text still passes, and refreshSearchAdapter relies on that to search
                // again.
                if (!isSearching) return;
                if (start == 0 && before == 0 && count == 0) return;

                // The position is cleared so that a late channel response cannot be placed into
                // the new result list, because showChannelNodes returns when currentPosition is
                // -1.
                currentPosition = -1;
                currentParentNode = null;
                // Debounce: each keystroke cancels the pending search, so only text left unchanged
                // for 300 ms is searched. Typing "ab" quickly sends one search for "ab". A keyword
                // that is empty after trimming clears the results at once instead.
                if (searchRunnable != null) handler.removeCallbacks(searchRunnable);
                String content = TextUtils.isEmpty(s) ? "" : s.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    clearSearchResults();
                    return;
                }

                // The keyword is set on both the adapter and the view model before the request.
                // The view model's keyword is what isKeywordChanged later compares against, so
                // responses for older keywords are dropped.
                searchRunnable = () -> {
                    setLoadingVisible(true);
                    searchAdapter.setKeyword(content);
                    searchViewModel.setKeyword(content);
                    if (searchAdapter.isOrgSearch()) {
                        searchViewModel.searchOrgs();
                    } else if (searchAdapter.isDevSearch()) {
                        searchViewModel.searchDevices(true, false);
                    } else {
                        ToastUtils.showToastRes(currentActivity, R.string.data_error);
                    }
                };
                handler.postDelayed(searchRunnable, 300);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 设置搜索按钮监听
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSearchKeyboard();
                return true;
            }
            return false;
        });
    }

    public final void initSearchTypeViews() {
        searchTypeLayout = (LinearLayout) findViewById(R.id.ll_cur_search_type);
        searchTypeText = (TextView) findViewById(R.id.tv_cur_search_tye);
        searchTypeIcon = (ImageView) findViewById(R.id.iv_search_type_expand_status);
    }

    public final void bindViews() {
        this.deviceTreeView = findViewById(R.id.rv_device_tree);
        this.searchResultView = findViewById(R.id.rv_device_tree2);
        this.emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        this.loadingView = (ImageView) findViewById(R.id.loading_view);
        this.toolBarLayout = (RelativeLayout) findViewById(R.id.rl_tool_bar);
        this.finishBarLayout = (LinearLayout) findViewById(R.id.ll_finish_element);
        this.selectAllLayout = (RelativeLayout) findViewById(R.id.rl_select_all);
        this.searchEditText = (ClearEditText) findViewById(R.id.search_words);
        this.finishButton = (TextView) findViewById(R.id.tv_finish);
        this.sureButton = (TextView) findViewById(R.id.tv_sure);
        this.selectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);

        // 设置点击事件
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.main_search_back).setOnClickListener(this);
    }

    /**
     * event_track_fl_right switches into search mode. It shows the search toolbar, result list and
     * select-all row, hides the tree, top bar and finish bar, and re-applies the stored search
     * type. main_search_back reverses this. It clears the keyword and search list after
     * isSearching is false, so the text watcher stays quiet, then shows the empty view if the tree
     * has no items.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_share_title_back:
            case R.id.tv_share_title_cancel:
                onBackPressed();
                break;
            case R.id.tv_finish:
            case R.id.tv_sure:
                submitSelection();
                break;
            case R.id.event_track_fl_right:
                isSearching = true;
                toolBarLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.VISIBLE);
                deviceTreeView.setVisibility(View.GONE);
                getTopBarLayout().setVisibility(View.GONE);
                finishBarLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                restoreSearchType();
                focusAndShowKeyboard(searchEditText);
                break;
            case R.id.main_search_back:
                isSearching = false;
                toolBarLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                deviceTreeView.setVisibility(View.VISIBLE);
                getTopBarLayout().setVisibility(View.VISIBLE);
                finishBarLayout.setVisibility(View.VISIBLE);
                hideKeyboard(searchEditText);
                searchEditText.setText("");
                searchAdapter.setKeyword("");
                searchAdapter.clearEmptyList();

                if (deviceAdapter.getItemCount() == 0) {
                    showEmptyView();
                } else {
                    deviceAdapter.notifyDataSetChanged();
                }
                break;
            default:
                Timber.d("clicked somewhere that no need to handle");
                break;
        }
    }

    /**
     * The popup is built once and reused; a second tap while it is showing does nothing. Choosing
     * an entry calls refreshSearchAdapter with its index, and dismissing it restores the collapsed
     * arrow icon.
     */
    @IgnoreClick
    public void onSearchTypeClick(View view) {
        hideSearchKeyboard();
        if (searchTypePopup != null && searchTypePopup.isShowing()) {
            return;
        }

        if (searchTypePopup == null) {
            searchTypePopup = new EnterpriseSearchTypePopupWindow(currentActivity, new Action1<Integer>() {
                @Override
                public void call(Integer index) {
                    if (index == null) {
                        return;
                    }
                    refreshSearchAdapter(index);
                }
            }, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    searchTypeIcon.setImageResource(R.mipmap.icon_alarm_type_more);
                }
            });
            searchTypePopup.setCondition(searchTypeIndex);
        }

        searchTypePopup.show(searchTypeLayout);
        searchTypeIcon.setImageResource(R.mipmap.icon_alarm_type_collapse);
    }

    /**
     * Splits checkedNodes the way the rest of the class treats them: external nodes are
     * organizations and go to selectedOrgIds, and all others go to selectedDeviceIds. The counters
     * are reset before any request is sent. Device batches are dispatched before the org request,
     * which then adds its own 1 to totalBatchCount.
     */
    public final void submitSelection() {
        showLoading(false);
        for (Node node : checkedNodes) {
            if (node.isExternal()) {
                selectedOrgIds.add(node.getId());
            } else {
                selectedDeviceIds.add(node.getId());
            }
        }

        totalBatchCount = 0;
        completedBatchCount = 0;
        successCount = 0;
        errorCode = -1;
        // 提交
        if (selectedDeviceIds.size() > 0) {
            deviceRequestsDone = false;
            assignSelectedDevices();
        } else {
            deviceRequestsDone = true;
        }

        if (selectedOrgIds.size() > 0) {
            orgRequestsDone = false;
            assignSelectedOrgs();
        } else {
            orgRequestsDone = true;
        }
    }

    /**
     * Sends the device ids in chunks of 100, and totalBatchCount is the ceiling of size/100. For
     * example, 250 ids give remain 50 and 2+1 = 3 batches: the loop sends at i = 99 and i = 199,
     * and the last 50 go after the loop. With 200 ids, remain is 0 and both batches go inside the
     * loop, leaving nothing after it.
     */
    public final void assignSelectedDevices() {
        showLoading(false);
        List<String> deviceIds = new ArrayList<>();
        int i = 0;
        int remain = selectedDeviceIds.size() % 100;
        totalBatchCount = selectedDeviceIds.size() / 100;
        totalBatchCount = remain > 0 ? totalBatchCount + 1 : totalBatchCount;
        for (String value : selectedDeviceIds) {
            deviceIds.add(value);
            if (i % 100 == 99) {
                orgDeviceViewModel.addMembers(getIntent().getStringExtra("user_id"), deviceIds);
                deviceIds.clear();
            }
            ++i;
        }
        if (!deviceIds.isEmpty()) {
            orgDeviceViewModel.addMembers(getIntent().getStringExtra("user_id"), deviceIds);
            deviceIds.clear();
        }
    }

    /**
     * The org request counts as one more batch. Ids passed in through the "selected_item" extra
     * are merged in, skipping ones already present, and everything goes in a single removeMembers
     * call for the user.
     */
    public final void assignSelectedOrgs() {
        showLoading(false);
        totalBatchCount += 1;
        List<String> orgIds = ArrayUtil.emptyIfNull((List<String>) getIntent().getSerializableExtra("selected_item"));
        for (String id : orgIds) {
            if (!selectedOrgIds.contains(id)) {
                selectedOrgIds.add(id);
            }
        }
        orgDeviceViewModel.removeMembers(getIntent().getStringExtra("user_id"), selectedOrgIds);
    }

    /**
     * Runs only when both request groups are done. The pick succeeds only if every batch
     * succeeded, and then the activity returns RESULT_OK and closes. Otherwise it stays open and
     * shows a toast for the first recorded error, with code 22118 given its own message. The id
     * collections are cleared either way, so the next submit rebuilds them from checkedNodes.
     */
    public final void finishIfAllDone() {
        if (deviceRequestsDone && orgRequestsDone) {
            dismissLoading();
            if (totalBatchCount == successCount) {
                ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.add_success));
                setResult(RESULT_OK);
                finish();
            } else {
                if (errorCode == 22118) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.already_has_permission_for_all_device));
                } else {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(errorCode));
                }
            }
            selectedDeviceIds.clear();
            selectedOrgIds.clear();
        }
    }

    /**
     * A failed or empty root-org response shows the empty view. Otherwise only the first root
     * organization's tree is requested, and that response arrives in onOrgListResponse.
     */
    public final void onHomeOrgResponse(ResponseData<DevOrgs> response) {
        if (response.isFailed()) {
            dismissLoading();
            showErrorToastIfNeed(response);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (response.getData() == null || ArrayUtil.isEmpty(response.getData().getOrgList())) {
            dismissLoading();
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        DevOrgBean homeOrg = response.getData().getOrgList().get(0);
        enterpriseHomeViewModel.loadOrgTree(homeOrg.getDeviceOrgId());
    }

    /**
     * Success is judged by comparing the code with ResponseData.SUCCESS_CODE, not by isFailed as
     * in the other handlers.
     */
    public final void onOrgListResponse(ResponseData<DevOrgs> response) {
        dismissLoading();
        if (response.getCode() != ResponseData.SUCCESS_CODE) {
            showErrorToastIfNeed(response);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        showOrgTree(response.getData());
    }

    /**
     * Handles child-org loads from loadOrgDevices and the root load from loadOrgs("0"). Where the
     * result is placed depends on currentPosition.
     */
    public final void onOrgTreeResponse(ResponseData<DevOrgs> response) {
        dismissLoading();
        if (response.isFailed()) {
            showErrorToastIfNeed(response);
        } else {
            showOrgTree(response.getData());
        }
    }

    /**
     * In search mode the channels become child rows in the search list. In tree mode each channel
     * is converted to a DevBean and placed in the device list of a new DevOrgs. That is the list
     * buildDeviceBeans reads when currentPosition is not -1.
     */
    public final void onChannelResponse(ResponseData<ChannelListResult> response) {
        dismissLoading();
        if (response.isFailed()) {
            showErrorToastIfNeed(response);
            return;
        }

        if (response.isDataNull()) return;

        if (isSearching) showChannelNodes(response.getData().getChannels());
        else {
            DevOrgs orgInfo = new DevOrgs();
            List<DevBean> device = new ArrayList<>();
            for (Channel channel : response.getData().getChannels()) {
                device.add(BeanTransformUtil.channelToDevBean(channel));
            }
            orgInfo.setDeviceList(device);
            showOrgTree(orgInfo);
        }
    }

    /**
     * Counts one device batch. When no org request was sent, the devices are done when every batch
     * has answered. When one was sent, totalBatchCount includes its extra 1, so they are done one
     * earlier. For example, 250 devices plus orgs give total 4, and devices finish at completed 3.
     * Until then the loading indicator stays up.
     */
    public final void onAssignDeviceResponse(ResponseData<Object> response) {
        completedBatchCount++;
        if (response.isSuccess()) {
            successCount++;
        } else {
            recordErrorCode(response.getCode());
        }
        if (completedBatchCount == totalBatchCount && selectedOrgIds.size() == 0) {
            deviceRequestsDone = true;
            finishIfAllDone();
        } else if (completedBatchCount == totalBatchCount - 1 && selectedOrgIds.size() > 0) {
            deviceRequestsDone = true;
            finishIfAllDone();
        } else {
            showLoading(false);
        }
    }

    /**
     * There is only one org request, so any response marks the org group done.
     */
    public final void onAssignOrgResponse(ResponseData<Object> response) {
        orgRequestsDone = true;
        if (response.isSuccess()) {
            successCount++;
        } else {
            recordErrorCode(response.getCode());
        }
        finishIfAllDone();
    }

    /**
     * 查询处理
     */
    public final void onQueryResponse(ResponseData<DevOrgQuery> response) {
        // On success the response data is used without a null check. On failure the screen falls
        // back to the empty state with the top bar's search icon removed.
        if (response.isSuccess()) {
            handleQueryResult(response.getData().getDeviceOrgs(), response.getData().getDevices());
        } else {
            showErrorToastIfNeed(response);
            showSearchEmptyState();
        }
    }

    /**
     * Collects the ids of organizations and devices returned by the query. The tree adapter gets
     * them as two lists, and the search adapter gets them as one combined set. The tree root is
     * then chosen by user type: root-org users load org "0", enterprise users load their root
     * orgs, and any other user gets the empty state.
     */
    public final void handleQueryResult(List<DevOrgBean> orgs, List<DevBean> devs) {
        List<String> filterOrgIds = new ArrayList<>();
        if (!ArrayUtil.isEmpty(orgs)) {
            for (DevOrgBean exists : orgs) {
                filterOrgIds.add(exists.getDeviceOrgId());
            }
        }

        List<String> filterDevIds = new ArrayList<>();
        if (!ArrayUtil.isEmpty(devs)) {
            for (DevBean exists : devs) {
                filterDevIds.add(exists.getDeviceId());
            }
        }

        deviceAdapter.setSelectedIds(filterOrgIds, filterDevIds);
        Set<String> excludeKeys = new HashSet<>(filterOrgIds);
        excludeKeys.addAll(filterDevIds);
        searchAdapter.setSelectedKeys(excludeKeys);

        if (AppUtils.isRootOrgUser()) {
            orgDeviceViewModel.loadOrgs("0");
        } else if (AppUtils.isEnterpriseUser()) {
            enterpriseHomeViewModel.loadRootOrgs();
        } else {
            showSearchEmptyState();
        }
    }

    public final void onSearchResponse(ResponseData<Pair<String, List<Node>>> response) {
        // Device-search pages are ignored when the type has switched to organizations or search
        // mode has been left, and responses whose keyword no longer matches are dropped.
        if (!searchAdapter.isDevSearch() || !isSearching) return;

        String keyword = response.getData().first;
        if (searchViewModel.isKeywordChanged(keyword)) {
            Timber.d("[search] filtering out expired data");
            return;
        }
        Timber.d("[search] refresh data");
        setLoadingVisible(false);
        if (response.hasError()) {
            finishRefresh(false);
            showErrorWithFallback(response, getString(R.string.search_fail));
            return;
        }

        // An empty page has two meanings. During load-more it means the last page was passed, so
        // the footer is marked no-more-data. On a first search, where finishRefresh returns false,
        // it means no match, and the list is cleared to the empty view. Non-empty pages are
        // appended.
        List<Node> data = response.getData().second;
        if (data.isEmpty()) {
            if (finishRefresh(true)) {
                refreshLayout.setNoMoreData(true);
            } else {
                clearSearchResults();
            }
            return;
        }

        showSearchResults(data);
        finishRefresh(true);
    }

    /**
     * 查询结果刷新，覆盖搜索列表
     */
    public void onSearchResultUpdate(ResponseData<Pair<String, List<Node>>> response) {
        // Organization search results replace the whole list instead of paging. An empty result
        // first shows the empty view and then still resets the adapter with the empty list.
        if (!searchAdapter.isOrgSearch() || !isSearching) return;

        String keyword = response.getData().first;
        if (searchViewModel.isKeywordChanged(keyword)) {
            Timber.d("[search] filtering out expired data");
            return;
        }
        setLoadingVisible(false);
        if (response.hasError()) {
            showErrorToastIfNeed(response);
            clearSearchResults();
            return;
        }

        List<Node> data = response.getData().second;
        if (data.isEmpty()) {
            clearSearchResults();
        }
        searchAdapter.resetNodes(data);
    }

    /**
     * Keeps the first failure only: codes 5 then 7 leave errorCode at 5 until the next submit
     * resets it to -1.
     */
    public final void recordErrorCode(int code) {
        if (errorCode != -1) return;
        errorCode = code;
    }

    /**
     * Moving the cursor to 0 shows the start of a long keyword after focus is dropped.
     */
    public final void hideSearchKeyboard() {
        hideKeyboard(searchEditText);
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setSelection(0);
        }
        searchEditText.clearFocus();
    }

    /**
     * 点击树展开分支节点
     */
    public final void handleTreeNodeClick(RecyclerViewAdapter adapter, Node node, int pos) {
        // An already opened node only toggles its expansion, without a request. An unopened node
        // is marked filtered and its children are requested. The recorded position and parent tell
        // showOrgTree where to insert the response.
        currentParentNode = node;
        currentPosition = pos;
        if (node.isOpened()) {
            adapter.toggleExpand(pos);
        } else {
            node.setFiltered(true);
            handleNodeSelection(node);
        }
    }

    /**
     * Device nodes never load. External nodes request their child organizations and devices. Other
     * nodes request channels only while not expanded, which is why IPC nodes, built already
     * expanded, never trigger a channel load.
     */
    public final void handleNodeSelection(Node node) {
        if (node.isDevice()) return;

        if (node.isExternal()) {
            loadOrgDevices(node.getId());
        } else if (!node.isExpanded()) {
            loadDevicesOfOrg(node.getId());
        }
    }

    /**
     * The id is sent under the "device_id" key to loadChannels, and the result returns through
     * onChannelResponse.
     */
    public final void loadDevicesOfOrg(String orgId) {
        showLoading(false);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", orgId);
        orgDeviceViewModel.loadChannels(true, params, false, false);
    }

    /**
     * 加载组织下级节点
     */
    public final void loadOrgDevices(String id) {
        // The result arrives in onOrgTreeResponse and is inserted under currentPosition.
        showLoading(false);
        orgDeviceViewModel.loadOrgs(id);
    }

    /**
     * The emptiness test also checks the adapter's existing nodes, so an empty child load leaves a
     * filled tree visible instead of blanking it. Org nodes are placed before device nodes. At the
     * root (-1) the adapter is reset; otherwise the children are inserted at currentPosition and
     * that node is toggled open.
     */
    public final void showOrgTree(DevOrgs treeInfo) {
        if (treeInfo == null) {
            showEmptyView();
            return;
        }

        List<DevOrgBean> orgList = treeInfo.getOrgList();
        List<DevBean> deviceList = buildDeviceBeans(treeInfo);
        // 判断列表是否为空
        if (ArrayUtil.isEmpty(orgList) &&
                ArrayUtil.isEmpty(deviceList) &&
                ArrayUtil.isEmpty(deviceAdapter.getAllNodes())) {
            showEmptyView();
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        deviceTreeView.setVisibility(View.VISIBLE);
        // 转换数据类型
        List<Node> nodes = new ArrayList<>();
        nodes.addAll(buildOrgNodes(orgList));
        nodes.addAll(buildDeviceNodes(deviceList));
        // 为列表赋值
        if (currentPosition == -1) {
            deviceAdapter.resetNodes(nodes);
        } else {
            deviceAdapter.updateNodes(currentPosition, nodes);
            deviceAdapter.toggleNode(currentPosition);
        }
    }

    /**
     * At the root, devices come from the home device list and are converted from Device. Below the
     * root, the already built DevBean list is used as is, and this may be null, which
     * buildDeviceNodes treats as empty.
     */
    public final List<DevBean> buildDeviceBeans(DevOrgs treeInfo) {
        List<DevBean> devices = new ArrayList<>();
        if (currentPosition == -1) {
            if (treeInfo.getHomeDeviceList() == null) return devices;

            for (Device device : treeInfo.getHomeDeviceList().getDevices()) {
                devices.add(BeanTransformUtil.deviceToDevBean(device));
            }
        } else {
            devices = treeInfo.getDeviceList();
        }
        return devices;
    }

    /**
     * Each device node takes its type from getDeviceNodeType and the current parent's id. IPC
     * devices are marked expanded so handleNodeSelection will not request channels for them.
     */
    public final List<Node> buildDeviceNodes(List<DevBean> entities) {
        if (ArrayUtil.isEmpty(entities)) {
            return new ArrayList<>();
        }

        List<Node> nodes = new ArrayList<>();
        for (DevBean device : entities) {
            Node node = new Node(device.getDeviceId(),
                    getDeviceNodeType(device),
                    device.getDeviceName(), false,
                    currentParentNode == null ? "-1" : currentParentNode.getId());
            boolean isIpc = DeviceType.isIpc(device.getDeviceType());
            node.setExpanded(isIpc);
            node.setEntity(device);
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * 转换组织节点
     */
    public final List<Node> buildOrgNodes(List<DevOrgBean> entities) {
        // An org node gets type 1 only when it is a leaf with no cameras, and 0 otherwise. For
        // example, isLeaf 1 with 0 cameras gives 1, isLeaf 1 with 5 cameras gives 0, and a
        // non-leaf always gives 0.
        if (ArrayUtil.isEmpty(entities)) {
            return new ArrayList<>();
        }

        List<Node> nodes = new ArrayList<>();
        for (DevOrgBean orgBean : entities) {
            Node node = new Node(orgBean.getDeviceOrgId(),
                    orgBean.getIsLeaf() == 1 && orgBean.getCameraCount() == 0 ? 1 : 0,
                    orgBean.getDeviceOrgName(), true,
                    currentParentNode == null ? "-1" : currentParentNode.getId());
            node.setEntity(orgBean);
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Returns 0 only for a non-IPC device that has channels, and 1 otherwise. A non-IPC device
     * with 8 channels gives 0. An IPC gives 1, and so does any device with 0 channels.
     */
    public final int getDeviceNodeType(DevBean device) {
        boolean hasChannel = device.getChannelTotal() > 0;
        boolean isIpc = DeviceType.isIpc(device.getDeviceType());
        return hasChannel && !isIpc ? 0 : 1;
    }

    /**
     * 显示子设备列表
     */
    public final void showChannelNodes(List<Channel> entities) {
        // Channel rows are added only under a recorded row and only while the search list is on
        // screen. Each row is type 1, already expanded, checkable and shows its channel id as its
        // path. The parent row is then updated and toggled open.
        if (currentPosition == -1) return;
        if (refreshLayout.getVisibility() != View.VISIBLE) return;

        List<Node> nodes = new ArrayList<>();
        if (entities != null) {
            for (Channel entity : entities) {
                Node node = new Node(entity.getDeviceChannelId(), 1, entity.getChannelName(), false,
                        currentParentNode == null ? "-1" : currentParentNode.getId());
                node.setExpanded(true);
                node.setCheckable(true);
                node.setDisplayPath(entity.getDeviceChannelId());
                node.setEntity(entity);
                nodes.add(node);
            }
        }
        searchAdapter.updateDeviceChannelCounts(currentPosition, nodes);
        searchAdapter.toggleExpand(currentPosition);
    }

    /**
     * The set is cleared and refilled in place because it is the final instance handed to both
     * adapters. Each adapter contributes its selectable checked nodes.
     */
    public final void refreshCheckedNodes() {
        checkedNodes.clear();
        checkedNodes.addAll(deviceAdapter.getSelectableCheckedNodes(true));
        checkedNodes.addAll(searchAdapter.getSelectableCheckedNodes(true));
        updateConfirmButtons();
    }

    /**
     * 更新展开全选的checked状态
     */
    public final void updateSelectAllState() {
        // Checked when the count of checked devices equals the count of devices in the search
        // list, and this includes the case where both are 0.
        selectAllCheckBox.setChecked(searchAdapter.getCheckedDevices().size() == searchAdapter.countDevices());
    }

    /**
     * Keeps the two lists in step after a search-list selection changes: the tree's copy of the
     * node is refreshed, and the derived state is recomputed.
     */
    public final void onDeviceNodeRemoved(Node node) {
        deviceAdapter.refreshNode(node);
        refreshCheckedNodes();
        updateSelectAllState();
    }

    /**
     * External nodes add the camera count of their DevOrgBean or SearchOrgTree entity, and an
     * external node with any other entity adds nothing. Every other node adds 1. For example, an
     * org with 12 cameras plus two devices gives 14.
     */
    public final int countCameras() {
        int count = 0;
        for (Node node : checkedNodes) {
            if (node.isExternal()) {
                if (node.getEntity() instanceof DevOrgBean) {
                    count += ((DevOrgBean) node.getEntity()).getCameraCount();
                } else if (node.getEntity() instanceof SearchOrgTree) {
                    count += ((SearchOrgTree) node.getEntity()).getCameraCount();
                }
            } else {
                count += 1;
            }
        }
        return count;
    }

    /**
     * The buttons are disabled only when no camera is counted and no external node is checked. A
     * lone org with 0 cameras still enables them, while an empty selection disables them.
     */
    public final void updateConfirmButtons() {
        int cameras = countCameras();
        boolean hasExternalNode = false;
        for (Node node : checkedNodes) {
            if (node.isExternal()) {
                hasExternalNode = true;
                break;
            }
        }
        if (hasExternalNode && cameras == 0) {
            finishButton.setEnabled(true);
            sureButton.setEnabled(true);
        } else if (cameras == 0) {
            finishButton.setEnabled(false);
            sureButton.setEnabled(false);
        } else {
            finishButton.setEnabled(true);
            sureButton.setEnabled(true);
        }
    }

    /**
     * Showing the indicator also empties the search list, re-arms load-more and hides the empty
     * view, and a new ProgressBar drawable is attached each time. Hiding it detaches the drawable.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            // 显示加载提示
            searchAdapter.clearEmptyList();
            refreshLayout.setNoMoreData(false);
            emptyLayout.setVisibility(View.GONE);
            ProgressBar progressDrawable = new ProgressBar(this, loadingView);
            loadingView.setImageDrawable(progressDrawable);
            loadingView.setVisibility(View.VISIBLE);
            return;
        }
        // 隐藏加载提示
        loadingView.setImageDrawable(null);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Used when the keyword is emptied, when a first-page device search finds nothing and when an
     * org search fails or is empty.
     */
    public final void clearSearchResults() {
        // The view model's keyword is cleared too, which sets up isKeywordChanged for stray late
        // responses.
        searchViewModel.setKeyword("");
        searchAdapter.setKeyword("");
        searchAdapter.clearEmptyList();
        // 显示应该是显示空白图片
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used for the tree; it also hides the tree list, unlike clearSearchResults.
     */
    public final void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        deviceTreeView.setVisibility(View.GONE);
    }

    /**
     * Redraws the top bar without the search icon (-1), so search cannot be entered from this
     * state.
     */
    public final void showSearchEmptyState() {
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon,
                -1, R.string.select_device, this);
        emptyLayout.setVisibility(View.VISIBLE);
        dismissLoading();
    }

    /**
     * Returns true only if a load-more was running and has now been closed. onSearchResponse uses
     * the result to tell a page append from a first search.
     */
    public final boolean finishRefresh(boolean success) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(success);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets the type label, hint and input length limits for the current search type; org and
     * device search use different limits. The select-all box is unchecked and shown only for
     * device search.
     */
    public final void updateSearchHint() {
        if (searchAdapter.isOrgSearch()) {
            searchTypeText.setText(ResUtils.getString(R.string.assign_device_group));
            searchEditText.setHint(R.string.search_dev_org_name);
            searchEditText.setConstrainedLength(32, 2);
        } else if (searchAdapter.isDevSearch()) {
            searchTypeText.setText(ResUtils.getString(R.string.device));
            searchEditText.setHint(R.string.search_device_or_device_sn);
            searchEditText.setConstrainedLength(16, 2);
        } else {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
        }
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setVisibility(searchAdapter.isDevSearch() ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-applies the stored search type each time search mode opens, and syncs the popup when it
     * exists.
     */
    public final void restoreSearchType() {
        refreshSearchAdapter(searchTypeIndex);
        if (searchTypePopup != null) {
            searchTypePopup.setCondition(searchTypeIndex);
        }
    }

    /**
     * Re-setting the current text fires the text watcher again while in search mode, so a keyword
     * already typed is searched again under the new type. An empty field is left alone.
     */
    public final void refreshSearchAdapter(int index) {
        searchAdapter.setSearchType(getSearchType(index));
        updateSearchHint();
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setText(searchEditText.getText());
        }
    }

    /**
     * Appends rather than replaces, since device results arrive page by page.
     */
    public final void showSearchResults(List<Node> data) {
        emptyLayout.setVisibility(View.GONE);
        searchAdapter.appendNodes(data);
    }

    /**
     * Returns null for any index other than 0 or 1.
     */
    public EnterpriseSearchBaseAdapter.SearchType getSearchType(int index) {
        if (index == 0) {
            return new EnterpriseSearchBaseAdapter.SearchType("ORG");
        }
        if (index == 1) {
            return new EnterpriseSearchBaseAdapter.SearchType("DEV");
        }
        return null;
    }
}
