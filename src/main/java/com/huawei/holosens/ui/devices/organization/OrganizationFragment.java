/*
 * Shows an enterprise user's organizations and devices as one indexed list with pull-to-refresh.
 * onResume checks login, enterprise and user type, and when the enterprise differs from the last
 * one it clears the list and rebuilds the view model subscriptions before calling loadData.
 * loadData asks the view model for the org tree when the user is a manager, and for the
 * orgs-and-devices data otherwise. LiveData observers set the company name, store the result in
 * devOrgs and pass it to showDevOrgs, then end loading and the refresh. Tapping a device opens its
 * detail screen or an unregister tip, and tapping an org opens the tree screen.
 */
package com.huawei.holosens.ui.devices.organization;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.DeviceBaseFragment;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.adapter.ListFooterAdapter;
import com.huawei.holosens.ui.devices.organization.adapter.OnIndexableItemClickListener;
import com.huawei.holosens.ui.devices.organization.adapter.OrganizationAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业 Fragment
 */
public class OrganizationFragment extends DeviceBaseFragment {
    public TextView companyNameView;
    public SmartRefreshLayout refreshLayout;
    public IndexBarRecyclerView indexBarView;
    public RelativeLayout emptyLayout;
    public LinearLayout contentLayout;
    /**
     * Enterprise id whose data was last set up; onResume compares the current id with it to detect
     * a switch, and it starts null so the first qualifying resume always counts as a switch.
     */
    public String lastEnterpriseId;

    public OrganizationAdapter adapter;
    public OrganizationViewModel viewModel;
    /**
     * Last successful result, or null after a failed response.
     */
    public DevOrgs devOrgs;
    /**
     * False until onResume has subscribed for the current enterprise; an enterprise switch resets
     * it so the list is cleared and the subscriptions are rebuilt.
     */
    public boolean loaded = false;

    public OrganizationFragment() {
    }

    /**
     * Stores the two header buttons in the fields inherited from the base class.
     */
    public OrganizationFragment(ImageView firstBtn, ImageView secondBtn) {
        searchButton = firstBtn;
        addButton = secondBtn;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_organization;
    }

    @Override
    public boolean isProgressEnabled() {
        return false;
    }

    @Override
    public void bindView(View view) {
        companyNameView = view.findViewById(R.id.tv_company_name);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        indexBarView = view.findViewById(R.id.irv_org_dev_list);
        emptyLayout = view.findViewById(R.id.rl_empty);
        contentLayout = view.findViewById(R.id.ll_content);
        // The views must be found before initRefresh and initList run, and initList creates the
        // adapter that clearList and the refresh listener use.
        progressView = view.findViewById(R.id.loading_progress_view);
        initRefresh();
        initList();
        setupEmptyView();
    }

    public final void clearList() {
        companyNameView.setText("");
        adapter.clear();
    }

    /**
     * Null devOrgs or null lists count as empty, and orgs are placed before devices. With 3 orgs
     * and 12 devices there are 15 items, the content shows, the index bar is visible and channel
     * counts are hidden. With 0 orgs and 9 devices the index bar is hidden and counts are shown.
     */
    public final void showDevOrgs(DevOrgs devOrgs) {
        List<DevOrgBean> orgList = null;
        List<DevBean> devList = null;
        List<IndexableEntity> indexableEntityList = new ArrayList<>();
        if (null != devOrgs) {
            devList = devOrgs.getDeviceList();
            orgList = devOrgs.getOrgList();
        }
        if (null != orgList) {
            indexableEntityList.addAll(orgList);
        }
        if (null != devList) {
            indexableEntityList.addAll(devList);
        }
        //当列表中没有组织、设备时，显示无数据页面
        if (indexableEntityList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        adapter.setItems(indexableEntityList);
        // Only the device count decides this, so 10 or more devices turn the index bar on whatever
        // the number of orgs.
        if (null != devList && devList.size() >= 10) {
            indexBarView.setIndexBarVisibility(true);
            adapter.setShowChannelCount(false);
        } else {
            indexBarView.setIndexBarVisibility(false);
            adapter.setShowChannelCount(true);
        }
    }

    public final void setupEmptyView() {
    }

    /**
     * 初始化列表相关配置
     */
    public final void initList() {
        indexBarView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OrganizationAdapter(context);
        //设置IndexableRecyclerView中每一个条目的点击事件
        adapter.setOnItemClickListener(new OnIndexableItemClickListener<IndexableEntity>() {
            //点击的View以及当前点击的item对象
            @Override
            public void onItemClick(View v, IndexableEntity item) {
                if (item instanceof DevBean) {
                    DevBean dev = (DevBean) item;
                    // Status 2 stores the id in the inherited deviceId field before showing the
                    // tip; every other status goes to the detail screen.
                    if (2 == dev.getDeviceStatus()) {
                        deviceId = dev.getDeviceId();
                        showUnregisterTip();
                    } else {
                        DeviceDetailActivity.startWithCardCheck(activity, dev);
                    }
                } else if (item instanceof DevOrgBean) {
                    //点击的是组织，进入组织树
                    DevOrgBean devOrgBean = (DevOrgBean) item;
                    Intent intent = new Intent(context, OrganizationTreeActivity.class);
                    intent.putExtra("dev_org_bean", devOrgBean);
                    // The tree screen gets the tapped org, the company name currently shown as the
                    // root name, and display mode 0.
                    intent.putExtra("root_dev_org_name", companyNameView.getText().toString());
                    intent.putExtra("dev_org_tree_display_mode", 0);
                    startActivity(intent);
                } else {
                    ToastUtils.showToastRes(activity, R.string.invalid_item_type);
                }
            }
        });
        //设置适配器
        indexBarView.setAdapter(adapter);
        //设置页尾
        indexBarView.setFooterAdapter(new ListFooterAdapter(context));
    }

    /**
     * 初始化刷新相关配置
     */
    public final void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));   //下拉刷新，设定头部样式
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override //下拉刷新，执行加载数据操作
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //如果列表没有数据，则显示加载动画
                if (adapter.getItemCount() == 0 && AppUtils.isNetworkAvailable()) {
                    setLoading(true);
                }
                // The refresh is finished either in the result observer or directly by loadData
                // when no view model exists yet.
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String enterpriseId = AppUtils.getCurrentEnterprise();
        //未登录或当前企业未知，则直接返回
        if (!AppUtils.isLoggedIn() || TextUtils.isEmpty(enterpriseId) || "-1".equals(enterpriseId)) {
            return;
        }
        //非企业用户，则直接返回
        int type = LocalStore.INSTANCE.getInt("user_type", 0);
        if (type != 1) {
            return;
        }
        //当此时登录的用户企业与之前不一致时需要重置loaded和lastEnterpriseId
        boolean isEnterpriseChanged = !TextUtils.isEmpty(enterpriseId) && !enterpriseId.equals(lastEnterpriseId);
        if (isEnterpriseChanged) {
            loaded = false;
            lastEnterpriseId = enterpriseId;
        }
        // On the first qualifying resume or after an enterprise switch, old items and index state
        // are dropped so no data from another enterprise stays visible.
        if (!loaded) {
            clearList();
            observeViewModel();
            indexBarView.resetIndexBar();
        }
        // The && binds tighter than ||, so the loading view shows when not yet loaded, or when
        // loaded but the list is empty and the network is up.
        if (!loaded || adapter.getItemCount() == 0 && AppUtils.isNetworkAvailable()) {
            setLoading(true);
        }
        // Set before loadData so later resumes for the same enterprise only reload, without
        // resubscribing.
        loaded = true;
        //加载网络数据
        loadData();
    }

    /**
     * 加载数据，企业管理员加载组织树，否则加载企业、组织、设备
     */
    public final void loadData() {
        // The role flag is read on every call, so a role change takes effect on the next load.
        boolean isManager = LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false);
        // A pull-to-refresh before any qualifying onResume has no view model and no observer to
        // end the refresh, so it is ended here.
        if (viewModel == null) {
            setLoading(false);
            refreshLayout.finishRefresh();
            return;
        }
        if (isManager) {
            viewModel.loadDevOrgTree();
        } else {
            viewModel.loadDevOrgs();
        }
    }

    /**
     * 订阅企业名称及企业、组织、设备的LiveData结果，显示设备列表
     */
    public final void observeViewModel() {
        // Removing observers and clearing the store makes ViewModelProvider build a new view model
        // instead of returning the cached one for the earlier enterprise.
        if (viewModel != null) {
            viewModel.getOrgName().removeObservers(this);
            viewModel.getDevOrgs().removeObservers(this);
            getViewModelStore().clear();
        }
        viewModel = new ViewModelProvider(this, new OrganizationViewModelFactory()).get(OrganizationViewModel.class);
        initViewModel();
        //订阅企业名称
        viewModel.getOrgName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String name) {
                companyNameView.setText(name);
            }
        });
        //订阅企业、组织、设备结果
        viewModel.getDevOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(final ResponseData<DevOrgs> rspData) {
                //更新成员变量devOrgs
                if (rspData.getCode() == ResponseData.SUCCESS_CODE) {
                    devOrgs = rspData.getData();
                } else {
                    devOrgs = null;
                    //显示错误信息
                    showError(rspData);
                }
                //应用数据源，无论成功还是失败，更新界面
                showDevOrgs(devOrgs);
                // Loading and refresh end on success and failure alike.
                setLoading(false);
                refreshLayout.finishRefresh();
            }
        });
    }

}
