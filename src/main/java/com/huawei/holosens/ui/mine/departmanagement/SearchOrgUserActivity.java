/*
 * Runs a live search over users and organizations and lets the user act on the hits. Each text
 * change shows or hides the shortcut panel and result list, then schedules a query 300 ms later;
 * results arrive through SearchOrgUserViewModel observers and go into SearchAdapter and the empty
 * view. An item action from the adapter stores the item in selectedEntity first, because the
 * operation, rename and delete dialogs read that shared field when their buttons fire. Successful
 * delete and rename responses from OrgDeviceViewModel call performSearch, so the list is reloaded
 * from the current input text.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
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
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 查询用户及组织
 */
public class SearchOrgUserActivity extends BaseActivity {

    /**
     * Text changes here drive the delayed search, and performSearch reads this text again on
     * resume and after each successful delete or rename.
     */
    private ClearEditText searchEditText;

    /**
     * Shortcut panel with the department and member buttons; it is shown only while the trimmed
     * keyword is empty, and the result list takes its place otherwise.
     */
    private LinearLayout specificSearchLayout;

    private RecyclerView resultRecyclerView;

    /**
     * Receives both the result map and the current trimmed keyword; it is created last in
     * onCreate, by initRecyclerView.
     */
    private SearchAdapter searchAdapter;

    /**
     * Hidden on every keystroke; only showSearchResult can show it again, and only when there is a
     * keyword but no result group holds a non-null list.
     */
    private RelativeLayout emptyLayout;

    /**
     * Provides two observed streams: the processed result map and the raw query response.
     */
    private SearchOrgUserViewModel searchViewModel;

    // 当前选中的选项
    private OrgMultiEntity selectedEntity;

    /**
     * Trimmed text from the latest change, shared by the adapter update and the empty-view
     * decision.
     */
    private String searchKeyword;

    /**
     * The pending delayed query, kept so that a newer keystroke or a cleared field can cancel it
     * before it runs.
     */
    private Runnable searchRunnable;

    /**
     * Created on first use and then reused; it offers device assignment and a department switch
     * for a selected user.
     */
    private SelectBottomDialog selectBottomDialog;

    private AddOrgUserViewModel addOrgUserViewModel;

    private OrgDeviceViewModel orgDeviceViewModel;

    /**
     * Created on first use; its message is reset on each show, so one instance serves both orgs
     * and users.
     */
    private TipDialog deleteDialog;

    private TipDialog cantDeleteDialog;

    private DepartmentMemberDialog departmentMemberDialog;

    /**
     * The adapter passes items as Object, so each branch checks the type before storing it. Edit
     * on a user opens the operation menu and edit on an org opens rename; delete on either opens
     * the confirm dialog. Any other type is only logged and leaves selectedEntity as it was.
     */
    private final SubSearchAdapter.OnUserOrgItemClickListener onUserOrgClick = new SubSearchAdapter.OnUserOrgItemClickListener() {
        @Override
        public void onEdit(Object elem) {
            if (elem instanceof UserItemBean) {
                selectedEntity = (UserItemBean) elem;
                showOperationMenu();
            } else if (elem instanceof OrgItemBean) {
                selectedEntity = (OrgItemBean) elem;
                showRenameDialog();
            } else {
                Timber.d("Unexpected Object type");
            }
        }

        @Override
        public void onDelete(Object elem) {
            if (elem instanceof UserItemBean) {
                selectedEntity = (UserItemBean) elem;
                showDeleteConfirm();
            } else if (elem instanceof OrgItemBean) {
                selectedEntity = (OrgItemBean) elem;
                showDeleteConfirm();
            } else {
                Timber.d("Unexpected Object type");
            }
        }
    };

    /**
     * With CLEAR_TOP, activities above an existing instance of this screen in the task are
     * cleared, so a second copy does not stack on top.
     */
    public static void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, SearchOrgUserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Returns early once built, so repeated failures reuse one dialog; both buttons only dismiss
     * it.
     */
    private void createCantDeleteDialog() {
        if (cantDeleteDialog != null) {
            return;
        }

        cantDeleteDialog = new TipDialog(this);
        cantDeleteDialog.setTitle("")
            .setMessageTopMargin(0)
            .setPositiveText(getString(R.string.known))
            .setMessage(getString(R.string.cant_delete_org))
            .setHideButtons(true)
            .setPositiveColor(R.color.black)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    cantDeleteDialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    cantDeleteDialog.dismiss();
                }
            });
    }

    /**
     * init search view model.
     */
    void initSearchViewModel() {
        // Both observers belong to this activity. A successful raw response goes back through
        // applySearchResult in handleQueryResponse, and the result map stream is what actually
        // fills the list.
        searchViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(SearchOrgUserViewModel.class);
        searchViewModel.setKeyword("");
        searchViewModel.getResultMap().observe(this, new Observer<Map<String, List<Object>>>() {
            @Override
            public void onChanged(@Nullable Map<String, List<Object>> resultMap) {
                showSearchResult(resultMap);
            }
        });
        searchViewModel.getSearchResult().observe(this, searchResult -> handleQueryResponse(searchResult));
    }

    /**
     * The positive button dispatches on the type of selectedEntity: OrgItemBean goes to deleteOrg
     * and anything else is cast to UserItemBean. This button does not dismiss the dialog; it stays
     * open until the delete response handler closes it.
     */
    private void createDeleteDialog() {
        if (deleteDialog != null) {
            return;
        }

        deleteDialog = new TipDialog(this);
        deleteDialog.setTitle("")
            .setMessageTopMargin(0)
            .setPositiveText(getString(R.string.delete))
            .setPositiveColor(R.color.red_1)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    if (selectedEntity instanceof OrgItemBean) {
                        deleteOrg((OrgItemBean) selectedEntity);
                    } else {
                        deleteUser((UserItemBean) selectedEntity);
                    }
                }

                @Override
                public void onNegativeClick() {
                    deleteDialog.dismiss();
                }
            });
    }

    /**
     * Value 1 asks for the user's org list, and handleDevOrgResponse then opens device selection.
     * Any other value opens SwitchDepartmentActivity with a one-element id list and the nickname.
     * Either way the menu is dismissed right after the request is started.
     */
    private void createOperationDialog() {
        if (selectBottomDialog != null) {
            return;
        }
        selectBottomDialog = new SelectBottomDialog(this);
        selectBottomDialog.setMode(2);
        selectBottomDialog.setBtn1Label(getString(R.string.assign_device));
        selectBottomDialog.setBtn2Label(getString(R.string.switch_department));
        selectBottomDialog.setCallback(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer == 1) {
                    addOrgUserViewModel.loadOrgList(((UserItemBean) selectedEntity).getUserId());
                } else {
                    List<String> userIds = new ArrayList<>();
                    userIds.add(((UserItemBean) selectedEntity).getUserId());
                    SwitchDepartmentActivity.start(SearchOrgUserActivity.this, userIds, ((UserItemBean) selectedEntity).getNickname());
                }
                selectBottomDialog.dismiss();
            }
        });

    }

    /**
     * Each observer maps one request type to its handler, so a response updates the screen only
     * while this activity is the lifecycle owner.
     */
    private void initViewModels() {
        addOrgUserViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(AddOrgUserViewModel.class);
        orgDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgDeviceViewModel.class);
        addOrgUserViewModel.getOrgListResult().observe(this, devOrgList -> handleDevOrgResponse(devOrgList));
        orgDeviceViewModel.getDeleteOrgLiveData().observe(this, res -> handleDeleteOrgResponse(res));
        orgDeviceViewModel.getDeleteUsersLiveData().observe(this, res -> handleDeleteUserResponse(res));
        orgDeviceViewModel.getUpdateOrgLiveData().observe(this, res -> handleRenameResponse(res));
    }

    /**
     * On "positive", the text is validated and the rename is sent, but the dialog is not
     * dismissed: a validation toast or a server error leaves it open for correction, and
     * handleRenameResponse closes it only on success. Any other callback value clears the text and
     * dismisses.
     */
    private void createRenameDialog() {
        if (departmentMemberDialog != null) {
            return;
        }
        departmentMemberDialog = new DepartmentMemberDialog(this);
        departmentMemberDialog.withTitle(getString(R.string.rename)).withHint(getString(R.string.modify_department_hint));
        departmentMemberDialog.withCallback(new Action1<String>() {
            @Override
            public void call(String s) {
                if ("positive".equals(s)) {
                    if (validateOrgName(departmentMemberDialog.getNameText())) {
                        doRenameOrg(departmentMemberDialog.getNameText(), (OrgItemBean) SearchOrgUserActivity.this.selectedEntity);
                    }
                } else {
                    departmentMemberDialog.withText("");
                    departmentMemberDialog.dismiss();
                }
            }
        });
    }

    /**
     * set up search text watcher.
     */
    void setupSearchTextWatcher() {
        // afterTextChanged runs after onTextChanged, so searchKeyword has already been trimmed and
        // updated by handleSearchText when it reaches the adapter.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleSearchText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchAdapter.setKeyword(searchKeyword);
            }
        });
    }

    /**
     * set up editor action listener.
     */
    void setupEditorActionListener() {
        // The search key only hides the keyboard, because typing has already scheduled the query;
        // returning true consumes that action, and false lets other actions get default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEditText);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * init views.
     */
    void initViews() {
        // The input itself is also a click target, so tapping it refocuses it and shows the
        // keyboard again through onClick.
        searchEditText = findViewById(R.id.search_words);
        focusAndShowInput(this, searchEditText);
        specificSearchLayout = findViewById(R.id.search_specific_element);
        emptyLayout = findViewById(R.id.rl_empty);

        findViewById(R.id.search_words).setOnClickListener(this);
        findViewById(R.id.main_search_back).setOnClickListener(this);
        findViewById(R.id.search_department).setOnClickListener(this);
        findViewById(R.id.search_member).setOnClickListener(this);
    }

    /**
     * Rejects null, empty or whitespace-only names first. For example, "   " trims to length 0 and
     * shows the empty-name toast. Only after that does it check the RegularUtil pattern, and each
     * failure shows its own toast.
     */
    private boolean validateOrgName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            ToastUtils.showToastRes(this, R.string.user_org_name_empty);
            return false;
        }
        if (!RegularUtil.isValidOrgName(name)) {
            ToastUtils.showToastRes(this, R.string.user_org_name_regular_tip);
            return false;
        }
        return true;
    }

    /**
     * The button states are recomputed on every show because selectedEntity changes between items.
     * A second call while the menu is showing is ignored, so the states cannot change under an
     * open menu.
     */
    private void showOperationMenu() {
        if (selectBottomDialog == null) {
            createOperationDialog();
        }
        if (selectBottomDialog.isShowing()) {
            return;
        }

        selectBottomDialog.setBtn1Enabled(canEditUser());
        selectBottomDialog.setBtn2Visible(canRemoveUser());
        selectBottomDialog.show();
    }

    /**
     * Decides whether device assignment is enabled. For a role-two viewer it is always false. For
     * a role-one or role-three viewer it is true unless the target user is role one; for example,
     * a role-one viewer editing a role-one user gets false. Any other viewer role gets false.
     */
    private boolean canEditUser() {
        int role = ((UserItemBean) selectedEntity).getRole();
        if (AppUtils.isUserRoleTwo()) {
            return false;
        }
        if (AppUtils.isUserRoleThree() || AppUtils.isUserRoleOne()) {
            return !AppUtils.isRoleOne(role);
        }
        return false;
    }

    /**
     * Decides whether the switch-department button is visible. Role-two viewers never see it,
     * role-three viewers are checked against the target user, and every other viewer role sees it.
     */
    private boolean canRemoveUser() {
        int role = ((UserItemBean) selectedEntity).getRole();
        if (AppUtils.isUserRoleTwo()) {
            return false;
        }

        if (AppUtils.isUserRoleThree()) {
            return canOperateOnUser(role);
        }

        return true;
    }

    // 角色3
    private boolean canOperateOnUser(int role) {
        if (AppUtils.getUserId().equals(((UserItemBean) selectedEntity).getUserId())) {
            return false;
        }
        if (AppUtils.isRoleThree(role)) {
            return false;
        }
        return !AppUtils.isRoleOne(role);
    }

    /**
     * A RESULT_OK for request 100, the specific search started in onClick, closes this screen too.
     * A RESULT_OK for request 120 is passed on to this screen's caller before it closes.
     * Everything else is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode && RESULT_OK == resultCode) {
            finish();
            return;
        }
        if (120 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        Timber.d("Returned back to Specific Search Activity");
    }

    /**
     * Any view other than back and the input is handled as a shortcut. Department or member sets
     * search_type to the matching localized label, and the search starts with an empty keyword in
     * specific mode.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_search_back) {
            finish();
        } else if (v.getId() == R.id.search_words) {
            focusAndShowInput(this, searchEditText);
        } else {
            Intent intent = new Intent(SearchOrgUserActivity.this, SpecificSearchOrgUserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (v.getId() == R.id.search_department) {
                intent.putExtra("search_type", getString(R.string.part));
            } else if (v.getId() == R.id.search_member) {
                intent.putExtra("search_type", getString(R.string.member));
            }
            intent.putExtra("search_key_word", "");
            intent.putExtra("search_mode", "search_mode_specific");
            startActivityForResult(intent, 100);
        }
    }

    /**
     * The order matters: initViews must run before the listeners that use searchEditText, and
     * initRecyclerView creates searchAdapter, which the text watcher and showSearchResult rely on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_org_user);
        getTopBarLayout().setVisibility(View.GONE);
        initViews();
        setupSearchTextWatcher();
        setupEditorActionListener();
        initSearchViewModel();
        initViewModels();
        initRecyclerView();
    }

    /**
     * Each time the screen resumes, the search is rerun with the current input, so the results are
     * fetched again after returning from any screen this one opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isUserRoleTwo()) {
            finish();
        }
        if (null != searchEditText) {
            performSearch();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears focus when the screen is no longer visible; onClick restores focus and input when
        // the field is tapped again.
        searchEditText.clearFocus();
    }

    /**
     * Success with data goes to the view model. Code 3000 shows the network toast. Any other
     * outcome, including success with null data, is only logged.
     */
    private void handleQueryResponse(ResponseData<QueryUserAndOrg> searchResult) {
        if (searchResult.isSuccess() && searchResult.isDataNotNull()) {
            searchViewModel.applySearchResult(searchResult.getData());
        } else if (searchResult.getCode() == 3000) {
            ToastUtils.showToastRes(this, R.string.internet_connect);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    /**
     * On failure it shows an error toast and stops; otherwise it opens device selection for the
     * selected user with the org ids taken from the response.
     */
    private void handleDevOrgResponse(ResponseData<List<DevOrgBean>> data) {
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
            return;
        }
        List<String> deviceOrgIdList = toDeviceOrgIds(data.getData());
        DepMemSelectDeviceActivity.start(this, ((UserItemBean) selectedEntity).getUserId(), deviceOrgIdList);
    }

    /**
     * Null or empty input yields a new empty list. Otherwise there is one id per bean, kept in
     * input order with duplicates kept.
     */
    private List<String> toDeviceOrgIds(List<DevOrgBean> data) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> deviceOrgIdList = new ArrayList<>();
        for (DevOrgBean devOrgBean : data) {
            deviceOrgIdList.add(devOrgBean.getDeviceOrgId());
        }
        return deviceOrgIdList;
    }

    /**
     * shows the search result and toggles the empty view.
     *
     * @param resultMap search result.
     */
    void showSearchResult(Map<String, List<Object>> resultMap) {
        if (resultMap == null) {
            return;
        }
        searchAdapter.setData(resultMap);

        boolean isEmptyLayoutVisible = true;
        for (Map.Entry<String, List<Object>> m : resultMap.entrySet()) {
            boolean hasResult = resultMap.get(m.getKey()) != null;
            if (hasResult) {
                emptyLayout.setVisibility(View.GONE);
                isEmptyLayoutVisible = false;
                break;
            }
        }
        if (!TextUtils.isEmpty(searchKeyword) && isEmptyLayoutVisible) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries right away with no delay, using the untrimmed field text. An empty field clears the
     * results through applySearchResult(null).
     */
    private void performSearch() {
        if (null == searchEditText) {
            return;
        }
        String queryKey = searchEditText.getText().toString();
        if (queryKey.length() > 0) {
            searchViewModel.searchUserAndOrg(queryKey);
        } else {
            searchViewModel.applySearchResult(null);
        }
    }

    /**
     * The rename request is identified by the org id; a null org shows a data-error toast and
     * sends nothing.
     */
    private void doRenameOrg(String orgName, OrgItemBean editOrg) {
        if (editOrg == null) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
            return;
        }
        orgDeviceViewModel.renameOrg(orgName, editOrg.getOrgId());
    }

    /**
     * set up search recycler view.
     */
    void initRecyclerView() {
        // The mode value 1 and the click listener are passed to SearchAdapter, which sends edit
        // and delete actions back to onUserOrgClick.
        resultRecyclerView = (RecyclerView) findViewById(R.id.rv_search_result_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(linearLayoutManager);
        searchAdapter = new SearchAdapter(this, 1, onUserOrgClick);
        resultRecyclerView.setAdapter(searchAdapter);
    }

    /**
     * Debounces typing. Each non-empty change cancels the pending query and posts a new one 300 ms
     * later, so typing "a", "ab" and "abc" within 300 ms sends one request, for "abc". The
     * runnable reads searchText only when it runs. Clearing the field cancels any pending query
     * and clears the results at once.
     */
    private void handleSearchText(CharSequence searchText) {
        searchKeyword = searchText.toString();
        searchKeyword = searchKeyword.trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            specificSearchLayout.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
        } else {
            specificSearchLayout.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        }

        emptyLayout.setVisibility(View.GONE);

        if (searchKeyword.length() > 0) {
            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
            }
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    searchViewModel.searchUserAndOrg(searchText.toString().trim());
                }
            };
            handler.postDelayed(searchRunnable, 300);
        } else {
            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
            }
            searchViewModel.applySearchResult(null);
        }
    }

    /**
     * Loading is dismissed whatever the outcome. On failure the confirm dialog stays open; on
     * success it closes and the search is rerun.
     */
    private void handleDeleteUserResponse(ResponseData<Object> res) {
        dismissLoading();
        if (res.isFailed()) {
            showErrorToastIfNeed(res);
        } else {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.delete_success));
            deleteDialog.dismiss();
            performSearch();
        }
    }

    /**
     * Unlike a user delete, code 21054 replaces the confirm dialog with the cannot-delete notice
     * instead of showing a toast.
     */
    private void handleDeleteOrgResponse(ResponseData<Object> res) {
        dismissLoading();
        if (res.isSuccess()) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.delete_success));
            deleteDialog.dismiss();
            performSearch();
        } else {
            if (res.getCode() == 21054) {
                deleteDialog.dismiss();
                showCantDeleteDialog();
            } else {
                showErrorToastIfNeed(res);
            }
        }
    }

    /**
     * The loading indicator is shown before the request; the response handler dismisses it.
     */
    private void deleteOrg(OrgItemBean org) {
        showLoading(false);
        if (org == null) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
            return;
        }
        orgDeviceViewModel.deleteOrg(org.getOrgId());
    }

    /**
     * The delete API takes a list, so the single selected user is wrapped in a one-element list.
     */
    private void deleteUser(UserItemBean user) {
        showLoading(false);
        if (user == null) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
            return;
        }
        List<String> userIds = new ArrayList<>();
        userIds.add(user.getUserId());
        orgDeviceViewModel.deleteUsers(userIds);
    }

    private void showCantDeleteDialog() {
        if (cantDeleteDialog == null) {
            createCantDeleteDialog();
        }
        if (cantDeleteDialog.isShowing()) {
            return;
        }
        cantDeleteDialog.show();
    }

    /**
     * Does nothing when no item is selected or the dialog is already showing; otherwise the
     * message is rebuilt with the current item's name.
     */
    private void showDeleteConfirm() {
        if (selectedEntity == null) {
            return;
        }
        if (deleteDialog == null) {
            createDeleteDialog();
        }
        if (deleteDialog.isShowing()) {
            return;
        }

        deleteDialog.setMessage(getDeleteConfirmMessage());
        deleteDialog.show();
    }

    /**
     * OrgItemBean gets the org message with its name; any other selection is treated as a user and
     * gets the message with its nickname.
     */
    private String getDeleteConfirmMessage() {
        if (selectedEntity instanceof OrgItemBean) {
            return getString(R.string.confirm_delete_user_org, ((OrgItemBean) selectedEntity).getOrgName());
        } else {
            return getString(R.string.confirm_delete_user, ((UserItemBean) selectedEntity).getNickname());
        }
    }

    /**
     * The dialog is prefilled with the org's current name each time it is opened.
     */
    private void showRenameDialog() {
        if (departmentMemberDialog == null) {
            createRenameDialog();
        }
        if (departmentMemberDialog.isShowing()) {
            return;
        }

        departmentMemberDialog.withText(((OrgItemBean) selectedEntity).getOrgName());
        departmentMemberDialog.show();
    }

    /**
     * Code 21047 shows the repeated-name toast and keeps the dialog open with the entered text.
     * Other failures show the generic error toast. Success clears the text, closes the dialog and
     * refreshes the results.
     */
    private void handleRenameResponse(ResponseData<Object> res) {
        if (res.isSuccess()) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.opration_success));
            departmentMemberDialog.withText("");
            departmentMemberDialog.dismiss();
            performSearch();
        } else {
            if (res.getCode() == 21047) {
                ToastUtils.showToastRes(currentActivity, R.string.repeated_name);
            }else {
                showErrorToastIfNeed(res);
            }
        }
    }
}
