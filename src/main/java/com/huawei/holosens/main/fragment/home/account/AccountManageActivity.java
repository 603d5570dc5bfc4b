/*
 * Shows account groups as an expandable two-level tree and manages them through server calls and
 * child screens. Groups come from fetchGroups into groups, then through buildNodeTree into nodes
 * and the adapter. Expanding a group calls fetchUsersByGroup, and applyAccountList fills whichever
 * group currentGroupId names. selectedNodes keeps the select-mode choices by user id across
 * rebuilds, and pendingAccount carries a search hit until the next member list arrives. Edit, add,
 * move and search screens report back through onActivityResult, and most success paths reload the
 * whole tree.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.main.fragment.home.account.node.AccountFirstNode;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.huawei.holosens.utils.ToastUtils;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.huawei.holosens.main.fragment.home.account.node.AccountSecondNode;
import com.huawei.holosens.utils.AnimUtil;

/**
 * Also serves as the adapter's node listener. Callbacks with type 1 cast the node to
 * AccountFirstNode (a group row); those with type 2 cast it to AccountSecondNode (an account row).
 */
public class AccountManageActivity extends BaseActivity
  implements View.OnClickListener, AccountNodeListener {

  public TopBarLayout topBar;
  public PopupWindow popupWindow;
  public RefreshLayout refreshLayout;
  public RecyclerView recyclerView;
  public CenterLayoutManager layoutManager;
  public AccountNodeTreeAdapter adapter;

  /**
   * The group nodes given to the adapter. The list is cleared and refilled in place, and several
   * methods cast each entry to AccountFirstNode, so only group nodes may sit here.
   */
  public final List<BaseNode> nodes = new ArrayList<>();
  /**
   * Replaced by the data of each successful fetchGroups reply, and read only by buildNodeTree.
   */
  public List<AccountGroupBean> groups = new ArrayList<>();
  //每次只保存一个组的展开内容
  public String currentGroupId;
  /**
   * Holds the checked account nodes. Entries are compared by user id rather than identity, because
   * the tree is rebuilt on each fetch and a new node for the same account must still count as
   * selected.
   */
  public final List<BaseNode> selectedNodes = new ArrayList<>();

  public RelativeLayout bottomBar;
  public TextView selectedNumView;
  public TextView groupMoveButton;
  /**
   * Set from a search result; the next applyAccountList uses it to scroll to that account and then
   * clears it.
   */
  public AccountInfo pendingAccount;
  /**
   * The group row last toggled or deleted; onGroupToggle stores the row index on it.
   */
  public AccountFirstNode selectedGroup;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_manage);
    topBar = getTopBar();
    topBar.setup(R.drawable.selector_back_icon, R.drawable.selector_user_manage_add,
      R.string.account_manage, this);
    topBar.setRightExtendButtonRes(R.drawable.selector_dev_move);
    topBar.setTopBarBackgroundResource(R.color.bg_settings);
    topBar.setTitleColor(getResources().getColor(R.color.user_manage_title_color));
    StatusBarUtil.setStatusBarColor(this, R.color.bg_settings);
    initViews();
    // Called after initViews because the reply handler uses refreshLayout and adapter.
    fetchGroups();
  }

  public final void initRefreshLayout() {
    refreshLayout = findViewById(R.id.refreshLayout);
    refreshLayout.setRefreshHeader(new ClassicsHeader(context));
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      // Pull-to-refresh reloads the groups; fetchGroups ends the refresh animation when its reply
      // arrives.
      @Override public void onRefresh(RefreshLayout refreshLayout) {
        loadGroups();
      }
    });
  }

  public final void initViews() {
    initRefreshLayout();
    LinearLayout searchLayout = findViewById(R.id.search);
    searchLayout.setOnClickListener(this);
    recyclerView = findViewById(R.id.rv_list);
    layoutManager = new CenterLayoutManager(context, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    NodeClickListener clickListener = new NodeClickListener(this);
    NodeLongClickListener longClickListener = new NodeLongClickListener(this);
    adapter = new AccountNodeTreeAdapter(clickListener, longClickListener);
    recyclerView.setAdapter(adapter);
    bottomBar = findViewById(R.id.bottom);
    selectedNumView = findViewById(R.id.selected_num);
    groupMoveButton = findViewById(R.id.group_move);
    selectedNumView.setOnClickListener(this);
    groupMoveButton.setOnClickListener(this);
  }

  public final void loadGroups() {
    fetchGroups();
  }

  /**
   * Rebuilds every group collapsed with only a placeholder child, so any members loaded earlier
   * are dropped and must be fetched again on expand.
   */
  public final void buildNodeTree() {
    nodes.clear();
    List<BaseNode> accounts = new ArrayList<>();
    // one empty placeholder child per group so that groups can be expanded before loading
    for (int i = 0; i < 1; i++) {
      BaseExpandNode accountNode = new AccountSecondNode(new ArrayList<BaseNode>(), new AccountInfo());
      accountNode.setExpanded(false);
      accounts.add(accountNode);
    }

    for (int i = 0; i < groups.size(); i++) {
      AccountFirstNode groupNode = new AccountFirstNode(new ArrayList<BaseNode>(), groups.get(i));
      groupNode.setExpanded(false);
      // All groups get the same accounts list object; applyAccountList later gives a group a new
      // list instead of changing this one.
      groupNode.setChildNode(accounts);
      nodes.add(groupNode);
    }
    adapter.setList(nodes);
  }

  public final void showPopupMenu() {
    View contentView = getLayoutInflater().inflate(R.layout.popwindow_account_manage, null, false);
    // The popup is margin_120 wide and as tall as its content; the true argument makes it
    // focusable.
    popupWindow = new PopupWindow(contentView,
      getResources().getDimensionPixelSize(R.dimen.margin_120), ViewGroup.LayoutParams.WRAP_CONTENT,
      true);

    contentView.findViewById(R.id.add_account).setOnClickListener(this);
    contentView.findViewById(R.id.add_group).setOnClickListener(this);
    //为PopupWindow的View设置一个触摸监听器事件。
    //当触摸事件发生时，如果出现了ACTION_DOWN事件，且弹窗正在显示，则关闭它，并置空。

    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    // The content is measured first because it has no layout yet. The x offset, minus its width
    // plus margin_42, shifts the popup left of the add button, and it sits 50 px lower.
    popupWindow.showAsDropDown(topBar.getRightImg(),
      -contentView.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.margin_42), 50);
    contentView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // A press on the popup content closes it and nulls the field; returning false leaves
            // the event to normal handling.
            if (popupWindow != null && popupWindow.isShowing()) {
              popupWindow.dismiss();
              popupWindow = null;
            }
            break;
          case MotionEvent.ACTION_UP:
            v.performClick();
            break;
          default:
            break;
        }
        return false;
      }
    });
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        // Restores full opacity however the popup closes, undoing the dimming set just below.
        setWindowAlpha(1f);
      }
    });
    setWindowAlpha(0.5f);
  }

  /**
   * Sets the alpha of the whole activity window (0.5f while the popup is open, 1f after). Any
   * exception from the window calls is printed and ignored.
   */
  public final void setWindowAlpha(Float alpha) {
    try {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.alpha = alpha;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      getWindow().setAttributes(params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onItemClick(int type, BaseNode node) {

  }

  @Override public void onItemLongClick(int type, BaseNode node) {

  }

  @Override public void onGroupToggle(int type, BaseNode node, int groupIndex) {
    // Only group rows react. A group that is open, or has no child at all, collapses. Otherwise it
    // expands at once and its members are requested, and the reply replaces its children.
    if (type == 1) {
      selectedGroup = (AccountFirstNode) node;
      selectedGroup.setPosition(groupIndex);
      if (selectedGroup.isExpanded() || selectedGroup.getChildNode().size() < 1) {
        adapter.collapse(groupIndex, true, true);
        return;
      }
      adapter.expand(groupIndex, true, true);
      // The fetch sets currentGroupId again when its reply arrives, so each reply fills the group
      // it was requested for.
      fetchUsersByGroup(selectedGroup.getmGroup().getGroup_id());
    }
  }

  /**
   * Group rows open the group editor with request code 103; account rows open the account editor
   * with the user id and code 102. Both codes reload the tree on RESULT_OK.
   */
  @Override public void onEditItem(int type, BaseNode node) {
    if (type == 1) {
      AccountFirstNode groupNode = (AccountFirstNode) node;
      Intent editIntent = new Intent(context, AccountGroupEditActivity.class);
      editIntent.putExtra("group", groupNode.getmGroup());
      startActivityForResult(editIntent, 103);
    } else if (type == 2) {
      AccountSecondNode userNode = (AccountSecondNode) node;
      Intent infoIntent = new Intent(context, AccountEditActivity.class);
      infoIntent.putExtra("user_id", userNode.getmAccount().getUser_id());
      startActivityForResult(infoIntent, 102);
    }
  }

  /**
   * Deletes straight on the server by id; each success path reloads the tree.
   */
  @Override public void onDeleteItem(int type, BaseNode node) {
    if (type == 1) {
      selectedGroup = (AccountFirstNode) node;
      deleteGroup2(selectedGroup.getmGroup().getGroup_id());
    } else if (type == 2) {
      AccountSecondNode userNode = (AccountSecondNode) node;
      deleteUser2(userNode.getmAccount().getUser_id());
    }
  }

  @SuppressLint("SetTextI18n") @Override
  public void onSelectionChanged(int type, BaseNode node, boolean isSelected) {
    // Adds or removes by user id. For example, checking three accounts shows 3 and turns the move
    // button main-colored; unchecking all three shows 0 and turns it gray.
    if (isSelected) {
      selectedNodes.add(node);
    } else {
      // Goes through removeSelected rather than List.remove because the stored node may be a
      // different instance for the same account.
      removeSelected(node);
    }
    selectedNumView.setText(String.valueOf(selectedNodes.size()));
    if (selectedNodes.size() > 0) {
      groupMoveButton.setTextColor(getResources().getColor(R.color.main));
    } else {
      groupMoveButton.setTextColor(getResources().getColor(R.color.gray));
    }
  }

  public final void fetchUsersByGroup(String groupId) {
    // Set before the request and again in the reply, so applyAccountList always fills the group
    // this request was for.
    currentGroupId = groupId;
    BaseRequestParam p = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("group_id", groupId);
    p.putAll(params);
    p.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(this).getUsersByGroup(p).subscribe(new Action1<ResponseData<List<AccountInfo>>>() {
      @Override public void call(ResponseData<List<AccountInfo>> res) {
        if (res.getCode() == 1000) {
          currentGroupId = groupId;
          applyAccountList(res.getData());
        } else if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
        }
      }
    });
  }

  /**
   * Builds new children only for the group whose id equals currentGroupId, checks those already
   * selected, marks that group expanded and pushes the whole tree to the adapter. Other groups
   * keep their children.
   */
  public final void applyAccountList(List<AccountInfo> accounts) {
    List<BaseNode> children = new ArrayList<>();
    for (int i = 0; i < nodes.size(); i++) {
      if (!((AccountFirstNode) nodes.get(i)).getmGroup().getGroup_id().equals(currentGroupId)) continue;
      for (int j = 0; j < accounts.size(); j++) {
        AccountSecondNode accountNode = new AccountSecondNode(new ArrayList<BaseNode>(), accounts.get(j));
        accountNode.setExpanded(false);
        accountNode.setChecked(isSelected(accountNode));
        children.add(accountNode);
      }
      ((AccountFirstNode) nodes.get(i)).setChildNode(children);
      ((AccountFirstNode) nodes.get(i)).setExpanded(true);
    }
    adapter.setList(nodes);

    if (pendingAccount != null) {
      // Starts at the group row, which is index 0 when no group matches. If the account is absent
      // from the reply, the scroll stops at the group row.
      int pos = findGroupIndex();
      for (int i = 0; i < accounts.size(); i++) {
        if (pendingAccount.getUser_id().equals(accounts.get(i).getUser_id())) {
          // The target position is the group's index plus one for the group row plus the account's
          // index; with group 2 and account 3 it scrolls to 6. This assumes groups above are
          // collapsed, which collapseAll tries to ensure.
          pos = pos + 1 + i;
        }
      }
      // Cleared before scrolling so that later group expansions don't scroll again.
      pendingAccount = null;
      layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), pos);
    }
  }

  /**
   * Returns the top-level index of the group named by currentGroupId, or 0 when none matches, so
   * callers then land on the first row.
   */
  public final int findGroupIndex() {
    for (int i = 0; i < nodes.size(); i++) {
      if (((AccountFirstNode) nodes.get(i)).getmGroup().getGroup_id().equals(currentGroupId)) {
        return i;
      }
    }
    return 0;
  }

  /**
   * A linear scan by user id over selectedNodes, so a rebuilt node for an already-chosen account
   * comes back checked.
   */
  public final boolean isSelected(AccountSecondNode accountNode) {
    for (BaseNode listItem : selectedNodes) {
      if (((AccountSecondNode) listItem).getmAccount().getUser_id().equals(accountNode.getmAccount().getUser_id())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sends no body fields, only the token header.
   */
  public final void fetchGroups() {
    BaseRequestParam p = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    p.putAll(params);
    p.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(this).getUserGroup(p).subscribe(new Action1<ResponseData<List<AccountGroupBean>>>() {
      @Override public void call(ResponseData<List<AccountGroupBean>> res) {
        // Ends the refresh before checking the code, so the spinner stops on failures too.
        refreshLayout.finishRefresh();
        if (res.getCode() == 1000) {
          groups = res.getData();
          buildNodeTree();
        } else if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
        }
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request codes match the launches: 100 for the target-group picker, 101 for add group,
    // 102 for add or edit account, 103 for edit group, and 104 for search.
    switch (requestCode) {
      case 100:
        if (resultCode == RESULT_OK) {
          // The picker returns the chosen target group in the "group_id" extra.
          String groupId = data.getStringExtra("group_id");
          // Builds the move request from selectedNodes before leaving select mode, which clears
          // the selection.
          moveSelectedUsers(groupId);
          toggleSelectMode();
        }
        break;
      case 101:
      case 102:
      case 103:
        if (resultCode == RESULT_OK) {
          // Any add or edit reloads all groups, which also collapses every group.
          loadGroups();
        }
        break;
      case 104:
        if (resultCode == RESULT_OK) {
          // Collapses first so the row index math holds. currentGroupId is set before
          // findGroupIndex so the account's group is found, and the list scrolls to that group
          // row. The fetch then expands the group, and applyAccountList scrolls on to the account
          // itself.
          collapseAll();
          Bundle bundle = data.getExtras();
          pendingAccount = (AccountInfo) bundle.getSerializable("account_bean");
          currentGroupId = pendingAccount.getGroup_id();
          int position = findGroupIndex();
          recyclerView.scrollToPosition(position);
          fetchUsersByGroup(pendingAccount.getGroup_id());
        }
        break;
    }
  }

  /**
   * Copies the selected user ids into an array in selection order; with two accounts selected, two
   * ids are sent with the target group.
   */
  public final void moveSelectedUsers(String groupId) {
    String[] userIds = new String[selectedNodes.size()];
    for (int i = 0; i < selectedNodes.size(); i++) {
      String userId = ((AccountSecondNode) selectedNodes.get(i)).getmAccount().getUser_id();
      userIds[i] = userId;
    }

    BaseRequestParam p = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("user_ids", userIds);
    params.put("target_group_id", groupId);
    p.putAll(params);
    p.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(this).userMove(p).subscribe(new Action1<ResponseData<bean>>() {
      @Override public void call(ResponseData<bean> res) {
        if (res.getCode() == 1000) {
          // On success the selection is emptied, the count shows 0 and the tree is reloaded from
          // the server.
          selectedNodes.clear();
          selectedNumView.setText(String.valueOf(0));
          loadGroups();
        } else if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
        }
      }
    });
  }

  /**
   * Removes a group by id and reloads the tree on success.
   */
  public final void deleteGroup2(String groupId) {
    BaseRequestParam p = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("group_id", groupId);
    p.putAll(params);
    p.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(this).deleteGroup(p).subscribe(new Action1<ResponseData<bean>>() {
      @Override public void call(ResponseData<bean> res) {
        if (res.getCode() == 1000) {
          loadGroups();
        } else if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
        }
      }
    });
  }

  /**
   * Removes an account by user id and reloads the tree on success.
   */
  public final void deleteUser2(String userId) {
    BaseRequestParam p = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("user_id", userId);
    p.putAll(params);
    p.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(this).deleteUser(p).subscribe(new Action1<ResponseData<bean>>() {
      @Override public void call(ResponseData<bean> res) {
        if (res.getCode() == 1000) {
          loadGroups();
        } else if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
        }
      }
    });
  }

  public final void collapseAll() {
    // Collapses every group in order; once earlier groups are collapsed, group i sits at position i.
    for (int i = 0; i < nodes.size(); i++) {
      adapter.collapse(i);
    }
    adapter.collapseAndChild(0);
  }

  public final void toggleSelectMode() {
    // When the adapter reports expanded, select mode ends: the selection is cleared, the bottom
    // bar is hidden and the add button is enabled.
    if (adapter.isExpanded()) {
      selectedNodes.clear();
      adapter.setCollapsed(true);
      adapter.notifyDataSetChanged();
      AnimUtil.hiddenToBottom(bottomBar);
      topBar.getRightImg().setEnabled(true);
      topBar.setRightListener(this);
    } else {
      // Otherwise select mode begins: the adapter switches its rows and the bottom bar with the
      // count and the move button slides in. Both branches leave the add button enabled and wired
      // to this activity.
      adapter.setCollapsed(false);
      adapter.notifyDataSetChanged();
      AnimUtil.showFromBotton(bottomBar);
      topBar.getRightImg().setEnabled(true);
      topBar.setRightListener(this);
    }
  }

  public final void removeSelected(BaseNode node) {
    // Walks backward so a removal doesn't shift entries not yet checked, and removes every entry
    // with that user id, duplicates included.
    for (int i = selectedNodes.size() - 1; i >= 0; --i) {
      if (((AccountSecondNode) selectedNodes.get(i)).getmAccount().getUser_id().equals(((AccountSecondNode) node).getmAccount()
        .getUser_id())) {
        selectedNodes.remove(i);
      }
    }
  }

  /**
   * 清除所有的选择
   */
  public void clearSelection() {
    // Unchecks each loaded account row whose user id is in the selection. Rows with a null account
    // or id, such as a placeholder's, are skipped.
    for (int i = 0; i < nodes.size(); i++) {
      AccountFirstNode groupNode = (AccountFirstNode) nodes.get(i);
      for (int j = 0; j < groupNode.getChildNode().size(); j++) {
        AccountSecondNode userNode = (AccountSecondNode) groupNode.getChildNode().get(j);
        for (BaseNode item : selectedNodes) {
          if (userNode.getmAccount() != null && userNode.getmAccount().getUser_id() != null && userNode.getmAccount()
            .getUser_id()
            .equals(((AccountSecondNode) item).getmAccount().getUser_id())) {
            userNode.setChecked(false);
          }
        }
      }
    }
    // The tree is pushed to the adapter before the list is emptied, and the count then shows 0.
    adapter.setList(nodes);
    selectedNodes.clear();
    selectedNumView.setText(String.valueOf(selectedNodes.size()));

    if (selectedNodes.size() > 0) {
      groupMoveButton.setTextColor(getResources().getColor(R.color.main));
      groupMoveButton.setOnClickListener(null);
    } else {
      groupMoveButton.setTextColor(getResources().getColor(R.color.gray));
      groupMoveButton.setOnClickListener(this);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        finish();
        break;
      case R.id.right_btn:
        showPopupMenu();
        break;
      // Empties any selection before switching mode, so each mode starts with nothing checked.
      case R.id.right_btn_extend:
        clearSelection();
        toggleSelectMode();
        break;
      case R.id.group_move:
        // Does nothing while no account is selected; otherwise it opens the target-group picker.
        if (selectedNodes.size() <= 0) return;
        startActivityForResult(new Intent(context, AccountGroupActivity.class), 100);
        break;
      case R.id.search:
        startActivityForResult(new Intent(this, AccountSearchActivity.class), 104);
        break;
      case R.id.add_account:
        // Closes the menu before opening the add screen.
        popupWindow.dismiss();
        startActivityForResult(new Intent(this, AccountAddActivity.class), 102);
        break;
      case R.id.add_group:
        popupWindow.dismiss();
        startActivityForResult(new Intent(this, AccountGroupAddActivity.class), 101);
        break;
    }
  }
}
