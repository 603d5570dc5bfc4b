/*
 * Shows the user's own channels in one group as a list and forwards a tapped channel to the
 * hosting SelectDeviceForCloudStorageActivity. bindView builds the adapter first and then starts a
 * database observer whose updates replace the adapter's items, so the list follows database
 * changes while the fragment is alive. The group comes from the constructor or, after the fragment
 * is recreated, from the saved state under the key data.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseFragment;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

public class GroupDeviceFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public CloudStorageSelectDeviceAdapter deviceAdapter;
    /**
     * Must be set before bindView, since observeChannels reads its scene id and group id.
     */
    public Group group;

    /**
     * Used when the framework recreates the fragment; group is then restored in onCreate.
     */
    public GroupDeviceFragment() {}

    public GroupDeviceFragment(@NonNull Group group) {
        this.group = group;
    }

    public final void observeChannels() {
        AppDatabase.getInstance().channelDao()
                .observeOwnGroupChannels(group.getSceneId(), group.getGroupId())
                .observe(this, new Observer<List<Channel>>() {
                    @Override
                    public void onChanged(List<Channel> channels) {
                        // Each emission replaces the whole item list.
                        deviceAdapter.setNewInstance(channels);
                    }
                });
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        deviceAdapter = new CloudStorageSelectDeviceAdapter();
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Channel channel = deviceAdapter.getItem(position);
                FragmentActivity activity = getActivity();
                // Clicks are ignored when the fragment sits in any other activity.
                if (activity instanceof SelectDeviceForCloudStorageActivity) {
                    ((SelectDeviceForCloudStorageActivity) activity).selectChannel(channel);
                }
            }
        });
        // The empty view is shown instead of rows while the group has no channels.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_message, recyclerView, false);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        emptyText.setText(getString(R.string.no_device));
        emptyText.setTextColor(context.getColor(R.color.gray_66));
        deviceAdapter.setEmptyView(emptyView);
        deviceAdapter.setUseEmpty(true);
        recyclerView.setAdapter(deviceAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("onCreate, savedInstanceState: %s", savedInstanceState);
        if (savedInstanceState != null) {
            Serializable readValue = savedInstanceState.getSerializable("data");
            // Only a Group value replaces the field; anything else leaves the constructor value in
            // place.
            if (readValue instanceof Group) {
                group = (Group) readValue;
                Timber.i("read group from savedInstanceState: %s", group);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.i("onSaveInstanceState");
        // Saves group under the same key that onCreate reads, so recreation keeps the same group.
        outState.putSerializable("data", group);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_device;
    }

    @Override
    public void bindView(View view) {
        recyclerView = view.findViewById(R.id.device_recycler);
        // The adapter must exist before observing starts, since each emission calls deviceAdapter.
        setupRecyclerView();
        observeChannels();
    }
}
