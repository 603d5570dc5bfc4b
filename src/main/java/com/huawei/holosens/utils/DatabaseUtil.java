package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelGroupBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库相关工具类
 */

public class DatabaseUtil {

  /**
   * 根据通道id列表获取符合条件的通道信息
   */
  public static List<Channel> getChannelsByIds(String channelIds) {
    AppDatabase instance = AppDatabase.getInstance();
    List<Channel> channels;
    String shareChannelIds = instance.clusterDao().getChannelList(channelIds);
    // No shareable ids yields an empty list rather than null.
    if (TextUtils.isEmpty(shareChannelIds)) {
      return new ArrayList<>();
    }
    List<String> allCapableChannels = Arrays.asList(shareChannelIds.split(","));
    // Ids are queried in two batches, the first 499 and then the rest; more than 998 ids still go
    // into one second query.
    if (allCapableChannels.size() > 499) {
      channels = instance.channelDao()
          .getShareableChannels(allCapableChannels.subList(0, 499));
      List<Channel> temp = instance.channelDao()
          .getShareableChannels(
              allCapableChannels.subList(499, allCapableChannels.size()));
      if (temp != null && temp.size() > 0) {
        channels.addAll(temp);
      }
    } else {
      channels = instance.channelDao().getShareableChannels(allCapableChannels);
    }
    return channels;
  }

  /**
   * 根据对象列表删除本地数据库里的相关数据
   *
   * @param data 对象列表
   */
  public static void deleteByGroupBeans(List<ChannelGroupBean> data) {
    AppDatabase instance = AppDatabase.getInstance();
    List<String> channels = new ArrayList<>();
    List<String> channelGroups = new ArrayList<>();
    List<String> devices = new ArrayList<>();
    for (ChannelGroupBean data1 : data) {
      // Channels are keyed as deviceId/channelId; other object types are ignored.
      if ("CHANNEL".equals(data1.getObjectType())) {
        channels.add(data1.getParentDeviceId() + "/" + data1.getChannelId());
      } else if ("CHANNEL_GROUP".equals(data1.getObjectType())) {
        channelGroups.add(data1.getChannelGroupId());
      } else if ("DEVICE".equals(data1.getObjectType())) {
        devices.add(data1.getDeviceId());
      }
    }

    if (!channels.isEmpty()) {
      // Channels are passed to markTop, while groups and devices are deleted by id.
      instance.channelDao().markTop(channels);
    }
    if (!channelGroups.isEmpty()) {
      instance.clusterDao().deleteByIds(channelGroups);
    }
    if (!devices.isEmpty()) {
      instance.deviceDao().deleteByIds(devices);
    }
  }

  /**
   * 根据type更新本地数据库里的对应数据的置顶字段
   *
   * @param id     本地数据的id字段值
   * @param type   更新的数据类型
   * @param status 置顶字段的状态值
   * @return 更新结果
   */
  public static boolean updateStatusByType(String id, int type, boolean status) {
    AppDatabase instance = AppDatabase.getInstance();
    int result = 0;
    // Type 0 is channel, 1 is channel group, 3 is device; any other type updates nothing and
    // returns false.
    if (type == 0) {
      result = instance.channelDao().updateTopStatus(id, status);
    } else if (type == 1) {
      result = instance.clusterDao().setTopStatus(id, status);
    } else if (type == 3) {
      result = instance.deviceDao().updateTopStatus(id, status);
    }
    return result != 0;
  }
}
