/*
 * Base screen for searching an enterprise's organizations or devices. After a 300 ms pause in
 * typing, EnterpriseSearchViewModel runs an org or a device search, depending on the adapter's
 * current SearchType. Results arrive through LiveData paired with the keyword they were made for.
 * Each observer drops results whose keyword is no longer current before filling
 * EnterpriseSearchAdapter and switching the loading, empty and load-more state. Tapping an
 * org-search node without children loads that device's channels through DepMemDeviceViewModel,
 * remembering the node in pendingNode and pendingPosition until the answer arrives. Subclasses
 * supply the adapter and the empty-state views, and clicks on the type selector, select-all and
 * confirm controls pass through the SingleClickAspect repeat-click gate.
 */
package com.huawei.holosens.ui.home.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.FalsifyHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public abstract class EnterpriseSearchBaseActivity extends BaseActivity
        implements EnterpriseSearchAdapter.OnItemClickListener {
    /**
     * Join point descriptions for the three gated click handlers, built once by initJoinPointParts
     * in the static initializer.
     */
    public static JoinPoint.StaticPart searchTypeClickPart;

    public static JoinPoint.StaticPart selectAllClickPart;

    public static JoinPoint.StaticPart confirmClickPart;

    public ClearEditText searchEditText;

    public LinearLayout searchTypeLayout;

    public TextView currentSearchTypeText;

    public RecyclerView resultRecyclerView;

    public RelativeLayout searchResultLayout;

    public TextView confirmText;

    /**
     * Created by the subclass in createAdapter. Its SearchType decides which search runs and which
     * of the two result observers accepts data.
     */
    public EnterpriseSearchAdapter searchAdapter;

    public SmartRefreshLayout refreshLayout;

    /**
     * The search task currently waiting on handler, kept so the next keystroke can cancel it
     * before it runs.
     */
    public Runnable pendingSearchTask;

    /**
     * Device node whose channels are being loaded. Together with pendingPosition it tells
     * onChannelsLoaded where to insert the result, and clearing it makes that result be ignored.
     */
    public Node pendingNode;

    /**
     * Adapter position of pendingNode, or -1 when nothing is pending.
     */
    public int pendingPosition;

    public EnterpriseSearchViewModel searchViewModel;

    public DepMemDeviceViewModel depMemDeviceViewModel;

    /**
     * Created on the first type-selector click and reused afterwards.
     */
    public EnterpriseSearchTypePopupWindow searchTypePopup;

    public ImageView searchTypeExpandIcon;

    public RelativeLayout selectAllRelativeLayout;

    public LinearLayout selectAllLayout;

    public ImageView selectAllCheckbox;

    public TextView confirmSelectText;

    public RelativeLayout emptyLayout;

    public ImageView loadingView;

    /**
     * Given to the type popup only once, when it is first created, as its initial selection.
     * Nothing in this class changes it.
     */
    public int searchTypeIndex = 0;

    /**
     * Whether the next result may scroll the list to the top. scrollToTopIf sets it back to true
     * on every call, so a false set in onPause suppresses exactly one scroll.
     */
    public boolean shouldScrollOnResult = true;

    static {
        initJoinPointParts();
    }

    public static void initJoinPointParts() {
        Factory factory = new Factory("EnterpriseSearchBaseActivity.java", EnterpriseSearchBaseActivity.class);
        searchTypeClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSearchTypeClick",
                        "com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity",
                        "android.view.View", "view", "", "void"), 349);
        selectAllClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSelectAllClick",
                        "com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity",
                        "android.view.View", "view", "", "void"), 385);
        confirmClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onConfirmClick",
                        "com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity",
                        "android.view.View", "view", "", "void"), 394);
    }

    /**
     * Order matters here. parseIntent runs before any view lookup, and initViews must come before
     * setupListeners because the listeners use searchEditText. setupViewModels must come before
     * setupAdapter, since setupAdapter calls requestDefaultData on searchViewModel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_device);
        getTopBarLayout().setVisibility(View.GONE);

        parseIntent(getIntent());
        initViews();
        setupListeners();
        setupViewModels();
        setupAdapter();
    }

    /**
     * On screens that restore their text on resume, the re-run search should keep the user's
     * scroll position, so the next scrollToTopIf is told not to scroll.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (shouldRestoreSearchText()) {
            shouldScrollOnResult = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while the account dialog is up or loading is shown, so no new search starts
        // underneath them.
        if (accountManager != null && accountManager.isDialogShowing()) {
            return;
        }

        if (searchEditText == null || isLoadingShowing()) {
            return;
        }

        // Setting the same text again fires the TextWatcher, which searches that text anew. With
        // empty text the change has start, before and count all 0 and is ignored.
        if (shouldRestoreSearchText()) {
            searchEditText.setText(searchEditText.getText().toString());
        }
    }

    /**
     * Clears focus and cancels the view model's outstanding subscriptions once the screen is no
     * longer visible. onResume can start a fresh search later.
     */
    @Override
    public void onStop() {
        super.onStop();
        searchEditText.clearFocus();
        searchViewModel.cancelAllSubscriptions();
    }

    @NotNull
    public abstract EnterpriseSearchAdapter createAdapter();

    /**
     * Subclass hooks called with true when a search of that type ends empty (from showEmptyState)
     * and with false when matching results arrive.
     */
    public abstract void showDeviceEmptyState(boolean isEmpty);

    public abstract void showOrgEmptyState(boolean isEmpty);

    /**
     * Defaults to false. Subclasses returning true get the onPause and onResume behaviour that
     * re-runs the current search without scrolling.
     */
    public boolean shouldRestoreSearchText() {
        return false;
    }

    public final void setupListeners() {
        findViewById(R.id.main_search_back).setOnClickListener(new EnterpriseSearchBaseActivity$2(this));
        findViewById(R.id.search_words).setOnClickListener(new EnterpriseSearchBaseActivity$3(this));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change with start, before and count all 0 touches no text, as when empty text
                // is set again, and must not start a search.
                if (start == 0 && before == 0 && count == 0) {
                    return;
                }
                // Any edit abandons a pending channel load, so onChannelsLoaded discards its
                // response.
                resetPendingNode();
                dispatchSearchText(EnterpriseSearchBaseActivity.this,
                        TextUtils.isEmpty(s) ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search key only closes the keyboard and consumes the event; the search
                // itself is already driven by text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboardAndClearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    public final void setupRecyclerView() {
        loadingView = findViewById(R.id.loading_progress_view);
        searchResultLayout = findViewById(R.id.rl_search_result);
        resultRecyclerView = findViewById(R.id.rv_search_result_list);
        emptyLayout = findViewById(R.id.rl_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(layoutManager);
    }

    public final void setupRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh stays enabled but with a zero-height header, so in practice only the
        // footer's load-more shows.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setRefreshHeader(new FalsifyHeader(this));
        refreshLayout.setHeaderHeight(0f);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Timber.i("onLoadMore");
                // Only device search has further pages. Org search, or a device search without
                // more pages, ends the load at once and marks no more data.
                if (searchAdapter.isDevSearch() && searchViewModel.hasMoreDevices()) {
                    searchViewModel.searchDevices(false, false);
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    /**
     * Finishes a load-more that is in progress, passing hasMore through, and reports whether one
     * was running. The device observer uses this to tell a further page from a fresh search.
     */
    public final boolean tryLoadMore(boolean hasMore) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(hasMore);
            return true;
        }
        return false;
    }

    public void initViews() {
        searchTypeLayout = findViewById(R.id.ll_cur_search_type);
        currentSearchTypeText = findViewById(R.id.tv_cur_search_tye);
        searchTypeExpandIcon = findViewById(R.id.iv_search_type_expand_status);
        searchEditText = findViewById(R.id.search_words);
        selectAllRelativeLayout = findViewById(R.id.rl_select_all);
        selectAllLayout = findViewById(R.id.ll_select_all);
        selectAllCheckbox = findViewById(R.id.iv_checkbox);
        confirmSelectText = findViewById(R.id.tv_sure_to_select);
        confirmText = findViewById(R.id.tv_sure);
        // Subclasses returning false from shouldShowKeyboard open without focus or keyboard.
        if (shouldShowKeyboard()) {
            focusAndShowInput(this, searchEditText);
        }
        setupRecyclerView();
        setupRefreshLayout();
    }

    public void setupViewModels() {
        searchViewModel = new ViewModelProvider(this, new SearchViewModelFactory()).get(
                EnterpriseSearchViewModel.class);
        depMemDeviceViewModel =
                new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);

        observeSearchState();
        observeSearchResults();
        observeChannels();
    }

    /**
     * Changes the selected flag and the image only when the requested state differs, so calling
     * twice with the same value does nothing the second time.
     */
    public final void setCheckboxSelected(ImageView checkboxImage, boolean checked) {
        if ((checkboxImage.isSelected()) && checked) {
            return;
        }
        if ((!checkboxImage.isSelected()) && (!checked)) {
            return;
        }
        checkboxImage.setSelected(checked);
        if (checked) {
            checkboxImage.setImageResource(R.mipmap.ic_spot_checkbox_pressed);
        } else {
            checkboxImage.setImageResource(R.mipmap.ic_spot_checkbox_normal);
        }
    }

    public void setupAdapter() {
        searchAdapter = createAdapter();
        resultRecyclerView.setAdapter(searchAdapter);

        // updateSearchTypeUi reads the adapter's search type, so the adapter has to be assigned
        // first. The default data request follows.
        updateSearchTypeUi();

        requestDefaultData();
    }

    public void parseIntent(Intent intent) {
        Timber.d("parseIntent is not override and nothing to do.");
    }

    /**
     * Static bridges like this one let the nested listener classes reach instance methods of the
     * activity.
     */
    public static void dispatchSearchText(EnterpriseSearchBaseActivity activity, String keyword) {
        activity.searchDelayed(keyword);
    }

    /**
     * Returns an empty hint when the adapter is in neither org nor device mode.
     */
    public String getSearchHint() {
        if (searchAdapter.isOrgSearch()) {
            return getString(R.string.search_dev_org_name);
        } else if (searchAdapter.isDevSearch()) {
            return getString(R.string.search_device_or_channel_or_sn);
        }

        return "";
    }

    public static void onSearchTypeSelected(EnterpriseSearchBaseActivity activity, int type) {
        activity.applySearchType(type);
    }

    public final void applySearchType(int type) {
        EnterpriseSearchBaseAdapter.SearchType newSearchType = createSearchType(type);
        searchAdapter.setSearchType(newSearchType);
        updateSearchTypeUi();

        // Setting non-empty text again fires the TextWatcher, so the current keyword is searched
        // anew under the new type. Empty text is left alone because nothing would be searched.
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setText(searchEditText.getText());
        }
    }

    /**
     * Sets all three search-field flags on the view model to true; subclasses may override to
     * request other data.
     */
    public void requestDefaultData() {
        searchViewModel.setSearchFields(true, true, true);
    }

    /**
     * Nodes that are external or report isExpanded are ignored, and an opened node just toggles.
     * In org search, a node with children toggles locally, while one without children first loads
     * its channels and expands when they arrive. In device search only selectable nodes toggle;
     * others show a no-channel toast.
     */
    @Override
    public void onNvrItemClick(int position, Node node) {
        hideKeyboardAndClearFocus();

        if (node.isExternal() || node.isExpanded()) {
            return;
        }
        // Clears any earlier pending load before possibly recording this node as the new one.
        resetPendingNode();
        if (node.isOpened()) {
            searchAdapter.toggleExpand(position);
            return;
        }

        if (searchAdapter.isOrgSearch()) {
            if (!ArrayUtil.isCollectionEmpty(node.getChildren())) {
                searchAdapter.toggleExpand(position);
            } else {
                pendingNode = node;
                pendingPosition = position;
                loadDeviceChannels(node.getId());
            }
        } else if (searchAdapter.isDevSearch()) {
            if (node.isSelectable()) {
                searchAdapter.toggleExpand(position);
            } else {
                ToastUtils.showToastRes(currentActivity, R.string.device_no_channel);
            }
        } else {
            Timber.d("unknown search type");
        }
    }

    /**
     * Type 0 gives an ORG type with both flags set, type 1 a DEV type, and any other value null.
     */
    public EnterpriseSearchBaseAdapter.SearchType createSearchType(int type) {
        if (type == 0) {
            return new EnterpriseSearchBaseAdapter.SearchType("ORG", true, true);
        }
        if (type == 1) {
            return new EnterpriseSearchBaseAdapter.SearchType("DEV");
        }
        return null;
    }

    public static SmartRefreshLayout getRefreshLayout(EnterpriseSearchBaseActivity activity) {
        return activity.refreshLayout;
    }

    public static void setLoadingState(EnterpriseSearchBaseActivity activity, boolean showLoading) {
        activity.showLoading2(showLoading);
    }

    public static Activity getActivityContext(EnterpriseSearchBaseActivity activity) {
        return activity.currentActivity;
    }

    public static boolean tryEnableLoadMore(EnterpriseSearchBaseActivity activity, boolean hasMore) {
        return activity.tryLoadMore(hasMore);
    }

    public static void showEmptyStateStatic(EnterpriseSearchBaseActivity activity) {
        activity.showEmptyState();
    }

    public static boolean filterAndSearchStatic(EnterpriseSearchBaseActivity activity, String keyword,
            List<Node> nodes) {
        return activity.filterAndSearch(keyword, nodes);
    }

    @Override
    public void onMultiViewClick(int position, Node node) {
        Timber.d("onMultiViewClicked is not override and nothing to do.");
    }

    @Override
    public void onCheckBoxClick(int position, Node node) {
        Timber.d("onChecked is not override and nothing to do.");
    }

    /**
     * Only nodes that are both external and selectable expand; any other tap just closes the
     * keyboard.
     */
    @Override
    public void onOrgItemClick(int position, Node node) {
        hideKeyboardAndClearFocus();
        if (node.isExternal() && node.isSelectable()) {
            searchAdapter.toggleExpand(position);
        }
    }

    @Override
    public void onUnregisteredClick(int position, Node node) {
        Timber.d("onUnRegisteredDeviceClicked is not override and nothing to do.");
    }

    /**
     * -1 fails the pendingPosition < 0 check in onChannelsLoaded, so a channel response arriving
     * afterwards is dropped.
     */
    public void resetPendingNode() {
        pendingNode = null;
        pendingPosition = -1;
    }

    /**
     * The edit text gets different limits per type: (32, 2) for org search and (16, 2) for device
     * search. An adapter in neither mode only shows a data-error toast.
     */
    public void updateSearchTypeUi() {
        if (searchAdapter.isOrgSearch()) {
            currentSearchTypeText.setText(ResUtils.getString(R.string.assign_device_group));
            searchEditText.setHint(getSearchHint());
            searchEditText.setConstrainedLength(32, 2);
        } else if (searchAdapter.isDevSearch()) {
            currentSearchTypeText.setText(ResUtils.getString(R.string.device));
            searchEditText.setHint(getSearchHint());
            searchEditText.setConstrainedLength(16, 2);
        } else {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
        }
    }

    public void loadDeviceChannels(String devId) {
        // Shows loading with a 30000 ms argument; onChannelsLoaded dismisses it when the answer
        // comes. The request carries only device_id.
        showLoadingForDuration(false, false, 30000L);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", devId);
        depMemDeviceViewModel.loadChannels(true, params, false, false);
    }

    /**
     * Swaps the loading image and the result list only on a real state change, so repeated calls
     * neither rebuild the ProgressBar drawable nor toggle visibility again.
     */
    public final void showLoading2(boolean showLoading) {
        if (showLoading) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setImageDrawable(new ProgressBar(this, loadingView));
                loadingView.setVisibility(View.VISIBLE);
                searchResultLayout.setVisibility(View.GONE);
            }
        } else if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setImageDrawable(null);
            loadingView.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the adapter with an empty list before showing the empty layout, then lets the
     * subclass show the message for the current type.
     */
    public final void showEmptyState() {
        showLoading2(false);
        searchAdapter.resetNodes(Collections.emptyList());
        emptyLayout.setVisibility(View.VISIBLE);
        if (searchAdapter.isDevSearch()) {
            showDeviceEmptyState(true);
        } else if (searchAdapter.isOrgSearch()) {
            showOrgEmptyState(true);
        } else {
            Timber.d("unknown search type");
        }

        scrollToTopIf(shouldScrollOnResult);
    }

    /**
     * Returns the adapter's refresh result. For a non-empty list, itemsEmpty records whether the
     * adapter held no items before the refresh, so only a first fill scrolls to the top. When
     * items were already shown, as on a further page, the list stays where it is. For an empty
     * list itemsEmpty stays true.
     */
    public final boolean filterAndSearch(String keyword, List<Node> nodes) {
        emptyLayout.setVisibility(View.GONE);
        boolean itemsEmpty = true;
        boolean isListEmpty = ArrayUtil.isCollectionEmpty(nodes);
        boolean result;
        if (isListEmpty) {
            result = searchAdapter.refreshMatchedIfEmpty(keyword, Collections.emptyList());
        } else {
            itemsEmpty = searchAdapter.getItemCount() == 0;
            result = searchAdapter.refreshIfKeywordMatches(keyword, nodes);
        }
        scrollToTopIf(itemsEmpty && result && shouldScrollOnResult);

        return result;
    }

    public void observeChannels() {
        depMemDeviceViewModel.getChannelListResult().observe(this, this::onChannelsLoaded);
    }

    public void onChannelsLoaded(ResponseData<ChannelListResult> response) {
        dismissLoading();
        // dismissLoading runs first so the loader clears on every path. The answer is dropped when
        // no node is pending, when pendingPosition is -1, or when the node has become external or
        // expanded in the meantime.
        if (pendingNode == null || pendingNode.isExternal() || pendingNode.isExpanded() || pendingPosition < 0) {
            return;
        }
        if (response.hasError()) {
            showErrorToastIfNeed(response);
            return;
        }
        if (response.isDataNull()) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }

        List<Channel> channels = response.getData().getChannels();
        // Caches the channels on the Device entity, using an empty list when the response has
        // none.
        if (this.pendingNode.getEntity() instanceof Device) {
            ((Device) this.pendingNode.getEntity()).setChannels(
                    channels != null ? channels : Collections.emptyList());
        }
        List<Node> chidlren = new ArrayList<>();
        if (channels != null) {
            for (Channel c : response.getData().getChannels()) {
                // Each channel becomes a child Node keyed by its device channel id under the
                // pending node's id. It is marked expanded and checkable and carries the Channel
                // as its entity.
                Node n = new Node(c.getDeviceChannelId(), 1, c.getChannelName(), false, pendingNode.getId());
                n.setExpanded(true);
                n.setCheckable(true);
                n.setDisplayPath(c.getDeviceChannelId());
                n.setEntity(c);
                chidlren.add(n);
            }
        }

        // Children are inserted first and the parent is toggled afterwards. With no channels the
        // parent still toggles, with zero children.
        searchAdapter.expandChildNodes(pendingPosition, chidlren);
        searchAdapter.toggleExpand(pendingPosition);
    }

    public void observeSearchResults() {
        searchViewModel.getOrgResults().observe(this, this::onSearchResult);
    }

    /**
     * Org results count only while the adapter is in org mode. Results made for a keyword that is
     * no longer current are dropped before any UI change, including hiding the loader.
     */
    public void onSearchResult(ResponseData<Pair<String, List<Node>>> response) {
        if (!searchAdapter.isOrgSearch()) {
            return;
        }
        String key = response.getData().first;
        if (searchViewModel.isKeywordChanged(key)) {
            Timber.d("[search] filtering out expired data");
            return;
        }
        showLoading2(false);
        if (response.hasError()) {
            showErrorToastIfNeed(response);
            return;
        }
        List<Node> nodes = response.getData().second;
        // An empty list clears the adapter and shows the empty view. Otherwise
        // refreshMatchedIfEmpty decides whether the adapter takes the nodes, and only then does
        // the list scroll and the subclass hide its org empty message.
        if (nodes.isEmpty()) {
            showEmptyState();
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        boolean refreshed = searchAdapter.refreshMatchedIfEmpty(key, nodes);
        if (refreshed) {
            scrollToTopIf(shouldScrollOnResult);
            showOrgEmptyState(false);
        }
    }

    /**
     * Observes device search results; the flow follows onSearchResult but also finishes any
     * running load-more.
     */
    public void observeSearchState() {
        searchViewModel.getDeviceResults().observe(this, new Observer<ResponseData<Pair<String, List<Node>>>>() {
            @Override
            public void onChanged(ResponseData<Pair<String, List<Node>>> response) {
                if (!searchAdapter.isDevSearch()) {
                    return;
                }
                String newKeyword = response.getData().first;
                if (searchViewModel.isKeywordChanged(newKeyword)) {
                    Timber.d("[search] filtering out expired data");
                    return;
                }
                Timber.d("[search] refresh data");
                setLoadingState(EnterpriseSearchBaseActivity.this, false);
                // On error, a running load-more is finished without more data, and a toast falls
                // back to the search_fail text.
                if (response.hasError()) {
                    tryEnableLoadMore(EnterpriseSearchBaseActivity.this, false);
                    showErrorWithFallback(response, getString(R.string.search_fail));
                    return;
                }
                List<Node> nodes = response.getData().second;
                // An empty page during a load-more marks the end of the list; an empty answer to a
                // fresh search shows the empty state instead.
                if (nodes.isEmpty()) {
                    if (EnterpriseSearchBaseActivity.tryEnableLoadMore(EnterpriseSearchBaseActivity.this, true)) {
                        getRefreshLayout(EnterpriseSearchBaseActivity.this).setNoMoreData(true);
                    } else {
                        showEmptyStateStatic(EnterpriseSearchBaseActivity.this);
                    }
                    return;
                }
                // The subclass's device empty message is hidden only when the adapter took the
                // nodes. The load-more footer is then finished with more data still possible.
                if (filterAndSearchStatic(EnterpriseSearchBaseActivity.this, newKeyword, nodes)) {
                    showDeviceEmptyState(false);
                }
                tryEnableLoadMore(EnterpriseSearchBaseActivity.this, true);
            }
        });
    }

    /**
     * Every call first cancels the task still waiting. Typing "ab" quickly posts two tasks, but
     * only the one for "ab" runs, 300 ms after the last keystroke. A keyword that trims to empty,
     * such as "  ", is applied at once and shows the empty state without any request.
     */
    public final void searchDelayed(String keyword) {
        handler.removeCallbacks(pendingSearchTask);

        final String searchKeyword = keyword.trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            searchViewModel.setKeyword(searchKeyword);
            searchAdapter.setKeyword(searchKeyword);

            showEmptyState();
        } else {
            pendingSearchTask = new Runnable() {
                @Override
                public void run() {
                    Timber.d("[search] start a new search task");
                    // Resets the no-more-data flag before a fresh first page, so load-more works
                    // again after an earlier search ran out.
                    getRefreshLayout(EnterpriseSearchBaseActivity.this).setNoMoreData(false);
                    setLoadingState(EnterpriseSearchBaseActivity.this, true);
                    // The view model and the adapter both get the keyword before the request,
                    // which lets the result observers compare it through isKeywordChanged.
                    searchViewModel.setKeyword(searchKeyword);
                    searchAdapter.setKeyword(searchKeyword);
                    if (searchAdapter.isOrgSearch()) {
                        searchViewModel.searchOrgs();
                    } else if (searchAdapter.isDevSearch()) {
                        searchViewModel.searchDevices(true, false);
                    } else {
                        ToastUtils.showToastRes(getActivityContext(EnterpriseSearchBaseActivity.this),
                                R.string.data_error);
                    }
                }
            };

            // debounce typing before starting the search
            handler.postDelayed(pendingSearchTask, 300L);
        }
    }

    /**
     * The flag is reset before the checks, so it returns to true even when nothing scrolls. An
     * empty adapter never scrolls.
     */
    public final void scrollToTopIf(boolean condition) {
        shouldScrollOnResult = true;
        if (searchAdapter.getItemCount() == 0) {
            return;
        }
        if (condition) {
            resultRecyclerView.scrollToPosition(0);
        }
    }

    public final void hideKeyboardAndClearFocus() {
        hideKeyboard(searchEditText);
        clearSearchFocus();
    }

    public final void clearSearchFocus() {
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            // Moves the cursor to the start of non-empty text before dropping focus.
            searchEditText.setSelection(0);
        }
        searchEditText.clearFocus();
    }

    public boolean shouldShowKeyboard() {
        return true;
    }

    /**
     * 是否显示 selectAll
     */
    public void setSelectAllVisible(boolean visible) {
        if (visible) {
            selectAllLayout.setVisibility(View.VISIBLE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
        }
    }

    @IgnoreClick
    public void onSearchTypeClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(searchTypeClickPart, this, this, view);
        onSearchTypeClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Does nothing while the popup is showing. The popup is built once, with
     * EnterpriseSearchBaseActivity$6 handling the chosen type and EnterpriseSearchBaseActivity$7
     * restoring the icon on dismiss, and it is seeded with searchTypeIndex only then. Showing it
     * below searchTypeLayout switches the icon to the collapse image.
     */
    public static final void onSearchTypeClickBody(EnterpriseSearchBaseActivity activity, View view,
            JoinPoint joinPoint) {
        activity.hideKeyboardAndClearFocus();
        EnterpriseSearchTypePopupWindow popup = activity.searchTypePopup;
        if (popup != null && popup.isShowing()) {
            return;
        }
        if (activity.searchTypePopup == null) {
            activity.searchTypePopup = new EnterpriseSearchTypePopupWindow(activity.currentActivity,
                    new EnterpriseSearchBaseActivity$6(activity), new EnterpriseSearchBaseActivity$7(activity));
            activity.searchTypePopup.setCondition(activity.searchTypeIndex);
        }
        activity.searchTypePopup.show(activity.searchTypeLayout);
        activity.searchTypeExpandIcon.setImageResource(R.mipmap.icon_alarm_type_collapse);
    }

    public static final void onSearchTypeClickAdvice(EnterpriseSearchBaseActivity activity, View view,
            JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long duration = 1000L;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                duration = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, duration, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onSearchTypeClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Carries no annotation, so the gate uses the default 1000 ms window for repeat detection.
     */
    public void onSelectAllClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(selectAllClickPart, this, this, view);
        onSelectAllClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Only logs. This body is static and cannot be overridden, so a subclass changes the behaviour
     * by overriding onSelectAllClick itself.
     */
    public static final void onSelectAllClickBody(EnterpriseSearchBaseActivity activity, View view,
            JoinPoint joinPoint) {
        Timber.d("onSelectAllClick is not override and nothing to do.");
    }

    public static final void onSelectAllClickAdvice(EnterpriseSearchBaseActivity activity, View view,
            JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long duration = 1000L;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                duration = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, duration, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onSelectAllClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public void onConfirmClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(confirmClickPart, this, this, view);
        onConfirmClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onConfirmClickBody(EnterpriseSearchBaseActivity activity, View view,
            JoinPoint joinPoint) {
        // Flips selectAllCheckbox; setCheckboxSelected then updates both its selected flag and its
        // image.
        boolean selected = activity.selectAllCheckbox.isSelected();
        activity.setCheckboxSelected(activity.selectAllCheckbox, !selected);
    }

    public static final void onConfirmClickAdvice(EnterpriseSearchBaseActivity activity, View view,
            JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long duration = 1000L;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                duration = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, duration, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onConfirmClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Failures in the body surface as an IllegalStateException carrying the stack
                // trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }
}
