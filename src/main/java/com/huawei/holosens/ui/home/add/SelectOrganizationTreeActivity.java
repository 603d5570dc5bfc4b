/*
 * Lets the user walk a device organization tree, create a child organization under the one being
 * viewed, and return the chosen organization to the caller as RESULT_OK under "dev_org_bean". A
 * breadcrumb row (headAdapter) holds the path to currentOrgBean, and the main list shows that
 * organization's children. Each navigation step sets currentOrgBean and reloadCurrent, then asks
 * depMemDeviceViewModel for children. onOrgListRefreshed then either appends currentOrgBean as a
 * crumb or drops the last crumb, depending on reloadCurrent. Root reloads differ by role:
 * enterprise managers use loadDevOrgs("0"), others load their own org list plus the enterprise
 * root, which only becomes a crumb.
 */
package com.huawei.holosens.ui.home.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.adapter.OrgTreeHeadAdapter;
import com.huawei.holosens.ui.home.adapter.SelectOrganizationTreeAdapter;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgUserDetailViewModel;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SelectOrganizationTreeActivity extends BaseActivity {
    /**
     * The organization whose children are listed. Confirm returns it, a new child org is created
     * under it, and it is the crumb appended when reloadCurrent is true.
     */
    private DevOrgBean currentOrgBean;
    /**
     * First organization of the enterprise root response; it is appended as the root crumb unless
     * the first-load check in onEnterpriseOrgLoaded skips it.
     */
    private DevOrgBean loadedOrgBean;
    private RelativeLayout emptyLayout;
    private RecyclerView assignedDeviceRecyclerView;
    private SelectOrganizationTreeAdapter selectOrganizationAdapter;
    private OrgUserDetailViewModel orgUserDetailViewModel;
    private DepMemDeviceViewModel depMemDeviceViewModel;
    private OrganizationTreeViewModel organizationTreeViewModel;
    private RecyclerView headRecyclerView;
    private OrgTreeHeadAdapter headAdapter;
    private Button createOrgButton;
    private Button confirmButton;
    private EnterpriseHomeVM enterpriseHomeVM;
    /**
     * True until the first enterprise root response arrives, which then starts the initial child
     * load for the organization passed in.
     */
    private boolean isFirstLoad;
    /**
     * Read by onOrgListRefreshed: true appends currentOrgBean as a new crumb (moving down or
     * jumping), false removes the last crumb (moving up through back press).
     */
    private boolean reloadCurrent;
    /**
     * Name sent with addDeviceOrg, kept so onOrgAdded can build the local bean, because onOrgAdded
     * reads only the new id from the response.
     */
    private String newOrgName;

    /**
     * The starting organization travels under "dev_org_bean", the same key confirm uses for the
     * result.
     */
    public static void launch(Activity activity, DevOrgBean devOrgBean, int requestCode) {
        Intent intent = new Intent(activity, SelectOrganizationTreeActivity.class);
        intent.putExtra("dev_org_bean", devOrgBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be found before the list adapters attach to them, and the view
        // models must exist before they are observed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_organization_tree);
        this.getTopBarLayout().setTopBar(R.mipmap.icon_close_black, R.mipmap.ico_24px_search, this.getString(R.string.manual_add_select_group), this);
        this.initViews();
        this.initOrgList();
        this.initHeadList();
        this.initViewModels();
        this.observeViewModels();
        // The loading indicator is dismissed by the response handlers once data arrives.
        this.showLoading(false);
    }

    private void initViewModels() {
        this.orgUserDetailViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgUserDetailViewModel.class);
        this.depMemDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
        this.organizationTreeViewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        this.enterpriseHomeVM = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
        // A missing starting organization ends the activity with a toast before any load is
        // requested.
        this.currentOrgBean = (DevOrgBean) this.getIntent().getExtras().get("dev_org_bean");
        this.isFirstLoad = true;
        this.reloadCurrent = true;
        if (this.currentOrgBean == null) {
            ToastUtils.showToastRes(this, R.string.data_error);
            this.finish();
            return;
        }
        // Requested before the observers attach; LiveData hands its latest value to a new
        // observer, and onEnterpriseOrgLoaded then adds the root crumb and loads currentOrgBean's
        // children.
        this.enterpriseHomeVM.loadRootOrgs();
    }

    private void initOrgList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.assignedDeviceRecyclerView.setLayoutManager(linearLayoutManager);
        this.selectOrganizationAdapter = new SelectOrganizationTreeAdapter(this);
        this.assignedDeviceRecyclerView.setAdapter(this.selectOrganizationAdapter);
        this.selectOrganizationAdapter.setOnOrganizationListener(new SelectOrganizationTreeAdapter.OnOrganizationListener() {
            @Override
            public void onOrganizationSelected(int i) {
                // Tapping a child makes it current and loads its children; because reloadCurrent
                // is true, onOrgListRefreshed then appends it as the newest crumb.
                DevOrgBean logicSubDevice = SelectOrganizationTreeActivity.this.selectOrganizationAdapter.getItem(i);
                if (logicSubDevice != null) {
                    SelectOrganizationTreeActivity.this.reloadCurrent = true;
                    SelectOrganizationTreeActivity.this.currentOrgBean = logicSubDevice;
                    SelectOrganizationTreeActivity.this.depMemDeviceViewModel.loadOrgs(logicSubDevice.getDeviceOrgId());
                }
            }
        });
    }

    private void initViews() {
        this.assignedDeviceRecyclerView = this.findViewById(R.id.rv_assigned_device);
        this.emptyLayout = this.findViewById(R.id.rl_empty);
        this.createOrgButton = this.findViewById(R.id.btn_create_org);
        // Creation can be disabled app-wide, so this same check is repeated wherever the buttons
        // are enabled again.
        this.createOrgButton.setEnabled(!AppUtils.isOrgCreationDisabled());
        this.confirmButton = this.findViewById(R.id.btn_confirm);
        this.findViewById(R.id.btn_create_org).setOnClickListener(this);
        this.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private void initHeadList() {
        this.headRecyclerView = this.findViewById(R.id.rv_head);
        this.headRecyclerView.setHasFixedSize(true);
        // A single-row horizontal staggered grid makes the breadcrumb scroll sideways.
        this.headRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        this.headAdapter = new OrgTreeHeadAdapter();
        this.headAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view,
                          int position) {
                onHeadItemSelected(adapter, view, position);
            }
        });
        this.headRecyclerView.setAdapter(this.headAdapter);
    }

    private void observeViewModels() {
        this.organizationTreeViewModel.getDevOrgsResult().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> devOrgsResponseData) {
                SelectOrganizationTreeActivity.this.onOrgsLoaded(devOrgsResponseData);
            }
        });
        this.orgUserDetailViewModel.getOrgList().observe(this, new Observer<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void onChanged(ResponseData<List<DevOrgBean>> listResponseData) {
                SelectOrganizationTreeActivity.this.onOrgTreeLoaded(listResponseData);
            }
        });
        this.depMemDeviceViewModel.getOrgsResult().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> devOrgsResponseData) {
                SelectOrganizationTreeActivity.this.onOrgListRefreshed(devOrgsResponseData);
            }
        });
        this.organizationTreeViewModel.getAddDeviceOrgResult().observe(this, new Observer<ResponseData<AddDeviceOrgBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceOrgBean> addOrgDevicesResponseData) {
                SelectOrganizationTreeActivity.this.onOrgAdded(addOrgDevicesResponseData);
            }
        });
        this.enterpriseHomeVM.getRootOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> devOrgsResponseData) {
                SelectOrganizationTreeActivity.this.onEnterpriseOrgLoaded(devOrgsResponseData);
            }
        });
        this.organizationTreeViewModel.getOrgListUpdates().observe(this, new Observer<List<DevOrgBean>>() {
            @Override
            public void onChanged(List<DevOrgBean> devOrgBeans) {
                // Fed by loadWholePath after a jump from search: the list is the path ending in
                // the chosen org. All but the last entry become crumbs, and the child load appends
                // the last one because reloadCurrent was set true. For example, path [A, B, C]
                // gives crumbs [A, B], and C is added when its children arrive.
                SelectOrganizationTreeActivity.this.headAdapter.setNewInstance(devOrgBeans.subList(0, devOrgBeans.size() - 1));
                SelectOrganizationTreeActivity.this.depMemDeviceViewModel.loadOrgs(SelectOrganizationTreeActivity.this.currentOrgBean.getDeviceOrgId());
            }
        });
    }

    private void onOrgAdded(ResponseData<AddDeviceOrgBean> addOrgDevicesResponseData) {
        if (addOrgDevicesResponseData.isSuccess()) {
            // The new bean sits one level below the current org. For example, a current org at
            // level 2 with id X gives a bean with parent X and level 3. The bean is announced on
            // the "device_org_added" bus and then opened.
            String newOrgId = addOrgDevicesResponseData.getData().getDeviceOrgId();
            DevOrgBean newOrgBean = new DevOrgBean();
            newOrgBean.setDeviceOrgName(this.newOrgName);
            newOrgBean.setDeviceOrgId(newOrgId);
            newOrgBean.setDeviceOrgParentId(this.currentOrgBean.getDeviceOrgId());
            newOrgBean.setDeviceOrgLevel(this.currentOrgBean.getDeviceOrgLevel() + 1);
            this.currentOrgBean = newOrgBean;
            LiveEventBus.get("device_org_added", DevOrgBean.class).post(newOrgBean);
            // Opening the new, empty org appends its crumb, since reloadCurrent is set to true
            // here.
            this.reloadCurrent = true;
            this.depMemDeviceViewModel.loadOrgs(newOrgId);
        } else {
            showErrorToastIfNeed(addOrgDevicesResponseData);
        }
    }

    /**
     * Manager root reload: the caller has already emptied the crumbs. The first returned org
     * becomes current, and loading its children appends it as the only crumb. An empty list shows
     * the empty layout; a missing list only toasts.
     */
    private void onOrgsLoaded(ResponseData<DevOrgs> orgsResponseData) {
        this.dismissLoading();
        if (orgsResponseData.isSuccess()) {
            if (orgsResponseData.isDataNull() || orgsResponseData.getData().getOrgList() == null) {
                ToastUtils.showToastRes(this, R.string.data_error);
                return;
            }

            List<DevOrgBean> devOrgBeans = orgsResponseData.getData().getOrgList();
            if (devOrgBeans.size() > 0) {
                this.currentOrgBean = devOrgBeans.get(0);
                this.depMemDeviceViewModel.loadOrgs(this.currentOrgBean.getDeviceOrgId());
            } else {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.assignedDeviceRecyclerView.setVisibility(View.GONE);
            }
        } else {
            showErrorToastIfNeed(orgsResponseData);
        }
    }

    private void onEnterpriseOrgLoaded(ResponseData<DevOrgs> devOrgsResponseData) {
        // A failed response toasts; an empty root list ends silently, with no crumb and no child
        // load.
        if (devOrgsResponseData.isFailed()) {
            showErrorToastIfNeed(devOrgsResponseData);
            return;
        }

        if (devOrgsResponseData.isDataNull() || ArrayUtil.isEmpty(devOrgsResponseData.getData().getOrgList())) {
            return;
        }

        this.loadedOrgBean = devOrgsResponseData.getData().getOrgList().get(0);
        // For an enterprise manager whose starting org is the root itself, the crumb is skipped
        // here because the first child load appends currentOrgBean, which is that same org, so the
        // root would otherwise show twice.
        if (AppUtils.isEnterpriseManager() && this.isFirstLoad && this.loadedOrgBean != null && this.loadedOrgBean.getDeviceOrgId().equals(this.currentOrgBean.getDeviceOrgId())) {
            Timber.d("Enterprise manager no need to add bread crumbs at the first load");
        } else {
            appendHeadCrumb(this.loadedOrgBean);
        }

        // Only the first response starts a child load; later root reloads for non-managers just
        // add the root crumb while onOrgTreeLoaded fills the list.
        if (this.isFirstLoad) {
            this.isFirstLoad = false;
            this.depMemDeviceViewModel.loadOrgs(this.currentOrgBean.getDeviceOrgId());
        }
    }

    private void onOrgListRefreshed(ResponseData<DevOrgs> orgsResponseData) {
        this.dismissLoading();
        if (orgsResponseData.isSuccess()) {
            // Moving down or jumping: the buttons are enabled again and the shown org becomes the
            // last crumb.
            if (this.reloadCurrent) {
                this.createOrgButton.setEnabled(!AppUtils.isOrgCreationDisabled());
                this.confirmButton.setEnabled(true);
                appendHeadCrumb(this.currentOrgBean);
            } else {
                // Moving up: drop the last crumb, so [A, B, C] becomes [A, B] with B already set
                // as current by onBackPressed.
                this.headAdapter.setNewInstance(this.headAdapter.getData().subList(0, this.headAdapter.getData().size() - 1));
                // For non-managers, once only the root crumb remains, neither creating nor
                // confirming is allowed at that level.
                if (!AppUtils.isEnterpriseManager() && this.headAdapter.getData().size() == 1) {
                    this.createOrgButton.setEnabled(false);
                    this.confirmButton.setEnabled(false);
                }
            }
            // showOrgList turns a null or empty child list into the empty layout.
            this.showOrgList(orgsResponseData.getData().getOrgList());
        } else {
            this.showErrorToastIfNeed(orgsResponseData);
        }
    }

    /**
     * Non-manager top level: shows the user's own orgs and disables both buttons until one is
     * opened. An empty result toasts and leaves the current list in place.
     */
    private void onOrgTreeLoaded(ResponseData<List<DevOrgBean>> listResponseData) {
        this.dismissLoading();
        if (listResponseData.isSuccess()) {
            if (ArrayUtil.isEmpty(listResponseData.getData())) {
                ToastUtils.showToastRes(this, R.string.data_error);
                return;
            }

            this.showOrgList(listResponseData.getData());
            this.createOrgButton.setEnabled(false);
            this.confirmButton.setEnabled(false);
        } else {
            this.showErrorToastIfNeed(listResponseData);
        }
    }

    /**
     * Copies into a fresh list before handing it to the adapter; a null or empty input shows the
     * empty layout instead of the list.
     */
    private void showOrgList(List<DevOrgBean> orgBeans) {
        List<DevOrgBean> showList = new ArrayList<>();
        if (orgBeans != null && orgBeans.size() > 0) {
            showList.addAll(orgBeans);
            this.emptyLayout.setVisibility(View.GONE);
            this.assignedDeviceRecyclerView.setVisibility(View.VISIBLE);
        } else {
            showList.addAll(new ArrayList());
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.assignedDeviceRecyclerView.setVisibility(View.GONE);
        }
        this.selectOrganizationAdapter.setNewInstance(showList);
    }

    private void onHeadItemSelected(@NonNull BaseQuickAdapter adapter, @NonNull View view,
                                    int position) {
        // Tapping the last crumb does nothing, since that org is already shown.
        if (position != this.headAdapter.getData().size() - 1) {
            this.showLoading(false);
            DevOrgBean devOrgBean = (DevOrgBean) adapter.getItem(position);
            if (devOrgBean != null) {
                this.reloadCurrent = true;
                this.currentOrgBean = devOrgBean;
                // Cut the breadcrumb back to the selected level
                List<DevOrgBean> devOrgBeans = this.headAdapter.getData().subList(0, position);
                this.headAdapter.setNewInstance(devOrgBeans);
                this.headRecyclerView.scrollToPosition(this.headAdapter.getData().size() - 1);
                // At position 0 the crumbs are now empty (subList(0, 0)), and the root handlers
                // add the root crumb back. Deeper taps reload that org, whose crumb is then
                // appended: crumbs [A, B, C, D] with B tapped become [A], then [A, B].
                if (position == 0) {
                    this.loadRootOrgs();
                } else {
                    this.depMemDeviceViewModel.loadOrgs(devOrgBean.getDeviceOrgId());
                }
            }
        }
    }

    private void loadRootOrgs() {
        // Managers get the root through onOrgsLoaded. Others get their own org list through
        // onOrgTreeLoaded and the enterprise root crumb through onEnterpriseOrgLoaded.
        if (AppUtils.isEnterpriseManager()) {
            this.organizationTreeViewModel.loadDevOrgs("0");
        } else {
            this.orgUserDetailViewModel.loadOrgList(AppUtils.getUserId());
            this.enterpriseHomeVM.loadRootOrgs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 105 with result code 106 carries an organization to jump to, nested as
        // "ser_org_bean" inside the "dev_org_bean" bundle.
        if (requestCode == 105 && resultCode == 106 && data != null) {
            this.reloadCurrent = true;
            this.createOrgButton.setEnabled(!AppUtils.isOrgCreationDisabled());
            this.confirmButton.setEnabled(true);
            this.currentOrgBean = (DevOrgBean) data.getExtras().getBundle("dev_org_bean").get("ser_org_bean");
            if (AppUtils.isEnterpriseManager()) {
                this.showLoading(false);
                // Managers rebuild the whole breadcrumb path; the getOrgListUpdates observer sets
                // the crumbs and loads the children.
                this.organizationTreeViewModel.loadWholePath(this.currentOrgBean);
            } else {
                // Non-managers keep only the root crumb, and the child load appends the picked
                // org, giving [root, picked].
                List<DevOrgBean> devOrgBeans = this.headAdapter.getData().subList(0, 1);
                this.headAdapter.setNewInstance(devOrgBeans);
                this.depMemDeviceViewModel.loadOrgs(this.currentOrgBean.getDeviceOrgId());
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String newOrgName = data.getStringExtra("content_text");
            this.submitNewOrgName(newOrgName);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    private void submitNewOrgName(String newOrgName) {
        // Checks run in order: blank or whitespace-only gives the empty toast; the trimmed name is
        // then checked against the 50-character cap (the same cap given to the editor) and the
        // RegularUtil pattern. For example, "  Lab  " is submitted as "Lab".
        if (!TextUtils.isEmpty(newOrgName) && newOrgName.trim().length() != 0) {
            newOrgName = newOrgName.trim();
            if (newOrgName.length() > 50) {
                ToastUtils.showToastRes(this, R.string.org_name_limit_tip);
                return;
            }

            if (!RegularUtil.isValidName(newOrgName)) {
                ToastUtils.showToastRes(this, R.string.org_name_regular_tip);
                return;
            }
            this.newOrgName = newOrgName;
            // The new org is created under currentOrgBean; onOrgAdded handles the response.
            this.organizationTreeViewModel.addDeviceOrg(this.currentOrgBean.getDeviceOrgId(), newOrgName);
        } else {
            ToastUtils.showToastRes(this, R.string.org_name_empty);
        }
    }

    private void appendHeadCrumb(DevOrgBean currentOrgBean) {
        // A null org adds no crumb, which happens when the root list had no usable first entry.
        if (currentOrgBean == null) {
            return;
        }
        this.headAdapter.addData(currentOrgBean);
        // Rebinds the crumb that was last before this add; for example, going from 3 to 4 crumbs
        // rebinds index 2.
        this.headAdapter.notifyItemChanged(this.headAdapter.getData().size() - 2);
        this.headRecyclerView.scrollToPosition(this.headAdapter.getData().size() - 1);
    }

    @Override
    public void onBackPressed() {
        List<DevOrgBean> devOrgBeans = this.headAdapter.getData();
        // With two or more crumbs, back moves up one level instead of closing. With zero or one
        // crumb, it falls through to the default back behaviour.
        if (devOrgBeans.size() != 1 && devOrgBeans.size() != 0) {
            DevOrgBean last = devOrgBeans.get(devOrgBeans.size() - 2);
            // With two crumbs the parent is the root: the crumbs are cleared, and the root reload
            // rebuilds the single root crumb.
            if (devOrgBeans.size() == 2) {
                this.reloadCurrent = true;
                this.headAdapter.setNewInstance(new ArrayList());
                this.loadRootOrgs();
            } else {
                // Deeper levels: reloadCurrent false makes onOrgListRefreshed remove the last
                // crumb instead of appending the parent again.
                this.reloadCurrent = false;
                this.currentOrgBean = last;
                this.depMemDeviceViewModel.loadOrgs(last.getDeviceOrgId());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            // Confirm returns whichever org is current at that moment under "dev_org_bean".
            Intent intent = new Intent();
            intent.putExtra("dev_org_bean", this.currentOrgBean);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else if (id == R.id.btn_create_org) {
            // Opens the name editor with the 50-character cap and request code 100; the name comes
            // back through onActivityResult to submitNewOrgName.
            EditContentActivity.startWithHint(this.mActivity, this.getString(R.string.create_child_org),
                    this.getString(R.string.create_child_org_hint), 50, 100);
        } else if (id == R.id.event_track_fl_right) {
            // The top bar's right action opens the organization search.
            SpecificSearchActivity.start(this.mActivity, this.getString(R.string.search_organization),
                    "search_mode_specific", "search_organization_tree");
        } else {
            Timber.d("unknown condition");
        }
    }
}
