/*
 * Lets the user pick a device organization from a tree, either to create a child organization
 * under it (mode 0) or to move a set of devices into it (mode 1). Whenever the screen resumes
 * without the name dialog open, it reloads the root organizations; the first root becomes
 * parentOrg, and its children form the tree's first level. Tapping an organization row either
 * toggles it, if its children are already cached, or requests its subtree, which is then inserted
 * under selectedPosition. The selectedNode and selectedPosition fields link the click handlers to
 * the asynchronous result callbacks; a selectedPosition of -1 means the next tree result replaces
 * the whole list. A successful create posts the new organization on the event bus and then either
 * refreshes or finishes; a successful move sets RESULT_OK and finishes.
 */
package com.huawei.holosens.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.home.adapter.AddDeviceOrgAdapter;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.DepartmentMemberDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class AddDeviceOrgActivity extends BaseActivity {
  private RelativeLayout emptyLayout;

  private RecyclerView orgRecyclerView;

  private AddDeviceOrgAdapter adapter;

  private RelativeLayout topOrgLayout;

  private ImageView logoImage;

  private RelativeLayout titleLayout;

  private ImageView titleRightButton;

  /**
   * Created lazily and reused by showCreateOrgDialog; onResume also checks it, so the list is not
   * refreshed while the dialog is showing.
   */
  private DepartmentMemberDialog dialog;

  // 选中的节点
  private Node selectedNode;

  // 上级组织
  private DevOrgBean parentOrg;

  private EnterpriseHomeVM viewModel;

  // 是否是选择模式： 0创建设备组织，1移动设备
  private int selectMode;

  /**
   * Null unless the launcher passed a Serializable set; it is handed to setDevices as it is.
   */
  private Set<String> deviceIds;

  // 选中的位置
  private int selectedPosition;

  /**
   * Holds the name from the last create request, because handleCreateOrgResult reads only the new
   * id from the response and needs the name to build the posted DevOrgBean.
   */
  private String orgName;

  // 创建设备组织后是否退出这个页面
  private boolean quitAfterCreate;

  /**
   * Leaves select_mode unset, so initViewModel falls back to 0 (create mode); with quitAfterCreate
   * true, the activity finishes after the first successful create.
   */
  public static void launchCreateOrg(Context context, boolean quitAfterCreate) {
    Intent intent = new Intent(context, AddDeviceOrgActivity.class);
    intent.putExtra("quit_activity_after_create_org", quitAfterCreate);
    context.startActivity(intent);
  }

  /**
   * Opens mode 1 for a result; handleMoveResult sets RESULT_OK only after the move request
   * succeeds.
   */
  public static void launchForMove(Activity activity, Set<String> deviceIds, int request) {
    Intent intent = new Intent(activity, AddDeviceOrgActivity.class);
    intent.putExtra("select_mode", 1);
    if (deviceIds instanceof Serializable) {
      intent.putExtra("device_id_list", (Serializable) deviceIds);
    }
    activity.startActivityForResult(intent, request);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_device_org);
    initViews();
    // Must run before initRecyclerView and initTitleBar, since both read selectMode; observers are
    // attached last, once the adapter they update exists.
    initViewModel();
    initRecyclerView();
    initTitleBar();
    observeViewModel();
  }

  private void initViews() {
    emptyLayout = findViewById(R.id.rl_empty);
    orgRecyclerView = findViewById(R.id.rv_device_org);
    topOrgLayout = findViewById(R.id.rl_top_org_element);
    logoImage = findViewById(R.id.iv_logo);
    titleLayout = findViewById(R.id.rl_select_device_title);
    titleRightButton = findViewById(R.id.iv_title_right_button);
    if (AppUtils.isShowTopOrg()) {
      topOrgLayout.setVisibility(View.VISIBLE);
    } else {
      topOrgLayout.setVisibility(View.GONE);
    }
    // All three controls route to onClick, which dispatches on the view id.
    findViewById(R.id.tv_create_org).setOnClickListener(this);
    findViewById(R.id.iv_select_device_title_back).setOnClickListener(this);
    findViewById(R.id.iv_title_right_button).setOnClickListener(this);
  }

  private void initViewModel() {
    viewModel = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
    selectMode = getIntent().getIntExtra("select_mode", 0);
    quitAfterCreate = getIntent().getBooleanExtra("quit_activity_after_create_org", false);
    deviceIds = (Set<String>) getIntent().getSerializableExtra("device_id_list");
  }

  private void observeViewModel() {
    viewModel.getRootOrgs().observe(this, this::handleParentOrgsResult);
    viewModel.getEnterpriseInfo().observe(this, this::handleEnterpriseResult);
    viewModel.getOrgTree().observe(this, this::handleOrgListResult);
    viewModel.getAddDeviceOrgResult().observe(this, this::handleCreateOrgResult);
    viewModel.getDeviceSetResult().observe(this, this::handleMoveResult);
  }

  private void initRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    orgRecyclerView.setLayoutManager(layoutManager);
    adapter = new AddDeviceOrgAdapter(this, 0, R.drawable.ic_icon_16px_icon_close_normal,
        R.drawable.ic_icon_16px_icon_open_normal, 0);
    orgRecyclerView.setAdapter(adapter);
    adapter.setOperationType(selectMode);
    adapter.setOnItemClickListener(new AddDeviceOrgAdapter.OnItemClickListener<Node>() {
      @Override
      public void onItemClick(int position, Node node) {
        // Device rows ignore taps; only organization rows expand.
        if (node.isDevice()) {
          return;
        }
        selectedNode = node;
        selectedPosition = position;
        // An empty child list means the subtree is not loaded yet; the result comes back through
        // handleOrgListResult to showOrgList, which inserts it under selectedPosition.
        if (!node.getChildren().isEmpty()) {
          adapter.toggleExpand(position);
        } else {
          // 展开下级组织
          showLoading(false);
          viewModel.loadOrgTree(node.getId());
        }
      }

      @Override
      public void onMoveClick(int position, Node node) {
        // The row's action button: in mode 0 it opens the name dialog to create a child under this
        // row, and in mode 1 it moves the devices straight into it.
        selectedNode = node;
        selectedPosition = position;
        if (selectMode == 0) {
          showCreateOrgDialog();
        } else {
          viewModel.setDevices(deviceIds, selectedNode.getId());
        }
      }
    });
  }

  private void initTitleBar() {
    if (selectMode == 0) {
      // Mode 0 uses the shared top bar; mode 1 hides it and shows the custom title layout, with an
      // optional create button.
      getTopBarLayout().setTitleBar(R.drawable.selector_back_icon, -1, R.string.add_device_org, this);
    } else {
      getTopBarLayout().setVisibility(View.GONE);
      titleLayout.setVisibility(View.VISIBLE);
      if (AppUtils.isHideCreateOrg()) {
        titleRightButton.setVisibility(View.GONE);
      } else {
        titleRightButton.setVisibility(View.VISIBLE);
      }
      TextView createButton = findViewById(R.id.tv_create_org);
      // In mode 1 the same bottom button moves the devices, and onClick aims it at the top parent
      // organization.
      createButton.setText(R.string.move);
    }
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.event_track_fl_left:
      case R.id.iv_select_device_title_back:
        onBackPressed();
        break;
      case R.id.iv_title_right_button:
        // Starts a second instance in create mode that quits after creating; when the user comes
        // back, onResume reloads this list.
        AddDeviceOrgActivity.launchCreateOrg(this, true);
        break;
      case R.id.tv_create_org:
        // The bottom button acts on the top-level parentOrg rather than on a tree row; it is null
        // until handleParentOrgsResult receives a non-empty list.
        selectedNode = buildParentNode();
        if (selectedNode == null) {
          ToastUtils.showToastRes(this, R.string.data_error);
          return;
        }
        if (selectMode == 0) {
          showCreateOrgDialog();
        } else {
          viewModel.setDevices(deviceIds, selectedNode.getId());
        }
        break;
      default:
        Timber.d("unknown condition");
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshing clears selectedNode, and the dialog's create call depends on that node, so the
    // refresh waits while the dialog is open.
    if (dialog == null || !dialog.isShowing()) {
      refreshOrgList();
      selectedNode = null;
    }
  }

  private void createOrg(String orgName) {
    if (selectedNode == null) {
      ToastUtils.showToastRes(currentActivity, R.string.data_error);
      return;
    }

    // Checks run in a fixed order: blank, then longer than 50 characters, then the name pattern.
    // For example, "   " trims to length 0 and shows org_name_empty.
    if (TextUtils.isEmpty(orgName) || orgName.trim().length() == 0) {
      ToastUtils.showToastRes(this, R.string.org_name_empty);
      return;
    }

    if (orgName.length() > 50) {
      ToastUtils.showToastRes(this, R.string.org_name_limit_tip);
      return;
    }

    if (!RegularUtil.isValidName(orgName)) {
      ToastUtils.showToastRes(this, R.string.org_name_regular_tip);
      return;
    }

    // The loading indicator is shown only when the screen stays open after success.
    if (!quitAfterCreate) {
      showLoading(false);
    }
    this.orgName = orgName;
    viewModel.addDeviceToOrg(selectedNode.getId(), orgName);
  }

  /**
   * Wraps parentOrg in a Node that carries its id and entity, so the create and move paths can
   * treat it like a tree row; handleCreateOrgResult reads the entity to compute the level.
   */
  private Node buildParentNode() {
    if (parentOrg != null) {
      Node node = new Node();
      node.setId(parentOrg.getDeviceOrgId());
      node.setEntity(parentOrg);
      return node;
    } else {
      return null;
    }
  }

  private void refreshOrgList() {
    // With -1, the next showOrgList call resets the adapter instead of inserting children.
    selectedPosition = -1;
    showLoading(false);
    viewModel.loadRootOrgs();
    // Enterprise info (logo and name) is requested only when the app type is 1.
    if (AppUtils.getAppType() == 1) {
      viewModel.loadEnterpriseInfo();
    }
  }

  private void handleCreateOrgResult(ResponseData<AddDeviceOrgBean> result) {
    if (result.isFailed()) {
      showErrorToastIfNeed(result);
      dismissLoading();
    } else {
      // Builds the new org from its parent: if the parent's level is 2, the posted bean gets level
      // 3 and the parent's id as its parent id.
      if (result.isDataNotNull() && selectedNode.getEntity() instanceof DevOrgBean) {
        DevOrgBean parentOrg = (DevOrgBean) selectedNode.getEntity();
        AddDeviceOrgBean addResult = result.getData();
        DevOrgBean addedOrg = new DevOrgBean(addResult.getDeviceOrgId());
        addedOrg.setDeviceOrgName(orgName);
        addedOrg.setDeviceOrgParentId(parentOrg.getDeviceOrgId());
        addedOrg.setDeviceOrgLevel(parentOrg.getDeviceOrgLevel() + 1);
        LiveEventBus.get("device_org_added", DevOrgBean.class).post(addedOrg);
      }

      // Clears the selection; refreshOrgList then reloads from the root, so expanded rows
      // collapse.
      selectedNode = null;
      ToastUtils.showToastRes(currentActivity, R.string.create_success);
      if (quitAfterCreate) {
        dialog.dismiss();
        setResult(RESULT_OK);
        finish();
      } else {
        dialog.dismiss();
        refreshOrgList();
      }
    }
  }

  private void handleMoveResult(ResponseData<Object> result) {
    if (result.isFailed()) {
      showErrorToastIfNeed(result);
    } else {
      ToastUtils.showToastRes(currentActivity, R.string.move_success);
      setResult(RESULT_OK);
      finish();
    }
  }

  private void handleOrgListResult(ResponseData<DevOrgs> result) {
    dismissLoading();
    if (result.isFailed()) {
      showErrorToastIfNeed(result);
      // Only a failed root load shows the empty state; a failed subtree load keeps the current
      // tree.
      if (selectedPosition == -1) {
        emptyLayout.setVisibility(View.VISIBLE);
        orgRecyclerView.setVisibility(View.GONE);
      }
    } else {
      showOrgList(result.getData());
    }
  }

  private void handleEnterpriseResult(ResponseData<EnterpriseInfo> result) {
    if (result.isFailed()) {
      showErrorToastIfNeed(result);
    } else {
      showEnterpriseInfo(result.getData());
    }
  }

  private void handleParentOrgsResult(ResponseData<DevOrgs> result) {
    if (result.isFailed()) {
      showErrorToastIfNeed(result);
      showEmptyState();
    } else {
      // A null body or an empty list both show the empty state.
      if (result.isDataNull() || ArrayUtil.isEmpty(result.getData().getOrgList())) {
        showEmptyState();
      } else {
        // 加载顶级组织的下级设备组织
        DevOrgs devOrgs = result.getData();
        // Only the first root is used; loading stays visible until handleOrgListResult receives
        // its children.
        parentOrg = devOrgs.getOrgList().get(0);
        topOrgLayout.setVisibility(AppUtils.isShowTopOrg() ? View.VISIBLE : View.GONE);
        viewModel.loadOrgTree(parentOrg.getDeviceOrgId());
      }
    }
  }

  private void showEnterpriseInfo(EnterpriseInfo info) {
    if (orgRecyclerView.getVisibility() == View.VISIBLE) {
      emptyLayout.setVisibility(View.GONE);
    }
    // The default logo is set first, so a null info or one without a logo still shows it; Glide
    // then loads over it with a circle crop.
    logoImage.setImageResource(R.mipmap.icon_company_logo_default);
    if (info == null) {
      return;
    }
    if (!TextUtils.isEmpty(info.getLogo())) {
      Glide.with(this).load(info.getLogo()).placeholder(R.mipmap.icon_company_logo_default)
          .apply(RequestOptions.bitmapTransform(new CircleCrop()))
          .into(logoImage);
    }
    if (!TextUtils.isEmpty(info.getEnterpriseName())) {
      TextView enterpriseTextView = findViewById(R.id.tv_top_org_name);
      enterpriseTextView.setText(info.getEnterpriseName());
    }
  }

  private void showEmptyState() {
    topOrgLayout.setVisibility(View.GONE);
    emptyLayout.setVisibility(View.VISIBLE);
    orgRecyclerView.setVisibility(View.GONE);
    dismissLoading();
  }

  // 显示设备组织
  private void showOrgList(DevOrgs devOrgs) {
    List<DevOrgBean> orgs = devOrgs.getOrgList();
    // 新数据和已有数据都为空时显示空页面
    if (ArrayUtil.isEmpty(orgs) && ArrayUtil.isEmpty(adapter.getAllNodes())) {
      emptyLayout.setVisibility(View.VISIBLE);
      orgRecyclerView.setVisibility(View.GONE);
    } else {
      emptyLayout.setVisibility(View.GONE);
      orgRecyclerView.setVisibility(View.VISIBLE);
      // 1、将devOrgs装换为组织树控件需要的数据类型
      List<Node> nodes = new ArrayList<>();
      if (orgs != null) {
        for (DevOrgBean org : orgs) {
          // Each node's parent id is the selected row's id, or "-1" when no row is selected.
          Node node = new Node(org.getDeviceOrgId(), org.getIsLeaf(), org.getDeviceOrgName(), true,
              selectedNode == null ? "-1" : selectedNode.getId());
          node.setEntity(org);
          nodes.add(node);
        }
      }

      // 2、更新adapter
      if (selectedPosition == -1) {
        // 加载根组织
        adapter.resetNodes(nodes);
        // The screen becomes empty only if the list was non-empty before but this reset carries no
        // nodes.
        if (nodes.isEmpty()) {
          emptyLayout.setVisibility(View.VISIBLE);
          orgRecyclerView.setVisibility(View.GONE);
        }
      } else {
        // 展开组织时加载其下的下级组织
        adapter.insertChildNodes(selectedPosition, nodes);
        adapter.toggleExpand(selectedPosition);
      }
    }
  }

  private void showCreateOrgDialog() {
    if (dialog == null) {
      dialog = new DepartmentMemberDialog(this);
      dialog.withTitle(getString(R.string.device_org_name)).withHint(getString(R.string.device_org_name_hint));
      // "positive" runs createOrg, which keeps the dialog open when validation fails; a successful
      // create closes it in handleCreateOrgResult.
      dialog.withCallback(result -> {
        if (result.equals("positive")) {
          createOrg(dialog.getNameText());
        } else {
          dialog.dismiss();
        }
      });
    }

    // Keeps a second tap from showing the dialog twice.
    if (dialog.isShowing()) {
      return;
    }
    dialog.show();
  }
}
