/*
 * Lists the devices the current user's account is logged in on, lets the user rename one through
 * ModifyDialog and switches the adapter in and out of an edit mode from the top bar. Server work
 * goes through LoginDeviceViewModel. The activity observes its three LiveData streams and, after
 * each rename or delete result, successful or not, reloads the list for the user_id held in
 * LocalStore. One ModifyDialog is created in onCreate and reused for every row, and its listener
 * is replaced each time it is shown. initDeviceList runs after the view model exists because the
 * adapter is handed that view model.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.adapter.LoginDeviceAdapter;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

public class LoginDeviceManageActivity extends BaseActivity {
    public LoginDeviceViewModel viewModel;
    /**
     * Last successful list from the server; the adapter holds the same list.
     */
    public List<LoginDeviceBean> deviceList;
    public RecyclerView recyclerView;
    public LoginDeviceAdapter adapter;
    public TopBarLayout topBar;
    /**
     * Reused for every rename; its listener is reset in showModifyDialog.
     */
    public ModifyDialog modifyDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_device);
        modifyDialog = new ModifyDialog(this);
        initTopBar();
        // The factory supplies the repository; ViewModelProvider returns the same instance for
        // this activity across configuration changes.
        viewModel = new ViewModelProvider(this, new LoginDeviceViewModelFactory()).get(LoginDeviceViewModel.class);
        // Observers are bound to this activity's lifecycle and registered before the first load,
        // so the first result is not missed.
        viewModel
                .getDeviceList()
                .observe(
                        this,
                        this::handleDeviceList);
        viewModel
                .getModifyResult()
                .observe(this, this::handleModifyResult);
        viewModel
                .getDeleteResult()
                .observe(this, this::handleDeleteResult);
        // Must follow the view model creation above, because the adapter receives viewModel.
        initDeviceList();
        viewModel.loadDeviceList(LocalStore.INSTANCE.getString("user_id"));
    }

    public final void initTopBar() {
        topBar = getTopBarLayout();
        topBar
                .setTopBar(
                        R.drawable.selector_back_icon,
                        -1,
                        R.string.login_device_manage,
                        this);
        // The label starts as "edit", and onClick reads this label back to know which mode is
        // active.
        topBar.setRightText(R.string.edit, getColor(R.color.customer_blue_1));
    }

    public final void initDeviceList() {
        adapter = new LoginDeviceAdapter(this);
        // The clicked row view is passed on so showModifyDialog can work out its position.
        adapter.setOnClickListener(this::showModifyDialog);
        adapter.setViewModel(viewModel);
        recyclerView = findViewById(R.id.rv_login_device);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.grey_FF_0));
        dividerItemDecoration.setDrawable(colorDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Left area closes the screen; the right area toggles edit mode.
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        } else if (v.getId() == R.id.event_track_fl_right) {
            CharSequence content = getTopBarLayout().getRightText().getText();
            // The mode is read from the label text. If the label reads "edit", it becomes "finish"
            // and edit mode turns on. Any other label, including the "empty" text set for an empty
            // list, switches back to "edit" with edit mode off.
            if (getString(R.string.edit).equals(content.toString())) {
                topBar.setRightText(R.string.finish, getColor(R.color.customer_blue_1));
                adapter.setEditMode(true);
            } else {
                topBar.setRightText(R.string.edit, getColor(R.color.customer_blue_1));
                adapter.setEditMode(false);
            }
        }
    }

    private void handleDeviceList(ResponseData<List<LoginDeviceBean>> result) {
        // Non-success codes are ignored here, so the list and label keep their previous state.
        if (result.getCode() == ResponseData.SUCCESS_CODE) {
            deviceList = result.getData();
            adapter.setItems(deviceList);
            if (adapter.getItemCount() == 0) {
                // With no devices, the right label becomes the "empty" string, which the toggle
                // treats as the non-edit branch.
                topBar.getRightText().setText(getString(R.string.empty));
            }
        }
    }

    private void showModifyDialog(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // NO_POSITION means the view is not currently bound to an adapter item, so no dialog is
        // shown.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The dialog opens with the device's current name; the callbacks below read the item at
        // the same position again when tapped.
        modifyDialog.setContent(adapter.getItems().get(position).getClientName()).setOnClickBottomListener(
                new ModifyDialog.OnClickBottomListener() {
                    @Override
                    public void onCancel() {
                        modifyDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        /**
                         * 编辑框的内容和修改之前一样，就取消编辑框
                         */
                        if (TextUtils.equals(modifyDialog.getInputText(),
                                adapter.getItems().get(position).getClientName())) {
                            modifyDialog.dismiss();
                        } else {
                            // The dialog stays open until handleModifyResult dismisses it.
                            viewModel.modifyDeviceName(modifyDialog.getInputText(),
                                    adapter.getItems().get(position).getClientId());
                        }
                    }
                });
        modifyDialog.show();
    }

    /**
     * Success and failure both close the dialog and reload. The error text comes from ErrorUtil
     * for the code and is shown only if it is non-empty.
     */
    private void handleModifyResult(ResponseData<Object> result) {
        if (result.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(this, R.string.modify_success);
        } else {
            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
        }
        modifyDialog.dismiss();
        viewModel.loadDeviceList(LocalStore.INSTANCE.getString("user_id"));
    }

    /**
     * Unlike a rename, no dialog is dismissed here; the list is reloaded whatever the outcome.
     */
    private void handleDeleteResult(ResponseData<Object> result) {
        if (result.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(this, R.string.delete_success);
        } else {
            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
        }
        viewModel.loadDeviceList(LocalStore.INSTANCE.getString("user_id"));
    }
}
