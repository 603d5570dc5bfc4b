/*
 * Shows the details of one enterprise invitation and lets the user join or refuse it. The
 * enterprise comes from the launching intent, and its id drives all three view-model calls: the
 * detail query at start-up and the join or refuse request on a click. Each result arrives through
 * its own LiveData observer. A failed code goes to the shared error toast. A successful join or
 * refuse swaps the button row for a state line.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.InvitationViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.utils.ToastUtils;

public class EnterpriseInvitationActivity extends BaseActivity {
    public InvitationViewModel invitationViewModel;

    public TextView enterpriseNameView;
    public TextView industryTypeView;
    public TextView enterpriseAddressView;
    public TextView inviterView;
    public TextView stateView;
    public LinearLayout stateElementLayout;
    public LinearLayout buttonsLayout;

    /**
     * Read from the intent extra "data" and null when that extra is absent; every view-model call
     * depends on it, so a null leaves the screen blank and turns both buttons into an error toast.
     */
    public EnterpriseBean.EnterpriseListBean selectedEnterprise;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.detail, this);
        setContentView(R.layout.activity_invitation_detail);

        // Must run before observeViewModel because it creates invitationViewModel; the detail
        // query may finish before observers attach, and LiveData still hands the latest value to
        // an observer once it becomes active.
        loadEnterpriseInfo();
        initViews();
        observeViewModel();
    }

    public final void initViews() {
        enterpriseNameView = findViewById(R.id.tv_enterprise_name);
        industryTypeView = findViewById(R.id.tv_industry_type);
        enterpriseAddressView = findViewById(R.id.tv_enterprise_address);
        inviterView = findViewById(R.id.tv_inviter);
        stateView = findViewById(R.id.tv_state);
        buttonsLayout = findViewById(R.id.ll_buttons);
        stateElementLayout = findViewById(R.id.ll_state_element);

        findViewById(R.id.tv_refuse).setOnClickListener(this);
        findViewById(R.id.tv_join).setOnClickListener(this);
    }

    public final void loadEnterpriseInfo() {
        // The cast throws ClassCastException if the extra holds some other Serializable type, so
        // callers must put an EnterpriseListBean under this key.
        selectedEnterprise
            =
            (EnterpriseBean.EnterpriseListBean) getIntent().getSerializableExtra("data");
        OrgDeviceViewModelFactory factory = new OrgDeviceViewModelFactory();
        // The factory is needed because the provider's default factory cannot build this view
        // model; scoping it to this activity lets it survive configuration changes.
        invitationViewModel = new ViewModelProvider(this, factory).get(InvitationViewModel.class);
        if (selectedEnterprise != null) invitationViewModel.queryEnterprise(selectedEnterprise.getEnterpriseId());
    }

    public final void observeViewModel() {
        invitationViewModel.getEnterpriseInfoResult().observe(this, new Observer<ResponseData<EnterpriseInfo>>() {
            @Override
            public void onChanged(ResponseData<EnterpriseInfo> responseData) {
                // Any non-success code, including errors, stops here, so the fields keep their
                // previous text.
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    showErrorToastIfNeed(responseData);
                    return;
                }

                EnterpriseInfo enterpriseInfo = responseData.getData();
                // A success response with no body is ignored silently rather than blanking the
                // fields.
                if (enterpriseInfo == null) {
                    return;
                }

                enterpriseNameView.setText(enterpriseInfo.getEnterpriseName());
                industryTypeView.setText(enterpriseInfo.getEnterpriseType());
                enterpriseAddressView.setText(enterpriseInfo.getEnterpriseAddress());
                inviterView.setText(enterpriseInfo.getInviteAccount());
            }
        });

        invitationViewModel.getInviteResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    showErrorToastIfNeed(responseData);
                    return;
                }

                // After a successful join the buttons are hidden for good on this screen, which
                // stops a second join or a refuse from being sent.
                stateElementLayout.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.GONE);
                stateView.setText(R.string.joined);
            }
        });

        invitationViewModel.getCancelInviteResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    showErrorToastIfNeed(responseData);
                    return;
                }

                // Mirrors the join result, showing the already-refused text instead of the joined
                // text.
                stateElementLayout.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.GONE);
                stateView.setText(R.string.refuse_already);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for any click, then only the join and refuse ids are matched
        // here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_join) {
            // Both actions need the enterprise id, so a missing intent extra becomes a data-error
            // toast instead of a null-pointer crash.
            if (selectedEnterprise == null) {
                ToastUtils.showToastRes(this, R.string.data_error);
                return;
            }
            invitationViewModel.invite(selectedEnterprise.getEnterpriseId());
        } else if (id == R.id.tv_refuse) {
            if (selectedEnterprise == null) {
                ToastUtils.showToastRes(this, R.string.data_error);
                return;
            }
            invitationViewModel.cancelInvite(selectedEnterprise.getEnterpriseId());
        }
    }

}
