/*
 * Shows one organization member's details and the tree of device orgs and devices granted to them.
 * From this page the viewer can rename the member, change their role, move them to another
 * department, add devices, revoke a tree entry or delete the member. The member id arrives as the
 * user_id intent extra, and every onResume reloads the user detail. When that detail arrives it
 * fills the header, picks which controls appear from the member's role and status and the viewer's
 * own role, and for roles "2" and "3" requests the permission tree. OrgUserDetailViewModel serves
 * user data and changes, and DepMemDeviceViewModel serves lazy child loads; both end in
 * populateTree. The shared fields clickedNode and selectedPosition decide whether a tree result
 * replaces the whole tree or is inserted under the tapped row, and each successful change resets
 * them and reloads the member.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserInfo;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter.RecyclerViewAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.view.SelectBottomDialog;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgUserDetailViewModel;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 组织用户详情页面
 */
public class OrgUserDetailActivity extends BaseActivity {
    private TextView memberNameView;
    private TextView memberPhoneView;
    private TextView jobView;
    private TextView orgNameView;
    private RecyclerView deviceRecyclerView;
    private RelativeLayout emptyLayout;
    private LinearLayout assignDeviceLayout;
    private TextView addDeviceView;
    private TextView switchDepartmentView;
    private ImageView nameArrow;
    private ImageView advanceSettingArrow;

    private String userId; // 当前人员 ID
    private OrgUserDetailViewModel orgUserDetailViewModel;
    private DepMemDeviceViewModel depMemDeviceViewModel;
    private RecyclerViewAdapter treeAdapter;

    /**
     * Node of the row last tapped or long-pressed for delete. populateTree uses its id as the
     * parent id of freshly loaded children, or "-1" when it is null.
     */
    private Node clickedNode;
    /**
     * Copy of clickedNode taken when the delete dialog opens. The dialog's confirm button acts on
     * this copy even if clickedNode is cleared before the user confirms.
     */
    private Node selectedNode;
    /**
     * Adapter position of the tapped row. -1 tells populateTree to rebuild the tree from the root
     * instead of inserting children under a row. It is set back to -1 on resume and after each
     * successful change.
     */
    private int selectedPosition;

    private TipDialog deleteUserDialog; // 人员删除对话框
    private TipDialog deleteDeviceDialog; // 删除设备或部门权限对话框

    /**
     * Built lazily on first open and reused afterwards; its button states are recomputed on every
     * open.
     */
    private SelectBottomDialog roleDialog;

    private UserInfo userInfo;
    /**
     * Admin quota counts, loaded only when AppUtils.isUserRoleOne() holds for the viewer.
     * canSwitchRole and showRoleDialog need it.
     */
    private RoleUsersBean roleUsersBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.member_detail, this);

        // The id must be read before any view model call, because onResume and the tree loads pass
        // it on. finish() does not return from onCreate, so the setup calls below still run.
        initUserId();
        initViews();
        initRecyclerView();
        initViewModels();
        // Observers are registered here, before onResume first calls loadUserDetail, so the first
        // results are not missed.
        observeViewModel();
        observeDeviceData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the page after returning from the device picker, the
        // department switch or the name editor. Clearing the selection makes the next tree result
        // replace the whole tree.
        if (NetWorkUtil.isNetworkAvailable()) {
            orgUserDetailViewModel.loadUserDetail(userId);
            selectedPosition = -1;
            clickedNode = null;
        } else {
            ToastUtils.showToastRes(this, R.string.network_invalid);
        }
    }

    private void initUserId() {
        userId = getIntent().getStringExtra("user_id");
        if (userId == null) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
            finish();
        }
    }

    private void initViews() {
        memberNameView = findViewById(R.id.tv_member_name);
        memberPhoneView = findViewById(R.id.tv_member_phone);
        jobView = findViewById(R.id.tv_job);
        orgNameView = findViewById(R.id.tv_org_name);
        deviceRecyclerView = findViewById(R.id.rv_assigned_device);
        emptyLayout = findViewById(R.id.rl_empty);
        assignDeviceLayout = findViewById(R.id.ll_assign_device_element);
        addDeviceView = findViewById(R.id.tv_add_device);
        switchDepartmentView = findViewById(R.id.tv_switch_department);
        nameArrow = findViewById(R.id.iv_name_right_arrow);
        advanceSettingArrow = findViewById(R.id.iv_advance_setting_right_arrow);
        // These four listeners are set only here. hideActions and showReadOnlyView clear some of
        // them, and nothing in this activity restores them.
        findViewById(R.id.tv_add_device).setOnClickListener(this);
        findViewById(R.id.tv_switch_department).setOnClickListener(this);
        findViewById(R.id.rl_switch_user_role).setOnClickListener(this);
        findViewById(R.id.rl_edit_name).setOnClickListener(this);
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        deviceRecyclerView.setLayoutManager(layoutManager);
        // The two drawables are the collapsed and expanded indicators for tree rows; the other
        // arguments are passed to the adapter as given.
        treeAdapter = new RecyclerViewAdapter(this, 0, R.drawable.ic_icon_16px_icon_close_normal, R.drawable.ic_icon_16px_icon_open_normal, 1);
        deviceRecyclerView.setAdapter(treeAdapter);
        treeAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<Node>() {
            @Override
            public void onItemClick(int position, Node nodeData) {
                // The tapped row is remembered so that the asynchronous child load can be placed
                // under it later by populateTree.
                clickedNode = nodeData;
                selectedPosition = position;
                // 点击展开收起
                if (nodeData.isOpened()) {
                    treeAdapter.toggleNode(position);
                } else {
                    handleNodeAction(nodeData);
                }
            }

            @Override
            public void onDeleteClick(int position, Node nodeData) {
                // 点击删除
                clickedNode = nodeData;
                selectedPosition = position;
                showDeleteDeviceDialog();
            }
        });
    }

    /**
     * External nodes are device orgs, and their children are fetched through
     * depMemDeviceViewModel.loadOrgs. Non-external nodes are devices, and their channels are
     * fetched. A device already marked expanded starts no request, and populateTree marks every
     * IPC that way.
     */
    private void handleNodeAction(Node nodeData) {
        if (nodeData.isExternal()) { // 部门节点，加载其子节点
            deleteDeviceOrg(nodeData.getId());
        } else { // 设备节点，加载其通道
            if (!nodeData.isExpanded()) {
                deleteDevice(nodeData.getId());
            }
        }
    }

    private void initViewModels() {
        // Both view models are created through the same factory and scoped to this activity, so
        // they live as long as the page.
        orgUserDetailViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgUserDetailViewModel.class);
        depMemDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
    }

    private void observeViewModel() {
        orgUserDetailViewModel.getUserInfo().observe(this, userDetailDataResponseData -> onUserInfoReceived(userDetailDataResponseData));
        orgUserDetailViewModel.getDevOrgs().observe(this, devOrgsDataResponseData -> onDevOrgsReceived(devOrgsDataResponseData));
        orgUserDetailViewModel.getBatchResult().observe(this, result -> onUserDeletedResult(result));
        orgUserDetailViewModel.getUpdateResult().observe(this, result -> onUserUpdated(result));
        // 删除设备或部门权限的结果
        orgUserDetailViewModel.getModifyResult().observe(this, result -> onDeleteUserResult(result));
        // Results of both removal calls made from the delete-device dialog end in the same
        // handler. On success it shows a toast, closes the dialog and reloads the member.
        orgUserDetailViewModel.getAssignResult().observe(this, result -> onDeleteUserResult(result));
        orgUserDetailViewModel.getRoleUsers().observe(this, roleUsersBeanDataResponseData -> onRoleUsersFetched(roleUsersBeanDataResponseData));
    }

    private void observeDeviceData() {
        // The results of child loads for a tapped org row and a tapped device row both end in
        // populateTree while selectedPosition still points at that row.
        depMemDeviceViewModel.getOrgsResult().observe(this, devOrgsDataResponseData -> onDevOrgsFetched(devOrgsDataResponseData));
        depMemDeviceViewModel.getChannelListResult().observe(this, result -> onChannelListLoaded(result));
    }

    // region UI Updates

    private void onUserInfoReceived(ResponseData<UserInfo> dataResponseData) {
        // On failure the fields stay as they were, and the header and tree keep showing the last
        // loaded data.
        if (dataResponseData.isFailed()) {
            showErrorToastIfNeed(dataResponseData);
            return;
        }
        // 获取用户成功
        userInfo = dataResponseData.getData();
        bindUserInfo(userInfo);
    }

    /**
     * This is the member's top-level permission tree. It is requested from getRoleName with
     * selectedPosition at -1, so it replaces the whole tree.
     */
    private void onDevOrgsReceived(ResponseData<DevOrgs> dataResponseData) {
        if (dataResponseData.isFailed()) {
            showErrorToastIfNeed(dataResponseData);
            return;
        }

        populateTree(dataResponseData.getData());
    }

    /**
     * Only stores the counts. showRoleDialog reads them the next time it opens.
     */
    private void onRoleUsersFetched(ResponseData<RoleUsersBean> dataResponseData) {
        if (dataResponseData.isFailed()) {
            showErrorToastIfNeed(dataResponseData);
            return;
        }

        roleUsersBean = dataResponseData.getData();
    }

    /**
     * The loading indicator is dismissed before the failure check, so it closes whether the
     * request succeeded or not.
     */
    private void onDevOrgsFetched(ResponseData<DevOrgs> dataResponseData) {
        dismissLoading();

        if (dataResponseData.isFailed()) {
            showErrorToastIfNeed(dataResponseData);
            return;
        }

        populateTree(dataResponseData.getData());
    }

    /**
     * Handles both role changes and name edits, since both go through updateUserStatus.
     */
    private void onUserUpdated(ResponseData<Object> result) {
        dismissLoading();
        if (result.isFailed()) {
            showErrorToastIfNeed(result);
            return;
        }
        ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.modify_success));
        if (roleDialog != null) {
            roleDialog.dismiss();
        }
        // The selection is reset so that the reloaded detail rebuilds the tree from the root.
        selectedPosition = -1;
        clickedNode = null;
        orgUserDetailViewModel.loadUserDetail(userId);
    }

    private void onDeleteUserResult(ResponseData<Object> result) {
        dismissLoading();

        if (result.isFailed()) {
            showErrorToastIfNeed(result);
            return;
        }

        onDeviceOrgDeleted();
    }

    /**
     * A successful delete returns RESULT_OK to the caller and closes the page, because the member
     * no longer exists.
     */
    private void onUserDeletedResult(ResponseData<Object> result) {
        dismissLoading();

        if (result.isFailed()) {
            showErrorToastIfNeed(result);
            return;
        }

        ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.delete_success));
        if (deleteUserDialog != null) {
            deleteUserDialog.dismiss();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Each channel is converted into a DevBean and wrapped in a DevOrgs that holds only a device
     * list. The tapped device's channels are then shown as its children through the same tree path
     * that is used for orgs.
     */
    private void onChannelListLoaded(ResponseData<ChannelListResult> result) {
        dismissLoading();
        if (result.isFailed()) {
            showErrorToastIfNeed(result);
            return;
        }

        ChannelListResult channelList = result.getData();
        if (channelList == null) {
            return;
        }

        DevOrgs devOrgs = new DevOrgs();
        List<DevBean> devices = new ArrayList<>();
        for (Channel channel : channelList.getChannels()) {
            DevBean dev = BeanTransformUtil.channelToDevBean(channel);
            devices.add(dev);
        }
        devOrgs.setDeviceList(devices);
        populateTree(devOrgs);
    }

    /**
     * Shared success path for revoking an org or a device from the member.
     */
    private void onDeviceOrgDeleted() {
        ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.delete_success));

        if (deleteDeviceDialog != null) {
            deleteDeviceDialog.dismiss();
        }

        // Resetting the selection makes the reload rebuild the tree from the root, so the removed
        // entry disappears.
        selectedPosition = -1;
        clickedNode = null;

        // 刷新该人员的权限树
        orgUserDetailViewModel.loadUserDetail(userId);
    }

    /**
     * Fills the header from the loaded detail. Through getRoleName it also sets control visibility
     * and may trigger the tree load.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }
        // When the viewed member is the logged-in user and AppUtils.isTypeTwoString holds for
        // their role, the local role flags are overwritten (enterprise_role_manager false,
        // user_role 2). The page then closes instead of showing controls that match the old role.
        if (userId.equals(LocalStore.INSTANCE.getString("user_id")) && AppUtils.isTypeTwoString(userInfo.getRole())) {
            LocalStore.INSTANCE.putBoolean("enterprise_role_manager", false);
            LocalStore.INSTANCE.putInt("user_role", 2);
            finish();
            return;
        }
        memberNameView.setText(userInfo.getNickname());
        memberPhoneView.setText(maskPhone(userInfo.getAccount()));
        jobView.setText(getRoleName(userInfo.getRole(), userInfo.getStatus()));
        orgNameView.setText(userInfo.getOrgName());
        // Admin counts are needed only by a viewer of role one, who can grant the enterprise
        // manager role.
        if (AppUtils.isUserRoleOne()) {
            orgUserDetailViewModel.loadRoleUsers();
        }
    }

    /**
     * Besides returning the label, this applies visibility rules and, for roles "2" and "3",
     * starts loading the permission tree. Role "1" shows no tree request, and an unknown role
     * gives an empty label.
     */
    private String getRoleName(String userType, int userStatus) {
        applyRoleVisibility(userType, userStatus);
        switch (userType) {
            case "1":
                // 当前人员为企业管理员 显示“企业管理员”
                return getString(R.string.company_manager);

            case "2":
                // 当前人员为企业成员 显示“企业成员”，并加载其权限树
                orgUserDetailViewModel.loadDevicesAndOrgs(userId);
                return getString(R.string.company_member);
            case "3":
                // 当前人员为部门管理员 显示“部门管理员”，并加载其权限树
                orgUserDetailViewModel.loadDevicesAndOrgs(userId);
                return getString(R.string.department_manager);
            default:
                Timber.d("unknown condition");
                return "";
        }
    }

    /**
     * Visibility depends on two things: the member's status, where 0 means read-only, and the
     * viewer's own role from AppUtils. The member's role refines the result. Example: a role-three
     * viewer looking at a type-two member gets the add-device, switch-department, delete and arrow
     * controls. The same viewer looking at any other type except type one gets add-device without
     * switch-department or delete.
     */
    private void applyRoleVisibility(String userType, int userStatus) {
        if (userStatus == 0) {
            // In the read-only case the role and name rows lose their listeners, but delete,
            // add-device and switch-department can still be shown.
            showReadOnlyView(userType);
        } else {
            if (AppUtils.isUserRoleOne()) {
                if (AppUtils.isTypeOneString(userType)) {
                    assignDeviceLayout.setVisibility(View.GONE);
                    showRightDelete();
                    addDeviceView.setVisibility(View.GONE);
                } else {
                    assignDeviceLayout.setVisibility(View.VISIBLE);
                    showRightDelete();
                    addDeviceView.setVisibility(View.VISIBLE);
                }
                switchDepartmentView.setVisibility(View.VISIBLE);
                showArrows();
            } else if (AppUtils.isUserRoleTwo()) {
                hideActions();
            } else if (AppUtils.isUserRoleThree()) {
                if (AppUtils.isTypeOneString(userType)) {
                    hideActions();
                } else if (AppUtils.isTypeTwoString(userType)) {
                    assignDeviceLayout.setVisibility(View.VISIBLE);
                    addDeviceView.setVisibility(View.VISIBLE);
                    switchDepartmentView.setVisibility(View.VISIBLE);
                    showRightDelete();
                    showArrows();
                } else {
                    assignDeviceLayout.setVisibility(View.VISIBLE);
                    addDeviceView.setVisibility(View.VISIBLE);
                    switchDepartmentView.setVisibility(View.GONE);
                    showArrows();
                }
            } else {
                Timber.d("Unexpected userRole reached");
            }
        }
    }

    /**
     * Type-one members get no device assignment area, since the add-device controls are hidden for
     * them in this case.
     */
    private void showReadOnlyView(String userType) {
        showRightDelete();
        assignDeviceLayout.setVisibility(AppUtils.isTypeOneString(userType) ? View.GONE : View.VISIBLE);
        addDeviceView.setVisibility(AppUtils.isTypeOneString(userType) ? View.GONE : View.VISIBLE);
        switchDepartmentView.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_switch_user_role).setOnClickListener(null);
        findViewById(R.id.rl_edit_name).setOnClickListener(null);
    }

    /**
     * Hides the assignment and department controls and detaches their clicks. Hiding alone would
     * leave taps on the role and name rows working.
     */
    private void hideActions() {
        assignDeviceLayout.setVisibility(View.GONE);
        addDeviceView.setVisibility(View.GONE);
        switchDepartmentView.setVisibility(View.GONE);
        findViewById(R.id.tv_add_device).setOnClickListener(null);
        findViewById(R.id.rl_switch_user_role).setOnClickListener(null);
        findViewById(R.id.tv_switch_department).setOnClickListener(null);
        findViewById(R.id.rl_edit_name).setOnClickListener(null);
    }

    private void showArrows() {
        nameArrow.setVisibility(View.VISIBLE);
        advanceSettingArrow.setVisibility(View.VISIBLE);
    }

    /**
     * 判断是否可将当前人员设为企业成员
     *
     * @return 是否可设为企业成员
     */
    private boolean canEditName() {
        if (userInfo == null) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return false;
        }
        // Controls the third dialog button. A role-one viewer always qualifies; a role-three
        // viewer qualifies only when the member's role is "3".
        return (AppUtils.isUserRoleThree() && "3".equals(userInfo.getRole())) || AppUtils.isUserRoleOne();
    }

    /**
     * 返回是否可变更当前人员权限
     *
     * @return 是否可变更当前人员权限
     */
    private boolean canModifyRole() {
        if (userInfo == null) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return false;
        }

        // A locked role makes the department-manager button disappear, whatever the viewer's role.
        if (userInfo.isRoleLocked()) {
            return false;
        }

        return ((AppUtils.isUserRoleThree() && "2".equals(userInfo.getRole())) || AppUtils.isUserRoleOne());
    }

    /**
     * Example: adminNum 5 and currentNum 5 gives false, so the enterprise-manager button is
     * disabled. adminNum 5 and currentNum 4 enables it. Null counts also give false.
     */
    private boolean canSwitchRole() {
        return AppUtils.isUserRoleOne() && (roleUsersBean != null) && (roleUsersBean.getAdminNum() > roleUsersBean.getCurrentNum());
    }

    /**
     * Only strings that RegularUtil accepts as phone numbers are masked. Characters at indexes 3
     * to 6 become asterisks, for example 12345678901 becomes 123****8901. Other strings, null and
     * empty are returned unchanged.
     */
    private String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }

        String ciphertext = phone;
        if (RegularUtil.isPhoneNumber(phone)) {
            StringBuilder phoneSb = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                if ((i > 2) && (i < 7)) {
                    phoneSb.append("*");
                } else {
                    phoneSb.append(phone.charAt(i));
                }
            }
            ciphertext = phoneSb.toString();
        }
        return ciphertext;
    }

    /**
     * The id is stored under the user_id key that initUserId reads. A null id makes the page toast
     * and finish.
     */
    public static void start(Activity activity, String userId) {
        Intent intent = new Intent(activity, OrgUserDetailActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            // The top bar's right slot carries the delete text that showRightDelete sets.
            case R.id.event_track_fl_right:
                showDeleteUserDialog();
                break;
            case R.id.tv_add_device:
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.showToastRes(this, R.string.data_error);
                    return;
                }
                // The current org roots are passed to the picker as already-selected entries.
                List<String> selectedDeviceIds = getSelectedDeviceIds();
                DepMemSelectDeviceActivity.start(this, userId, selectedDeviceIds);
                break;
            case R.id.rl_switch_user_role:
                showRoleDialog();
                break;
            case R.id.tv_switch_department:
                if (TextUtils.isEmpty(userId) || userInfo == null) {
                    ToastUtils.showToastRes(this, R.string.data_error);
                    return;
                }
                List<String> userIds = new ArrayList<>();
                userIds.add(userId);
                SwitchDepartmentActivity.start(this, userIds, userInfo.getNickname());
                break;
            case R.id.rl_edit_name:
                // The edited text comes back in onActivityResult under request code 100, in the
                // content_text extra.
                EditContentActivity.startWithMaxDisplayLength(this, getString(R.string.full_name),
                        memberNameView.getText().toString(), 20, true, 100);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Despite its name, only the ids of root-level org nodes are collected. Device nodes and
     * nested children are skipped, and an empty tree gives an empty list.
     */
    private List<String> getSelectedDeviceIds() {
        if (treeAdapter == null || treeAdapter.getAllNodes().isEmpty()) {
            return new ArrayList<>();
        }
        List<String> deviceOrgIds = new ArrayList<>();
        for (Node entity : treeAdapter.getRootNodes()) {
            if (entity.isExternal()) {
                deviceOrgIds.add(entity.getId());
            }
        }
        return deviceOrgIds;
    }

    private void showRoleDialog() {
        if (userInfo == null || (roleUsersBean == null && AppUtils.isUserRoleOne())) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }
        // The listener is attached once. It compares the clicked item with the dialog's positions
        // and sends role code 1, 3 or 2; any other item copies the assignment email text.
        if (roleDialog == null) {
            roleDialog = new SelectBottomDialog(this);
            roleDialog.setMode(3)
                    .setBtn1Label(getString(R.string.company_manager))
                    .setBtn2Label(getString(R.string.department_manager))
                    .setBtn3Label(getString(R.string.company_member));

            roleDialog.setCallback(new Action1<Integer>() {
                @Override
                public void call(Integer clickedItem) {
                    if (roleDialog.isPosition1(clickedItem)) {
                        showLoading(false);
                        // 将人员设置为企业管理员
                        orgUserDetailViewModel.updateUserStatus(userId, memberNameView.getText().toString(), 1);
                    } else if (roleDialog.isPosition2(clickedItem)) {
                        showLoading(false);
                        // 将人员设置为部门管理员
                        orgUserDetailViewModel.updateUserStatus(userId, memberNameView.getText().toString(), 3);
                    } else if (roleDialog.isPosition3(clickedItem)) {
                        showLoading(false);
                        // 企业成员
                        orgUserDetailViewModel.updateUserStatus(userId, memberNameView.getText().toString(), 2);
                    } else {
                        copyEmailToClipboard();
                    }
                }
            });
        }
        // Opening again while the dialog is already showing is ignored, so button states are not
        // changed while the user is choosing.
        if (roleDialog.isShowing()) {
            return;
        }

        // Permissions are re-checked on every open because the member's role, lock state and the
        // admin counts may have changed since the last reload.
        roleDialog.setBtn1Enabled(canSwitchRole());
        roleDialog.setBtn2Visible(canModifyRole());
        roleDialog.setBtn3Visible(canEditName());
        if (AppUtils.isUserRoleOne() && roleUsersBean != null) {
            roleDialog.setHintInfo(true, roleUsersBean.getAdminNum(), roleUsersBean.getCurrentNum());
        }
        roleDialog.show();
    }

    /**
     * Copies the contact text from a string resource to the system clipboard and confirms with a
     * toast.
     */
    private void copyEmailToClipboard() {
        ClipboardManager managerClip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("Label", getString(R.string.assign_manager_num_email));
        managerClip.setPrimaryClip(myClip);
        ToastUtils.showToastIfNotEmpty(this, getString(R.string.copy_success));
    }

    /**
     * Always reports RESULT_OK, so the caller refreshes whether or not anything changed.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Despite its name, this deletes nothing: it shows loading and requests the child orgs and
     * devices of the given device org.
     */
    private void deleteDeviceOrg(String deviceOrgId) {
        showLoading(false);
        depMemDeviceViewModel.loadOrgs(deviceOrgId);
    }

    /**
     * 人员权限树设备节点点击时加载其通道
     */
    private void deleteDevice(String deviceId) {
        // Despite its name, this deletes nothing. The device id is sent as the only parameter, and
        // the three flags are passed through to loadChannels as given.
        showLoading(false);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        depMemDeviceViewModel.loadChannels(true, params, false, false);
    }

    /**
     * Puts the red delete label in the top bar, except when the page shows the logged-in user, who
     * cannot be offered deletion of themselves.
     */
    private void showRightDelete() {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }
        if (userId.equals(LocalStore.INSTANCE.getString("user_id"))) {
            // 查看的是当前登录人员时不显示删除
            return;
        }
        getTopBarLayout().setRightText(getResources().getString(R.string.delete));
        getTopBarLayout().setRightTextColor(R.color.red_1);
    }

    /**
     * Turns server data into tree nodes, with orgs first and devices after them. With
     * selectedPosition at -1 the whole tree is replaced. Otherwise the nodes are inserted under
     * the tapped row, which is then toggled open.
     */
    private void populateTree(DevOrgs devOrgs) {
        List<DevOrgBean> orgs = devOrgs.getOrgList();
        List<DevBean> devices = devOrgs.getDeviceList();

        // An empty result shows the empty layout only for a root load. An empty child load still
        // goes through updateNodes and toggles the tapped row.
        if (selectedPosition == -1 && ArrayUtil.isCollectionEmpty(orgs) && ArrayUtil.isCollectionEmpty(devices)) {
            treeAdapter.resetNodes(new ArrayList<>());
            emptyLayout.setVisibility(View.VISIBLE);
            deviceRecyclerView.setVisibility(View.GONE);
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        deviceRecyclerView.setVisibility(View.VISIBLE);

        // 重新设置权限树
        List<Node> nodes = new ArrayList<>();
        if (orgs != null) {
            for (DevOrgBean org : orgs) {
                // An org counts as a leaf only when the server marks it as a leaf and it holds no
                // cameras. For example, isLeaf 1 with cameraCount 2 still gives 0, so it stays
                // expandable.
                int isLeaf = ((org.getIsLeaf() == 1) && (org.getCameraCount() == 0)) ? 1 : 0;
                Node node = new Node(org.getDeviceOrgId(), isLeaf,
                        org.getDeviceOrgName(), true, clickedNode == null ? "-1" : clickedNode.getId());
                node.setEntity(org);
                nodes.add(node);
            }
        }

        if (devices != null) {
            for (DevBean dev : devices) {
                Node node = new Node(dev.getDeviceId(), getLeafType(dev),
                        dev.getDeviceName(), false, clickedNode == null ? "-1" : clickedNode.getId());
                // IPC devices are marked expanded, so tapping one never requests channels in
                // handleNodeAction.
                node.setExpanded(DeviceType.isIpc(dev.getDeviceType()));
                node.setEntity(dev);
                nodes.add(node);
            }
        }

        if (selectedPosition == -1) {
            treeAdapter.resetNodes(nodes);
        } else {
            // The toggle comes after the insert so that the row opens onto the new children.
            treeAdapter.updateNodes(selectedPosition, nodes);
            treeAdapter.toggleNode(selectedPosition);
        }
    }

    /**
     * 0 makes a device expandable. That needs at least one channel and a non-IPC type: an NVR with
     * 8 channels gives 0, while an IPC or a device with 0 channels gives 1.
     */
    private int getLeafType(DevBean dev) {
        return ((dev.getChannelTotal() > 0) && !DeviceType.isIpc(dev.getDeviceType())) ? 0 : 1;
    }

    /**
     * Nothing opens without a remembered node. The dialog and its listener are built once and then
     * reused.
     */
    private void showDeleteDeviceDialog() {
        if (clickedNode == null) {
            return;
        }

        if (deleteDeviceDialog == null) {
            deleteDeviceDialog = new TipDialog(this);
            deleteDeviceDialog.setTitle("").setMessageTopMargin(0).setPositiveText(getString(R.string.delete))
                    .setPositiveColor(R.color.red_1).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    showLoading(false);
                    if (selectedNode.isExternal()) {
                        // 人员对部门解绑
                        orgUserDetailViewModel.modifyUserInfo(userId, selectedNode.getId());
                    } else {
                        // 人员对设备权限解绑
                        orgUserDetailViewModel.resetUserPassword(userId, selectedNode.getId());
                    }
                }

                @Override
                public void onNegativeClick() {
                    deleteDeviceDialog.dismiss();
                }
            });
        }

        // While the dialog is showing, a second delete tap must not overwrite selectedNode or the
        // message.
        if (deleteDeviceDialog.isShowing()) {
            return;
        }
        // The target is captured at open time, and the message uses the org or device wording
        // depending on the node kind.
        selectedNode = clickedNode;
        String msg = (selectedNode.isExternal()) ?
                String.format(Locale.ROOT, getString(R.string.confirm_delete_device_org), selectedNode.getName()) : String.format(Locale.ROOT, getString(R.string.confirm_delete_device), selectedNode.getName());
        deleteDeviceDialog.setMessage(msg);
        deleteDeviceDialog.show();
    }

    /**
     * Opens the confirmation for deleting the whole member. Confirming sends the delete request,
     * and the result is handled in onUserDeletedResult.
     */
    private void showDeleteUserDialog() {
        if (deleteUserDialog == null) {
            deleteUserDialog = new TipDialog(this);
            deleteUserDialog
                    .setTitle("")
                    .setMessageTopMargin(0)
                    .setPositiveText(getString(R.string.delete))
                    .setPositiveColor(R.color.red_1)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            removeUserFromDevices();
                        }

                        @Override
                        public void onNegativeClick() {
                            deleteUserDialog.dismiss();
                        }
                    });
        }
        if (deleteUserDialog.isShowing()) {
            return;
        }
        // The message is rebuilt on every open, with the name known at that time.
        // userInfo must be loaded by then.
        deleteUserDialog.setMessage(String.format(Locale.ROOT, getString(R.string.confirm_delete_user), userInfo.getNickname()));
        deleteUserDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the name editor with RESULT_OK are handled here. The member's current
        // role code is reused so that updateUserStatus changes only the name.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (userInfo == null) {
                ToastUtils.showToastRes(this, R.string.data_error);
                return;
            }
            String role = userInfo.getRole();
            try {
                int userType = Integer.parseInt(role);
                // Role code 0 leads to no update. A role that is not numeric throws inside
                // parseInt and is only logged.
                if (userType == 0) {
                    return;
                }
                updateUserName(data.getStringExtra("content_text"), userType);
            } catch (Exception e) {
                Timber.d("Integer.parseInt() error");
            }
        }
    }

    /**
     * The name is checked in this order: it must not be empty, it must pass RegularUtil's name
     * rule, and its text width must be at most 20. The first check that fails shows its tip and
     * stops the update.
     */
    private void updateUserName(String contentText, int userType) {
        if (TextUtils.isEmpty(contentText)) {
            ToastUtils.showToastRes(this, R.string.user_name_not_empty);
            return;
        }
        if (!RegularUtil.isValidUserName(contentText)) {
            ToastUtils.showToastRes(this, R.string.user_name_regular_tip);
            return;
        }
        if (AppUtils.getTextWidth(contentText) > 20) {
            ToastUtils.showToastIfNotEmptyWithDuration(currentActivity, getString(R.string.max_display_length_tip, 10,
                    20), Toast.LENGTH_LONG);
            return;
        }

        showLoading(false);
        orgUserDetailViewModel.updateUserStatus(userId, contentText, userType);
    }

    /**
     * Sends a one-element list, because deleteUsers takes a batch of ids.
     */
    private void removeUserFromDevices() {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }
        showLoading(false);
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        orgUserDetailViewModel.deleteUsers(userIds);
    }
}
