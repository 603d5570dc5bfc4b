/*
 * Lists the users assigned to the device passed in at launch, and lets each one be removed. Device
 * details are reloaded through DeviceDetailViewModel on every onResume. The observer stores the
 * DevInfoBean and refills the adapter, or disables the finish button if the load fails. Both row
 * actions send the user and device ids to AddOrgUserViewModel.verifyUser. A successful result
 * shows a toast and triggers another device reload, so the list refreshes. The finish button opens
 * OrgMemberTreeActivity for the loaded device.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.mine.departmanagement.adapter.UserManagementAdapter;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.AddOrgUserViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

public class UserManagementActivity extends BaseActivity {
    private DeviceDetailViewModel deviceDetailViewModel;
    private DevBean devBean;
    private DevInfoBean devInfo;
    private AddOrgUserViewModel addOrgUserViewModel;
    private DevInfoBean.DevInfoUser selectedUser;
    private RecyclerView deviceTreeView;
    private RelativeLayout emptyLayout;
    private UserManagementAdapter userAdapter;

    public static void start(Context context, DevBean devBean) {
        Intent intent = new Intent(context, UserManagementActivity.class);
        intent.putExtra("dev_bean", devBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.people_management, this);
        readDevBeanParam();
        initViews();
        setupRecycler();
        initViewModels();
        observeViewModels();
        setListeners();
    }

    private void readDevBeanParam() {
        devBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        // Without the extra, the screen shows a toast and closes. The empty placeholder keeps
        // later devBean.getDeviceId calls from dereferencing null.
        if (devBean == null) {
            ToastUtils.showToastRes(this, R.string.param_error);
            devBean = new DevBean();
            finish();
        }
    }

    private void initViews() {
        deviceTreeView = findViewById(R.id.rv_device_tree);
        emptyLayout = findViewById(R.id.rl_empty);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading indicator is cleared in the device-info observer whether the load succeeds
        // or fails. Because the reload runs in every onResume, coming back from another screen
        // refreshes the user list.
        showLoading(false);
        deviceDetailViewModel.updateDevInfo(devBean.getDeviceId(), devBean.isGB28181Device());
    }

    private void initViewModels() {
        deviceDetailViewModel =
                new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
        addOrgUserViewModel =
                new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(AddOrgUserViewModel.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_finish) {
            // devInfo stays null until the first successful load, so the button cannot open the
            // member tree before the device id is known.
            if (devInfo == null) {
                ToastUtils.showToastRes(this, R.string.data_error);
                return;
            }
            // The device id comes from the loaded details rather than from the launch DevBean.
            OrgMemberTreeActivity.startWithDevice(this, devInfo.getDeviceId(), 1);
        }
    }

    private void observeViewModels() {
        deviceDetailViewModel.getDevInfoBean().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> responseData) {
                dismissLoading();
                // A failed load disables the finish button, and a later successful load enables it
                // again.
                if (responseData.isFailed()) {
                    findViewById(R.id.tv_finish).setEnabled(false);
                    showErrorToastIfNeed(responseData);
                } else {
                    findViewById(R.id.tv_finish).setEnabled(true);
                    // A successful response with no data leaves devInfo null, and showUsers then
                    // shows the empty state.
                    devInfo = responseData.getData();
                    showUsers();
                }
            }
        });
        addOrgUserViewModel.getVerifyResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> objectResponseData) {
                if (objectResponseData.isFailed()) {
                    showErrorToastIfNeed(objectResponseData);
                } else {
                    ToastUtils.showToastRes(UserManagementActivity.this, R.string.delete_success);
                    // Reloading the device details is what removes the deleted user from the list.
                    deviceDetailViewModel.updateDevInfo(devBean.getDeviceId(), devBean.isGB28181Device());
                }
            }
        });
    }

    private void setupRecycler() {
        deviceTreeView.setLayoutManager(new LinearLayoutManager(this));
        userAdapter = new UserManagementAdapter(this);
        deviceTreeView.setAdapter(userAdapter);
    }

    private void setListeners() {
        // Edit and cancel-assign take the same path: both record the row's user and ask the view
        // model to verify it against the device.
        userAdapter.setOnEditClickListener(new UserManagementAdapter.OnItemClickListener() {
            @Override
            public void onEdit(DevInfoBean.DevInfoUser devInfoUser) {
                selectedUser = devInfoUser;
                deleteUser();
            }

            @Override
            public void onCancelAssign(DevInfoBean.DevInfoUser devInfoUser) {
                selectedUser = devInfoUser;
                deleteUser();
            }
        });
    }

    private void showUsers() {
        if (devInfo == null) {
            userAdapter.updateUsers(new ArrayList<>());
            deviceTreeView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The adapter receives the user list straight from the loaded device details.
        userAdapter.updateUsers(devInfo.getUserList());
        deviceTreeView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void deleteUser() {
        // devInfo is non-null here, since rows only exist after a load that set it. The result is
        // handled by the getVerifyResult observer.
        addOrgUserViewModel.verifyUser(selectedUser.getUserId(), devInfo.getDeviceId());
    }
}
