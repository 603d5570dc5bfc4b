/*
 * Singleton that forwards channel-list and power-detail requests to Api.Imp and hands back its rx
 * Observables unchanged.
 */
package com.huawei.holosens.ui.mine.share.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;

import java.util.Map;

import rx.Observable;

public enum ShareContentRepository {
  INSTANCE;

  public Observable<ResponseData<ChannelListResult>> getChannelList(Map<String, Object> ops) {
    // The query map goes through as given, with the second argument fixed to false.
    return Api.Imp.getChannelList(ops, false);
  }

  public Observable<ResponseData<PowerDetailBean>> getPowerDetail(String getDetailId) {
    return Api.Imp.getPowerDetail(getDetailId);
  }
  
}
