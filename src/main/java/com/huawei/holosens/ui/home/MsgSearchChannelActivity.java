/*
 * Lists search results for one device channel whose id, type and name arrive as Intent extras. A
 * MsgSearchViewModel built by MsgSearchViewModelFactory publishes a map of result groups. The
 * observer pushes each map into a SearchChildAdapter and toggles an empty-state view. The search
 * itself starts in onResume, so results reload each time the screen returns to the foreground.
 */
package com.huawei.holosens.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.SearchChildAdapter;

import java.util.List;
import java.util.Map;

public class MsgSearchChannelActivity extends BaseActivity {
    public int chatType;
    public String title;
    public String device_channel_Id;
    public MsgSearchViewModel mViewModel;
    public SearchChildAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public LinearLayout emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device_channel_Id = this.getIntent().getStringExtra("id");
        // Defaults to 0 when the extra is absent.
        chatType = this.getIntent().getIntExtra("type", 0);
        title = this.getIntent().getStringExtra("channel_name");
        getTopBarView().setTitle(title);
        setContentView(R.layout.activity_msg_search_channel);
        // The observer registered here dereferences mAdapter, which recyclerViewInit assigns only
        // afterwards. This works because LiveData delivers values only once the activity is
        // started, which is after onCreate returns.
        mvvmInit();
        recyclerViewInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewModel.searchWithChannel(device_channel_Id);

    }

    private void mvvmInit() {
        emptyView = findViewById(R.id.msg_search_empty_view);
        ViewModelProvider.Factory factory = new MsgSearchViewModelFactory();
        mViewModel = new ViewModelProvider(this, factory).get(MsgSearchViewModel.class);
        mViewModel.setType(0);
        mViewModel.getResultMap().observe(this, new Observer<Map<String, List<Object>>>() {
            @Override
            public void onChanged(Map<String, List<Object>> stringListMap) {
                mAdapter.setData(stringListMap, "");
                // A group counts as empty when its key is absent or its list is empty. For
                // example, a map holding only an empty list under the alarm key and no order key
                // shows the empty view.
                List<Object> alarm = stringListMap.get("告警事件");
                List<Object> order = stringListMap.get("快捷指令");
                if ((alarm != null && !alarm.isEmpty()) || (order != null && !order.isEmpty())) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void recyclerViewInit() {
        mRecyclerView = findViewById(R.id.msg_search_channel_rv);
        mAdapter = new SearchChildAdapter("", null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        mRecyclerView.setAdapter(mAdapter);
    }
}
