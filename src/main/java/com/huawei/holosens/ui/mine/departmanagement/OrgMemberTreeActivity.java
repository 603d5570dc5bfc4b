/*
 * Browses the enterprise member tree one org at a time, showing the org's sub-orgs followed by its
 * users in a plain text list. The screen starts at the org from the intent; without one, it asks
 * the server for the top org of the current enterprise. Each opened org is pushed onto path. Back
 * pops the last org and reloads its parent, until only the first org is left. Every load goes
 * through OrgDeviceViewModel and replaces all rows. When the screen was started with a device id
 * and mode 1, tapping a user binds the device to that user; on success the screen returns
 * RESULT_OK and closes.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Member tree of the enterprise: the sub-orgs and users of one org, starting at the org handed in
 * or at the top org. A tap on an org opens it, back goes up one level. Opened for a device in mode
 * 1, a tap on a user binds the device to that user and closes the screen.
 */
public class OrgMemberTreeActivity extends BaseActivity {
    /**
     * A stack of the opened orgs. The first entry is the starting org, and the last entry is the
     * org on screen.
     */
    private final List<OrgItemBean> path = new ArrayList<>();
    /**
     * Shared by the observer, which fills it, and by MemberAdapter, which reads it.
     */
    private final List<OrgMultiEntity> rows = new ArrayList<>();
    private OrgDeviceViewModel viewModel;
    private RecyclerView memberList;
    private String deviceId;
    /**
     * Only 1 makes a user tap bind the device. The default 0 makes user taps do nothing.
     */
    private int mode;

    public static void startWithDevice(Context context, String deviceId, int mode) {
        Intent intent = new Intent(context, OrgMemberTreeActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    /**
     * Opens the tree at the given org. No device id or mode is set, so user taps do nothing.
     */
    public static void startForSelect(Activity activity, OrgItemBean orgItemBean, int requestCode) {
        Intent intent = new Intent(activity, OrgMemberTreeActivity.class);
        intent.putExtra("org_item_bean", orgItemBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_member_tree);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.member, this);
        deviceId = getIntent().getStringExtra("device_id");
        mode = getIntent().getIntExtra("mode", 0);
        memberList = findViewById(R.id.recycler_view);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setAdapter(new MemberAdapter());

        viewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgDeviceViewModel.class);
        viewModel.getUserOrgsLiveData().observe(this, data -> {
            // Every load shows the loading indicator first, so each answer dismisses it, success
            // or not.
            dismissLoading();
            // On failure, the previous rows stay on screen.
            if (data.isFailed() || data.getData() == null) {
                showErrorToastIfNeed(data);
                return;
            }
            rows.clear();
            // Orgs are added before users, so sub-orgs always list above members.
            rows.addAll(data.getData().getOrgs());
            rows.addAll(data.getData().getUsers());
            memberList.getAdapter().notifyDataSetChanged();
        });
        viewModel.getBindLiveData().observe(this, data -> {
            dismissLoading();
            if (data.isFailed()) {
                showErrorToastIfNeed(data);
                return;
            }
            ToastUtils.showToastRes(this, R.string.bind_success);
            // The caller gets RESULT_OK with no data attached.
            setResult(RESULT_OK);
            finish();
        });

        OrgItemBean org = (OrgItemBean) getIntent().getSerializableExtra("org_item_bean");
        if (org != null) {
            openOrg(org);
        } else {
            loadTopOrg();
        }
    }

    private void loadTopOrg() {
        showLoading(false);
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> attr = new LinkedHashMap<>();
        attr.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(attr);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // On success, the top org is opened like any other org and becomes the first entry of
        // path.
        Api.Imp.getTopUserOrg(param).subscribe(data -> {
            if (data.getCode() == ResponseData.SUCCESS_CODE && data.getData() != null) {
                openOrg(data.getData());
            } else {
                // Only this branch dismisses the loading indicator here. On success, openOrg shows
                // it again and the view-model observer dismisses it.
                dismissLoading();
                showErrorToastIfNeed(data);
            }
        });
    }

    private void openOrg(OrgItemBean org) {
        // The org is pushed before its load starts, so a back press during loading already pops
        // this org.
        path.add(org);
        showLoading(false);
        viewModel.loadUserOrgs(org.getOrgId());
    }

    @Override
    public void onBackPressed() {
        // With one org left, back leaves the screen. Deeper in the tree, back pops and reloads the
        // parent; for example, path [top, A, B] becomes [top, A] and A is loaded.
        if (path.size() > 1) {
            path.remove(path.size() - 1);
            showLoading(false);
            viewModel.loadUserOrgs(path.get(path.size() - 1).getOrgId());
            return;
        }
        super.onBackPressed();
    }

    private void onRowClick(OrgMultiEntity entity) {
        if (entity instanceof OrgItemBean) {
            openOrg((OrgItemBean) entity);
        } else if (entity instanceof UserItemBean && mode == 1 && !TextUtils.isEmpty(deviceId)) {
            showLoading(false);
            viewModel.bindDevice(((UserItemBean) entity).getUserId(), deviceId);
        }
    }

    private static String nameOf(OrgMultiEntity entity) {
        if (entity instanceof OrgItemBean) {
            return ((OrgItemBean) entity).getOrgName();
        }
        // Any row that is not an org is taken to be a user.
        UserItemBean user = (UserItemBean) entity;
        // Falls back to the account when the nickname is null or empty.
        return TextUtils.isEmpty(user.getNickname()) ? user.getAccount() : user.getNickname();
    }

    private final class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // platform's one-line list item.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            OrgMultiEntity entity = rows.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(nameOf(entity));
            // The listener is set on every bind, so a recycled view acts on the row now bound to
            // it.
            holder.itemView.setOnClickListener(v -> onRowClick(entity));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
