/*
 * Loads two server lists on every resume, both with the saved token: the enterprises the user
 * belongs to and the pending invitations. It merges them into one adapter list, enterprises first.
 * Each reply replaces only its own half and then rebuilds the whole list, so the two requests may
 * answer in either order. The enterprise whose id matches the stored current enterprise is marked
 * selected. A row click stores the picked enterprise locally and returns its name to the calling
 * fragment, while an agree click opens the invitation's detail screen.
 */
package com.huawei.holosens.ui.mine.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.mine.departmanagement.EnterpriseInvitationActivity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The enterprises the user belongs to, the current one ticked, and the invitations to join others.
 * Picking an enterprise makes it the current one and returns its name as "user_name"; an
 * invitation opens its details, where it is accepted or refused.
 */
public class EnterpriseSwitchActivity extends BaseActivity implements EnterpriseAdapter.OnClickListener {
    /**
     * Kept apart so each reply can replace its own half without losing the other half when the
     * list is rebuilt.
     */
    private final List<EnterpriseBean.EnterpriseListBean> enterprises = new ArrayList<>();
    private final List<EnterpriseBean.EnterpriseListBean> invitations = new ArrayList<>();
    private EnterpriseAdapter adapter;

    /**
     * The result reaches the fragment's onActivityResult under requestCode; it is RESULT_OK with a
     * "user_name" extra only when an enterprise was picked, since leaving by the back button never
     * calls setResult.
     */
    public static void startForResult(Fragment fragment, Context context, int requestCode) {
        fragment.startActivityForResult(new Intent(context, EnterpriseSwitchActivity.class), requestCode);
    }

    /**
     * Same as startForResult.
     */
    public static void startActionForResult(Fragment fragment, Context context, int requestCode) {
        startForResult(fragment, context, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_switch);
        // Passing this as the listener routes the top-bar back button to onClick.
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.switch_enterprise, this);
        RecyclerView recyclerView = findViewById(R.id.rv_enterprise);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EnterpriseAdapter(this);
        // The activity receives both row clicks and agree clicks from the adapter.
        adapter.setOnAgreeClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so an invitation accepted on the details page shows as joined.
        Api.Imp.getEnterpriseList(authParam()).subscribe(this::onEnterprises);
        // The two requests are independent; showList runs after each one, so whichever answers
        // second shows both halves.
        Api.Imp.getEnterpriseInviteList(authParam()).subscribe(this::onInvitations);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the merged list, where enterprises come before invitations, in the
        // order showList builds it.
        EnterpriseBean.EnterpriseListBean enterprise = adapter.enterpriseList.get(position);
        adapter.selectItem(position);
        // Stored before finishing so the caller, reading LocalStore in onActivityResult, already
        // sees the new enterprise.
        LocalStore.INSTANCE.setCurrentEnterprise(enterprise.getEnterpriseId());
        LocalStore.INSTANCE.putString("enterprise_name", enterprise.getEnterpriseName());
        // Role 1 counts as manager: role 1 stores true and 1, while any other role stores false
        // and that role.
        LocalStore.INSTANCE.putBoolean("enterprise_role_manager", enterprise.getUserRole() == 1);
        LocalStore.INSTANCE.putInt("user_role", enterprise.getUserRole());
        Intent data = new Intent();
        data.putExtra("user_name", enterprise.getEnterpriseName());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onAgreeClick(int position) {
        Intent intent = new Intent(this, EnterpriseInvitationActivity.class);
        intent.putExtra("data", adapter.enterpriseList.get(position));
        startActivity(intent);
    }

    /**
     * A new param for each request carries the token read at call time, so a token changed since
     * the last request is used.
     */
    private BaseRequestParam authParam() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return param;
    }

    private void onEnterprises(ResponseData<EnterpriseBean> response) {
        // On failure or null data the previous enterprises stay shown and an error toast may
        // appear.
        if (response.isSuccess() && response.getData() != null) {
            enterprises.clear();
            enterprises.addAll(ArrayUtil.orEmptyList(response.getData().getEnterpriseList()));
            showList();
        } else {
            showErrorToastIfNeed(response);
        }
    }

    private void onInvitations(ResponseData<List<EnterpriseBean.EnterpriseListBean>> response) {
        // A failed invitation request keeps the previous invitations and shows no toast.
        if (response.isSuccess() && response.getData() != null) {
            invitations.clear();
            for (EnterpriseBean.EnterpriseListBean invitation : response.getData()) {
                // Flagged as invited before merging, which is how these rows differ from joined
                // enterprises in the shared list.
                invitation.setInvitedType(true);
                invitations.add(invitation);
            }
            showList();
        }
    }

    private void showList() {
        // A new list each time, enterprises then invitations, so the adapter gets positions that
        // match onItemClick.
        List<EnterpriseBean.EnterpriseListBean> all = new ArrayList<>(enterprises);
        all.addAll(invitations);
        // Only joined enterprises are compared with the stored current id, and a null id is never
        // selected; if the ids are A and B and the stored id is B, only B is ticked.
        for (EnterpriseBean.EnterpriseListBean enterprise : enterprises) {
            enterprise.setSelected(enterprise.getEnterpriseId() != null
                && enterprise.getEnterpriseId().equals(LocalStore.INSTANCE.getString("current_enterprirse")));
        }
        adapter.setEnterpriseList(all);
    }
}
