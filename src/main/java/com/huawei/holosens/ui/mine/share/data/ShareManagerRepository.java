/*
 * Singleton gateway for share management: each method passes its arguments to one Api.Imp call and
 * returns that call's rx Observable. deleteShare and shareChannels reshape their input first, into
 * a one-element id list and a list of per-channel JSON objects.
 */
package com.huawei.holosens.ui.mine.share.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public enum ShareManagerRepository {
  INSTANCE;

  /**
   * current and size are passed through unchanged; the third argument is fixed to false.
   */
  public Observable<ResponseData<ShareReceiverListBean>> getReceiverList(int current, int size) {
    return Api.Imp.getShareReceivers(current, size, false);
  }

  public Observable<ResponseData<ShareSenderListBean>> getSenderList(int current, int size) {
    return Api.Imp.getOthersUserShares(current, size);
  }

  public Observable<ResponseData<ShareChannelListBean>> getShareChannelList(int current, int size) {
    return Api.Imp.getOwnChannelShares(current, size);
  }

  /**
   * 无论是批量取消还是单个取消都调用List集合的接口，故使用该接口
   * 
   * @param shareId
   *            分享的Id
   * @return 返回取消分享的结果
   */
  public Observable<ResponseData<DeleteShareResultBean>> deleteShare(String shareId) {
    ArrayList<String> ids = new ArrayList<>();
    ids.add(shareId);
    return Api.Imp.deleteShares(ids);
  }

  public Observable<ResponseData<Object>> modifyShare(String shareId, List<Integer> power, String deadline) {
    return Api.Imp.updateSharePower(shareId, power, deadline);
  }

  public Observable<ResponseData<Object>> shareChannels(List<String> receiverId, List<Channel> channelBeans,
      List<Integer> power, String deadline) {
    // One map is cleared and reused per channel; this works because toJsonTree builds a new
    // element each time. Two channels give two objects, each with device_id from the parent device
    // and channel_id.
    Map<String, Object> channel = new HashMap<>();
    ArrayList<JsonElement> channelInfo = new ArrayList<>();
    Gson gson = new Gson();
    for (Channel bean : channelBeans) {
      channel.clear();
      channel.put("device_id", bean.getParentDeviceId());
      channel.put("channel_id", bean.getChannelId());
      channelInfo.add(gson.toJsonTree(channel));
    }
    // An empty channel list sends an empty list; receivers, power and deadline pass through
    // unchanged.
    return Api.Imp.batchAddShares(receiverId, channelInfo, power, deadline);
  }

  public Observable<ResponseData<PowerInfoBean>> getPowerInfo(String refId) {
    return Api.Imp.getSharePowers(refId);
  }

  /**
   * The login info is obtained from Api.Imp.logout() and returned as is.
   */
  public Observable<ResponseData<LoginBean>> getLoginInfo() {
    return Api.Imp.logout();
  }

}
