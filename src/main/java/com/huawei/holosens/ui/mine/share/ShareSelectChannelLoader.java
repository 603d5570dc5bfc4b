package com.huawei.holosens.ui.mine.share;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.DatabaseUtil;

import java.util.List;

/**
 * Loads channels from the local database and posts them to the view model.
 */
class ShareSelectChannelLoader implements Runnable {
    /**
     * Passed to DatabaseUtil.getChannelsByIds as it is; the whole result is posted without
     * filtering.
     */
    public String channelIds;

    public ShareSelectChannelVM viewModel;

    @Override
    public void run() {
        List<Channel> channels = DatabaseUtil.getChannelsByIds(channelIds);
        viewModel.channelsLiveData.postValue(channels);
    }
}
