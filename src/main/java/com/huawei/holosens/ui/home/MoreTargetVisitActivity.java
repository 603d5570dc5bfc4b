/*
 * Shows a read-only list of visit records that arrive in the launching Intent, reusing the
 * frequency-detail layout. startAction packs the list as a serializable extra. onCreate sets the
 * top bar and hides the layout's detail and add-group rows. It then wires a RecyclerView to a
 * FrequencyDetailAdapter, reads the extra back and fills the adapter.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailItemBean;
import com.huawei.holosens.ui.devices.frequency.detail.FrequencyDetailAdapter;

import java.io.Serializable;
import java.util.List;

public class MoreTargetVisitActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private FrequencyDetailAdapter mAdapter;
    private TextView mBottomHint;

    /**
     * data must be a Serializable List implementation such as ArrayList, or the cast throws
     * ClassCastException before the activity starts.
     */
    public static void startAction(Context context, List<FrequencyDetailItemBean> data) {
        Intent intent = new Intent(context, MoreTargetVisitActivity.class);
        intent.putExtra("data", (Serializable) data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_detail);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.visit_history, this);
        // Order matters: initView finds mRecyclerView and mBottomHint, initRecycleView creates
        // mAdapter, and initData uses both.
        initView();
        initRecycleView();
        initData();
    }

    private void initData() {
        List<FrequencyDetailItemBean> list = (List<FrequencyDetailItemBean>) getIntent().getSerializableExtra("data");
        // When the extra is missing or empty, the adapter stays empty and the bottom hint keeps
        // whatever visibility the layout gives it.
        if (list == null || list.isEmpty()) {
            return;
        }
        mAdapter.setNewInstance(list);
        // With 20 or more items the hint text is replaced. With fewer, for example 5, the layout's
        // own text stays, but the hint is still made visible.
        if (list.size() >= 20) {
            mBottomHint.setText(R.string.product_id_text);
        }
        mBottomHint.setVisibility(View.VISIBLE);
    }

    private void initView() {
        RelativeLayout detailHint = findViewById(R.id.rl_frequency_detail_detail);
        RelativeLayout groupHint = findViewById(R.id.rl_frequency_detail_add_group);
        mBottomHint = findViewById(R.id.tv_frequency_detail_bottom);
        mRecyclerView = findViewById(R.id.recycler_view);

        detailHint.setVisibility(View.GONE);
        groupHint.setVisibility(View.GONE);
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new FrequencyDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        View emptyView = View.inflate(this, R.layout.layout_empty_message, null);
        mAdapter.setEmptyView(emptyView);
        // The empty view is attached but switched off, so an empty list draws nothing in its
        // place.
        mAdapter.setUseEmpty(false);
        mAdapter.notifyDataSetChanged();
    }
}
