/*
 * Reads and updates the local channel, cluster, device and chat tables through the DAOs of
 * AppDatabase.getInstance(). A channel is addressed by a device_channel_id of the form
 * "deviceId/channelId". A cluster stores its channels as one comma-separated string of those ids,
 * which joinDeviceChannelIds builds and getListOfChannel or split reads back. Each method runs its
 * DAO calls on the calling thread, one after another, and opens no transaction.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.ChannelGroupBean;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.message.data.model.ConversationBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
    // The cluster DAO maps the given ids to one comma-separated string; an empty or null result
    // gives an empty list.
    String shareChannelIds = instance.clusterDao().getChannelList(channelIds);
    if (TextUtils.isEmpty(shareChannelIds)) {
      return new ArrayList<>();
    }
    List<String> allCapableChannels = Arrays.asList(shareChannelIds.split(","));
    // Ids are queried in batches of at most 499.
    if (allCapableChannels.size() > 499) {
      channels = instance.channelDao()
          .getShareableChannels(allCapableChannels.subList(0, 499));
      for (int start = 499; start < allCapableChannels.size(); start += 499) {
        List<Channel> temp = instance.channelDao()
            .getShareableChannels(
                allCapableChannels.subList(start, Math.min(start + 499, allCapableChannels.size())));
        // A null or empty later batch adds nothing.
        if (temp != null && temp.size() > 0) {
          channels.addAll(temp);
        }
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
    // Objects of any other type are ignored.
    for (ChannelGroupBean data1 : data) {
      if ("CHANNEL".equals(data1.getObjectType())) {
        channels.add(data1.getParentDeviceId() + "/" + data1.getChannelId());
      } else if ("CHANNEL_GROUP".equals(data1.getObjectType())) {
        channelGroups.add(data1.getChannelGroupId());
      } else if ("DEVICE".equals(data1.getObjectType())) {
        devices.add(data1.getDeviceId());
      }
    }

    if (!channels.isEmpty()) {
      // Channels are deleted by their deviceId/channelId, groups and devices by id.
      for (String channel : channels) {
        // Channels are deleted one query each, while groups and devices are deleted in one call
        // per table.
        instance.channelDao().deleteByDeviceChannelId(channel);
      }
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
    // Type 0 is a channel, 1 a cluster and 3 a device; any other type updates nothing and returns
    // false. A true result means at least one row changed.
    if (type == 0) {
      result = instance.channelDao().updateTopStatus(id, status);
    } else if (type == 1) {
      result = instance.clusterDao().setTopStatus(id, status);
    } else if (type == 3) {
      result = instance.deviceDao().updateTopStatus(id, status);
    }
    return result != 0;
  }
  /**
   * 读取本地数据库里的会话信息：type 1 为群组（cluster），其他为单个通道（device_channel_id）
   *
   * @return 会话信息，本地没有时为 null
   */
  public static ConversationBean getConversationBeanFromLocalDb(String id, int type) {
    AppDatabase instance = AppDatabase.getInstance();
    // Only type 1 reads a cluster; every other type reads a single channel.
    if (type == 1) {
      Cluster cluster = instance.clusterDao().loadByClusterId(id);
      if (cluster == null) {
        return null;
      }
      List<Channel> channels = instance.channelDao().getChannelsByDeviceChannelIds(cluster.getListOfChannel());
      return new ConversationBean(type, id, cluster.getPicUrl(), cluster.getClusterName(), cluster.isTop(), false,
          null, cluster.getResetTime(), cluster.getChannelList(), channels);
    }
    Channel channel = instance.channelDao().findByDeviceChannelId(id);
    if (channel == null) {
      return null;
    }
    // For a single channel, the channel-list string is the id itself and the list holds just that
    // channel.
    return new ConversationBean(type, id, channel.getThumbnailUrl(), channel.getChannelName(), channel.isTop(),
        channel.isDoNotDisturb(), channel.getDoNotDisturbExpiration(), null, id,
        new ArrayList<>(Collections.singletonList(channel)));
  }

  /**
   * 本地群组包含的通道，按群组 channel_list 的顺序；群组不存在或没有通道时为空列表
   */
  public static List<Channel> getChannelsFromLocalDbByGroupId(String clusterId) {
    Cluster cluster = AppDatabase.getInstance().clusterDao().loadByClusterId(clusterId);
    if (cluster == null) {
      return new ArrayList<>();
    }
    // Lookup of the ids is delegated to SqlUtil.
    return SqlUtil.getChannelsByIds(cluster.getListOfChannel());
  }

  /**
   * 本地所有通道
   */
  public static List<Channel> getAllChannelFromLocalDb() {
    return AppDatabase.getInstance().channelDao().getAllChannels();
  }

  /**
   * 更新通道的免打扰状态，会话列表里的对应记录一起更新
   *
   * @return 通道存在且已更新
   */
  public static boolean updateNotDisturbStatus2LocalDb(String deviceChannelId, boolean notDisturb) {
    AppDatabase instance = AppDatabase.getInstance();
    Channel channel = instance.channelDao().findByDeviceChannelId(deviceChannelId);
    if (channel == null) {
      return false;
    }
    channel.setDoNotDisturb(notDisturb);
    // The type-0 chat is updated before the channel, and the result reflects only the channel
    // update.
    Chat chat = instance.chatDao().queryChat(deviceChannelId, 0);
    if (chat != null) {
      chat.setDonotDisturb(notDisturb);
      instance.chatDao().update(chat);
    }
    return instance.channelDao().updateChannel(channel) != 0;
  }

  /**
   * 批量更新通道的告警显示状态
   *
   * @return 每个通道都存在且已更新
   */
  public static boolean batchUpdateDisplayAlarmStatus2LocalDb(List<String> deviceChannelIds, boolean displayAlarm) {
    ChannelDao channelDao = AppDatabase.getInstance().channelDao();
    boolean result = true;
    // A missing channel makes the result false, but the remaining ids are still updated; an empty
    // list returns true.
    for (String deviceChannelId : deviceChannelIds) {
      Channel channel = channelDao.findByDeviceChannelId(deviceChannelId);
      if (channel == null) {
        result = false;
        continue;
      }
      channel.setDisplayAlarm(displayAlarm);
      result &= channelDao.updateChannel(channel) != 0;
    }
    return result;
  }

  /**
   * 更新群组图片的本地路径
   */
  public static void updateClusterPic2LocalDb(String clusterId, String picPath) {
    AppDatabase.getInstance().clusterDao().updatePicUrl(clusterId, picPath);
  }

  /**
   * 删除本地群组及其会话记录
   */
  public static void DeleteClusterFromLocalDb(String clusterId) {
    AppDatabase instance = AppDatabase.getInstance();
    instance.clusterDao().deleteByIds(Collections.singletonList(clusterId));
    // Type 1 removes the cluster's chat record.
    instance.chatDao().deleteByItemIdAndType(clusterId, 1);
  }

  /**
   * 新建群组时写入本地群组表；创建时间与重置时间都取当前时间
   */
  public static boolean insertCluster2LocalDb(String clusterId, String picPath, List<Channel> channels) {
    // Creation and reset time share one timestamp; true is returned whatever the insert did.
    String now = DateUtil.getCurrentDateAndTimeInRFC3339();
    Cluster cluster = new Cluster(clusterId, null, false, joinDeviceChannelIds(channels), picPath, now, now);
    AppDatabase.getInstance().clusterDao().insertCluster(cluster);
    return true;
  }

  /**
   * 更新本地群组的图片路径和通道列表
   */
  public static boolean updateClusterPicAndChannelList2LocalDb(String clusterId, String picPath,
      List<Channel> channels) {
    return AppDatabase.getInstance().clusterDao()
        .updatePicAndChannelList(clusterId, picPath, joinDeviceChannelIds(channels)) != 0;
  }

  public static boolean updateClusterChannels2LocalDb(String clusterId, List<Channel> channels) {
    // Joins the channels into the comma-separated form and delegates.
    return updateClusterChannels2LocalDb(clusterId, joinDeviceChannelIds(channels));
  }

  /**
   * 更新本地群组的通道列表
   *
   * @param deviceChannelIds 逗号分隔的 device_channel_id，如 "d1/c1,d2/c2"
   */
  public static boolean updateClusterChannels2LocalDb(String clusterId, String deviceChannelIds) {
    return AppDatabase.getInstance().clusterDao().updateChannelList(clusterId, deviceChannelIds) != 0;
  }

  /**
   * A null or empty list gives "", and ids d1/c1 and d2/c2 give "d1/c1,d2/c2".
   */
  private static String joinDeviceChannelIds(List<Channel> channels) {
    StringBuilder builder = new StringBuilder();
    if (channels != null) {
      for (Channel channel : channels) {
        if (builder.length() > 0) {
          builder.append(",");
        }
        builder.append(channel.getDeviceChannelId());
      }
    }
    return builder.toString();
  }
}
