/*
 * ViewModel holding the channel repository that the factory gives it. It adds no behaviour of its
 * own.
 */
package com.huawei.holosens.ui.devices.list;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.devices.list.data.NVRChannelsRepository;

/**
 * viewmodel 层
 */
public class ChannelListViewModel extends BaseViewModel {
    public NVRChannelsRepository repository;

    public ChannelListViewModel(NVRChannelsRepository repository) {
        this.repository = repository;
    }
}
