/*
 * Drives an indexed list of video channels the user picks for a video module. Channels flagged
 * default-selected get a fixed row, and the rest get a checkable row whose clicks are tested
 * against two caps: the total selection size and the number of picks beyond the defaults.
 * updateChannelSelection keeps selectedChannels and unselectedCount in step and is called by the
 * click handler, selectAll and deselectAll. setData creates selectedChannels, so it must run
 * before any selection call. Names and SN text are highlighted with searchKeyword when one is set.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 选择视频监控点列表Adapter
 */
public class SelectVideoSpotAdapter extends IndexableAdapter<Channel, RecyclerView.ViewHolder> {
  /**
   * 最大非默认选中数量
   */
  public final int maxNonDefaultCount;
  /**
   * 视频模块能够支持选择的最大视频个数
   */
  public final int maxTotalCount;
  public final Context context;
  /**
   * 默认选中数量
   */
  public int defaultSelectedCount = 0;
  /**
   * Starts at total minus defaults in setData; each add lowers it and each removal raises it, so
   * 10 channels with 2 defaults start at 8, and selecting 3 leaves 5.
   */
  public int unselectedCount = 0;
  /**
   * Holds the default channels first, then user picks, and its size minus defaultSelectedCount is
   * the number of non-default picks; a pick is only added when its device channel ID is absent.
   */
  public List<Channel> selectedChannels;
  public OnItemClickListener onItemClickListener;
  /**
   * When null or empty, text is shown without highlighting.
   */
  @Nullable
  public String searchKeyword;

  public SelectVideoSpotAdapter(Context context, int maxItemCount, int maxTotalCount) {
    super();
    this.context = context;
    this.maxNonDefaultCount = maxItemCount;
    this.maxTotalCount = maxTotalCount;
  }

  /**
   * Selects non-default channels in list order until either cap is reached; defaults are skipped
   * because they already count. With maxTotalCount 16, 2 defaults and maxNonDefaultCount 5, the
   * loop stops once size is 7, since 7 - 2 reaches 5.
   */
  public void selectAll() {
    if (entities == null || entities.isEmpty()) return;
    for (int i = 0; i < entities.size(); i++) {
      if (selectedChannels.size() >= maxTotalCount) {
        break;
      }
      if (selectedChannels.size() - defaultSelectedCount >= maxNonDefaultCount) {
        break;
      }
      if (!entities.get(i).isDefaultSelected()) {
        entities.get(i).setSelected(true);
        updateChannelSelection(entities.get(i), true);
      }
    }
    // One full refresh after the loop redraws every changed checkbox at once.
    notifyDataSetChanged();
  }

  /**
   * Replaces the list and resets the selection to the default channels; a null list leaves
   * everything unchanged, and the existing selectedChannels object is cleared and reused rather
   * than replaced.
   */
  public void setData(List<Channel> channels, List<Channel> defaultSelectedChannels) {
    if (channels == null) {
      return;
    }

    setItems(channels);
    defaultSelectedCount = (defaultSelectedChannels == null) ? 0 : defaultSelectedChannels.size();
    // Expects the defaults to be among the channels: 10 channels with 3 defaults give 7.
    unselectedCount = channels.size() - defaultSelectedCount;

    if (null != selectedChannels) {
      selectedChannels.clear();
    } else {
      selectedChannels = new ArrayList<>();
    }

    if (null != defaultSelectedChannels && defaultSelectedChannels.size() > 0) {
      selectedChannels.addAll(defaultSelectedChannels);
    }
  }

  /**
   * Unlike setData, unselectedCount is recounted from each channel's isSelected flag after
   * updateItems, and this method does not change selectedChannels itself.
   */
  public void setDataWithSelection(List<Channel> channels, boolean isSelectAll) {
    if (channels == null) {
      return;
    }

    updateItems(channels, isSelectAll);

    unselectedCount = 0;
    for (Channel channel : channels) {
      if (!channel.isSelected()) {
        unselectedCount++;
      }
    }
  }

  /**
   * 绑定父设备信息，仅 NVR 显示
   */
  public final void bindParentInfo(@NonNull RecyclerView.ViewHolder holder, Channel item) {
    TextView channelInfo = null;
    if (holder instanceof ViewHolder) {
      channelInfo = ((ViewHolder) holder).channelInfo;
    } else if (holder instanceof DefSelectedViewHolder) {
      channelInfo = ((DefSelectedViewHolder) holder).channelInfo;
    }
    // Holders of any other type have no info view, so nothing is bound.
    if (channelInfo == null) return;

    // 是否为 NVR
    boolean isNvr = DeviceType.isNvr(item.getParentDeviceType());
    if (!isNvr) {
      // Setting visibility on every bind also clears the label that a recycled NVR row left
      // behind.
      channelInfo.setVisibility(View.GONE);
    } else {
      channelInfo.setVisibility(View.VISIBLE);

      String channelName = StringUtils.nullToEmpty(item.getParentDeviceName());
      String deviceChannelId = StringUtils.nullToEmpty(item.getChannelId());

      // GB28181 channels show only the parent name; others pass the parent name and channel ID to
      // the favor_name format.
      CharSequence finalText = item.isGB28181()
          ? channelName
          : StringUtils.getString(R.string.favor_name, channelName, deviceChannelId);
      channelInfo.setText(finalText);
    }
  }

  public void setSearchKeyword(@Nullable String keyword) {
    this.searchKeyword = keyword;
  }

  /**
   * Only selectedChannels and unselectedCount change here; callers set the channel's own
   * isSelected flag. Matching is by device channel ID, so adding a channel already present or
   * removing one that is absent changes neither.
   */
  public final void updateChannelSelection(Channel channel, boolean isSelected) {
    // 更新未选中数量和已选列表
    if (isSelected) {
      // 选中
      boolean hasValue = false;
      for (Channel channel1 : selectedChannels) {
        if (TextUtils.equals(channel1.getDeviceChannelId(), channel.getDeviceChannelId())) {
          hasValue = true;
          break;
        }
      }

      if (!hasValue) {
        selectedChannels.add(channel);
        unselectedCount--;
      }
    } else {
      // 取消选中
      for (Iterator<Channel> iterator = selectedChannels.iterator(); iterator.hasNext(); ) {
        Channel channel1 = iterator.next();
        if (TextUtils.equals(channel1.getDeviceChannelId(), channel.getDeviceChannelId())) {
          iterator.remove();
          unselectedCount++;
          break;
        }
      }
    }
  }

  /**
   * Only non-default channels are cleared, so the defaults stay in selectedChannels and
   * defaultSelectedCount still describes them.
   */
  public void deselectAll() {
    if (entities == null || entities.isEmpty()) return;
    for (int i = 0; i < entities.size(); i++) {
      if (!entities.get(i).isDefaultSelected()) {
        entities.get(i).setSelected(false);
        updateChannelSelection(entities.get(i), false);
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return entities == null ? 0 : entities.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 gets the fixed default row in onCreateViewHolder; any other value gets the checkable
    // row.
    return entities.get(position).isDefaultSelected() ? 0 : 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
    Channel channel = entities.get(position);

    if (channel == null) {
      return;
    }

    if (holder instanceof ViewHolder) {// 可以更改选中状态的Item
      ViewHolder viewHolder = (ViewHolder) holder;
      viewHolder.cbItem.setChecked(channel.isSelected());

      if (DeviceType.isNvr(channel.getParentDeviceType())
          || DeviceType.isDvr(channel.getParentDeviceType())) {
        viewHolder.tvName.setText(channel.getChannelName());
      } else {
        viewHolder.tvName.setText(channel.getParentDeviceName());
      }

      viewHolder.tvSn.setText(String.format(Locale.ROOT, context.getResources().getString(R.string.sn_number),
          channel.getDeviceChannelId()));

      AppUtils.showCachedSceneImage(channel.getParentDeviceId(), channel.getChannelId(), viewHolder.ivCover);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        @IgnoreClick
        public void onClick(View v) {
          // 0：成功；1：超过最大总数；2：超过可选择数量
          int result = 0;
          // The new state is the opposite of the checkbox as shown, not of channel.isSelected.
          boolean isSelected = !viewHolder.cbItem.isChecked();
          // 超过视频模块设备最大支持数量
          if (isSelected && selectedChannels.size() >= maxTotalCount) {
            // Both caps apply only when selecting, so deselecting always succeeds; the total cap
            // is tested first, so with 16 of 16 already chosen the result is 1 even if the
            // non-default cap is also hit.
            result = 1;
          } else if (isSelected && selectedChannels.size() - defaultSelectedCount >= maxNonDefaultCount) {
            // 不能超过界面设置的可选择数量
            result = 2;
          } else {
            // On success the checkbox, the channel flag and selectedChannels are all updated; on a
            // refusal none of them change.
            viewHolder.cbItem.setChecked(isSelected);
            channel.setSelected(isSelected);
            updateChannelSelection(channel, isSelected);
          }
          // The listener hears every click, with 0 on success and 1 or 2 when the pick was
          // refused.
          onItemClickListener.onItemClick(channel, result);
        }
      });
    } else if (holder instanceof DefSelectedViewHolder) {// 默认选中的不能更改状态的Item
      DefSelectedViewHolder viewHolder = (DefSelectedViewHolder) holder;
      // Default rows have no checkbox or click handler, so their selection cannot change here.
      AppUtils.showCachedSceneImage(channel.getParentDeviceId(), channel.getChannelId(), viewHolder.ivCover);
    }

    // Runs for both row kinds after the type-specific binding, so each gets highlighted name and
    // SN text and the parent info.
    bindTexts(holder, channel);
    bindParentInfo(holder, channel);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Type 0 comes from getItemViewType for default-selected channels.
    if (viewType == 0) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selete_video_spot_def_selected, parent,
          false);
      return new DefSelectedViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selete_video_spot, parent, false);
      return new ViewHolder(view);
    }
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  /**
   * Returns true for an empty list, and default channels count only if their own isSelected flag
   * is set.
   */
  public boolean isAllSelected() {
    for (Channel channel : entities) {
      if (!channel.isSelected()) {
        return false;
      }
    }

    return true;
  }

  public List<Channel> getDataList() {
    return entities == null ? new ArrayList<>() : entities;
  }

  public int getSelectedCount() {
    return selectedChannels == null ? 0 : selectedChannels.size();
  }

  /**
   * Returns the live list, so a caller that modifies it changes the adapter's selection; the new
   * empty list is only returned before setData has run.
   */
  public List<Channel> getSelectedChannels() {
    return selectedChannels == null ? new ArrayList<>() : selectedChannels;
  }

  /**
   * Leaves the first titleLen characters plain, passes the rest to highlightKeyword, then parses
   * the joined text as HTML; with titleLen 4, a 10-character source has only characters 4 to 9
   * highlighted, and a source of 4 or fewer characters is not highlighted.
   */
  public final Spanned highlightText(int titleLen, @Nullable String source) {
    if (source == null) source = "";
    String result;
    if (TextUtils.isEmpty(searchKeyword) || source.length() <= titleLen) {
      result = source;
    } else {
      // 仅对 titleLen 之后的部分进行高亮
      String before = source.substring(0, titleLen);
      String after = source.substring(titleLen);
      result = before + SpanStringUtil.highlightKeyword(searchKeyword, after);
    }
    return Html.fromHtml(result);
  }

  public final void bindTexts(@NonNull RecyclerView.ViewHolder holder, Channel item) {
    TextView tvNameTmp = null;
    TextView tvSnTmp = null;

    if (holder instanceof ViewHolder) {
      ViewHolder vh = (ViewHolder) holder;
      tvNameTmp = vh.tvName;
      tvSnTmp = vh.tvSn;
    } else if (holder instanceof DefSelectedViewHolder) {
      DefSelectedViewHolder dvh = (DefSelectedViewHolder) holder;
      tvNameTmp = dvh.tvName;
      tvSnTmp = dvh.tvSn;
    }

    if (tvNameTmp != null) {
      tvNameTmp.setText(highlightText(0, item.getChannelName()));
    }

    if (tvSnTmp != null) {
      // Formatting with an empty argument yields the prefix alone, and its length is where the ID
      // starts, so a keyword that also appears in the prefix label is not highlighted there.
      String snPrefix = StringUtils.getString(R.string.sn_number, "");
      tvSnTmp.setText(highlightText(snPrefix.length(),
          StringUtils.getString(R.string.sn_number,
              StringUtils.nullToEmpty(item.getDeviceChannelId()))));
    }
  }

  public interface OnItemClickListener {
    /**
     * @param item   返回的监控点数据
     * @param result 0表示选中状态修改成功，1表示超过最大总数，2表示超过可选择数量
     */
    void onItemClick(Channel item, int result);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivCover;
    public CheckBox cbItem;
    public TextView tvName;     // 监控点名称
    public TextView tvSn;       // SN
    public TextView channelInfo;  // 父设备信息

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      ivCover = itemView.findViewById(R.id.iv_cover);
      cbItem = itemView.findViewById(R.id.cb_item);
      tvName = itemView.findViewById(R.id.tv_name);
      tvSn = itemView.findViewById(R.id.tv_sn);
      channelInfo = itemView.findViewById(R.id.channel_info);
    }
  }

  // 默认选中 ViewHolder
  public static class DefSelectedViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivCover;
    public TextView tvName;     // 监控点名称
    public TextView tvSn;       // SN
    public TextView channelInfo;  // 父设备信息

    public DefSelectedViewHolder(@NonNull View itemView) {
      super(itemView);
      ivCover = itemView.findViewById(R.id.iv_cover);
      tvName = itemView.findViewById(R.id.tv_name);
      tvSn = itemView.findViewById(R.id.tv_sn);
      channelInfo = itemView.findViewById(R.id.channel_info);
    }
  }
}
