/*
 * Shows one level of a device organization tree as a page: a horizontal breadcrumb row for the
 * path so far, and an indexed list of child organizations followed by devices. The
 * OrganizationTreeViewModel passed in holds the breadcrumb path and page state, while a view model
 * owned by this fragment loads children and creates organizations. When the path changes and this
 * fragment's level is current, the path entry at selectedIndex becomes currentOrg, the breadcrumbs
 * are shown and its children are loaded. Tapping a child organization appends it to the path,
 * which starts the next round. In mode 1 the page also lets the user create a child organization
 * and return currentOrg as the activity's result.
 */
package com.huawei.holosens.ui.devices.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.organization.adapter.OnIndexableItemClickListener;
import com.huawei.holosens.ui.devices.organization.adapter.OrganizationAdapter;
import com.huawei.holosens.ui.devices.organization.adapter.OrganizationHeadAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class OrgTreeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Index of this page in the tree; only the page whose level equals the shared current index
     * reacts to head-list and page-index changes.
     */
    private final int fragmentLevel;
    /**
     * Display mode copied from the shared model at construction; value 1 shows the button row,
     * observes organization creation and leaves devices out of the list.
     */
    private final int mode;
    private RelativeLayout emptyLayout;
    private LinearLayout btnContainer;
    private Button createOrgButton;
    private Button confirmButton;
    private RecyclerView breadcrumbRecyclerView;
    private OrganizationHeadAdapter headAdapter;
    private OrganizationAdapter orgAdapter;
    private IndexBarRecyclerView indexBarRecyclerView;
    /**
     * Organization whose children this page shows; it is null until the head-list observer picks
     * it, and while null requestOrgTree does nothing.
     */
    private DevOrgBean currentOrg;
    private String targetOrgId; // 如果该字段存在，那么获取到组织树数据，后跳转至此组织，然后下次不再跳转。
    /**
     * Owned by this fragment and created in onCreate; it runs the child-list loads and
     * organization creation.
     */
    private OrganizationTreeViewModel viewModel;
    /**
     * Passed in by the caller; it holds the breadcrumb path, page index, current index and display
     * mode that this page reads.
     */
    private final OrganizationTreeViewModel treeViewModel;
    /**
     * Set once the breadcrumb row has been filled, so later head-list changes do not refill it
     * until onPause clears it.
     */
    private boolean isListRequested = false;
    /**
     * Counts loads issued by requestOrgTree since the last reset; it only loads while this is
     * zero, so it issues at most one load until onPause or a successful creation resets it.
     */
    private int requestCount = 0;
    private int selectedIndex;
    /**
     * Time showLoading last ran, measured by hideLoadingDelayed.
     */
    private long loadingStartTime2;
    private PercentRelativeLayout loadingLayout;
    private ImageView loadingImage;
    private AnimationSet loadingAnimation;

    /**
     * Times scrollToLastRunnable has run since onPause; while non-zero, the page-index observer
     * posts no further scroll.
     */
    private int scrollRetryCount = 0;
    private Runnable scrollToLastRunnable = new Runnable() {
        @Override
        public void run() {
            if (headAdapter == null) {
                Timber.w("try to scroll header, but mHeadAdapter is null!");
                return;
            }

            // 不论是否还有其他逻辑，先滚动至最后一位
            breadcrumbRecyclerView.smoothScrollToPosition(headAdapter.getItemCount() - 1);
            // Counted even if the smooth scroll has not finished; the page-index observer uses it
            // only as a zero or non-zero flag.
            scrollRetryCount++;
        }
    };

    /**
     * The shared model is needed here because mode and selectedIndex are read from it; the loading
     * animation is also built now, before any view exists, so showLoading can start it.
     */
    public OrgTreeFragment(int level, OrganizationTreeViewModel treeViewModel) {
        fragmentLevel = level;
        this.treeViewModel = treeViewModel;
        // Mode 0 picks the path entry one past the level, so page 0 shows entry 1 and page 2 shows
        // entry 3; other modes use the level itself.
        if (treeViewModel.getDisplayMode() == 0) {
            selectedIndex = level + 1;
        } else {
            selectedIndex = level;
        }
        mode = treeViewModel.getDisplayMode();
        initLoadingAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each page keeps its own load and creation results apart from
        // the shared model.
        viewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing these lets the next resume or path change fill the breadcrumbs, load the list
        // and scroll again.
        isListRequested = false;
        requestCount = 0;
        scrollRetryCount = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until the head-list observer sets currentOrg; on later resumes it reloads
        // the children of the same organization.
        requestOrgTree();
    }

    @Override
    public void bindView(View parent) {
        breadcrumbRecyclerView = parent.findViewById(R.id.rv_head_breadcrumbs);
        indexBarRecyclerView = parent.findViewById(R.id.irv_list);
        btnContainer = parent.findViewById(R.id.ll_btn_container);
        createOrgButton = parent.findViewById(R.id.btn_create_org);
        confirmButton = parent.findViewById(R.id.btn_confirm);
        emptyLayout = parent.findViewById(R.id.rl_empty);
        loadingImage = parent.findViewById(R.id.iv_loading);
        loadingLayout = parent.findViewById(R.id.prl_loading);

        // The button row is only made visible in mode 1; otherwise it keeps the visibility the
        // layout gives it.
        if (mode == 1) {
            btnContainer.setVisibility(View.VISIBLE);
        }

        indexBarRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        orgAdapter = new OrganizationAdapter(context);
        indexBarRecyclerView.setAdapter(orgAdapter);

        // Observers are registered after the adapter and views exist, because their callbacks
        // write into them.
        observeViewModel();
        setListeners();
    }

    private void showOrgList(List<DevOrgBean> orgList) {
        if (isListRequested) {
            return;
        }

        // When returning to a page whose breadcrumbs already exist, the row is left unchanged and
        // isListRequested stays false.
        if (!treeViewModel.isMovedBack() || headAdapter == null) {
            isListRequested = true;
            breadcrumbRecyclerView.setHasFixedSize(true);
            breadcrumbRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            if (headAdapter == null) {
                headAdapter = new OrganizationHeadAdapter(context);
                headAdapter.setOnHeadClickListener(new OrganizationHeadAdapter.OnHeadClickListener() {
                    @Override
                    public void onHeadClick(View view, int position) {
                        OrgTreeFragment.this.onHeadClick(position);
                    }
                });
                breadcrumbRecyclerView.setAdapter(headAdapter);
            }
            headAdapter.updateItems(orgList);
            // Moving back jumps straight to the last breadcrumb; moving forward posts the smooth
            // scroll 300 ms later.
            if (treeViewModel.isMovedBack()) {
                breadcrumbRecyclerView.scrollToPosition(headAdapter.getItemCount() - 1);
            } else {
                handler.postDelayed(scrollToLastRunnable, 300);
            }
        }
    }

    private void onHeadClick(int position) {
        // In mode 0 the first breadcrumb closes the activity instead of changing the path.
        if (position == 0 && mode == 0) {
            requireActivity().finish();
            return;
        }

        // Tapping the last breadcrumb changes nothing; tapping any earlier one passes its position
        // to truncateHeadList.
        int index = headAdapter.getItemCount() - 1;
        if (position == index) { // 点击的是最后一个
            Timber.d("last head breadcrumb clicked.");
        } else { // 其他位置
            treeViewModel.truncateHeadList(position);
        }
    }

    private void observeViewModel() {
        observeOrgList();

        observeOrgs();

        if (mode == 1) {
            observeAddOrgResult();
        }
        // Only the current page scrolls, and only on a forward move before its first scroll since
        // onPause; the emitted index value itself is not used.
        treeViewModel.getPageIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pageIndex) {
                if (treeViewModel.getCurrentIndex() != fragmentLevel) {
                    return;
                }
                if (treeViewModel.isMovedBack() || scrollRetryCount != 0) {
                    return;
                }
                handler.postDelayed(scrollToLastRunnable, 300);
            }
        });
    }

    // 监听添加子组织的情况
    private void observeAddOrgResult() {
        viewModel.getAddDeviceOrgResult().observe(this, new Observer<ResponseData<AddDeviceOrgBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceOrgBean> addDeviceOrgBeanResponseData) {
                // On success the new organization's id becomes targetOrgId and the counter is
                // reset so requestOrgTree loads again; observeOrgs then opens the new
                // organization.
                if (addDeviceOrgBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    String orgId = addDeviceOrgBeanResponseData.getData().getDeviceOrgId();
                    targetOrgId = orgId;
                    requestCount = 0;
                    requestOrgTree();
                } else {
                    // Known error codes show their mapped message and others a generic
                    // unknown-error text; the indicator is hidden in both cases.
                    if (ErrorUtil.INSTANCE.shouldShowError(addDeviceOrgBeanResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(addDeviceOrgBeanResponseData.getCode()));
                    } else {
                        ToastUtils.showToastIfNotEmpty(context, getString(R.string.unknown_error));
                    }
                    hideLoadingDelayed();
                }
            }
        });
    }

    // 监听组织、用户等树形列表
    private void observeOrgs() {
        viewModel.getDevOrgsResult().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> devOrgsResponseData) {
                // A failed load only hides the indicator; the list keeps its previous items.
                if (devOrgsResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    hideLoadingDelayed();
                    return;
                }

                DevOrgs devOrgs = devOrgsResponseData.getData();
                updateOrgList(devOrgs);
                // After a creation, the fetched list is searched for the new id, which is appended
                // to the path if found. The list is then loaded once more with targetOrgId
                // cleared, so that response reaches hideLoadingDelayed; the indicator stays up
                // across both loads.
                if (!TextUtils.isEmpty(targetOrgId)) {
                    int orgIndex = indexOfOrg(devOrgs.getOrgList(), targetOrgId);
                    targetOrgId = null;
                    if (orgIndex != -1) {
                        treeViewModel.appendHeadOrg(devOrgs.getOrgList().get(orgIndex));
                    }
                    // 由于targetOrgId被置空，下一次进入在updateOrgList后应该不会再进入到下方条件
                    // 在updateOrgList后 viewModel 需要获取组织树实现将tree列表更新到最新
                    viewModel.loadDevOrgs(currentOrg.getDeviceOrgId());
                } else {
                    hideLoadingDelayed();
                }
            }
        });
    }

    private int indexOfOrg(List<DevOrgBean> list, String orgId) {
        // Returns the index of the first organization whose id matches, or -1 for a null or empty
        // list, an empty id, or no match.
        if (list == null || list.size() == 0 || TextUtils.isEmpty(orgId)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            DevOrgBean org = list.get(i);
            if (orgId.equals(org.getDeviceOrgId())) {
                return i;
            }
        }
        return -1;
    }

    // 监听头部列表刷新情况
    private void observeOrgList() {
        treeViewModel.getHeadList().observe(this, new Observer<List<DevOrgBean>>() {
            @Override
            public void onChanged(List<DevOrgBean> orgList) {
                // Other pages ignore path changes, and the path must contain selectedIndex; with
                // selectedIndex 3, a path of 3 entries is skipped.
                if (treeViewModel.getCurrentIndex() != fragmentLevel) {
                    return;
                }
                if (orgList == null || orgList.size() <= selectedIndex) {
                    return;
                }

                currentOrg = orgList.get(selectedIndex);
                showOrgList(orgList);
                requestOrgTree();
            }
        });
    }

    private void requestOrgTree() {
        if (currentOrg != null && requestCount <= 0) {
            showLoading();
            requestCount++;
            // This id sends no request: the indicator is shown and hidden again, the list is left
            // unchanged, and requestCount still counts it.
            if ("0_user".equals(currentOrg.getDeviceOrgId())) {
                Timber.e("request mock user dev org in org tree page.");
                hideLoadingDelayed();
            } else {
                viewModel.loadDevOrgs(currentOrg.getDeviceOrgId());
            }
        }
    }

    private void setListeners() {
        orgAdapter.setOnItemClickListener(new OnIndexableItemClickListener<IndexableEntity>() {
            @Override
            public void onItemClick(View itemView, IndexableEntity item) {
                // Devices open their detail screen; organizations are appended to the shared path,
                // which drives the head-list observer to the next level.
                if (item instanceof DevBean) { // 点击了实体设备
                    openDeviceDetail((DevBean) item);
                } else if (item instanceof DevOrgBean) { // 点击了区域或组织
                    treeViewModel.appendHeadOrg((DevOrgBean) item);
                } else {
                    Timber.i("unknown item clicked.");
                }
            }
        });

        createOrgButton.setOnClickListener(OrgTreeFragment.this);
        confirmButton.setOnClickListener(OrgTreeFragment.this);
    }

    private void openDeviceDetail(DevBean item) {
        DeviceDetailActivity.start(activity, item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_tree;
    }

    private void updateOrgList(DevOrgs devOrgs) {
        if (devOrgs == null) {
            return;
        }
        List<DevOrgBean> orgList = devOrgs.getOrgList();
        List<DevBean> devList;
        // Organizations are placed before devices, and size counts both to decide whether the
        // empty view shows.
        List<IndexableEntity> list = new ArrayList<>();
        int size = 0;
        if (orgList != null) {
            list.addAll(orgList);
            size += orgList.size();
        }
        // In mode 1, devList stays null, so only organizations are listed and the index bar stays
        // hidden.
        if (mode != 1) { // 不是机构模式，则显示摄像机列表
            devList = devOrgs.getDeviceList();
            if (devList != null) {
                list.addAll(devList);
                size += devList.size();
            }
        } else {
            devList = null;
        }
        if (size == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // Ten or more devices turn on the index bar and hide channel counts: 2 organizations and
        // 12 devices give 14 items with the bar shown, while 9 devices keep the bar hidden and
        // counts visible.
        boolean isOverThreshold = devList != null && devList.size() >= 10;
        if (isOverThreshold) {
            indexBarRecyclerView.setIndexBarVisibility(true);
            orgAdapter.setShowChannelCount(false);
        } else {
            indexBarRecyclerView.setIndexBarVisibility(false);
            orgAdapter.setShowChannelCount(true);
        }
        orgAdapter.setItems(list);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_org:
                // Level 9 blocks creation with a toast; otherwise the name is asked from
                // EditContentActivity under request code 0, which onActivityResult matches.
                if (currentOrg != null && currentOrg.getDeviceOrgLevel() == 9) { // 最大层数，不再支持添加子组织
                    ToastUtils.showToastRes(context, R.string.org_level_reach_max);
                    return;
                }
                Intent intent = new Intent(context, EditContentActivity.class);
                intent.putExtra("title", getString(R.string.create_child_org));
                intent.putExtra("hint_text", getString(R.string.create_child_org_hint));
                intent.putExtra("is_allow_empty", false);
                intent.putExtra("max_length", 50);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_confirm:
                // Confirm returns currentOrg to the host activity under dev_org_bean with
                // RESULT_OK and finishes it; if the fragment is detached, nothing happens.
                intent = new Intent();
                intent.putExtra("dev_org_bean", currentOrg);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            default:
                Timber.w("unknown view clicked");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK and data is handled; the name is normalized before it
        // is checked.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("content_text");
            content = StringUtils.normalize(content);
            createOrgWithName(content);
        }
    }

    private void createOrgWithName(String name) {
        // A blank name, a name over 50 characters after trimming, or one failing isValidName each
        // shows a toast and sends nothing; a valid name is added under currentOrg while the
        // indicator shows.
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            ToastUtils.showToastRes(context, R.string.org_name_empty);
        } else {
            name = name.trim();
            if (name.length() > 50) {
                ToastUtils.showToastRes(context, R.string.org_name_limit_tip);
                return;
            }
            if(!RegularUtil.isValidName(name)) {
                ToastUtils.showToastRes(context, R.string.org_name_regular_tip);
                return;
            }
            showLoading();
            viewModel.addDeviceOrg(currentOrg.getDeviceOrgId(), name);
        }
    }

    private void hideLoading2() {
        // Clearing the animation stops the endless rotation before the overlay is hidden.
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    // Keeps the loading indicator visible for at least 500 ms
    private void hideLoadingDelayed() {
        long interval = 500;
        long currentTime = System.currentTimeMillis();
        // Example: shown at 1000 ms and hidden at 1200 ms gives delta 200, so hiding is posted 300
        // ms later; a hide at 1600 ms happens at once.
        long delta = currentTime - loadingStartTime2;
        if (delta >= interval) {
            hideLoading2();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading2();
                }
            }, interval - delta);
        }
    }

    private void showLoading() {
        // The start time is recorded first so hideLoadingDelayed measures from this call; clearing
        // first restarts the spin from zero.
        loadingStartTime2 = System.currentTimeMillis();
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.clearAnimation();
        loadingImage.startAnimation(loadingAnimation);
    }

    private void initLoadingAnimation() {
        loadingAnimation = new AnimationSet(true);
        // One turn from 0 to 359 degrees around the image centre every 1000 ms, at constant speed
        // through the linear interpolator.
        Animation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Repeats without end; the spin stops only through clearAnimation in hideLoading2.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setStartOffset(0);
        animation.setDuration(1000);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(linearInterpolator);
        loadingAnimation.addAnimation(animation);
    }

}
