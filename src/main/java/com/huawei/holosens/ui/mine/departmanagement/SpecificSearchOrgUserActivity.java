/*
 * Lists search hits of the single kind named by the search_type extra and lets the user edit or
 * delete each hit. Typed text is trimmed and debounced for 300 ms before SearchOrgUserViewModel
 * runs the query. Its grouped result map then drives the adapter and the empty view. Adapter edit
 * and delete taps store the hit in the shared selectedItem and open one of four lazily built
 * dialogs. Those dialogs send rename, delete or device-org requests through OrgDeviceViewModel and
 * AddOrgUserViewModel, whose LiveData results close the dialogs and rerun the search.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.departmanagement.view.SelectBottomDialog;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.AddOrgUserViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.SearchOrgUserViewModel;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.DepartmentMemberDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/** 部门/人员的指定搜索结果界面 */
public class SpecificSearchOrgUserActivity extends BaseActivity {
  /**
   * Controls the input hint, the icon, the adapter's grouping, which list a query response is
   * stored as, and which map entry decides the empty view.
   */
  private String searchType;
  /**
   * Starts as the intent extra; after each text change it holds the trimmed input, which is passed
   * to the adapter with every result map.
   */
  private String searchKeyWord;
  private String searchMode;
  private String organizationTree;
  private SubSearchAdapter searchAdapter;
  private RecyclerView resultRecyclerView;
  private RelativeLayout emptyLayout;
  private ClearEditText searchInput;
  private SearchOrgUserViewModel searchViewModel;
  /**
   * The one debounced search waiting on handler; each keystroke removes it and posts a new one, so
   * at most one is pending.
   */
  private Runnable pendingSearchTask;
  /**
   * The hit last tapped for edit or delete. The dialogs and result handlers read it later and cast
   * it to UserItemBean or OrgItemBean, so it must be set before any dialog is shown.
   */
  private OrgMultiEntity selectedItem;
  private SelectBottomDialog selectBottomDialog;
  private DepartmentMemberDialog departmentMemberDialog; // 重命名部门弹窗
  private AddOrgUserViewModel addOrgUserViewModel;
  private OrgDeviceViewModel orgDeviceViewModel;
  private TipDialog deleteDialog; // 删除用户或部门使用
  private TipDialog cannotDeleteDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters here. initResultList calls searchViewModel.setKeyword and then setText, which
    // fires the watcher added by initSearchListeners. That watcher uses searchViewModel, so
    // initSearchViewModel must run before initResultList.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_specific);
    getTopBarLayout().setVisibility(View.GONE);
    readIntentExtras();
    initViews();
    initSearchListeners();
    initSearchViewModel();
    initOrgDeviceViewModels();
    initResultList();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Guest sessions may not use this screen, so it closes whenever it resumes for a guest.
    if (AppUtils.isGuest()) {
      finish();
    }
    // The search reruns on each resume, so edits made in screens started from here show up on
    // return.
    if (null != searchInput) {
      refreshSearch();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    searchInput.clearFocus();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request 105 with result 106, the returned Intent itself is nested under "dev_org_bean"
    // with display mode 1, passed upward with result 106, and this screen closes.
    if (requestCode == 105
        && resultCode == 106
        && null != data) {
      Intent intent = new Intent();
      intent.putExtra("dev_org_bean", data);
      intent.putExtra(
          "dev_org_tree_display_mode", 1);
      setResult(106, intent);
      finish();
    } else if (requestCode == 120
        && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    } else {
      Timber.d("Returned back to Specific Search Activity");
    }
  }

  @SingleClick
  @Override
  public void onClick(View v) {
    // One back control only goes back, while the other also sets RESULT_OK before finishing.
    if (v.getId() == R.id.search_selector_back) {
      onBackPressed();
    } else if (v.getId() == R.id.search_specific_back) {
      setResult(RESULT_OK);
      finish();
    } else {
      Timber.d("Clicked elsewhere");
    }
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    // Each extra passes through nullToEmpty because the fields are later used with equals and
    // length without null checks.
    searchType = StringUtils.nullToEmpty(intent.getStringExtra("search_type"));
    searchKeyWord = StringUtils.nullToEmpty(intent.getStringExtra("search_key_word"));
    searchMode = StringUtils.nullToEmpty(intent.getStringExtra("search_mode"));
    organizationTree =
        StringUtils.nullToEmpty(intent.getStringExtra("search_organization_tree"));
  }

  /**
   * 初始化控件
   */
  @SuppressLint("UseCompatLoadingForDrawables")
  private void initViews() {
    searchInput = findViewById(R.id.search_specific_words);
    emptyLayout = findViewById(R.id.rl_empty);
    ImageView searchImg = findViewById(R.id.iv_search_icon);
    // The hint joins the search string and searchType with one space, such as "Search" + " " +
    // type.
    searchInput.setHint(getString(R.string.search) + " " + searchType);
    // The icon is picked by comparing searchType with two escaped literals. Any other value,
    // including an empty one, gets the message-content icon.
    searchImg.setImageDrawable(
        searchType.equals("\u90e8\u95e8")
            ? getDrawable(R.drawable.ic_search_org)
            : (searchType.equals("\u4eba\u5458")
                ? getDrawable(R.drawable.ic_search_user)
                : getDrawable(R.drawable.icon_search_message_content)));
    // 默认聚焦输入框并自动弹出键盘
    if (searchMode.equals("search_mode_specific")) {
      // Focus and the keyboard are requested only when search_mode equals "search_mode_specific".
      focusAndShowInput(SpecificSearchOrgUserActivity.this, searchInput);
    }
    findViewById(R.id.search_selector_back).setOnClickListener(SpecificSearchOrgUserActivity.this);
    findViewById(R.id.search_specific_back).setOnClickListener(SpecificSearchOrgUserActivity.this);
  }

  /**
   * 初始化输入框的监听器
   */
  private void initSearchListeners() {
    searchInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is trimmed before use, so "  ab " searches for "ab", and input made only of
            // spaces counts as empty.
            searchKeyWord = s.toString();
            searchKeyWord = searchKeyWord.trim();
            if (TextUtils.isEmpty(searchKeyWord)) {
              // Visibility and the search below both follow the trimmed text.
              resultRecyclerView.setVisibility(View.GONE);
            } else {
              resultRecyclerView.setVisibility(View.VISIBLE);
            }
            // The empty view is hidden on each change. Only updateSearchResults can show it again,
            // once a result map arrives.
            emptyLayout.setVisibility(View.GONE);

            // 延迟后调用ViewModel进行搜索
            if (searchKeyWord.length() > 0) {
              scheduleSearch(searchKeyWord);
            } else {
              // 输入为空时清空结果
              if (pendingSearchTask != null) {
                // Removing the pending task keeps a search started just before the field was
                // cleared from running afterward.
                handler.removeCallbacks(pendingSearchTask);
              }
              searchViewModel.clearResults();
            }
          }

          @Override
          public void afterTextChanged(Editable s) {}
        });
    searchInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search key only hides the keyboard and consumes the event. Searching is already
            // driven by text changes.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
              hideKeyboard(searchInput);
              return true;
            }
            return false;
          }
        });
  }

  /**
   * 初始化搜索结果列表
   */
  private void initResultList() {
    resultRecyclerView = findViewById(R.id.search_specific_result);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SpecificSearchOrgUserActivity.this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    resultRecyclerView.setLayoutManager(linearLayoutManager);
    // 初始化Adapter
    searchAdapter = new SubSearchAdapter(this, organizationTree, 1, searchType);
    // Passes searchType, not the typed keyword, to the view model.
    searchViewModel.setKeyword(searchType);
    resultRecyclerView.setAdapter(searchAdapter);
    // This runs after the watcher is attached, so the keyword from the intent starts a debounced
    // search at once.
    searchInput.setText(searchKeyWord);
    // 设置条目点击监听
    searchAdapter.setOnUserOrgItemClickListener(clickListener);
  }

  /**
   * 初始化搜索ViewModel
   */
  private void initSearchViewModel() {
    // 初始化搜索ViewModel
    OrgDeviceViewModelFactory factory = new OrgDeviceViewModelFactory();
    // The ViewModelProvider is scoped to this activity, so the view model and its LiveData last as
    // long as the activity.
    searchViewModel = new ViewModelProvider(SpecificSearchOrgUserActivity.this, factory).get(SearchOrgUserViewModel.class);
    searchViewModel
        .getResultMap()
        .observe(
            SpecificSearchOrgUserActivity.this,
            new Observer<Map<String, List<Object>>>() {
              @Override
              public void onChanged(Map<String, List<Object>> resultMap) {
                if (resultMap != null) {
                  updateSearchResults(resultMap);
                }
              }
            });
    // 订阅SearchOrgUserViewModel的搜索结果
    LocalStore localStore = LocalStore.INSTANCE;
    // Raw query responses are observed only when the stored user_type is 1, with 0 used when it is
    // absent. Otherwise handleUserOrgQuery never runs, and results come only through the result
    // map.
    int userType = localStore.getInt("user_type", 0);
    if (userType == 1) {
      searchViewModel
          .getSearchResult()
          .observe(
              SpecificSearchOrgUserActivity.this,
              new Observer<ResponseData<QueryUserAndOrg>>() {
                @Override
                public void onChanged(ResponseData<QueryUserAndOrg> responseData) {
                  handleUserOrgQuery(responseData);
                }
              });
    }
  }

  private void initOrgDeviceViewModels() {
    OrgDeviceViewModelFactory factory = new OrgDeviceViewModelFactory();
    // Four observers send each request's result to its handler: the org list opens device
    // selection, and the other three finish delete or rename work.
    addOrgUserViewModel = new ViewModelProvider(this, factory).get(AddOrgUserViewModel.class);
    orgDeviceViewModel = new ViewModelProvider(this, factory).get(OrgDeviceViewModel.class);
    addOrgUserViewModel
        .getOrgListResult()
        .observe(this, this::showDevOrgList);
    orgDeviceViewModel
        .getDeleteOrgLiveData()
        .observe(this, this::handleDeleteResult);
    orgDeviceViewModel
        .getDeleteUsersLiveData()
        .observe(this, this::handleDeleteFallbackResult);
    orgDeviceViewModel
        .getUpdateOrgLiveData()
        .observe(this, this::handleRenameResult);
  }

  private void initCannotDeleteDialog() {
    // Each dialog is built once and then reused; this null guard makes repeat calls do nothing.
    if (cannotDeleteDialog != null) {
      return;
    }
    cannotDeleteDialog = new TipDialog(this);
    cannotDeleteDialog
        .setTitle("")
        .setMessageTopMargin(0)
        .setPositiveText(getString(R.string.known))
        .setMessage(getString(R.string.cant_delete_org))
        .setHideButtons(true)
        .setPositiveColor(R.color.black)
        .setOnClickBottomListener(
            new TipDialog.OnClickBottomListener() {
              @Override
              public void onPositiveClick() {
                cannotDeleteDialog.dismiss();
              }

              @Override
              public void onNegativeClick() {
                cannotDeleteDialog.dismiss();
              }
            });
  }

  private void initSelectBottomDialog() {
    if (selectBottomDialog != null) {
      return;
    }
    selectBottomDialog = new SelectBottomDialog(this);
    selectBottomDialog
        .setMode(2)
        .setBtn1Label(getString(R.string.assign_device))
        .setBtn2Label(getString(R.string.switch_department));
    selectBottomDialog.setCallback(
        index -> {
          // Index 1 asks for the user's org list, and its result opens device selection in
          // showDevOrgList. Any other index opens SwitchDepartmentActivity with a one-element id
          // list and the nickname.
          if (index == 1) {
            UserItemBean userItemBean = (UserItemBean) selectedItem;
            addOrgUserViewModel.loadOrgList(userItemBean.getUserId());
          } else {
            List<String> userIds = new ArrayList<>();
            userIds.add(((UserItemBean) selectedItem).getUserId());
            SwitchDepartmentActivity.start(SpecificSearchOrgUserActivity.this,
                                                      userIds,
                                                      ((UserItemBean) selectedItem).getNickname());
          }
          // Dismissed in both branches right after the action starts.
          selectBottomDialog.dismiss();
        });
  }

  private void initDeleteDialog() {
    if (deleteDialog != null) {
      return;
    }
    deleteDialog = new TipDialog(this);
    deleteDialog
        .setTitle("")
        .setMessageTopMargin(0)
        .setPositiveText(getString(R.string.delete))
        .setPositiveColor(R.color.red_1)
        .setOnClickBottomListener(
            new TipDialog.OnClickBottomListener() {
              @Override
              public void onPositiveClick() {
                // The delete dialog is not dismissed here. The result handlers close it on
                // success, so it stays open when a request fails.
                if (selectedItem instanceof OrgItemBean) {
                  deleteOrg((OrgItemBean) selectedItem);
                } else {
                  deleteUser((UserItemBean) selectedItem);
                }
              }

              @Override
              public void onNegativeClick() {
                deleteDialog.dismiss();
              }
            });
  }

  private void initDepartmentMemberDialog() {
    if (departmentMemberDialog != null) {
      return;
    }
    departmentMemberDialog = new DepartmentMemberDialog(SpecificSearchOrgUserActivity.this);
    departmentMemberDialog
        .withTitle(getString(R.string.rename))
        .withHint(getString(R.string.modify_department_hint));
    departmentMemberDialog.withCallback(
        s -> {
          // On "positive" the dialog stays open if validation fails, and stays open until
          // handleRenameResult succeeds. Any other callback string clears the text and closes it.
          if ("positive".equals(s)) {
            if (validateName(departmentMemberDialog.getNameText())) {
              renameOrg(departmentMemberDialog.getNameText(), (OrgItemBean) selectedItem);
            }
          } else {
            departmentMemberDialog.withText("");
            departmentMemberDialog.dismiss();
          }
        });
  }

  /**
   * 更新搜索结果
   */
  private void updateSearchResults(Map<String, List<Object>> resultMap) {
    // The adapter gets every group in the map, with the trimmed keyword; only the searchType entry
    // affects the empty view.
    searchAdapter.setGroupedItems(resultMap, searchKeyWord);

    emptyLayout.setVisibility(View.VISIBLE);
    for (Map.Entry<String, List<Object>> entry : resultMap.entrySet()) {
      // The empty view is shown unless the map has an entry keyed by the current search type whose
      // list is non-empty.
      if (entry.getKey().equals(searchType)) {
        List<Object> list = resultMap.get(entry.getKey());
        if (list != null && !list.isEmpty()) {
          emptyLayout.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * 处理人员与组织的查询结果
   *
   * @param responseData 查询结果
   */
  private void handleUserOrgQuery(ResponseData<QueryUserAndOrg> responseData) {
    // On success, the response is stored as the user list when searchType matches the escaped
    // literal, and as the org list otherwise.
    if (responseData.isSuccess() && responseData.isDataNotNull()) {
      QueryUserAndOrg queryResult = responseData.getData();
      if (searchType.equals("\u4eba\u5458")) {
        searchViewModel.setUserResults(queryResult.getUserItems());
      } else {
        searchViewModel.setOrgResults(queryResult.getOrgItems());
      }
    } else if (responseData.getCode() == 3000) {
      ToastUtils.showToastRes(this, R.string.internet_connect);
    } else {
      Timber.d("Unexpected case reached");
    }
  }

  /**
   * 延迟搜索
   */
  private void scheduleSearch(String query) {
    if (pendingSearchTask != null) {
      handler.removeCallbacks(pendingSearchTask);
    }

    // The runnable keeps its own query. Typing "a" at 0 ms and "ab" at 100 ms removes the first
    // task, so only "ab" is searched, at about 400 ms.
    pendingSearchTask =
        new Runnable() {
          @Override
          public void run() {
            searchViewModel.searchUserAndOrg(query);
          }
        };

    handler.postDelayed(pendingSearchTask, 300);
  }

  private List<String> toDevOrgIds(List<DevOrgBean> devOrgBeans) {
    // Null or empty input gives a new empty list. Otherwise ids are copied in order, and
    // duplicates or null ids are kept.
    if (devOrgBeans == null || devOrgBeans.isEmpty()) {
      return new ArrayList<>();
    }
    List<String> deviceOrgIds = new ArrayList<>();
    for (DevOrgBean bean : devOrgBeans) {
      deviceOrgIds.add(bean.getDeviceOrgId());
    }
    return deviceOrgIds;
  }

  private void showCannotDeleteDialog() {
    if (cannotDeleteDialog == null) {
      initCannotDeleteDialog();
    }
    if (cannotDeleteDialog.isShowing()) {
      return;
    }
    cannotDeleteDialog.show();
  }

  private void showDeleteDialog() {
    if (selectedItem == null) {
      return;
    }
    if (deleteDialog == null) {
      initDeleteDialog();
    }
    if (deleteDialog.isShowing()) {
      return;
    }
    // The message is rebuilt on each show because the same dialog is reused for both users and
    // departments.
    deleteDialog.setMessage(buildDeleteMessage());
    deleteDialog.show();
  }

  /** 显示重命名弹框 */
  private void showRenameDialog() {
    if (departmentMemberDialog == null) {
      initDepartmentMemberDialog();
    }
    if (departmentMemberDialog.isShowing()) {
      return;
    }
    // The field is prefilled with the department's current name.
    departmentMemberDialog.withText(((OrgItemBean) selectedItem).getOrgName());
    departmentMemberDialog.show();
  }

  private void deleteOrg(OrgItemBean orgItemBean) {
    showLoading(false);
    if (null == orgItemBean) {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
      return;
    }
    // The result arrives in handleDeleteResult.
    orgDeviceViewModel.deleteOrg(orgItemBean.getOrgId());
  }

  private void deleteUser(UserItemBean userItemBean) {
    showLoading(false);
    if (null == userItemBean) {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
      return;
    }
    List<String> userIds = new ArrayList<>();
    userIds.add(userItemBean.getUserId());
    // A one-element list is sent; the result arrives in handleDeleteFallbackResult.
    orgDeviceViewModel.deleteUsers(userIds);
  }

  /** 组织重命名 */
  private void renameOrg(String name, OrgItemBean orgItemBean) {
    if (null == orgItemBean) {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
      return;
    }
    // No loading indicator is shown for renames; the result arrives in handleRenameResult.
    orgDeviceViewModel.renameOrg(name, orgItemBean.getOrgId());
  }

  /**
   * 校验重命名名称合法性
   *
   * @param name 重命名名称
   * @return boolean
   */
  private boolean validateName(String name) {
    // Whitespace-only names count as empty. The untrimmed name then goes to
    // RegularUtil.isValidName, and each failure shows its own toast.
    if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
      ToastUtils.showToastRes(this, R.string.user_org_name_empty);
      return false;
    } else if (!RegularUtil.isValidName(name)) {
      ToastUtils.showToastRes(this, R.string.user_org_name_regular_tip);
      return false;
    } else {
      return true;
    }
  }

  private String buildDeleteMessage() {
    // Anything that is not an OrgItemBean is treated as a UserItemBean and named by its nickname.
    return (selectedItem instanceof OrgItemBean)
        ? getString(
            R.string.confirm_delete_user_org, ((OrgItemBean) selectedItem).getOrgName())
        : getString(
            R.string.confirm_delete_user, ((UserItemBean) selectedItem).getNickname());
  }

  /** 显示选择的下方弹框 */
  private void showSelectBottomDialog() {
    if (selectBottomDialog == null) {
      initSelectBottomDialog();
    }
    if (selectBottomDialog.isShowing()) {
      return;
    }
    // Both flags are worked out again on each show because selectedItem may be a different user.
    selectBottomDialog.setBtn1Enabled(canAssignDevice());
    selectBottomDialog.setBtn2Visible(canSwitchDepartment());
    selectBottomDialog.show();
  }

  /** 是否能显示切换部门按钮 */
  private boolean canSwitchDepartment() {
    // Guests get false. Department managers get false for their own account, for a department-head
    // role and for a built-in role. Every other signed-in user gets true.
    UserItemBean item = (UserItemBean) selectedItem;
    int deptId = item.getRole();
    if (AppUtils.isGuest()) {
      // 游客，不能显示按钮
      return false;
    } else if (AppUtils.isDepartmentManager()) {
      // 是否为当前用户
      String loginUserId = AppUtils.getLoginUserId();
      String thisUserId = item.getUserId();
      if (loginUserId.equals(thisUserId)) {
        return false;
      }
      // 是否为科室负责人，根据角色判断
      if (AppUtils.isDepartmentHead(deptId)) {
        return false;
      }
      // 是否内置角色
      return !AppUtils.isBuiltInRole(deptId);
    } else {
      return true;
    }
  }

  /** 是否能显示分配设备按钮 */
  private boolean canAssignDevice() {
    // True only for department managers or enterprise admins, and then only when the user's role
    // is not built in.
    UserItemBean item = (UserItemBean) selectedItem;
    int deptId = item.getRole();
    if (AppUtils.isGuest()) {
      // 游客，不能显示按钮
      return false;
    } else if (!AppUtils.isDepartmentManager() && !AppUtils.isEnterpriseAdmin()) {
      return false;
    } else {
      return !AppUtils.isBuiltInRole(deptId);
    }
  }

  /** 条目点击与长按的回调，调起对应弹框 */
  private final SubSearchAdapter.OnUserOrgItemClickListener clickListener =
      new SubSearchAdapter.OnUserOrgItemClickListener() {
        @Override
        public void onEdit(Object item) {
          // Editing a user opens the action sheet, and editing a department opens rename. Deleting
          // either kind opens the shared delete dialog, and other types are only logged.
          if (item instanceof UserItemBean) {
            selectedItem = (UserItemBean) item;
            showSelectBottomDialog();
          } else if (item instanceof OrgItemBean) {
            selectedItem = (OrgItemBean) item;
            showRenameDialog();
          } else {
            Timber.d("Unexpected Object type");
          }
        }

        @Override
        public void onDelete(Object item) {
          if (item instanceof UserItemBean) {
            selectedItem = (UserItemBean) item;
            showDeleteDialog();
          } else if (item instanceof OrgItemBean) {
            selectedItem = (OrgItemBean) item;
            showDeleteDialog();
          } else {
            Timber.d("Unexpected Object type");
          }
        }
      };

  private void showDevOrgList(ResponseData<List<DevOrgBean>> response) {
    // On success, even a null list starts device selection, with no ids, for the user held in
    // selectedItem.
    if (response.isFailed()) {
      showErrorToastIfNeed(response);
    } else {
      List<DevOrgBean> devOrgBeans = response.getData();
      List<String> deviceOrgIds = toDevOrgIds(devOrgBeans);
      DepMemSelectDeviceActivity.start(SpecificSearchOrgUserActivity.this,
                                       ((UserItemBean) (selectedItem)).getUserId(),
                                       deviceOrgIds);
    }
  }

  private void handleDeleteResult(ResponseData<Object> responseData) {
    dismissLoading();
    // Success closes the dialog and refreshes the list. Code 21054 swaps the delete dialog for the
    // cannot-delete notice, and other failures leave it open with an error toast.
    if (responseData.isSuccess()) {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.delete_success));
      deleteDialog.dismiss();
      refreshSearch();
    } else {
      if (responseData.getCode() == 21054) {
        deleteDialog.dismiss();
        showCannotDeleteDialog();
      } else {
        showErrorToastIfNeed(responseData);
      }
    }
  }

  private void handleDeleteFallbackResult(ResponseData<Object> responseData) {
    dismissLoading();
    // Success is judged by isFailed here rather than by isSuccess.
    if (responseData.isFailed()) {
      showErrorToastIfNeed(responseData);
    } else {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.delete_success));
      deleteDialog.dismiss();
      refreshSearch();
    }
  }

  private void handleRenameResult(ResponseData<Object> responseData) {
    // Success clears and closes the dialog and reruns the search. Code 21047 shows the
    // duplicate-name toast and leaves the dialog open for editing.
    if (responseData.isSuccess()) {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.opration_success));
      departmentMemberDialog.withText("");
      departmentMemberDialog.dismiss();
      refreshSearch();
    } else if (responseData.getCode() == 21047) {
      ToastUtils.showToastRes(currentActivity, R.string.repeated_name);
    } else {
      showErrorToastIfNeed(responseData);
    }
  }

  private void refreshSearch() {
    if (searchInput == null) {
      return;
    }
    // 获取输入框当前文本并重新查询
    String currentText = searchInput.getText().toString();
    if (currentText.length() > 0) {
      searchViewModel.searchUserAndOrg(currentText);
    } else {
      // With empty input, applySearchResult gets null instead of a search being started.
      searchViewModel.applySearchResult(null);
    }
  }
}
