/*
 * Lists the channels of one Group as selectable rows. The selection is stored in a static map
 * keyed by group id and shared by every instance, so selections made in several groups survive
 * switching between them. onCreate restores the group, onViewCreated binds the ViewModel and
 * creates the map, onActivityCreated builds a mode-1 adapter, and onResume queries the channel
 * list. The observer fills the adapter, reapplies this group's cached selection, and refreshes the
 * empty view plus the select-all toggle and count of a hosting SelectTransferDeviceActivity. Each
 * selection change inside the fragment goes through saveSelection, keeping the map in step with
 * the rows.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the channels of one group; the selection of every group is kept in a shared cache.
 */
public class GroupDeviceFragment extends BaseFragment {
    /**
     * Null until initChannelCache runs; maps a group id to that group's selected channels. Being
     * static, it outlives any single fragment until clearCache(true) drops it.
     */
    public static Map<String, List<Channel>> channelCache;
    public LinearLayoutManager layoutManager;
    public RecyclerView deviceRecycler;
    public LinearLayout emptyView;
    public GroupDeviceAdapter adapter;
    public HomeViewModel viewModel;
    public Group group;

    public GroupDeviceFragment() {
    }

    /**
     * The no-argument constructor leaves group null; onCreate then restores it from saved state.
     */
    public GroupDeviceFragment(Group group) {
        super();
        this.group = group;
    }

    public static Map<String, List<Channel>> getChannelCache() {
        return channelCache;
    }

    /**
     * false empties the map but keeps it; true also discards it, so the next initChannelCache
     * creates a new one.
     */
    public static void clearCache(boolean isReset) {
        if (channelCache != null) {
            channelCache.clear();
        }

        if (isReset) {
            channelCache = null;
        }
    }

    /**
     * Creates the map if needed, so the result is never null.
     */
    @NonNull
    public static Map<String, List<Channel>> requireChannelCache() {
        initChannelCache();

        return channelCache;
    }

    /**
     * Flattens every group's selection into one list. For example, 2 channels selected in one
     * group and 3 in another give a list of 5.
     */
    public static List<Channel> getAllChannels() {
        List<Channel> channels = new ArrayList<>();
        if (channelCache != null && !channelCache.isEmpty()) {
            for (List<Channel> channelList : channelCache.values()) {
                channels.addAll(channelList);
            }
        }
        return channels;
    }

    /**
     * Synchronized, so that concurrent first calls create only one map.
     */
    public static synchronized void initChannelCache() {
        if (channelCache == null) {
            channelCache = new HashMap<>();
        }
    }

    /**
     * Returns null when the host is not a SelectTransferDeviceActivity or it has no toggle;
     * callers check for null before using it.
     */
    public final ToggleButton getSelectAllToggle() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof SelectTransferDeviceActivity)) {
            return null;
        }

        SelectTransferDeviceActivity selectActivity = (SelectTransferDeviceActivity) activity;
        if (selectActivity.getSelectAllToggle() == null) {
            return null;
        }

        return selectActivity.getSelectAllToggle();
    }

    public void saveSelection() {
        // Replaces this group's entry with the current selection, storing an empty list when
        // nothing is selected. The map and the adapter must both exist.
        channelCache.put(group.getGroupId(), adapter.getSelectedChannels());
    }

    public final TextView getSelectedCountText() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof SelectTransferDeviceActivity)) {
            return null;
        }
        SelectTransferDeviceActivity selectActivity = (SelectTransferDeviceActivity) activity;

        if (selectActivity.getSelectedNumText() == null) {
            return null;
        }

        return selectActivity.getSelectedNumText();
    }

    /**
     * Initialization ViewModel
     */
    public final void bindViewModel() {
        viewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        // The observer follows the fragment's own lifecycle, not its view's.
        viewModel.getChannelList().observe(this, channelObserver);
    }

    /**
     * Initialize device list
     */
    public final void setupRecycler() {
        // Mode 1 makes every row selectable through GroupDeviceAdapter$2.
        adapter = new GroupDeviceAdapter(context, 1);
        adapter.setOnItemClickListener(new GroupDeviceAdapter.OnItemClickListener() {
            @Override
            public void onSelectedCountChanged(int num) {
                // saveSelection runs first, so updateCountText, which counts the whole cache,
                // includes this tap.
                saveSelection();
                updateSelectAll();
                updateCountText();
            }

            @Override
            public void onChannelClick(Channel channel) {
                // Click mode 1 selects rows and never calls onChannelClick.
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        this.layoutManager = layoutManager;
        deviceRecycler.setLayoutManager(layoutManager);
        deviceRecycler.setAdapter(adapter);
    }

    public void updateSelectAll() {
        if (getSelectAllToggle() != null) {
            // An empty list would make isAllSelected true, so the toggle is forced off instead.
            if (adapter.getItemCount() == 0) {
                getSelectAllToggle().setChecked(false);
            } else {
                getSelectAllToggle().setChecked(adapter.isAllSelected());
            }
        }
    }

    public void updateCountText() {
        if (getSelectedCountText() != null) {
            // Shows the total selected across all groups in the cache, not only this group.
            getSelectedCountText().setText(String.valueOf(GroupDeviceFragment.getAllChannels().size()));
        }
    }

    /**
     * Finds the list and empty views
     */
    @Override
    public void bindView(View view) {
        deviceRecycler = view.findViewById(R.id.device_recycler);
        emptyView = view.findViewById(R.id.alarm_empty_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_device;
    }

    public void loadChannels() {
        // Runs on every onResume, so the list is fetched again each time the fragment returns to
        // the foreground.
        viewModel.queryChannelList(group.getSceneId(), group.getGroupId());
    }

    public void selectAll() {
        // The adapter flags change first, so saveSelection stores the new state.
        adapter.selectAll();
        saveSelection();
    }

    public void deselectAll() {
        adapter.deselectAll();
        saveSelection();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecycler();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChannels();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is recreated, the framework uses the no-argument constructor, so the
        // group is read back from the "data" key.
        if (savedInstanceState != null && savedInstanceState.getSerializable("data") instanceof Group) {
            group = (Group) savedInstanceState.getSerializable("data");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", group);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViewModel();
        // Creates the map before any observer callback or saveSelection needs it.
        initChannelCache();
    }

    public final Observer<ResponseData<List<Channel>>> channelObserver = new Observer<ResponseData<List<Channel>>>() {
        @Override
        public void onChanged(ResponseData<List<Channel>> response) {
            // Responses with any other code are ignored, and the adapter keeps its previous list.
            if (response.getCode() == ResponseData.SUCCESS_CODE) {
                adapter.setChannels(response.getData());
                if (GroupDeviceFragment.getChannelCache() != null && !GroupDeviceFragment.getChannelCache().isEmpty()) {
                    // Reapplies this group's cached selection. If the group has no entry, or its
                    // entry is empty, selectChannels returns early and the flags stay as
                    // delivered.
                    adapter.selectChannels(GroupDeviceFragment.getChannelCache().get(group.getGroupId()));
                }
                // The empty view is visible only when the new list has no rows.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                updateSelectAll();
                updateCountText();
            }
        }
    };
}
