/*
 * Lets the user pick a target organization and moves the given ids into it. The activity first
 * fetches the enterprise's top organization over the network, then asks the view model for that
 * organization's child orgs and users. Clicking a child org drills in, and clicking an earlier
 * entry in the horizontal head path jumps back. The confirm button sends the ids and the currently
 * shown organization to the view model's move call. Navigation is tracked through currentOrg, the
 * head adapter's list and the state flag. The observer uses that flag to decide whether the org
 * whose members just arrived is appended to the path.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.mine.departmanagement.adapter.OrgMemberAdapter;
import com.huawei.holosens.ui.mine.departmanagement.adapter.OrganizationHeadAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

public class SwitchDepartmentActivity extends BaseActivity {
  // 2: the current org is appended to the head path once its members load; 3: navigated via the head path
  private int state;

  private RecyclerView memberRecyclerView;

  private RecyclerView headRecyclerView;

  private OrgMemberAdapter memberAdapter;

  private OrganizationHeadAdapter headAdapter;

  /**
   * Child orgs from the latest members response, kept so refreshMemberList can rebuild the list
   * without a new request.
   */
  private List<OrgItemBean> orgList;

  /**
   * Users from the latest members response, reused by refreshMemberList in the same way as
   * orgList.
   */
  private List<UserItemBean> userList;

  private TextView finishButton;

  private LoadingView loadingView;

  /**
   * The organization being browsed and the move target on confirm; null until the root
   * organization has loaded.
   */
  private OrgItemBean currentOrg;

  private OrgDeviceViewModel viewModel;

  /**
   * Ids parsed from the "user_org_id" extra; never null after initViewModel runs, and empty when
   * the extra is missing or malformed.
   */
  private List<String> orgIds;

  /**
   * Created lazily on the first cancel and reused afterwards.
   */
  private TipDialog tipDialog;

  /**
   * Serializes the id list to JSON so it fits in a single string extra; initViewModel parses it
   * back.
   */
  public static void start(Context context, List<String> orgIds, String userName) {
    Intent intent = new Intent(context, SwitchDepartmentActivity.class);
    intent.putExtra("user_org_id", JSON.toJSONString(orgIds));
    intent.putExtra("user_name", userName);
    context.startActivity(intent);
  }

  /**
   * Same extras as start, but the caller gets RESULT_OK after a successful move or a confirmed
   * cancel.
   */
  public static void startForResult(Activity activity, List<String> orgIds, String userName, int requestCode) {
    Intent intent = new Intent(activity, SwitchDepartmentActivity.class);
    intent.putExtra("user_org_id", JSON.toJSONString(orgIds));
    intent.putExtra("user_name", userName);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * The init order matters: initViewModel fills orgIds before initViews uses them for the button
   * text. The adapters are created before observeViewModel, whose callbacks write into them.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_switch_department);
    initViewModel();
    initTopBar();
    initViews();
    initMemberView();
    initHeadView();
    observeViewModel();
  }

  private void initViewModel() {
    viewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(
        OrgDeviceViewModel.class);
    try {
      String orgJson = getIntent().getStringExtra("user_org_id");
      if (TextUtils.isEmpty(orgJson)) {
        orgIds = new ArrayList<>();
      } else {
        // The JSON string is sanitized before Gson parses it into a list of strings.
        orgIds = new Gson().fromJson(JsonSanitizer.sanitize(orgJson), new TypeToken<ArrayList<String>>() {
        }.getType());
      }
    } catch (JsonSyntaxException e) {
      // Malformed JSON is logged and treated like an empty list, so the confirm check reports a
      // data error instead of crashing.
      Timber.e(e);
      orgIds = new ArrayList<>();
    }
    // Starts the chain root org, then members, then head path; the loading spinner stays up until
    // showOrgs or an error hides it.
    loadRootOrg();
  }

  private void initTopBar() {
    getTopBarLayout().setVisibility(View.GONE);
    ShareTitle topBar = findViewById(R.id.stt_topBar);
    final String name = getIntent().getStringExtra("user_name");
    if (!TextUtils.isEmpty(name)) {
      // The move_user string is a format that takes the user name; the title keeps its default
      // text when no name was passed.
      topBar.setTitleChannelText(String.format(getString(R.string.move_user), name));
    }
    topBar.setConditionAndListener(7, this);
  }

  private void initViews() {
    memberRecyclerView = findViewById(R.id.recycler_view);
    finishButton = findViewById(R.id.tv_finish);
    loadingView = (LoadingView) findViewById(R.id.loading_view);
    // The spinner is shown before any data arrives and is hidden by the first members or error
    // response.
    loadingView.showLoading(currentActivity, null, -1L);
    // With one id the button uses the singular text; with several, the count is formatted in.
    updateConfirmText();
    findViewById(R.id.tv_finish).setOnClickListener(this);
  }

  private void initMemberView() {
    // Sets state to 2 before loading, so the observer appends the clicked org to the head path
    // when its members arrive.
    memberAdapter = new OrgMemberAdapter(2);
    memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    memberRecyclerView.setAdapter(memberAdapter);
    memberAdapter.setOnOrganizationListener(new OrgMemberAdapter.OnOrganizationListener() {
      @Override
      public void onItemClick(int position) {
        state = 2;
        OrgMultiEntity entity = memberAdapter.getItem(position);
        new StringBuilder().append("onItemClick: ").append(position).append(", ").append(entity.getItemType());
        // Only type 1 entries (organizations) navigate; clicks on user rows and size headers do
        // nothing here.
        if (entity.getItemType() == 1) {
          currentOrg = (OrgItemBean) entity;
          if (currentOrg != null) {
            // An org already in the path is not reloaded. This stops the same org being appended
            // twice.
            if (headAdapter.getData().contains(currentOrg)) {
              return;
            }
            loadingView.showLoading(currentActivity, null, -1L);
            viewModel.loadUserOrgs(currentOrg.getOrgId());
          }
        }
      }

      @Override
      public void onDeleteClick(int p) {

      }

      @Override
      public void onEditClick(int p) {

      }

      @Override
      public void onToggleExpand() {

      }

      @Override
      public void onStateClick(int p) {

      }

      // Tapping the org section header toggles between showing and hiding the child org rows.
      @Override
      public void onSubtitleClick() {
        refreshMemberList();
      }
    });
  }

  @SuppressLint("ResourceType")
  private void initHeadView() {
    headRecyclerView = findViewById(R.id.rv_head);
    headRecyclerView.setHasFixedSize(true);
    StaggeredGridLayoutManager mLayoutManager =
        new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
    headRecyclerView.setLayoutManager(mLayoutManager);
    headAdapter = new OrganizationHeadAdapter();
    headAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        new StringBuilder().append("head, onItemClick: ").append(position);
        // Tapping the last path entry is ignored because it is the org already shown.
        if (position == headAdapter.getData().size() - 1) {
          return;
        }
        OrgItemBean itemBean = (OrgItemBean) adapter.getItem(position);
        if (itemBean != null) {
          loadingView.showLoading(currentActivity, null, -1L);
          currentOrg = itemBean;
          // Truncates the path to the tapped entry. For example, path [Root, A, B] and a tap on
          // position 1 gives [Root, A], and A is then loaded.
          headAdapter.setList(new ArrayList<>(headAdapter.getData().subList(0, position + 1)));
          headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
          // The path row is hidden when only the root is left, and shown once there are two or
          // more entries.
          headRecyclerView.setVisibility(headAdapter.getData().size() == 1 ? View.GONE : View.VISIBLE);
          // Position 0 reloads the root through requestSelectedOrgDevices, which reads currentOrg.
          // currentOrg was just set to the tapped item.
          if (position == 0) {
            requestSelectedOrgDevices();
          } else {
            viewModel.loadUserOrgs(itemBean.getOrgId());
          }
          // State 3 is set after the request is sent. The response arrives later through LiveData,
          // so the observer sees 3 and does not append to the already truncated path.
          state = 3;
        }
      }
    });
    headRecyclerView.setAdapter(headAdapter);
  }

  private void observeViewModel() {
    viewModel.getUserOrgsLiveData().observe(this, new Observer<ResponseData<UserOrgs>>() {
      @Override
      public void onChanged(ResponseData<UserOrgs> data) {
        // The path is extended even when the request failed, because the append is decided by
        // state alone.
        if (state == 2) {
          headAdapter.addData(currentOrg);
          // Redraws the entry that was last before this append, as it is no longer the final path
          // item.
          headAdapter.notifyItemChanged(headAdapter.getData().size() - 2);
          headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
          headRecyclerView.setVisibility(headAdapter.getData().size() == 1 ? View.GONE : View.VISIBLE);
        }
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
          showOrgs(data.getData());
        } else {
          showErrorToastIfNeed(data);
          // On failure the member list is cleared, so rows from the previous org do not stay under
          // the new path.
          memberAdapter.setEntities(new ArrayList<OrgMultiEntity>());
          loadingView.hide();
        }
      }
    });
    viewModel.getMoveUsersLiveData().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(ResponseData<Object> data) {
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
          ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.move_success));
          // RESULT_OK tells a startForResult caller that the move succeeded.
          setResult(RESULT_OK);
          finish();
        } else {
          showErrorToastIfNeed(data);
        }
      }
    });
  }

  private void refreshMemberList() {
    // Flips the expanded flag first, so the rebuild below reads the new value.
    memberAdapter.setExpanded(!memberAdapter.isExpanded());
    List<OrgMultiEntity> mData = new ArrayList<>();
    // The org size header stays visible while collapsed so the user can tap it again; only the org
    // rows themselves are left out.
    if (orgList != null && orgList.size() > 0) {
      OrgItemSizeBean orgSizeBean = new OrgItemSizeBean();
      orgSizeBean.setSize(orgList.size());
      mData.add(orgSizeBean);
      if (memberAdapter.isExpanded()) {
        mData.addAll(orgList);
      } else {
        mData.addAll(new ArrayList<OrgItemBean>());
      }
    }
    if (userList != null && userList.size() > 0) {
      UserItemSizeBean userSizeBean = new UserItemSizeBean();
      userSizeBean.setSize(userList.size());
      mData.add(userSizeBean);
      mData.addAll(userList);
    }
    memberAdapter.setEntities(mData);
  }

  private void loadRootOrg() {
    BaseRequestParam param = new BaseRequestParam();
    Map<String, Object> attr = new LinkedHashMap<>();
    // The enterprise id and token are read from local storage, so a logged-in session is expected.
    attr.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    param.putAll(attr);
    param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    // A failure hides the spinner here, because no members request follows.
    Api.Imp.getTopUserOrg(param).subscribe(new Action1<ResponseData<OrgItemBean>>() {
      @Override
      public void call(ResponseData<OrgItemBean> data) {
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
          showOrgDetail(data.getData());
        } else {
          showErrorToastIfNeed(data);
          loadingView.hide();
        }
      }
    });
  }

  private void showOrgDetail(OrgItemBean data) {
    // A successful response without data stops the flow and shows a toast.
    if (data == null) {
      ToastUtils.showToastRes(this, R.string.org_not_get);
      loadingView.hide();
      return;
    }
    currentOrg = data;
    String orgTitle = currentOrg.getOrgName() + getString(R.string.company);
    getTopBarLayout().setTopBar(R.drawable.selector_back_icon, R.mipmap.icon_search, orgTitle, this);
    // Matches the redraw in the members observer for the entry before the last.
    headAdapter.notifyItemChanged(headAdapter.getData().size() - 2);
    headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
    // State 2 is set after this request is sent, yet before its LiveData response, so the root is
    // appended to the path as its first entry.
    requestSelectedOrgDevices();
    state = 2;
  }

  /**
   * Loads members of currentOrg, or shows a data error if no org has been resolved yet.
   */
  private void requestSelectedOrgDevices() {
    OrgItemBean orgItemBean = currentOrg;
    if (orgItemBean == null) {
      ToastUtils.showToastRes(this, R.string.data_error);
      return;
    }
    viewModel.loadUserOrgs(orgItemBean.getOrgId());
  }

  private void showOrgs(UserOrgs data) {
    List<OrgMultiEntity> mData = new ArrayList<>();
    if (null != data.getOrgs() && data.getOrgs().size() > 0) {
      // The first child org is given the total child count, which its row can display.
      OrgItemBean allOrg = data.getOrgs().get(0);
      allOrg.setOrgNum(data.getOrgs().size());
    }

    // orgList and userList are replaced by every response. An empty section
    // leaves its list null, which refreshMemberList reuses.
    orgList = null;
    userList = null;
    // Each non-empty section is added as a size header followed by its rows. For example, 2 orgs
    // and 3 users give 7 entries: header, 2 orgs, header, 3 users.
    if (null != data.getOrgs() && data.getOrgs().size() > 0) {
      OrgItemSizeBean orgSizeBean = new OrgItemSizeBean();
      orgSizeBean.setSize(data.getOrgs().size());
      mData.add(orgSizeBean);
      mData.addAll(data.getOrgs());
      orgList = data.getOrgs();
    }
    if (null != data.getUsers() && data.getUsers().size() > 0) {
      UserItemSizeBean userSizeBean = new UserItemSizeBean();
      userSizeBean.setSize(data.getUsers().size());
      mData.add(userSizeBean);
      mData.addAll(data.getUsers());
      userList = data.getUsers();
    }
    memberAdapter.setEntities(mData);

    loadingView.hide();
  }

  /**
   * The SingleClick aspect guards against repeated taps firing this handler more than once.
   */
  @SingleClick
  @Override
  public void onClick(View v) {
    super.onClick(v);
    int viewId = v.getId();
    if (viewId == R.id.iv_share_title_back) {
      finish();
    } else if (viewId == R.id.tv_share_title_cancel) {
      showCancelDialog();
    } else if (viewId == R.id.tv_finish) { // 确认
      // The move needs both a resolved target org and at least one id.
      if (currentOrg == null || orgIds == null || orgIds.size() == 0) {
        ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
        return;
      }
      // The result comes back through getMoveUsersLiveData, which toasts and finishes on success.
      viewModel.moveUsers(orgIds, currentOrg.getOrgId());
    } else {
      Timber.d("unknown condition");
    }
  }

  /**
   * With no ids the button keeps its layout text.
   */
  private void updateConfirmText() {
    if (orgIds == null || orgIds.isEmpty()) {
      return;
    }
    if (orgIds.size() == 1) {
      finishButton.setText(getString(R.string.move_to_this_department1));
    } else {
      finishButton.setText(String.format(getString(R.string.move_to_this_department2), orgIds.size()));
    }
  }

  private void showCancelDialog() {
    if (tipDialog == null) {
      tipDialog = new NewTipDialog(currentActivity);
      tipDialog.setTitle(getString(R.string.cancel_move_user))
          .setNegativeText(getString(R.string.back))
          .setPositiveText(getString(R.string.sure))
          .setPositiveColor(R.color.num_of_video_spot)
          .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
              tipDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
              tipDialog.dismiss();
              // A confirmed cancel also returns RESULT_OK before finishing.
              setResult(RESULT_OK);
              finish();
            }
          });
    }
    // Guards against stacking the same dialog when cancel is tapped again while it is open.
    if (tipDialog.isShowing()) {
      return;
    }
    tipDialog.show();
  }
}
