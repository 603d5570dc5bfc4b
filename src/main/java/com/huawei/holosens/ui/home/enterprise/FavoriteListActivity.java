/*
 * Two view models split the work: EnterpriseHomeVM loads the favourites and FavoriteViewModel
 * deletes them, and both answer through LiveData observed here. Both delete paths, the per-item
 * callback and the edit-mode button, build a list of device_id/channel_id maps and go through
 * delete, which shows loading; onDeleteResult hides it and usually reloads the list. The adapter
 * holds the select mode and the checked items, and reports the checked count to enable the delete
 * button.
 */
package com.huawei.holosens.ui.home.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.enterprise.adapter.FavoriteListAdapter;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All favourite channels of the enterprise home tab ("more" on its favourites row). A tap opens
 * live view from that channel; a long press offers to delete one; the edit mode deletes the
 * checked ones.
 */
public class FavoriteListActivity extends BaseActivity implements FavoriteListAdapter.OnItemClickListener {
    private FavoriteListAdapter adapter;
    private EnterpriseHomeVM homeViewModel;
    private FavoriteViewModel favoriteViewModel;
    private TextView editText;
    private TextView deleteText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.favorite_list, this);
        RecyclerView list = findViewById(R.id.rv_favorite_list);
        editText = findViewById(R.id.tv_favorite_edit);
        deleteText = findViewById(R.id.tv_favorite_delete);
        editText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavoriteListAdapter(this);
        adapter.configure(this, this);
        // A single delete wraps the item's two ids in a one-entry list, the same shape the edit
        // mode sends.
        adapter.setDeleteCallback((tag, item, view) -> {
            Map<String, String> channel = new HashMap<>();
            channel.put("device_id", item.getDeviceId());
            channel.put("channel_id", item.getChannelId());
            delete(Collections.singletonList(channel));
        });
        list.setAdapter(adapter);

        homeViewModel = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
        favoriteViewModel = new ViewModelProvider(this, new FavoriteViewModelFactory()).get(FavoriteViewModel.class);
        homeViewModel.getFavoriteList().observe(this, this::onFavoriteList);
        favoriteViewModel.getDeleteResult().observe(this, this::onDeleteResult);
        // Loading shows before the first request, and onFavoriteList dismisses it whatever the
        // outcome.
        showLoading(false);
        homeViewModel.loadFavoriteList();
    }

    private void onFavoriteList(ResponseData<FavoriteListBean> response) {
        dismissLoading();
        // A failure, or a reply missing data or channel items, empties the list instead of keeping
        // the old items.
        if (response.isSuccess() && response.getData() != null && response.getData().getChannelItems() != null) {
            adapter.setItems(response.getData().getChannelItems());
        } else {
            adapter.setItems(new ArrayList<>());
            showErrorToastIfNeed(response);
        }
    }

    private void delete(List<Map<String, String>> channels) {
        // An empty list sends nothing, so delete with nothing checked neither shows loading nor
        // calls the server.
        if (channels.isEmpty()) {
            return;
        }
        showLoading(false);
        favoriteViewModel.deleteFavorites(channels);
    }

    private void onDeleteResult(ResponseData<DeleteFavResult> response) {
        dismissLoading();
        // Full success leaves edit mode and reloads; a reply with data but failed channels shows a
        // toast and reloads, staying in edit mode; a reply without data shows the code's message
        // and does not reload.
        if (response.isSuccess() && response.getData() != null && response.getData().getFailedNum() == 0) {
            adapter.setSelectMode(false);
            homeViewModel.loadFavoriteList();
        } else if (response.getData() != null) {
            ToastUtils.showToastRes(this, R.string.del_favorite_failed);
            homeViewModel.loadFavoriteList();
        } else {
            ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_favorite_edit) {
            adapter.setSelectMode(!adapter.selectMode);
        } else if (v.getId() == R.id.tv_favorite_delete) {
            delete(adapter.getCheckedChannels());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean isBubbleAbove(int bottomY) {
        // The bubble opens above when the item's bottom lies in the lower half, e.g. y 1500 on a
        // 2400-pixel screen whose half is 1200.
        return bottomY > getResources().getDisplayMetrics().heightPixels / 2;
    }

    @Override
    public void onItemClick(FavoriteChannelItem item, int position) {
        // Joins every shown channel's id with commas, e.g. "id1,id2", so live view can page over
        // all favourites and start at the tapped position.
        StringBuilder ids = new StringBuilder();
        for (FavoriteChannelItem channel : adapter.getChannelItems()) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(channel.getDeviceChannelId());
        }
        new JumpLiveBroadUtil(ids.toString(), this, position).startLiveBroad();
    }

    @Override
    public void onSelectedCountChanged(int selectedCount) {
        deleteText.setEnabled(selectedCount > 0);
    }
}
