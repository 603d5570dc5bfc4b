package com.huawei.holosens.ui.mine.enterprise;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

/**
 * Base of the screens that pick a device or channel from the enterprise device organisation tree.
 * A subclass supplies the tree adapter and reads its intent; rows are handed to the click hooks
 * below, which a subclass overrides.
 */
public abstract class EnterpriseDevOrgBaseActivity extends BaseActivity
        implements EnterpriseDevOrgAdapter.OnItemClickListener {
    /** Leave GB28181 devices out of the tree. */
    public boolean filterGb28181;
    /** Leave IVS devices out of the tree. */
    public boolean filterIvs;
    /** Id the tree starts at. */
    public String devicePath;
    public RecyclerView devOrgRecyclerView;
    public EnterpriseDevOrgAdapter devOrgAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_dev_org);
        initParam(getIntent());
        loadInitialData();
        devOrgRecyclerView = findViewById(R.id.rv_dev_org);
        devOrgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        devOrgAdapter = createAdapter();
        devOrgRecyclerView.setAdapter(devOrgAdapter);
        findViewById(R.id.event_track_fl_left).setOnClickListener(this);
        findViewById(R.id.event_track_fl_right).setOnClickListener(this);
        observeViewModel();
    }

    public abstract EnterpriseDevOrgAdapter createAdapter();

    public void initParam(Intent intent) {
    }

    public void loadInitialData() {
    }

    public void observeViewModel() {
    }

    public void onNodeSelected(Node node) {
    }

    /** An opened row only folds or unfolds; an unopened one is handed to onNodeSelected. */
    public final void toggleOrSelect(int position, Node node) {
        if (node.isOpened()) {
            devOrgAdapter.toggleExpand(position);
        } else {
            onNodeSelected(node);
        }
    }

    @Override
    public void onOrgItemClick(int position, Node node) {
        toggleOrSelect(position, node);
    }

    @Override
    public void onNvrItemClick(int position, Node node) {
        toggleOrSelect(position, node);
    }

    @Override
    public void onIpcItemClick(int position, Node node) {
    }

    @Override
    public void onMultiViewClick(int position, Node node) {
    }

    @Override
    public void onCheckBoxClick(int position, Node node) {
    }

    @Override
    public void onUnregisteredClick(int position, Node node) {
    }
}
