/*
 * Runs the enterprise home screen: one pull-to-refresh list that a ConcatAdapter builds from
 * favorite channels, a device summary row, a lazily loaded tree of device orgs and devices, and a
 * footer. On resume it checks login and the current enterprise, then asks EnterpriseHomeVM for
 * favorites and root orgs. The first root response starts the root tree load, and tapping an org
 * loads its subtree under that row. Orgs with more device pages go on loadMoreStack, which drives
 * load-more paging. Event-bus messages patch the tree in place, and a scroll listener pins a
 * summary bar and the current row.
 */
package com.huawei.holosens.ui.home.enterprise;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.adapter.ListFooterAdapter;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.home.AddDeviceOrgActivity;
import com.huawei.holosens.ui.home.MoveSelectDeviceActivity;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.home.data.model.SingleOrganizationInfo;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevOrgAdapter;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevSummaryAdapter;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeFavoriteAdapter;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.ui.home.enterprise.data.model.LoadMoreNode;
import com.huawei.holosens.ui.home.enterprise.data.model.OrgDevicePageBean;
import com.huawei.holosens.ui.home.enterprise.widget.RenameDialog;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.home.search.EnterpriseSearchActivity;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.main.EnterpriseTabConfigStrategy;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.main.TabConfigStrategy;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseSwitchActivity;
import com.huawei.holosens.ui.widget.DeviceUnregisteredDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ManagementNotOpenedUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class EnterpriseHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle and event-bus keys shared with the screens that publish device and org changes; the
     * key strings must match those publishers exactly or the observers below never fire.
     */
    private static final String DELETED_DEVICE_KEY = "dev_bean";

    private static final String DEVICE_DELETED_EVENT_KEY = "device_deleted";

    private static final String DELETED_DEVICE_ORG_PATH = "device_org_path";

    private static final int REQUEST_CODE_MOVE = 101;

    private static final int REQUEST_CODE_CAPTURE = 102;

    private static final int REQUEST_CODE_SWITCH_ENTERPRISE = 103;

    private static final String DEVICE_ADDED_KEY = "device_added";

    private static final String DEVICE_ORG_ADDED_KEY = "device_org_added";

    /**
     * what values for handler messages; pooled tasks post them, and onHandleMessage applies the
     * adapter change that each one names.
     */
    private static final int MSG_CHANGE_CAMERA_COUNTS = 17;

    private static final int MSG_NO_ORG_MATCHED = 18;

    private static final int MSG_ADD_DEVICE_TO_ORG = 19;

    private static final int MSG_ADD_ORG = 20;

    private static final int MSG_ADD_ROOT_DEVICE = 21;

    /**
     * True until the first successful root-org response after a reset has started the root tree
     * load. handleOrgResponse then clears it, so later root responses only refresh counts.
     * resetHomeList and handleEnterpriseBean set it back to true.
     */
    private boolean isFirstLoad = true;

    private SmartRefreshLayout refreshLayout;

    private EnterpriseHomeVM homeViewModel;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private HomeFavoriteAdapter favoriteAdapter;

    private HomeDevOrgAdapter devOrgAdapter;

    private ListFooterAdapter footerAdapter;

    private ConcatAdapter concatAdapter;

    private HomeDevSummaryAdapter summaryAdapter;

    /**
     * Visible-node index of the org or device whose children are being loaded. -1 means the next
     * tree result replaces the whole list as the root level instead of being inserted under a row.
     * Refresh and resetHomeList set it back to -1.
     */
    private int pendingPosition = -1;

    /**
     * Visible index captured when rename is chosen; renameOrgInList writes the new name to
     * whatever node sits at this index when the success result arrives.
     */
    private int renamingPosition = -1;

    private DevOrgBean renamingOrg;

    /**
     * Node currently drawn in fixedNodeLayout, or null when nothing is pinned. updateFixedNode
     * compares by identity, so the same node is only repositioned and is not bound again.
     */
    private Node stickyNode;

    /**
     * Org node whose delete was requested; removeOptionNode drops it from the lists after the
     * server reports success.
     */
    private Node optionNode;

    /**
     * Node whose children are being built. createOrgNodes, createDeviceNodes and showChannelNodes
     * take the parent id from it (or "-1" when null), and handleOrgsLoaded stores it in each new
     * LoadMoreNode, so it must be set before the load it belongs to.
     */
    private Node parentNode;

    /**
     * First org of the latest root response; feeds the summary counts and is the target that
     * openMoveSelectDevice passes to MoveSelectDeviceActivity.
     */
    private DevOrgBean rootOrg;

    private RelativeLayout fixedSummaryLayout;

    private RelativeLayout fixedNodeLayout;

    private View fixedOrgItem;

    private View fixedNvrItem;

    private TextView onlineCountText;

    private TextView cameraCountText;

    private SwipeMenuLayout swipeMenuLayout;

    private LinearLayout enterpriseNameLayout;

    private TextView enterpriseNameText;

    private ImageView searchButton;

    private ImageView addButton;

    /**
     * Orgs whose device list still has pages, newest on top. Load-more always pages the top entry.
     * Each entry also keeps the nodes that collapseNode returned when the org was expanded; these
     * go back through appendNodes when the last page arrives or the org is closed. Load-more is
     * enabled, and the footer hidden, exactly while the stack is non-empty.
     */
    private Stack<LoadMoreNode> loadMoreStack = new Stack<>();

    private RenameDialog renameDialog;

    private TipDialog deleteOrgDialog;

    private TipDialog switchEnterpriseDialog;

    private SIPInfoDialog sipInfoDialog;

    private DeviceUnregisteredDialog unregisteredDialog;

    private DeviceBasicInfoViewModel deviceInfoViewModel;

    private DevOrgBean deletingOrg;

    private Device selectedDevice;

    /**
     * Tracks whether loadingView was shown by startLoadingView, so stopLoadingView calls hide only
     * once per show.
     */
    private boolean loadingShowing;

    private DevOrgBean selectedOrg;

    /**
     * Set while an org subtree load is pending; it blocks opening a second org until observeOrgs
     * gets any result, success or failure.
     */
    private boolean isLoading;

    private LoadingView loadingView;

    private OrganizationTreeViewModel orgTreeViewModel;

    private PercentRelativeLayout emptyLayout;

    /**
     * Screen position of fixedSummaryLayout, refreshed on each scroll; element 1 is the top y that
     * all sticky-row offsets are measured from.
     */
    private final int[] fixedLocation = new int[2];

    /**
     * Whether the list has scrolled past position 0; the scroll listener changes it only on a
     * transition, so updateTabAddButton runs once per change, not once per scroll event.
     */
    private boolean isScrolled;

    private ImageView tabAddButton;

    private boolean isResumed;

    private LinearLayout loginLayout;

    private TextView loginButton;

    private LinearLayout noEnterpriseLayout;

    /**
     * Enterprise id cached by refreshEnterpriseName. resetIfEnterpriseChanged compares it with the
     * stored id to detect a switch, and pull-to-refresh does nothing while it is empty or "-1".
     */
    private String currentEnterpriseId;
    private EnterpriseHomePopWindow addPopWindow;

    /**
     * Row callbacks from devOrgAdapter. The position passed is an index into its visible node
     * list, not a ConcatAdapter position; add countHeaderItems() to scroll to it.
     */
    private final HomeDevOrgAdapter.OnItemClickListener onItemClickListener = new HomeDevOrgAdapter.OnItemClickListener() {
        @Override
        public void onDeviceItemClick(int position, Node node) {
            // An opened device is collapsed, and one whose channels are listed already opens again
            // (listing them twice would show each twice). Otherwise, unregistered devices show the
            // register dialog, and unselectable ones are ignored before the channels are expanded.
            if (node.isOpened() || !ArrayUtil.isCollectionEmpty(node.getChildren())) {
                devOrgAdapter.toggleNode(position);
                return;
            }

            Device device = (Device) node.getEntity();
            if (device.isUnregistered()) {
                showUnregisteredDeviceDialog(position, node);
                return;
            }

            if (!node.isSelectable()) {
                return;
            }

            // showChannelNodes reads both fields: parentNode gives the channel nodes their parent
            // id, and pendingPosition picks where they are inserted, so both are set before the
            // call.
            pendingPosition = position;
            parentNode = node;
            List<Channel> channels = device.getChannels();
            showChannelNodes(channels);
        }

        @Override
        public void onUnregisteredClick(int position, Node node) {
            showUnregisteredDeviceDialog(position, node);
        }

        @Override
        public void onMultiViewClick(int position, Node node) {
            // Org rows share this callback; only device rows continue. openDevicePlayer then
            // ignores IPC nodes, so only multi-channel devices open the multi-view player.
            if (!(node.getEntity() instanceof Device)) {
                return;
            }

            Device device = (Device) node.getEntity();
            if (device.isUnregistered()) {
                ToastUtils.showToastRes(context, R.string.device_unregister);
            } else {
                openDevicePlayer(node);
            }
        }

        @Override
        public void onCheckBoxClick(int position, Node node) {
        }

        @Override
        public void onChannelItemClick(int position, Node node) {
            playNodeChannel(node, position);
        }

        @Override
        public void onOrgContainerClick(int position, Node node) {
            // A running refresh clears loadMoreStack and rebuilds the tree, so taps are ignored
            // until it ends to avoid editing rows that are about to be replaced.
            if (refreshLayout.isRefreshing()) {
                return;
            }

            // Closing the org that is being paged ends its paging: its stored nodes are appended
            // back and load-more is re-enabled only if older entries remain. Only then is the row
            // toggled closed.
            if (node.isOpened()) {
                if (!loadMoreStack.empty() && loadMoreStack.peek().getNode() == node) {
                    LoadMoreNode loadMoreNode = loadMoreStack.pop();
                    refreshLayout.setEnableLoadMore(!loadMoreStack.isEmpty());
                    updateFooterAdapter();
                    devOrgAdapter.appendNodes(loadMoreNode.getCutNodes());
                }

                devOrgAdapter.toggleNode(position);
            } else {
                // Opening needs a server load. Orgs that report isEmpty are not loaded, and a
                // second load waits for the first to finish.
                if (isLoading) {
                    return;
                }

                selectedOrg = (DevOrgBean) node.getEntity();
                if (selectedOrg.isEmpty()) {
                    return;
                }

                // The loading call is delayed one second and observeOrgs removes it when the tree
                // arrives, so a response within a second never shows it.
                handler.postDelayed(hideLoadingTask, 1000);
                isLoading = true;
                pendingPosition = position;
                parentNode = node;
                homeViewModel.loadOrgTree(selectedOrg.getDeviceOrgId());
            }
        }
    };

    /**
     * Posted with a delay by onOrgContainerClick and cancelled in observeOrgs; despite the name it
     * calls showLoading(false).
     */
    private Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            showLoading(false);
        }
    };

    private final HomeDevOrgAdapter.OnOptionClickListener onOptionClickListener = new HomeDevOrgAdapter.OnOptionClickListener() {
        @Override
        public void onDeleteClick(int position, Node node) {
            optionNode = node;
            deletingOrg = (DevOrgBean) node.getEntity();
            showDeleteOrgDialog();
        }

        @Override
        public void onMoveDeviceClick(int position, Node node) {
            // Only nodes flagged isExternal, which createOrgNodes gives every org, offer the move
            // action; the org's id and name become the move target.
            if (!node.isExternal()) {
                return;
            }
            MoveSelectDeviceActivity.launch(EnterpriseHomeFragment.this, context, node.getId(), node.getName(), REQUEST_CODE_MOVE);
        }

        @Override
        public void onRenameClick(int position, Node node) {
            Timber.i("onRenameOrg");
            renamingPosition = position;
            renamingOrg = (DevOrgBean) node.getEntity();
            showRenameDialog();
        }
    };

    /**
     * Handles taps on favorite channels. It first rejects channels whose management service is not
     * opened, then unallocated ones, and only then builds a playlist and opens live playback.
     */
    private final Action1<FavoriteChannelItem> favoriteClickAction = new Action1<FavoriteChannelItem>() {
        @Override
        public void call(FavoriteChannelItem channelItem) {
            if (!channelItem.isManagementOpened()) {
                // The local channel row is needed to build the not-opened dialog; without one only
                // a toast is shown.
                Channel channel = AppDatabase.getInstance().channelDao().findByDeviceChannelId(channelItem.getDeviceChannelId());
                if (channel == null) {
                    ToastUtils.showToastRes(context, R.string.access_subscription_service_not_enabled);
                } else {
                    ManagementNotOpenedUtil.showManagementNotOpenedDialog(context, channel);
                }
                return;
            }

            if (channelItem.isUnAllocated()) {
                ToastUtils.showToastRes(context, R.string.channel_unallocated);
                return;
            }

            // The playlist is every favorite's channel id, looked up again in the local database,
            // so playback can move between favorites starting at the tapped one.
            List<String> channelIDs = new ArrayList<>();
            for (FavoriteChannelItem item : favoriteAdapter.getFavoriteList().getChannelItems()) {
                channelIDs.add(item.getDeviceChannelId());
            }

            List<Channel> list = AppDatabase.getInstance().channelDao().getChannelsByDeviceChannelIds(channelIDs);
            JumpLiveBroadUtil.openLiveBroad(context, channelItem.getDeviceChannelId(), list);
        }
    };

    /**
     * Keeps two pinned overlays in step with the list: the summary bar, shown once position 0 has
     * scrolled out, and fixedNodeLayout, which repeats the opened org or device row that owns the
     * first fully visible row.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Position 0 is the first ConcatAdapter item, the head of the favorites section, so
            // the pinned summary appears once that item has scrolled out.
            if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                fixedSummaryLayout.setVisibility(View.VISIBLE);
                summaryAdapter.refreshSwipeMenu();

                if (!isScrolled) {
                    isScrolled = true;
                    updateTabAddButton(isResumed);
                }
            } else {
                fixedSummaryLayout.setVisibility(View.INVISIBLE);
                swipeMenuLayout.smoothClose();

                if (isScrolled) {
                    isScrolled = false;
                    updateTabAddButton(isResumed);
                }
            }

            // The bar's screen position is read every time, since the following offset checks
            // compare raw screen y values.
            fixedSummaryLayout.getLocationOnScreen(fixedLocation);
            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            RecyclerView.ViewHolder viewHolder = EnterpriseHomeFragment.this.recyclerView
                    .findViewHolderForAdapterPosition(firstVisiblePosition);
            // Only org, NVR and IPC rows can own a sticky row; favorites, summary and footer rows
            // clear the pin.
            if (!(viewHolder instanceof HomeDevOrgAdapter.IpcVH) &&
                    !(viewHolder instanceof HomeDevOrgAdapter.NvrVH) &&
                    !(viewHolder instanceof HomeDevOrgAdapter.OrgVH)) {
                fixedNodeLayout.setVisibility(View.INVISIBLE);
                stickyNode = null;
                return;
            }

            // Converting to a devOrgAdapter index: with 1 favorites item and 1 summary item,
            // adapter position 5 becomes visible-node index 3.
            int headerSize = countHeaderItems();
            int adapterIndex = firstVisiblePosition - headerSize;
            Node relatedNode = devOrgAdapter.getVisibleNodes().get(adapterIndex);
            // A closed row is not itself a section header, so the pin moves to its parent; a
            // closed top-level row gives no pin.
            if (!relatedNode.isOpened()) {
                if (relatedNode.getParent() != null) {
                    relatedNode = relatedNode.getParent();
                } else {
                    relatedNode = null;
                }
            }

            if (relatedNode == null) {
                fixedNodeLayout.setVisibility(View.INVISIBLE);
                stickyNode = null;
                return;
            }

            // 相关节点的条目仍完整显示在固定汇总条下方时，不需要固定显示
            View view = layoutManager.findViewByPosition(devOrgAdapter.getVisibleNodes().indexOf(relatedNode) + headerSize);
            if (view != null) {
                int[] point = new int[2];
                view.getLocationOnScreen(point);
                if (point[1] > fixedLocation[1] + fixedSummaryLayout.getHeight()) {
                    relatedNode = null;
                }
            }

            // Passing null hides the pin; a different node is rebound; the same node is only
            // shifted.
            updateFixedNode(headerSize, adapterIndex, relatedNode);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enterprise_home;
    }

    /**
     * View models are created first because the observe calls at the end subscribe to their
     * LiveData; views are looked up before observers run, since the callbacks touch them.
     */
    @Override
    public void bindView(View view) {
        homeViewModel = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
        deviceInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        orgTreeViewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        initEnterpriseHeader(view);
        loginLayout = view.findViewById(R.id.ll_login);
        noEnterpriseLayout = view.findViewById(R.id.ll_no_enterprise);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        loadingView = view.findViewById(R.id.loading_view);
        emptyLayout = view.findViewById(R.id.rl_empty);
        initRefreshLayout(view);
        initRecyclerView(view);
        initBlankView(view);
        initSummaryViews(view);
        observeViewModels();
        observeSipInfo();
        observeEnterprise();
        observeEnterpriseList();
        observeDeviceDeleted();
        observeDeviceAdded();
        observeOrgAdded();
        observeAddedDevices();
    }

    private void initEnterpriseHeader(View view) {
        enterpriseNameLayout = view.findViewById(R.id.ll_enterprise_name);
        enterpriseNameText = view.findViewById(R.id.tv_enterprise_name);
        searchButton = view.findViewById(R.id.event_track_search_button);
        addButton = view.findViewById(R.id.add_button);

        enterpriseNameLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        refreshEnterpriseName();
    }

    private void initSummaryViews(View rootView) {
        fixedSummaryLayout = rootView.findViewById(R.id.rl_fixed_dev_summary);
        onlineCountText = rootView.findViewById(R.id.tv_online_count);
        cameraCountText = rootView.findViewById(R.id.tv_camera_count);

        swipeMenuLayout = rootView.findViewById(R.id.swipeMenu);
        TextView stickyMoveButton = rootView.findViewById(R.id.btn_move_device);

        fixedNodeLayout = rootView.findViewById(R.id.rl_fixed_node);
        fixedOrgItem = fixedNodeLayout.findViewById(R.id.ll_home_org_item);
        fixedNvrItem = fixedNodeLayout.findViewById(R.id.ll_dev_org_nvr_item);

        stickyMoveButton.setOnClickListener(v -> {
            swipeMenuLayout.smoothClose();
            // 移动设备
            openMoveSelectDevice();
        });
    }

    private void initBlankView(View displayView) {
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        favoriteAdapter = new HomeFavoriteAdapter(context);
        favoriteAdapter.setItemClickListener(favoriteClickAction);
        summaryAdapter = new HomeDevSummaryAdapter();
        devOrgAdapter = new HomeDevOrgAdapter(context, 0, 0);
        devOrgAdapter.setFragment(this);
        footerAdapter = new ListFooterAdapter(context);
        // Adapter order fixes the layout: favorites, summary, org tree, footer. countHeaderItems
        // sums the items before the tree adapter, so changing the order changes every position
        // conversion in this class.
        concatAdapter = new ConcatAdapter(favoriteAdapter, summaryAdapter, devOrgAdapter, footerAdapter);
        recyclerView.setAdapter(concatAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        devOrgAdapter.setOnItemClickListener(onItemClickListener);
        devOrgAdapter.setOnOptionClickListener(onOptionClickListener);
        summaryAdapter.setMoveDeviceListener(this::onMoveDeviceRowClicked);
    }

    private void initRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Auto load-more asks for the next page when the list reaches the bottom; the enable flag
        // set here is then overwritten whenever loadMoreStack changes.
        refreshLayout.setEnableAutoLoadMore(true);

        ClassicsHeader header = new ClassicsHeader(context);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);

        ClassicsFooter footer = new ClassicsFooter(context);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Timber.i("onLoadMore");
                // Pages the org on top of the stack. The request asks for the stored offset plus
                // one, and observeDevicePages stores the reported current page minus one, so a
                // response reporting page n makes the next request ask for n.
                if (!loadMoreStack.empty()) {
                    LoadMoreNode loadMoreNode = loadMoreStack.peek();
                    DevOrgBean devOrgBean = (DevOrgBean) loadMoreNode.getNode().getEntity();
                    homeViewModel.loadOrgDevicePage(devOrgBean.getDeviceOrgId(), loadMoreNode.getCurrentPageOffset() + 1, null);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Without a joined enterprise there is nothing to reload. Otherwise paging and pin
                // state are cleared and the enterprise list is fetched again; handleEnterpriseBean
                // then sets isFirstLoad and reloads root orgs, which rebuilds the tree.
                if (!TextUtils.isEmpty(currentEnterpriseId) && !"-1".equals(currentEnterpriseId)) {
                    pendingPosition = -1;
                    loadMoreStack.clear();
                    stickyNode = null;
                    recyclerView.scrollToPosition(0);
                    homeViewModel.loadEnterpriseBean();
                }
            }
        });
    }

    private void observeViewModels() {
        observeFavorites();
        observeOrgResponse();
        observeOrgs();
        observeOrgRenameResult();
        observeOrgDeleteResult();
        observeDevicePages();
    }

    private void observeFavorites() {
        homeViewModel.getFavoriteList().observe(this, new Observer<ResponseData<FavoriteListBean>>() {
            @Override
            public void onChanged(ResponseData<FavoriteListBean> favoriteListBeanResponseData) {
                Timber.i("getFavoriteList result.");
                if (favoriteListBeanResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    if (ErrorUtil.INSTANCE.shouldShowError(favoriteListBeanResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(favoriteListBeanResponseData.getCode()));
                    }
                    return;
                }

                FavoriteListBean favoriteList = favoriteListBeanResponseData.getData();
                if (favoriteList == null) {
                    ToastUtils.showToastIfNotEmpty(context, getString(R.string.favorite_list) + " " + getString(R.string.data_error));
                    return;
                }

                favoriteAdapter.setFavoriteList(favoriteList);
            }
        });
    }

    private void observeOrgResponse() {
        homeViewModel.getRootOrgs().observe(this, data -> handleOrgResponse(data));
    }

    /**
     * Handles the root-org response. A failure or an empty org list shows the empty layout. On
     * success the counts always refresh, but only the first response after a reset builds the
     * tree, by loading the root org's children.
     */
    private void handleOrgResponse(ResponseData<DevOrgs> data) {
        if (data.getCode() != ResponseData.SUCCESS_CODE) {
            stopLoadingView();
            updateEmptyState(isFirstLoad);
            finishRefresh(false);
            showOrgError(data);
            return;
        }

        // Only the first org in the list is used as the root; the rest of the list is ignored.
        DevOrgBean tempRootOrg;
        if (data.getData() != null && data.getData().getOrgList() != null &&
                data.getData().getOrgList().size() != 0 && data.getData().getOrgList().get(0) != null) {
            rootOrg = tempRootOrg = data.getData().getOrgList().get(0);
            int cameraCount = tempRootOrg.getCameraCount();
            summaryAdapter.updateCounts(cameraCount, rootOrg.getCameraOnlineCount());

            onlineCountText.setText(String.valueOf(rootOrg.getCameraOnlineCount()));
            cameraCountText.setText(getString(R.string.slash_num, cameraCount));

            // Only the first root response after a reset builds the tree. Later root responses
            // update only the counts and end the loading, so the expanded state is kept.
            if (isFirstLoad) {
                // A root with zero cameras and no child orgs has nothing to list, so both sections
                // are cleared and the empty layout is shown before any tree request.
                if (cameraCount == 0 && rootOrg.isLeaf()) {
                    updateEmptyState(true);
                    stopLoadingView();
                    devOrgAdapter.resetNodes(new ArrayList<>());
                    favoriteAdapter.setFavoriteList(null);
                    finishRefresh(true);
                    return;
                }

                updateEmptyState(false);
                // Synthetic root node with parent id "-1". handleOrgsLoaded uses it as the parent
                // of the top-level nodes, and insertOrgNode recognises its load-more entry by that
                // "-1" parent id.
                parentNode = new Node(rootOrg.getDeviceOrgId(), "-1", rootOrg, rootOrg.getDeviceOrgName());
                homeViewModel.loadOrgTree(rootOrg.getDeviceOrgId());
                isFirstLoad = false;
            } else {
                stopLoadingView();
            }
        } else {
            stopLoadingView();
            updateEmptyState(true);
            finishRefresh(false);
        }
    }

    /**
     * The empty layout replaces the list and always disables load-more; the non-empty case
     * re-enables it only while some org still has pages.
     */
    private void updateEmptyState(boolean isEmptyList) {
        if (isEmptyList) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(!loadMoreStack.isEmpty());
        }
    }

    private void observeEnterpriseList() {
        homeViewModel.getEnterpriseList().observe(this, new Observer<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void onChanged(ResponseData<List<EnterpriseBean.EnterpriseListBean>> data) {
                if (data.isSuccess()) {
                    EnterpriseBean enterpriseBean = new EnterpriseBean();
                    enterpriseBean.setEnterpriseList(data.getData());
                    boolean unchanged = isEnterpriseListUnchanged(enterpriseBean);
                    updateTabVisibility(unchanged);
                }
            }
        });
    }

    /**
     * Compares the fetched enterprise list with the stored "enterprise_invite_list" JSON by size
     * and then by id in order. If parsing fails the old list stays empty, so any non-empty new
     * list counts as changed; for example stored [A,B] against fetched [A,C] returns false.
     */
    private boolean isEnterpriseListUnchanged(EnterpriseBean newData) {
        Iterator<EnterpriseBean.EnterpriseListBean> newIterator = newData.getEnterpriseList().iterator();
        Iterator<EnterpriseBean.EnterpriseListBean> oldIterator;
        List<EnterpriseBean.EnterpriseListBean> oldList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            String json = LocalStore.INSTANCE.getString("enterprise_invite_list");
            EnterpriseBean bean = gson.fromJson(json, EnterpriseBean.class);
            oldList = bean.getEnterpriseList();
        } catch (Exception e) {
            Timber.d("converting enterprise invite list error");
        }
        oldIterator = oldList.iterator();
        boolean flag = true;
        // 只校验个数和ID即可，不需要校验内容
        if (oldList.size() != newData.getEnterpriseList().size()) {
            flag = false;
        } else {
            while (newIterator.hasNext()) {
                EnterpriseBean.EnterpriseListBean newData1 = newIterator.next();
                EnterpriseBean.EnterpriseListBean oldData1 = oldIterator.next();
                if (!newData1.getEnterpriseId().equals(oldData1.getEnterpriseId())) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Shows the "my" tab's unread marker when the enterprise list changed. It acts only when the
     * host is MainActivity with the enterprise tab strategy, and does nothing otherwise.
     */
    private void updateTabVisibility(boolean unchanged) {
        FragmentActivity fragmentActivity = getActivity();
        if (!(fragmentActivity instanceof MainActivity)) {
            return;
        }
        TabConfigStrategy strategy = ((MainActivity) fragmentActivity).getTabConfigStrategy();
        if (!(strategy instanceof EnterpriseTabConfigStrategy)) {
            return;
        }
        strategy.getMyUnreadLayout().setVisibility(unchanged ? View.GONE : View.VISIBLE);
        strategy.getMyUnreadLayout().requestLayout();
    }

    /**
     * The enterprise list fetched by pull-to-refresh; every failure path ends the refresh
     * animation, and success hands the data to handleEnterpriseBean.
     */
    private void observeEnterprise() {
        homeViewModel.getEnterpriseBean().observe(this, new Observer<ResponseData<EnterpriseBean>>() {
            @Override
            public void onChanged(ResponseData<EnterpriseBean> data) {
                if (data == null) {
                    finishRefresh(false);
                    return;
                }
                if (data.isSuccess()) {
                    handleEnterpriseBean(data.getData());
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                    }
                    finishRefresh(false);
                }
            }
        });
    }

    /**
     * Removes a deleted device. A visible device row is removed directly. Otherwise the bundled
     * org path is used to find the deepest visible org and lower its counts, and a missing path
     * gives a toast instead.
     */
    private void observeDeviceDeleted() {
        LiveEventBus
                .get(DEVICE_DELETED_EVENT_KEY, Bundle.class)
                .observe(this, new Observer<Bundle>() {
                    @Override
                    public void onChanged(Bundle bundle) {
                        // getSerializable can return null for a missing key, so both the bundle
                        // and the device entry are checked before the cast.
                        if (bundle == null || bundle.getSerializable(DELETED_DEVICE_KEY) == null) {
                            return;
                        }

                        DevBean deletedDevice = (DevBean) bundle.getSerializable(DELETED_DEVICE_KEY);
                        int index = -1;
                        List<Node> allNodes = devOrgAdapter.getVisibleNodes();
                        // Only rows holding Device entities are compared by device id; the first
                        // match wins.
                        for (int i = 0; i < allNodes.size(); ++i) {
                            Node node = allNodes.get(i);
                            if (!(node.getEntity() instanceof Device)) {
                                continue;
                            }

                            if (TextUtils.equals(((Device) node.getEntity()).getDeviceId(), deletedDevice.getDeviceId())) {
                                index = i;
                                break;
                            }
                        }

                        if (index != -1) {
                            removeDeviceNode(deletedDevice, index);
                            return;
                        }

                        OrganizationPath orgPath = (OrganizationPath) bundle.getSerializable(DELETED_DEVICE_ORG_PATH);
                        if (orgPath == null || orgPath.getOrganizationInfoList() == null) {
                            ToastUtils.showToastRes(context, R.string.org_of_deleted_device_query_failed);
                            return;
                        }

                        locateInOrgs(deletedDevice, orgPath.getOrganizationInfoList());
                    }
                });
    }

    private void observeDeviceAdded() {
        LiveEventBus
                .get(DEVICE_ADDED_KEY, EnterpriseAddedDeviceInfo.class)
                .observe(this, new Observer<EnterpriseAddedDeviceInfo>() {
                    @Override
                    public void onChanged(EnterpriseAddedDeviceInfo deviceInfo) {
                        // The added device's org path is resolved by orgTreeViewModel; its answer
                        // arrives in observeAddedDevices.
                        showLoading(false);
                        orgTreeViewModel.attachWholePath(deviceInfo);
                    }
                });
    }

    private void observeOrgAdded() {
        LiveEventBus
                .get(DEVICE_ORG_ADDED_KEY, DevOrgBean.class)
                .observe(this, new Observer<DevOrgBean>() {
                    @Override
                    public void onChanged(DevOrgBean org) {
                        handleOrgAdded(org);
                    }
                });
    }

    /**
     * Places a newly created org. Level 2 orgs go straight to the top level with arg1 -1. Deeper
     * orgs need their parent's visible index, found in a pooled scan of visible nodes for an
     * isExternal node with the parent's id; -1 stays when the parent is not visible.
     */
    private void handleOrgAdded(DevOrgBean org) {
        if (org.getDeviceOrgLevel() == 2) {
            Message message = handler.obtainMessage(MSG_ADD_ORG, org);
            message.arg1 = -1;
            handler.sendMessage(message);

            return;
        }

        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                int position = -1;
                List<Node> nodes = devOrgAdapter.getVisibleNodes();
                for (int i = 0; i < nodes.size(); ++i) {
                    Node node = nodes.get(i);
                    if (node.isExternal() && TextUtils.equals(node.getId(), org.getDeviceOrgParentId())) {
                        position = i;
                        break;
                    }
                }

                Message message = handler.obtainMessage(MSG_ADD_ORG, org);
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
    }

    private void observeAddedDevices() {
        orgTreeViewModel
                .getAddedDeviceInfo()
                .observe(this, new Observer<EnterpriseAddedDeviceInfo>() {
                    @Override
                    public void onChanged(EnterpriseAddedDeviceInfo enterpriseAddedDeviceInfo) {
                        // Without a resolved org path the tree cannot be patched, so everything is
                        // reset and reloaded from favorites and root orgs.
                        if (enterpriseAddedDeviceInfo.getDevOrgList() == null) {
                            hideLoading();
                            resetHomeList();
                            homeViewModel.loadFavoriteList();
                            homeViewModel.loadRootOrgs();
                            return;
                        }

                        handleAddedDeviceOrgs(enterpriseAddedDeviceInfo);
                    }
                });
    }

    /**
     * Patches the tree for an added device. A path of one org means the device sits at the top
     * level. Otherwise the path is walked from its last entry back, and the first org with a
     * visible row gets the change; if none is visible only the loading state is cleared.
     */
    private void handleAddedDeviceOrgs(EnterpriseAddedDeviceInfo enterpriseAddedDeviceInfo) {
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                List<DevOrgBean> orgList = enterpriseAddedDeviceInfo.getDevOrgList();

                if (orgList.size() == 1) {
                    addSingleDevice(enterpriseAddedDeviceInfo);
                    return;
                }

                List<Node> nodes = devOrgAdapter.getVisibleNodes();
                boolean marked = false;
                // Walking backwards finds the deepest visible org first. isMatchedTheLast is true
                // only when that org is the path's last entry, the org the device row is inserted
                // under.
                for (int i = orgList.size() - 1; i >= 0; --i) {
                    DevOrgBean devOrgBean = orgList.get(i);

                    boolean match = false;
                    Node matchedNode = null;
                    for (int j = 0; j < nodes.size(); ++j) {
                        Node node = nodes.get(j);
                        if (!(node.getEntity() instanceof DevOrgBean)) {
                            continue;
                        }

                        if (TextUtils.equals(((DevOrgBean) node.getEntity()).getDeviceOrgId(), devOrgBean.getDeviceOrgId())) {
                            match = true;
                            matchedNode = node;
                            sendDeviceAddedMessages(enterpriseAddedDeviceInfo, i == orgList.size() - 1, j, matchedNode);
                            break;
                        }
                    }

                    if (match) {
                        marked = true;
                        break;
                    }
                }

                if (!marked) {
                    handler.sendEmptyMessage(MSG_NO_ORG_MATCHED);
                }
            }
        });
    }

    /**
     * Builds the node with parent "-1" on the pooled thread; insertOrgNode, run from
     * onHandleMessage, adds it to the top level.
     */
    private void addSingleDevice(EnterpriseAddedDeviceInfo enterpriseAddedDeviceInfo) {
        Device device = enterpriseAddedDeviceInfo.getDevice();
        Node firstNode = createDeviceNode(device, "-1");
        Message message = handler.obtainMessage(MSG_ADD_ROOT_DEVICE, firstNode);
        handler.sendMessage(message);
    }

    /**
     * Adds the device row only when its own org is open, since a closed org rebuilds its children
     * on the next load. Counts always go up by one from the matched org toward the root.
     */
    private void sendDeviceAddedMessages(EnterpriseAddedDeviceInfo enterpriseAddedDeviceInfo, boolean isMatchedTheLast, int position, Node matchedNode) {
        Device childDevice = enterpriseAddedDeviceInfo.getDevice();

        if (isMatchedTheLast && matchedNode.isOpened()) {
            Node node = createDeviceNode(childDevice, matchedNode.getId());
            Message childMsg = handler.obtainMessage(MSG_ADD_DEVICE_TO_ORG, node);
            childMsg.arg1 = position;
            handler.sendMessage(childMsg);
        }

        boolean isOnline = "ONLINE".equals(childDevice.getDeviceState());
        // arg1 is 1 when the device state is "ONLINE", so the online count changes too; arg2 is
        // the diff of +1 applied to each ancestor.
        Message message = handler.obtainMessage(MSG_CHANGE_CAMERA_COUNTS, isOnline ? 1 : 0, 1, matchedNode);
        handler.sendMessage(message);
    }

    /**
     * Same node shape as createDeviceNodes but with an explicit parent id. The expanded flag marks
     * IPC nodes; openDevicePlayer and removeDeviceNode read it that way.
     */
    private Node createDeviceNode(Device device, String parentId) {
        int nodeType = getDeviceNodeType(device);
        Node node = new Node(device.getDeviceId(), nodeType, device.getDeviceName(), false, parentId);
        // 当是NVR时，默认不需要展开
        node.setExpanded(DeviceType.isIpc(device.getDeviceType()));
        node.setEntity(device);
        // Unregistered devices and devices with no allocated channels stay visible but cannot be
        // expanded into channels; onDeviceItemClick checks isSelectable.
        if (device.isUnregistered() || device.getChannelAllocatedTotal() == 0) {
            node.setSelectable(false);
        }
        return node;
    }

    /**
     * IPC devices get node type 1 and all others 0; createDeviceNodes uses the same helper, so
     * both builders agree.
     */
    private int getDeviceNodeType(Device device) {
        return DeviceType.isIpc(device.getDeviceType()) ? 1 : 0;
    }

    private void observeSipInfo() {
        deviceInfoViewModel
                .getSipInfoLive()
                .observe(this, new Observer<ResponseData<SIPInfoBean>>() {
                    @Override
                    public void onChanged(ResponseData<SIPInfoBean> responseData) {
                        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                            showSipInfo(responseData.getData());
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            } else {
                                Timber.i("may be token overdue.");
                            }
                        }
                    }
                });
    }

    /**
     * The dialog is built once and reused. The device is read from selectedDevice when a button is
     * pressed, not captured in the callbacks, so it is set on each show. The callback requests SIP
     * info, which observeSipInfo passes to showSipInfo.
     */
    private void showUnregisteredDeviceDialog(int position, Node node) {
        if (unregisteredDialog == null) {
            unregisteredDialog = new DeviceUnregisteredDialog(activity);
            unregisteredDialog.setCallback(new Action0() {
                @Override
                public void call() {
                    if (selectedDevice == null) {
                        ToastUtils.showToastRes(context, R.string.device_data_null);
                        return;
                    }

                    deviceInfoViewModel.fetchSipInfo(selectedDevice.getDeviceId());
                    unregisteredDialog.dismiss();
                }
            })
                    .setTitle(getResources().getString(R.string.device_unregister))
                    .setTypeface(Typeface.DEFAULT_BOLD)
                    .setMessage(getString(R.string.device_unregister_tip))
                    .setPositiveText(getString(R.string.device_detail_title))
                    .setNegativeText(getString(R.string.cancel))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            DeviceDetailActivity.startFromFragmentWithCardCheck(
                                    EnterpriseHomeFragment.this,
                                    context,
                                    BeanTransformUtil.deviceToDevBean(selectedDevice),
                                    65534
                            );
                            unregisteredDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            unregisteredDialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(false);
        }

        // While the dialog is open, a second tap neither replaces selectedDevice nor shows it
        // twice.
        if (unregisteredDialog.isShowing()) {
            return;
        }

        selectedDevice = (Device) node.getEntity();
        unregisteredDialog.show();
    }

    /**
     * Needs selectedDevice from the unregistered dialog to label the SIP details; the dialog is
     * created on first use and refilled on each call.
     */
    private void showSipInfo(SIPInfoBean sipInfoBean) {
        if (selectedDevice == null) {
            ToastUtils.showToastRes(context, R.string.device_data_null);
            return;
        }

        if (sipInfoDialog == null) {
            sipInfoDialog = new SIPInfoDialog(activity);
        }
        sipInfoDialog
                .setInfo(sipInfoBean, selectedDevice.getDeviceId())
                .show();
    }

    /**
     * Org subtree results. The loading view, the delayed loading task and the busy flag are
     * cleared before the code is checked, so a failed load also frees the UI for another tap.
     */
    private void observeOrgs() {
        homeViewModel
                .getOrgTree()
                .observe(this, new Observer<ResponseData<DevOrgs>>() {
                    @Override
                    public void onChanged(ResponseData<DevOrgs> data) {
                        stopLoadingView();
                        handler.removeCallbacks(hideLoadingTask);
                        hideLoading();
                        isLoading = false;
                        if (data.getCode() != ResponseData.SUCCESS_CODE) {
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                            } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
                                ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
                            } else {
                                Timber.i("may be token overdue.");
                            }
                            finishRefresh(false);
                            return;
                        }

                        finishRefresh(true);
                        handleOrgsLoaded(data.getData());
                    }
                });
    }

    /**
     * Turns a subtree into nodes, child orgs first and then devices. A root load replaces the
     * list; a row load inserts the nodes under pendingPosition and toggles that row open.
     */
    private void handleOrgsLoaded(DevOrgs devOrgs) {
        if (devOrgs == null) {
            return;
        }

        List<Node> nodes = new ArrayList<>();
        List<Node> childOrgsNodes = createOrgNodes(devOrgs.getOrgList());
        nodes.addAll(childOrgsNodes);

        DeviceListBean deviceList = devOrgs.getHomeDeviceList();
        List<Node> deviceNodes = createDeviceNodes(deviceList);
        nodes.addAll(deviceNodes);

        boolean hasMorePages = deviceList != null && deviceList.hasMorePage();
        if (pendingPosition == -1) {
            // A root load moves nothing aside, so its load-more entry has an empty list of stored
            // nodes.
            if (hasMorePages) {
                LoadMoreNode loadMoreNode = new LoadMoreNode(parentNode, 0, new ArrayList<>());
                loadMoreStack.push(loadMoreNode);
            }

            devOrgAdapter.resetNodes(nodes);
        } else {
            // collapseNode runs before insertChildNodes, and its returned nodes are kept in the
            // entry so they can return once the last page is appended.
            if (hasMorePages) {
                List<Node> cutNodes = devOrgAdapter.collapseNode(pendingPosition, false);
                LoadMoreNode loadMoreNode = new LoadMoreNode(parentNode, 0, cutNodes);
                loadMoreStack.push(loadMoreNode);
            }

            devOrgAdapter.insertChildNodes(pendingPosition, nodes);

            devOrgAdapter.toggleNode(pendingPosition);
        }

        refreshLayout.setEnableLoadMore(!loadMoreStack.isEmpty());
        updateFooterAdapter();
    }

    /**
     * The footer belongs at the very end and only when nothing is pending. It is removed while any
     * org still pages, and added back only if it is not already present, so it never appears
     * twice.
     */
    private void updateFooterAdapter() {
        List<? extends RecyclerView.Adapter<?>> existingAdapters = concatAdapter.getAdapters();
        if (loadMoreStack.empty()) {
            if (!existingAdapters.contains(footerAdapter)) {
                concatAdapter.addAdapter(footerAdapter);
            }
        } else {
            concatAdapter.removeAdapter(footerAdapter);
        }
    }

    private List<Node> createDeviceNodes(DeviceListBean deviceList) {
        List<Node> nodes = new ArrayList<>();
        // A missing or empty device list yields an empty list, so handleOrgsLoaded can add the
        // result without a null check.
        if (deviceList == null || deviceList.getDevices() == null || deviceList.getDevices().size() == 0) {
            return nodes;
        }

        for (Device device : deviceList.getDevices()) {
            Node node = new Node(device.getDeviceId(), getDeviceNodeType(device), device.getDeviceName(), false, parentNode == null ? "-1" : parentNode.getId());
            node.setExpanded(DeviceType.isIpc(device.getDeviceType()));
            node.setEntity(device);
            if (device.isUnregistered() || device.getChannelAllocatedTotal() == 0) {
                node.setSelectable(false);
            }
            nodes.add(node);
        }

        return nodes;
    }

    private List<Node> createOrgNodes(List<DevOrgBean> orgList) {
        List<Node> nodes = new ArrayList<>();
        if (orgList == null) {
            return nodes;
        }

        for (DevOrgBean org : orgList) {
            // Org nodes get type 0 and the flag true, which the rest of the class reads through
            // isExternal to tell org rows from device rows.
            Node node = new Node(org.getDeviceOrgId(), 0, org.getDeviceOrgName(), true, parentNode == null ? "-1" : parentNode.getId());
            node.setEntity(org);
            nodes.add(node);
        }

        return nodes;
    }

    private void observeOrgRenameResult() {
        homeViewModel
                .getEditResult()
                .observe(this, new Observer<ResponseData<Object>>() {
                    @Override
                    public void onChanged(ResponseData<Object> result) {
                        // The result is acted on inside the listener given to
                        // hideLoadingWithListener, so the dialog text and list update run through
                        // that callback.
                        hideLoadingWithListener(new LoadingDialog.DialogListener() {
                            @Override
                            public void onRetry() {
                                int code = result.getCode();
                                switch (code) {
                                    // Code 1000 is the success path: the new name comes from the
                                    // dialog's current input and is written to the row at
                                    // renamingPosition.
                                    case 1000:
                                        ToastUtils.showToastRes(context, R.string.modify_success);
                                        renameOrgInList(renamingPosition, renameDialog.getInputText());
                                        renameDialog.dismiss();
                                        break;
                                    default:
                                        if (ErrorUtil.INSTANCE.shouldShowError(code)) {
                                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(code));
                                        } else {
                                            Timber.i("may be token account state abnormal. code: %s, error_code: %s", result.getCode(), result.getErrorCode());
                                        }
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    private void observeOrgDeleteResult() {
        homeViewModel
                .getDeleteResult()
                .observe(this, new Observer<ResponseData<Object>>() {
                    @Override
                    public void onChanged(ResponseData<Object> result) {
                        hideLoadingWithListener(new LoadingDialog.DialogListener() {
                            @Override
                            public void onRetry() {
                                int code = result.getCode();
                                switch (code) {
                                    // On code 1000 the confirm dialog closes and optionNode leaves
                                    // the list; other codes leave the dialog open.
                                    case 1000:
                                        ToastUtils.showToastRes(context, R.string.delete_success);
                                        deleteOrgDialog.dismiss();
                                        removeOptionNode();
                                        break;
                                    default:
                                        if (ErrorUtil.INSTANCE.shouldShowError(code)) {
                                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(code));
                                        } else {
                                            Timber.i("may be token account state abnormal. code: %s, error_code: %s", result.getCode(), result.getErrorCode());
                                        }
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Pages of devices for the org on top of loadMoreStack. Every result ends the load-more
     * animation, and a failure leaves the stack as is, so the same page can be asked for again.
     */
    private void observeDevicePages() {
        homeViewModel
                .getOrgDevicePage()
                .observe(this, new Observer<ResponseData<OrgDevicePageBean>>() {
                    @Override
                    public void onChanged(ResponseData<OrgDevicePageBean> responseData) {
                        int code = responseData.getCode();
                        switch (code) {
                            case 1000:
                                refreshLayout.finishLoadMore(true);
                                OrgDevicePageBean pageBean = responseData.getData();
                                List<Node> deviceNodes = createDeviceNodes(pageBean.getDeviceListBean());
                                // More pages remain: only the offset moves, and the new devices
                                // are appended.
                                if (pageBean.getDeviceListBean().hasMorePage()) {
                                    loadMoreStack.peek().setCurrentPageOffset(pageBean.getDeviceListBean().getCurrentPage() - 1);
                                } else {
                                    // Last page: the entry is popped and its stored nodes follow
                                    // the devices, so rows moved aside on expansion return below
                                    // the finished org.
                                    LoadMoreNode loadMoreNode = loadMoreStack.pop();
                                    deviceNodes.addAll(loadMoreNode.getCutNodes());
                                    refreshLayout.setEnableLoadMore(!loadMoreStack.isEmpty());

                                    // The footer update runs one second later rather than at once,
                                    // after the final rows are appended.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateFooterAdapter();
                                        }
                                    }, 1000);
                                }

                                devOrgAdapter.appendNodes(deviceNodes);
                                break;
                            default:
                                if (ErrorUtil.INSTANCE.shouldShowError(code)) {
                                    refreshLayout.finishLoadMore(false);
                                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(code));
                                } else {
                                    refreshLayout.finishLoadMore(false);
                                    Timber.i("may be token account state abnormal. code: %s, error_code: %s", responseData.getCode(), responseData.getErrorCode());
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * All tree edits posted by pooled tasks land here. For MSG_CHANGE_CAMERA_COUNTS, arg1 == 1
     * means the online count changes too, and arg2 is the signed diff.
     */
    @Override
    public void onHandleMessage(@NonNull Message message) {
        super.onHandleMessage(message);
        int what = message.what;
        if (what == MSG_CHANGE_CAMERA_COUNTS) {
            updateCameraCounts((Node) message.obj, message.arg1 == 1, message.arg2);
            hideLoading();
        } else if (what == MSG_ADD_DEVICE_TO_ORG) {
            insertDeviceNode(message);
        } else if (what == MSG_NO_ORG_MATCHED) {
            hideLoading();
        } else if (what == MSG_ADD_ORG) {
            addOrgNode(message);
        } else if (what == MSG_ADD_ROOT_DEVICE) {
            insertOrgNode(message);
        } else {
            Timber.i("unknown msg.");
        }
    }

    /**
     * Binds fixedNodeLayout to a node. Org nodes use the org item view and other nodes the NVR
     * item view, with the other view hidden. The pin is built from the adapter's own bind and
     * click code, so it looks and reacts like the list row.
     */
    private void updateFixedNode(int headerSize, int adapterIndex, Node newNode) {
        if (newNode == null) {
            fixedNodeLayout.setVisibility(View.INVISIBLE);
            stickyNode = null;
        } else if (newNode == stickyNode) {
            updateFixedNodePosition(fixedLocation, headerSize, adapterIndex);
        } else {
            View itemView;
            int oldTypeItem;
            RecyclerView.ViewHolder viewHolder;
            int nodePosition = devOrgAdapter.getVisibleNodes().indexOf(newNode);
            if (newNode.isExternal()) {
                fixedOrgItem.setVisibility(View.VISIBLE);
                fixedNvrItem.setVisibility(View.INVISIBLE);
                itemView = fixedOrgItem;
                oldTypeItem = 1;
                viewHolder = new HomeDevOrgAdapter.OrgVH(fixedOrgItem);
            } else {
                fixedOrgItem.setVisibility(View.INVISIBLE);
                fixedNvrItem.setVisibility(View.VISIBLE);
                itemView = fixedNvrItem;
                oldTypeItem = 2;
                viewHolder = new HomeDevOrgAdapter.NvrVH(fixedNvrItem);
            }
            // The row is bound at its visible index, and its indent padding is copied so the pin
            // lines up with the row underneath.
            devOrgAdapter.bindNode(newNode, viewHolder, nodePosition, devOrgAdapter.getLevelLimit());
            bindOrgViewHolder(nodePosition, viewHolder, oldTypeItem);
            itemView.setPadding(devOrgAdapter.getIndentPadding(newNode), 0, 0, 0);
            fixedNodeLayout.setVisibility(View.VISIBLE);

            stickyNode = newNode;

            updateFixedNodePosition(fixedLocation, headerSize, adapterIndex);
        }
    }

    /**
     * Click callbacks for the pinned row. They forward to the list's listener but first hide the
     * pin and scroll the real row back under the overlays, so the change is seen on the actual
     * row.
     */
    private void bindOrgViewHolder(int nodePosition, RecyclerView.ViewHolder viewHolder, int oldTypeItem) {
        devOrgAdapter.attachClickListeners(viewHolder, nodePosition, oldTypeItem, new HomeDevOrgAdapter.OnItemClickListener() {
            @Override
            public void onDeviceItemClick(int position, Node node) {
                fixedNodeLayout.setVisibility(View.INVISIBLE);
                onItemClickListener.onDeviceItemClick(position, node);
                // Puts the device row just below the summary bar after expanding.
                layoutManager.scrollToPositionWithOffset(countHeaderItems() + position, fixedSummaryLayout.getHeight());
            }

            @Override
            public void onUnregisteredClick(int position, Node node) {
                onItemClickListener.onUnregisteredClick(position, node);
            }

            @Override
            public void onMultiViewClick(int position, Node node) {
                onItemClickListener.onMultiViewClick(position, node);
            }

            @Override
            public void onCheckBoxClick(int position, Node node) {
                onItemClickListener.onCheckBoxClick(position, node);
            }

            @Override
            public void onChannelItemClick(int position, Node node) {
                onItemClickListener.onChannelItemClick(position, node);
            }

            @Override
            public void onOrgContainerClick(int position, Node node) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }

                fixedNodeLayout.setVisibility(View.INVISIBLE);
                onItemClickListener.onOrgContainerClick(position, node);
                // A nested org is scrolled below both overlays, since its parent will still be
                // pinned; a top-level org needs room only for the summary bar.
                int offsetY = node.getParent() != null ? fixedSummaryLayout.getHeight() + fixedNodeLayout.getHeight() : fixedSummaryLayout.getHeight();
                layoutManager.scrollToPositionWithOffset(countHeaderItems() + position, offsetY);
            }
        }, onOptionClickListener);
    }

    /**
     * Slides the pin up as the next section arrives. The limit is the pin's bottom edge
     * (finishedY). It pushes when an opened child of the sticky node reaches that edge, or when
     * the row after the sticky node's last child does. Otherwise the translation resets to 0.
     */
    private void updateFixedNodePosition(int[] fixedLocation, int headerSize, int adapterIndex) {
        // Example: bar top 200, bar height 60, pin height 80 gives finishedY 340; a row whose top
        // is at 310 sets translationY to -30.
        int finishedY = fixedLocation[1] + fixedSummaryLayout.getHeight() + fixedNodeLayout.getHeight();
        if (devOrgAdapter.getVisibleNodes().size() > adapterIndex + 1) {
            Node nextNode = devOrgAdapter.getVisibleNodes().get(adapterIndex + 1);
            // An opened child right below is about to become the new pin, so the current one is
            // pushed up by it.
            if (stickyNode.getChildren().contains(nextNode) && nextNode.isOpened()) {
                View view = layoutManager.findViewByPosition(adapterIndex + 1 + headerSize);
                if (view == null) {
                    return;
                }

                int[] subFixedLocation = new int[2];
                view.getLocationOnScreen(subFixedLocation);
                if (subFixedLocation[1] < finishedY) {
                    fixedNodeLayout.setTranslationY(subFixedLocation[1] - finishedY);
                    return;
                }
            }
        }

        List<Node> children = stickyNode.getChildren();
        // With no children there is no section to follow, so the pin is hidden instead of moved.
        if (ArrayUtil.isCollectionEmpty(children)) {
            fixedNodeLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // The row after the last child ends this section; if that child is not visible indexOf is
        // -1 and the check starts at index 0.
        int nextIndex = devOrgAdapter.getVisibleNodes().indexOf(children.get(children.size() - 1)) + 1;
        if (devOrgAdapter.getVisibleNodes().size() > nextIndex) {
            View view = layoutManager.findViewByPosition(nextIndex + headerSize);
            if (view != null) {
                int[] subFixedLocation = new int[2];
                view.getLocationOnScreen(subFixedLocation);
                if (subFixedLocation[1] < finishedY) {
                    fixedNodeLayout.setTranslationY(subFixedLocation[1] - finishedY);
                    return;
                }
            }
        }

        fixedNodeLayout.setTranslationY(0);
    }

    /**
     * Counts the items in the adapters before the org tree (favorites and summary), which turns
     * tree indexes into ConcatAdapter positions; it stops at the tree adapter, so the footer never
     * counts.
     */
    private int countHeaderItems() {
        int headerSize = 0;
        List<? extends RecyclerView.Adapter<?>> adapters = concatAdapter.getAdapters();
        for (RecyclerView.Adapter<?> adapter : adapters) {
            if (adapter instanceof HomeDevOrgAdapter) {
                break;
            }

            headerSize += adapter.getItemCount();
        }
        return headerSize;
    }

    /**
     * Inserts a device under the org at arg1. The children list is rebuilt with the device placed
     * before the first non-isExternal child, which is after the org children and ahead of existing
     * devices, then handed to insertChildNodes.
     */
    private void insertDeviceNode(Message message) {
        Object child = message.obj;
        if (!(child instanceof Node)) {
            return;
        }

        Node newNode = (Node) child;
        Node parentNode = devOrgAdapter.getVisibleNodes().get(message.arg1);
        boolean matched = false;
        // Checks whether this org is still paging; its child list is then one page long.
        Iterator<LoadMoreNode> iterator = loadMoreStack.iterator();
        while (iterator.hasNext()) {
            Node node = iterator.next().getNode();
            if (parentNode.equals(node)) {
                matched = true;
                break;
            }
        }
        List<Node> currentNodes = new ArrayList<>();
        if (parentNode.getChildren() != null) {
            currentNodes.addAll(parentNode.getChildren());
        }

        int position = -1;
        for (int i = 0; i < currentNodes.size(); ++i) {
            Node node = currentNodes.get(i);
            if (!node.isExternal()) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            currentNodes.add(newNode);
        } else {
            currentNodes.add(position, newNode);
        }
        // For a paging org the last child is dropped, so the list keeps its length and later pages
        // continue from the same offsets.
        if (matched) {
            currentNodes.remove(currentNodes.size() - 1);
        }

        devOrgAdapter.insertChildNodes(message.arg1, currentNodes);
    }

    /**
     * Adds a top-level device node. If an entry for a nested org is paging, the node goes into
     * that entry's stored nodes, which return below the paged devices. Otherwise it is inserted
     * into both visible and full node lists after the last org or nested row.
     */
    private void insertOrgNode(Message message) {
        hideLoading();

        Object child = message.obj;
        if (!(child instanceof Node)) {
            return;
        }

        Node newNode = (Node) child;
        boolean matched = false;
        boolean hasRootLoadMore = false;
        LoadMoreNode target = null;
        for (int i = 0; i < loadMoreStack.size(); ++i) {
            LoadMoreNode loadMoreNode = loadMoreStack.get(i);
            // Entries are read bottom-up; the root entry is the one whose node has parent "-1",
            // and passing it sets hasRootLoadMore.
            if (!"-1".equals(loadMoreNode.getNode().getParentId())) {
                matched = true;
                target = loadMoreNode;
                break;
            }
            hasRootLoadMore = true;
        }

        if (matched) {
            List<Node> cutNodes = target.getCutNodes();
            int insertIndex = findInsertionIndex(cutNodes);
            cutNodes.add(insertIndex, newNode);
            // When the root level is also paging, its last stored node is dropped so the page
            // length stays the same.
            if (hasRootLoadMore) {
                cutNodes.remove(cutNodes.size() - 1);
            }
            return;
        }

        List<Node> curNodes = devOrgAdapter.getVisibleNodes();
        if (curNodes == null) {
            return;
        }
        int insertIndex = findInsertionIndex(curNodes);
        curNodes.add(insertIndex, newNode);
        List<Node> sourceNodes = devOrgAdapter.getAllNodes();
        sourceNodes.add(findInsertionIndex(sourceNodes), newNode);
        // With root paging, the last node is dropped, so the row count does not change and the
        // range from insertIndex is rebound instead of notified as an insert.
        if (hasRootLoadMore) {
            curNodes.remove(curNodes.size() - 1);
            sourceNodes.remove(sourceNodes.size() - 1);
            devOrgAdapter.notifyItemRangeChanged(insertIndex, curNodes.size() - insertIndex);
        } else {
            devOrgAdapter.notifyItemInserted(insertIndex);
        }
    }

    /**
     * Returns one past the last node that is an org or nested deeper than level 0, or 0 if there
     * is none. For [orgA, orgB, dev1, dev2], with the devices at level 0, it returns 2, so a new
     * top-level device goes ahead of the existing ones.
     */
    private int findInsertionIndex(List<Node> list) {
        int index = 0;
        for (int i = list.size() - 1; i >= 0; --i) {
            Node node = list.get(i);
            if (node.isExternal() || node.getLevel() > 0) {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    /**
     * Handles MSG_ADD_ORG. The new org starts as an empty leaf. A level 2 org is added at the top
     * level; a deeper one either joins its open parent's children or marks its closed parent as
     * non-leaf so that row can be opened.
     */
    private void addOrgNode(Message message) {
        DevOrgBean devOrgBean = (DevOrgBean) message.obj;
        // A non-top-level org whose parent has no visible row (arg1 -1), or an index past the
        // list, is dropped; the tree shows it on a later load.
        if (message.arg1 < 0 && devOrgBean.getDeviceOrgLevel() != 2) {
            return;
        }

        if (message.arg1 >= devOrgAdapter.getVisibleNodes().size()) {
            return;
        }

        devOrgBean.setHasDevices(0);
        devOrgBean.setIsLeaf(1);

        // 第一级组织代表的message.arg1作为parent节点时应该为-1
        if (    devOrgBean.getDeviceOrgLevel() == 2) {
            Node newNode = new Node(devOrgBean.getDeviceOrgId(), 0, devOrgBean.getDeviceOrgName(), true, "-1");
            newNode.setEntity(devOrgBean);
            List<Node> newNodes = new ArrayList<>();
            newNodes.add(newNode);
            devOrgAdapter.insertChildNodes(-1, newNodes);
        } else {
            Node parentNode = devOrgAdapter.getVisibleNodes().get(message.arg1);
            if (parentNode.isOpened()) {
                // The new org goes first among the parent's children, and insertChildNodes
                // re-inserts the whole list.
                List<Node> children = new ArrayList<>(parentNode.getChildren());
                Node newNode = new Node(devOrgBean.getDeviceOrgId(), 0, devOrgBean.getDeviceOrgName(), true, parentNode.getId());
                newNode.setEntity(devOrgBean);
                children.add(0, newNode);

                devOrgAdapter.insertChildNodes(message.arg1, children);
            } else {
                // A closed parent only needs its row redrawn as expandable; its children load when
                // it is opened.
                DevOrgBean orgBean = (DevOrgBean) parentNode.getEntity();
                orgBean.setIsLeaf(0);
                devOrgAdapter.notifyItemChanged(message.arg1);
            }
        }
    }

    /**
     * Shows the general message for the code when one applies; otherwise known error codes get
     * their own message, and anything else stays silent.
     */
    private void showOrgError(ResponseData<?> data) {
        if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
        }
    }

    /**
     * Applies diff to an org and then, recursively, to each ancestor until the parent is null.
     * Counts never go below zero, and hasDevices follows the camera count. Example: diff -1 with
     * online changed turns 5/3 into 4/2. A visible pin for the same org gets its count text
     * refreshed as well.
     */
    private void updateCameraCounts(Node targetNode, boolean isOnlineChanged, int diff) {
        if (targetNode == null) {
            return;
        }

        DevOrgBean org = (DevOrgBean) targetNode.getEntity();

        org.setCameraCount(Math.max(0, org.getCameraCount() + diff));
        if (isOnlineChanged) {
            org.setCameraOnlineCount(Math.max(0, org.getCameraOnlineCount() + diff));
        }
        org.setHasDevices(org.getCameraCount() == 0 ? 0 : 1);

        int position = devOrgAdapter.getVisibleNodes().indexOf(targetNode);
        devOrgAdapter.notifyItemChanged(position);

        if (stickyNode != null && TextUtils.equals(stickyNode.getId(), targetNode.getId()) && fixedNodeLayout.getVisibility() == View.VISIBLE) {
            TextView fixedCountText = fixedNodeLayout.findViewById(R.id.tv_camera_count);
            fixedCountText.setText(
                    HomeDevOrgAdapter.buildHighlightedText(
                            R.string.device_count_str_format,
                            1,
                            org.getCameraOnlineCount(),
                            org.getCameraCount()
                    )
            );
        }

        updateCameraCounts(targetNode.getParent(), isOnlineChanged, diff);
    }

    /**
     * Checks the index again before the cast, since the list may have changed while the rename
     * request was pending.
     */
    private void renameOrgInList(int position, String text) {
        if (devOrgAdapter.getVisibleNodes() == null) {
            Timber.w("list has no item.");
            return;
        }

        List<Node> nodes = devOrgAdapter.getVisibleNodes();
        if (position < 0 || position > nodes.size() - 1) {
            Timber.w("index out of bound. index: %d, list size: %d", position, nodes.size());
            return;
        }

        ((DevOrgBean) nodes.get(position).getEntity()).setDeviceOrgName(text);
        devOrgAdapter.notifyItemChanged(position);
    }

    private void startLoadingView() {
        loadingView.showLoading(getActivity(), null, -1L);
        loadingShowing = true;
    }

    private void stopLoadingView() {
        if (loadingShowing) {
            loadingView.hide();
            loadingShowing = false;
        }
    }

    /**
     * The enterprise name opens the switch screen, or login when signed out. The add button scans
     * directly for user role 2, and shows the add menu otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_enterprise_name:
                if (!AppUtils.isLoggedIn()) {
                    HwAccountLoginActivity.startLogin(activity);
                    return;
                }
                openEnterpriseSwitch();
                break;
            case R.id.event_track_search_button:
                EnterpriseSearchActivity.start(context);
                break;
            case R.id.add_button:
                if (AppUtils.getUserRole() == 2) {
                    requestCameraAndCapture();
                } else {
                    showAddPopup(v);
                }
                break;
            case R.id.tv_add_device:
                addPopWindow.dismiss();
                requestCameraAndCapture();
                break;
            case R.id.rl_add_device_org:
                addPopWindow.dismiss();
                AddDeviceOrgActivity.launchCreateOrg(context,false);
                break;
            case R.id.btn_login:
                HwAccountLoginActivity.startLogin(activity);
                break;
        }
    }

    /**
     * Permission request code 1 is matched in onPermissionsGranted, which starts the capture
     * screen once access is given; the popup is dismissed in either case.
     */
    private void requestCameraAndCapture() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (!hasPermissions(permissions)) {
            requestPermissionsSafely(permissions, 1);
        } else {
            CaptureActivity.start(activity, REQUEST_CODE_CAPTURE);
        }
        if(addPopWindow!=null){
            addPopWindow.dismiss();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 1) {
            CaptureActivity.start(activity, REQUEST_CODE_CAPTURE);
        }
    }

    private void showAddPopup(View v) {
        if (addPopWindow == null) {
            addPopWindow = new EnterpriseHomePopWindow(context);
            View contentView = addPopWindow.getContentView();
            contentView.findViewById(R.id.tv_add_device).setOnClickListener(this);
            contentView.findViewById(R.id.rl_add_device_org).setOnClickListener(this);
        }
        // The menu is anchored to the button and shifted by its width minus 180 px; a 48 px button
        // gives an offset of -132.
        int offX = v.getWidth() - 180;
        PopupWindowCompat.showAsDropDown(addPopWindow, v, offX, 0, Gravity.START);
    }

    /**
     * Decides the screen state each time the fragment resumes: signed out, no enterprise, or a
     * full reload of favorites and root orgs. The enterprise list is also fetched for the tab
     * marker, and an enterprise switch resets the tree first.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // The host's tab icon is looked up once and cached; the cast assumes MainActivity with the
        // enterprise tab strategy.
        if (tabAddButton == null) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                TabConfigStrategy tabConfigStrategy = activity.getTabConfigStrategy();
                EnterpriseTabConfigStrategy strategy = (EnterpriseTabConfigStrategy) tabConfigStrategy;
                tabAddButton = strategy.getHomeIcon();
                tabAddButton.setEnabled(false);
            }
        }

        if (!AppUtils.isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            noEnterpriseLayout.setVisibility(View.GONE);
            fixedSummaryLayout.setVisibility(View.INVISIBLE);
            hideAddButtons();
            stopLoadingView();
            enterpriseNameText.setText(R.string.not_login);
            return;
        }
        homeViewModel.loadEnterpriseList();
        resetIfEnterpriseChanged();
        String current = AppUtils.getCurrentEnterprise();
        if (TextUtils.isEmpty(current) || "-1".equals(current)) {
            hideAddButtons();
            loginLayout.setVisibility(View.GONE);
            noEnterpriseLayout.setVisibility(View.VISIBLE);
            stopLoadingView();
            return;
        }
        showSearchAndAddButtons();
        startLoadingView();
        loginLayout.setVisibility(View.GONE);
        noEnterpriseLayout.setVisibility(View.GONE);
        homeViewModel.loadFavoriteList();
        homeViewModel.loadRootOrgs();
        updateAddIcon();
    }

    private void showDeleteOrgDialog() {
        if (deleteOrgDialog == null) {
            deleteOrgDialog = new TipDialog(context);
            deleteOrgDialog.setTypeface(Typeface.DEFAULT_BOLD)
                    .setMessage(getString(R.string.delete_dev_org_msg))
                    .setPositiveText(getString(R.string.delete))
                    .setPositiveColor(R.color.red_2)
                    .setNegativeText(getString(R.string.cancel))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            showLoading(false);
                            homeViewModel.deleteOrg(deletingOrg.getDeviceOrgId());
                        }

                        @Override
                        public void onNegativeClick() {
                            deleteOrgDialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(false);
        }

        // The title is set on every show because the dialog is reused for different orgs.
        deleteOrgDialog.setTitle(getString(R.string.delete_dev_org_title, deletingOrg.getDeviceOrgName()));
        if (!deleteOrgDialog.isShowing()) {
            deleteOrgDialog.show();
        }
    }

    /**
     * The dialog is built once with its length and pattern checks; the original name is set on
     * every show, and confirming sends the edit for renamingOrg.
     */
    private void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new RenameDialog(context);
            renameDialog.setEmptyWarning(ResUtils.getString(R.string.org_name_empty))
                    .setMaxLength(50)
                    .setLengthWarning(ResUtils.getString(R.string.org_name_limit_tip))
                    .setPattern("^[a-zA-Z\\d-_\u4e00-\u9fa5]{1,50}$")
                    .setPatternWarning(ResUtils.getString(R.string.org_name_regular_tip))
                    .setConfirmAction(new Action1<String>() {
                        @Override
                        public void call(String newName) {
                            Timber.i("dev org new name: %s", newName);
                            showLoading(false);
                            homeViewModel.editOrg(renamingOrg.getDeviceOrgId(), newName);
                        }
                    });
        }

        renameDialog.setOriginalText(renamingOrg.getDeviceOrgName());
        renameDialog.show();
    }

    /**
     * Removes the deleted org from both node lists, then updates the parent. The parent stays
     * non-leaf only while another org child is left, and is closed when its bean reports isEmpty.
     */
    private void removeOptionNode() {
        int position = devOrgAdapter.getVisibleNodes().indexOf(optionNode);
        devOrgAdapter.getVisibleNodes().remove(optionNode);
        devOrgAdapter.getAllNodes().remove(optionNode);
        devOrgAdapter.notifyItemRangeRemoved(position, 1);

        Node parent = optionNode.getParent();
        if (parent == null) {
            return;
        }

        List<Node> children = parent.getChildren();
        if (children == null || !children.remove(optionNode)) {
            return;
        }

        boolean isLeaf = true;
        for (Node child : children) {
            if (child.getEntity() instanceof DevOrgBean) {
                isLeaf = false;
                break;
            }
        }
        DevOrgBean org = (DevOrgBean) parent.getEntity();
        org.setIsLeaf(isLeaf ? 1 : 0);
        if (org.isEmpty()) {
            parent.setOpened(false);
        }

        int positionToUpdate = devOrgAdapter.getVisibleNodes().indexOf(parent);
        devOrgAdapter.notifyItemChanged(positionToUpdate);
    }

    /**
     * A channel row plays that channel; a device row plays its first channel, so it expects at
     * least one.
     */
    private void playNodeChannel(Node node, int position) {
        IndexableEntity entity = node.getEntity();
        if (entity instanceof Channel) {
            openLiveBroadcast(((Channel) entity).getDeviceChannelId(), node);
        } else {
            openLiveBroadcast(((Device) entity).getChannels().get(0).getDeviceChannelId(), node);
        }
    }

    /**
     * Opens playback with at most 100 channels around the target. For 300 channels, target index
     * 10 gives channels 0 to 99, index 280 gives 200 to 299, and index 150 gives 101 to 200. A
     * target that is not found stays at -1 and takes the first window.
     */
    private void openLiveBroadcast(String targetChannelID, Node node) {
        List<Channel> channels = collectChannels(node);
        List<Channel> result = new ArrayList<>();
        int maxCount = 100;
        if (channels.size() > maxCount) {
            int index = -1;
            for (int i = 0; i < channels.size(); i++) {
                if (targetChannelID.equals(channels.get(i).getDeviceChannelId())) {
                    index = i;
                    break;
                }
            }

            Channel[] sublist = new Channel[maxCount];
            if (index < maxCount / 2) {
                System.arraycopy(channels.toArray(new Channel[0]), 0, sublist, 0, maxCount);
            } else if (index >= channels.size() - maxCount / 2) {
                System.arraycopy(channels.toArray(new Channel[0]), channels.size() - 100, sublist, 0, maxCount);
            } else {
                System.arraycopy(channels.toArray(new Channel[0]), index - 49, sublist, 0, maxCount);
            }
            result.addAll(Arrays.asList(sublist));
        } else {
            result = channels;
        }

        JumpLiveBroadUtil.openLiveBroad(context, targetChannelID, result);
    }

    /**
     * Turns a device's channels into child rows. With pendingPosition -1 they replace the whole
     * list; otherwise they are inserted under that row and it is toggled open. No channels means
     * no change.
     */
    private void showChannelNodes(List<Channel> channels) {
        if (channels == null || channels.size() == 0) {
            return;
        }

        List<Node> nodes = new ArrayList<>();
        for (Channel channel : channels) {
            Node node = new Node(channel.getDeviceChannelId(), 1, channel.getChannelName(), false, parentNode == null ? "-1" : parentNode.getId());
            node.setExpanded(true);
            node.setEntity(channel);
            nodes.add(node);
        }

        if (pendingPosition == -1) {
            devOrgAdapter.resetNodes(nodes);
        } else {
            devOrgAdapter.insertChildNodes(pendingPosition, nodes);

            devOrgAdapter.toggleNode(pendingPosition);
        }
    }

    /**
     * Collects the playlist for a device or channel row: devices among the children of the nearest
     * org ancestor, or top-level visible devices when there is no such org. Unregistered devices
     * and those without channels are skipped.
     */
    private List<Channel> collectChannels(Node node) {
        if (!(node.getEntity() instanceof Device) && !(node.getEntity() instanceof Channel)) {
            return Collections.emptyList();
        }

        boolean root = node.getParent() == null;
        Node current;
        List<Node> nodes;
        if (root) {
            nodes = devOrgAdapter.getVisibleNodes();
        } else {
            current = node.getParent();
            while (current != null && !(current.getEntity() instanceof DevOrgBean)) {
                current = current.getParent();
            }
            if (current == null) {
                root = true;
                nodes = devOrgAdapter.getVisibleNodes();
            } else {
                root = false;
                nodes = current.getChildren();
            }
        }

        List<Channel> result = new ArrayList<>();
        for (Node innerNode : nodes) {
            if (!(innerNode.getEntity() instanceof Device)) {
                continue;
            }

            // 根层级时只取顶层设备
            if (root) {
                if (innerNode.getParent() != null) {
                    continue;
                }
            }

            Device device = (Device) innerNode.getEntity();

            if (device.isUnregistered() || ArrayUtil.isCollectionEmpty(device.getChannels())) {
                continue;
            }

            // IPC devices add only their first channel; other devices add every allocated channel.
            if (DeviceType.isIpc(device.getDeviceType())) {
                List<Channel> channels = device.getChannels();
                Channel channel = channels.get(0);
                result.add(channel);
                continue;
            }

            List<Channel> sub = device.getChannels();
            for (Channel channel : sub) {
                if (channel.isUnAllocated()) {
                    continue;
                }
                result.add(channel);
            }
        }

        return result;
    }

    /**
     * Opens the multi-view player for a device row. Nodes with the expanded flag, which marks IPC
     * devices, are skipped.
     */
    private void openDevicePlayer(Node node) {
        if (node == null) {
            return;
        }

        if (!(node.getEntity() instanceof Device)) {
            return;
        }

        if (node.isExpanded()) {
            return;
        }

        Device device = (Device) node.getEntity();
        SwitchPlayViewActivity.startWithDevice(activity, device.getDeviceId(), device.isHoLoProtocol());
    }

    private void openMoveSelectDevice() {
        if (rootOrg == null) {
            Timber.e("level 1 device org obj is null.");
            return;
        }

        MoveSelectDeviceActivity.launch(this, context, rootOrg.getDeviceOrgId(), rootOrg.getDeviceOrgName(), REQUEST_CODE_MOVE);
    }

    private void openEnterpriseSwitch() {
        EnterpriseSwitchActivity.startForResult(this, context, REQUEST_CODE_SWITCH_ENTERPRISE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A move result reuses handleEnterpriseSwitchResult, which resets the list on RESULT_OK;
        // the reload happens in onResume when the fragment returns to the foreground.
        if (requestCode == REQUEST_CODE_MOVE) {
            handleEnterpriseSwitchResult(resultCode);
        } else if (requestCode == REQUEST_CODE_SWITCH_ENTERPRISE) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).initPushByBrand();
                }
            }
        }
    }

    private void handleEnterpriseSwitchResult(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        resetHomeList();
    }

    /**
     * Checks the refreshed enterprise list. An empty list clears the stored enterprise. A list
     * without the current id asks the user to switch. Otherwise it saves the current entry and
     * reloads root orgs with isFirstLoad set.
     */
    private void handleEnterpriseBean(EnterpriseBean enterpriseBean) {
        if (enterpriseBean == null) {
            finishRefresh(false);
            return;
        }

        List<EnterpriseBean.EnterpriseListBean> enterpriseList = enterpriseBean.getEnterpriseList();
        if (ArrayUtil.isCollectionEmpty(enterpriseList)) {
            clearEnterpriseState();
            finishRefresh(false);
            return;
        }

        int indexOfCurrentEnterprise = findCurrentEnterpriseIndex(enterpriseList);
        if (indexOfCurrentEnterprise == -1) {
            hideAddButtons();
            showSwitchEnterpriseDialog();
            finishRefresh(false);
            return;
        }

        if (enterpriseList.get(indexOfCurrentEnterprise) != null) {
            saveCurrentEnterprise(enterpriseList.get(indexOfCurrentEnterprise));
            enterpriseNameText.setText(enterpriseList.get(indexOfCurrentEnterprise).getEnterpriseName());
            updateAddIcon();
        }
        isFirstLoad = true;
        homeViewModel.loadRootOrgs();
        homeViewModel.loadFavoriteList();
    }

    private void showSwitchEnterpriseDialog() {
        if (switchEnterpriseDialog == null) {
            // Built once and reused; the message is filled in on each show with the name currently
            // displayed.
            switchEnterpriseDialog = new TipDialog(context, false);
            switchEnterpriseDialog
                    .setTitle(getString(R.string.enterprise_change))
                    .setTypeface(Typeface.DEFAULT_BOLD)
                    .setMessageTopMargin(16)
                    .setPositiveText(getString(R.string.go_to_switch))
                    .setPositiveColor(R.color.blue_6)
                    .setNegativeText(getString(R.string.cancel))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            switchEnterpriseDialog.dismiss();
                            EnterpriseSwitchActivity.startForResult(EnterpriseHomeFragment.this, context, REQUEST_CODE_SWITCH_ENTERPRISE);
                        }

                        @Override
                        public void onNegativeClick() {
                            switchEnterpriseDialog.dismiss();
                        }
                    });
        }

        if (switchEnterpriseDialog.isShowing()) {
            return;
        }

        switchEnterpriseDialog.setMessage(getString(R.string.switch_to_other_enterprise_tip, enterpriseNameText.getText()));
        switchEnterpriseDialog.show();
    }

    /**
     * Writes the "no enterprise" values ("-1" id, role 0). resetIfEnterpriseChanged then sees the
     * new id and clears the tree.
     */
    private void clearEnterpriseState() {
        LocalStore.INSTANCE.putInt("user_role", 0);
        LocalStore.INSTANCE.setCurrentEnterprise("-1");
        LocalStore.INSTANCE.putString("enterprise_name", "");
        LocalStore.INSTANCE.putBoolean("enterprise_role_manager", false);
        resetIfEnterpriseChanged();
        hideAddButtons();
        loginLayout.setVisibility(View.GONE);
        noEnterpriseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the index of the stored current id in the list, or -1 when none is stored or it is
     * absent.
     */
    private int findCurrentEnterpriseIndex(List<EnterpriseBean.EnterpriseListBean> enterpriseList) {
        String currentEnterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        if (TextUtils.isEmpty(currentEnterpriseId)) {
            return -1;
        }

        for (int i = 0; i < enterpriseList.size(); ++i) {
            if (!currentEnterpriseId.equals(enterpriseList.get(i).getEnterpriseId())) {
                continue;
            }
            return i;
        }

        return -1;
    }

    private void saveCurrentEnterprise(EnterpriseBean.EnterpriseListBean bean) {
        LocalStore.INSTANCE.setCurrentEnterprise(bean.getEnterpriseId());
        LocalStore.INSTANCE.putString("enterprise_name", bean.getEnterpriseName());
        LocalStore.INSTANCE.putBoolean("enterprise_role_manager", bean.getUserRole() == 1);
        LocalStore.INSTANCE.putInt("user_role", bean.getUserRole());
    }

    /**
     * Ends the pull-to-refresh animation only when one is running, so calls from other load paths
     * do nothing.
     */
    private void finishRefresh(boolean isSuccessful) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Returns the list to its first-load state: the tree and favorites are emptied, paging and pin
     * state are cleared, and the loading view is shown. The caller or onResume starts the reload.
     */
    private void resetHomeList() {
        isFirstLoad = true;
        pendingPosition = -1;
        loadMoreStack.clear();
        stickyNode = null;
        recyclerView.scrollToPosition(0);
        devOrgAdapter.resetNodes(new ArrayList<>());
        favoriteAdapter.setFavoriteList(null);
        startLoadingView();
    }

    private void showSearchAndAddButtons() {
        searchButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
    }

    private void hideAddButtons() {
        searchButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    private void refreshEnterpriseName() {
        String enterpriseName = LocalStore.INSTANCE.getString("enterprise_name");
        currentEnterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        if (TextUtils.isEmpty(currentEnterpriseId) || "-1".equals(currentEnterpriseId)) {
            enterpriseNameText.setText(getString(R.string.not_join_enterprise));
        } else {
            enterpriseNameText.setText(enterpriseName);
        }
    }

    /**
     * Reacts only when the stored enterprise id differs from the cached one, and updates the cache
     * via refreshEnterpriseName before resetting.
     */
    private void resetIfEnterpriseChanged() {
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        if (!TextUtils.equals(currentEnterpriseId, enterpriseId)) {
            refreshEnterpriseName();
            resetHomeList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Signed out or without an enterprise, the tab icon is disabled. Otherwise it is enabled only
     * after scrolling, and shown selected while the list is at the top.
     */
    public void updateTabAddButton(boolean isLoginAndHasEnterprise) {
        if (tabAddButton == null) {
            return;
        }
        if (!isLoginAndHasEnterprise) {
            tabAddButton.setSelected(false);
            tabAddButton.setEnabled(false);
        } else {
            if (isScrolled) {
                tabAddButton.setEnabled(true);
                tabAddButton.setSelected(false);
            } else {
                tabAddButton.setEnabled(false);
                tabAddButton.setSelected(true);
            }
        }
    }

    public void scrollToTopIfScrolled() {
        if (isScrolled) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void updateAddIcon() {
        if (AppUtils.getUserRole() == 2) {
            addButton.setImageResource(R.drawable.icon_scan);
        } else {
            addButton.setImageResource(R.mipmap.icon_add);
        }
    }

    /**
     * Finds the deepest visible org on the deleted device's path, walking the path from its last
     * entry back, then posts a count change of -1. The device status is sent as arg1, which
     * onHandleMessage compares with 1 to decide whether the online count changes.
     */
    private void locateInOrgs(DevBean devBean, List<SingleOrganizationInfo> orgInfos) {
        showLoading(false);
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                List<Node> nodes = devOrgAdapter.getVisibleNodes();
                Node info = null;
                outer:
                for (int i = orgInfos.size() - 1; i >= 0; i--) {
                    SingleOrganizationInfo orgInfo = orgInfos.get(i);

                    for (Node node : nodes) {
                        if (!(node.getEntity() instanceof DevOrgBean)) {
                            continue;
                        }

                        if (TextUtils.equals(((DevOrgBean) node.getEntity()).getDeviceOrgId(), orgInfo.getDeviceOrgId())) {
                            info = node;
                            break outer;
                        }
                    }
                }

                if (info != null) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_CHANGE_CAMERA_COUNTS;
                    message.arg1 = devBean.getDeviceStatus();
                    message.arg2 = -1;
                    message.obj = info;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(MSG_NO_ORG_MATCHED);
                }
            }
        });
    }

    /**
     * Removes the device row. A non-IPC device whose channels are listed loses those rows too,
     * counted for the range notification. The parent is closed when it has no children left, and
     * counts drop by one up to the root.
     */
    private void removeDeviceNode(DevBean devBean, int removedPosition) {
        int count = 1;
        Node node = devOrgAdapter.getVisibleNodes().remove(removedPosition);
        devOrgAdapter.getAllNodes().remove(node);
        if (!node.isExpanded() && node.isOpened() && !ArrayUtil.isCollectionEmpty(node.getChildren())) {
            devOrgAdapter.getVisibleNodes().removeAll(node.getChildren());
            devOrgAdapter.getAllNodes().removeAll(node.getChildren());
            count += node.getChildren().size();
        }
        devOrgAdapter.notifyItemRangeRemoved(removedPosition, count);
        Node parent = node.getParent();
        if (parent == null) {
            return;
        }
        List<Node> children = parent.getChildren();
        children.remove(node);
        if (children.size() == 0) {
            parent.setOpened(false);
        }

        updateCameraCounts(parent, devBean.isOnline(), -1);
    }

    private void onMoveDeviceRowClicked(View view) {
        openMoveSelectDevice();
    }
}
