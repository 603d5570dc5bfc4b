/*
 * Shows the users handed over in the launch intent, narrowed by the signed-in user's role, lets
 * some or all of them be picked, and passes the picked names on to SwitchDepartmentActivity. The
 * list, count label and empty state are set once in loadUsers. After that, the adapter's item
 * clicks and the select-all box both feed updateButtonState, which keeps the finish button and the
 * select-all box in step with the adapter's selection. When the department screen returns
 * RESULT_OK for request 103, this screen also reports RESULT_OK and closes.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.departmanagement.adapter.SwitchUserAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SwitchUserDepartmentActivity extends BaseActivity {
    private SwitchUserAdapter userAdapter;
    private TextView userCountText;
    private CheckBox selectAllCheckBox;
    private RelativeLayout emptyLayout;
    private RecyclerView userRecyclerView;
    private TextView finishText;
    private TipDialog tipDialog;
    private List<UserItemBean> userList;

    public static void start(Activity activity, List<UserItemBean> selectUserList) {
        Intent intent = new Intent(activity, SwitchUserDepartmentActivity.class);
        // A list that is not Serializable is left out of the intent, so the screen opens on the
        // empty state because loadUsers turns the missing extra into an empty list.
        if (selectUserList instanceof Serializable) {
            intent.putExtra("data", (Serializable) selectUserList);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_user_department);
        setupTopBar();
        // The order matters: the views and adapter must exist before loadUsers fills them, and
        // setListeners needs the adapter and the select-all box.
        initViews();
        setupRecycler();
        loadUsers();
        setListeners();
    }

    private void setupTopBar() {
        getTopBarLayout().setVisibility(View.GONE);
        ShareTitle titleBar = findViewById(R.id.stt_topBar);
        // This activity is the title bar's click listener, so the back and cancel taps arrive in
        // onClick below.
        titleBar.setConditionAndListener(6, this);
    }

    private void initViews() {
        userRecyclerView = findViewById(R.id.recycler_view);
        userCountText = findViewById(R.id.tv_user_count);
        finishText = findViewById(R.id.tv_finish);
        emptyLayout = findViewById(R.id.rl_empty);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    private void setupRecycler() {
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userAdapter = new SwitchUserAdapter(this);
        userRecyclerView.setAdapter(userAdapter);
    }

    private void loadUsers() {
        // The "data" extra is the one written by start; a missing extra and an empty list both end
        // up as an empty list.
        userList = (List<UserItemBean>) getIntent().getSerializableExtra("data");
        if (userList == null || userList.isEmpty()) {
            userList = new ArrayList<>();
        }
        // The count label and the empty state both follow the filtered list, which for some roles
        // can be shorter than userList.
        List<UserItemBean> users = getSwitchableUsers();
        if (users.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            userRecyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            userRecyclerView.setVisibility(View.VISIBLE);
        }
        userCountText.setText(String.format(getString(R.string.member_count), users.size()));
        userAdapter.setUsers(users);
    }

    /**
     * A role-three user gets a new list holding only the entries whose role passes isRoleTwo. For
     * example, three users with one role-two user give a count of 1. A role-one user gets userList
     * itself, not a copy, and every other role gets an empty list.
     */
    private List<UserItemBean> getSwitchableUsers() {
        List<UserItemBean> users = new ArrayList<>();
        if (AppUtils.isUserRoleThree()) {
            for (UserItemBean user : userList) {
                if (AppUtils.isRoleTwo(user.getRole())) {
                    users.add(user);
                }
            }
            return users;
        } else if (AppUtils.isUserRoleOne()) {
            return userList;
        } else {
            Timber.d("Other user role cannot switch department");
            return users;
        }
    }

    private void setListeners() {
        userAdapter.setOnItemClickListener(new SwitchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserItemBean userItemBean, int position) {
                // The adapter passes its selected count here (SwitchUserAdapter.onBindViewHolder),
                // which is what updateButtonState reads.
                updateButtonState(position);
            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            // @IgnoreClick: the select-all toggle skips the double-click guard
            @Override
            @IgnoreClick
            public void onClick(View v) {
                if (userList == null || userList.isEmpty()) {
                    return;
                }
                if (selectAllCheckBox.isChecked()) {
                    userAdapter.selectAll();
                } else {
                    userAdapter.deselectAll();
                }
                // The count is read after the adapter has applied the toggle, so the button label
                // shows the new selection size.
                updateButtonState(userAdapter.getSelectedCount());
            }
        });
    }

    /**
     * A positive count enables the finish button and puts the count in its label, so 3 gives the
     * next_step_num text with 3. Zero disables it and restores the plain label.
     */
    private void updateButtonState(int count) {
        if (count > 0) {
            finishText.setEnabled(true);
            finishText.setText(String.format(getString(R.string.next_step_num), count));
        } else {
            finishText.setEnabled(false);
            finishText.setText(getString(R.string.next_step));
        }
        if (userAdapter != null) {
            // The select-all box is ticked only when every adapter row is selected. With no rows,
            // 0 equals 0, so it ends up ticked.
            selectAllCheckBox.setChecked(userAdapter.getSelectedCount() == userAdapter.getItemCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the request code passed in goToSwitchDepartment.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_finish:
                goToSwitchDepartment();
                break;
            case R.id.iv_share_title_back:
                finish();
                break;
            case R.id.tv_share_title_cancel:
                showCancelDialog();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    private void showCancelDialog() {
        // The dialog is built once and reused, so its listeners keep pointing at the same
        // tipDialog instance.
        if (tipDialog == null) {
            tipDialog = new NewTipDialog(currentActivity);
            tipDialog.setMessage(getString(R.string.cancel_move_user)).setNegativeText(getString(R.string.back)).setPositiveText(getString(R.string.sure)).setPositiveColor(R.color.num_of_video_spot).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    tipDialog.dismiss();
                    finish();
                }
                @Override
                public void onNegativeClick() {
                    tipDialog.dismiss();
                }
            });
        }
        // Stops a second show call while the dialog is already on screen.
        if (tipDialog.isShowing()) return;
        tipDialog.show();
    }

    private void goToSwitchDepartment() {
        // The result comes back to onActivityResult with request code 103.
        SwitchDepartmentActivity.startForResult(this, userAdapter.getSelectedNames(), "", 103);
    }
}
