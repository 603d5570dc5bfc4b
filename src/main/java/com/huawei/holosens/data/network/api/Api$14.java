/*
 * Gson TypeToken subclass capturing ChannelListBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.list.data.model.ChannelListBean;

class Api$14 extends TypeToken<ChannelListBean> {
};
