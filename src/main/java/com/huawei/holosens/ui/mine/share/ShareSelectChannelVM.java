/*
 * Supplies the channels a user can pick when sharing, through channelsLiveData. loadChannels
 * fetches the account's channel list from VideoChannelRepository; ShareSelectChannelCallback posts
 * an empty list when the reply has no data, and otherwise hands it to postUnsharedChannels.
 * loadGroupChannels reads a group's channels from the local database on a ThreadPoolManager thread
 * through ShareSelectChannelLoader. Results are delivered with postValue, so they can arrive from
 * any thread, and whichever load finishes last decides what observers see.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * share select channel view model.
 */
public class ShareSelectChannelVM extends BaseViewModel {
    public final MutableLiveData<List<Channel>> channelsLiveData = new MutableLiveData<>();

    public final VideoChannelRepository channelRepository;

    public ShareSelectChannelVM(VideoChannelRepository channelRepository) {
        this.channelRepository = channelRepository;
    }

    /**
     * Keeps channels whose isSharedChannel is false, in the order returned. data must be non-null,
     * which ShareSelectChannelCallback checks before calling.
     */
    public final void postUnsharedChannels(ChannelListResult data) {
        List<Channel> unsharedChannels = new ArrayList<>();

        for (Channel channel : data.getChannels()) {
            if (!channel.isSharedChannel()) {
                unsharedChannels.add(channel);
            }
        }

        channelsLiveData.postValue(unsharedChannels);
    }

    /**
     * The account's own (not shared) channels, posted through ShareSelectChannelCallback.
     */
    public void loadChannels() {
        ShareSelectChannelCallback callback = new ShareSelectChannelCallback();
        callback.viewModel = this;
        channelRepository.getChannelList(false, new LinkedHashMap<>(), false, false).subscribe(callback);
    }

    /**
     * The channels of a group, read from the local database on a pool thread by
     * ShareSelectChannelLoader.
     */
    public void loadGroupChannels(String groupId) {
        ShareSelectChannelLoader loader = new ShareSelectChannelLoader();
        loader.viewModel = this;
        // The group id is placed in the loader's channelIds field, which the loader passes to
        // DatabaseUtil.getChannelsByIds.
        loader.channelIds = groupId;
        ThreadPoolManager.getInstance().submitRunnable(loader);
    }
}
