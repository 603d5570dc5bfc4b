/*
 * Drives a checkbox list of channels for choosing which ones display alarms. setAdapterData must
 * run first, because it stores allChannels and creates selectedList, which binding and select-all
 * read. Selection lives in two places: each channel's selected flag and selectedList.
 * syncSelectedList keeps the list free of duplicate device channel ids. Shared channels are shown
 * dimmed and disabled, and are skipped by preselection, select-all and unselect-all.
 */
package com.huawei.holosens.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Row count and binding come from allChannels, while the indexable base data (entities) can be
 * swapped for search results without changing what rows are shown.
 */
public class GroupDisplayAlarmSettingAdapter extends IndexableAdapter<Channel, RecyclerView.ViewHolder> {
  /**
   * Checked channels. This is null until setAdapterData runs, and the count and getter methods
   * then fall back to 0 or an empty list.
   */
  private List<Channel> selectedList;

  /**
   * Package-visible so ItemClickListener can index it by the bound position.
   */
  List<Channel> allChannels;
  OnItemClickListener mOnItemClickListener;

  private Context mContext;

  public GroupDisplayAlarmSettingAdapter(Context context) {
    mContext = context;
  }

  /**
   * Counts shared channels over the full list, not just the searched items.
   */
  private int getSharedItemCount() {
    int count = 0;
    for (Channel channel : allChannels) {
      if (channel.isSharedChannel()) {
        count++;
      }
    }
    return count;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivCover;
    public CheckBox itemCheckBox;
    public TextView tvItemName;
    public TextView tvItemSn;
    public RelativeLayout mShareTag;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      ivCover = itemView.findViewById(R.id.iv_cover);
      itemCheckBox = itemView.findViewById(R.id.cb_item);
      tvItemName = itemView.findViewById(R.id.tv_name);
      tvItemSn = itemView.findViewById(R.id.tv_sn);
      mShareTag = itemView.findViewById(R.id.rl_share_tag);
    }
  }

  /**
   * Matches by device channel id rather than by object, so checking a channel twice stores it
   * once. Removal stops at the first match.
   */
  final void syncSelectedList(Channel clickedChannel, boolean isCheck) {
    if (isCheck) {
      boolean isExist = false;
      for (Channel channel : selectedList) {
        if (channel.getDeviceChannelId().equals(clickedChannel.getDeviceChannelId())) {
          isExist = true;
          break;
        }
      }
      if (!isExist) {
        selectedList.add(clickedChannel);
      }
    } else {
      Iterator<Channel> it = selectedList.iterator();
      while (it.hasNext()) {
        if (it.next().getDeviceChannelId().equals(clickedChannel.getDeviceChannelId())) {
          it.remove();
          break;
        }
      }
    }
  }

  public List<Channel> getDatas() {
    return entities == null ? new ArrayList<>() : entities;
  }

  @Override
  public int getItemCount() {
    return allChannels == null ? 0 : allChannels.size();
  }

  public int getSelectedAndShareItemCount() {
    // setAdapterData and selectAll never add shared channels, so the sum does not count one twice;
    // for example, 2 shared and 3 checked give 5.
    return selectedList == null
        ? 0
        : getSharedItemCount() + selectedList.size();
  }

  public int getSelectedItemCount() {
    return selectedList == null
        ? 0
        : selectedList.size();
  }

  public List<Channel> getSelectedItems() {
    return selectedList == null ? new ArrayList<>() : selectedList;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    // The check state comes from selectedList, not from the channel's flag, so a recycled view
    // shows the right state.
    viewHolder.itemCheckBox.setChecked(selectedList.contains(allChannels.get(position)));
    viewHolder.tvItemName.setText(allChannels.get(position).getChannelName());

    viewHolder.tvItemSn.setText(
        String.format(Locale.ROOT, mContext.getResources().getString(R.string.sn_number),
            allChannels.get(position).getDeviceChannelId()));
    Glide.with(viewHolder.itemView)
        .load(allChannels.get(position).getThumbnailUrl())
        .centerCrop()
        .placeholder(R.mipmap.channel_default_thumbnail)
        .into(viewHolder.ivCover);
    // Shared rows are dimmed to 40% and disabled, and only non-shared rows get a click listener,
    // which captures this position.
    if (allChannels.get(position).isSharedChannel()) {
      viewHolder.mShareTag.setVisibility(View.VISIBLE);
      viewHolder.itemView.setEnabled(false);
      viewHolder.itemView.setAlpha(0.4f);
    } else {
      viewHolder.mShareTag.setVisibility(View.GONE);
      viewHolder.itemView.setEnabled(true);
      viewHolder.itemView.setAlpha(1f);
      viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position));
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_selete_video_spot, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Updates both the flag and selectedList for each non-shared channel, then redraws every row.
   */
  public void selectAll() {
    for (int i = 0; i < allChannels.size(); i++) {
      if (!allChannels.get(i).isSharedChannel()) {
        allChannels.get(i).setSelected(true);
        syncSelectedList(allChannels.get(i), true);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * A null list is ignored and the old data kept. Otherwise the selection is rebuilt: each
   * non-shared channel with isDisplayAlarm true starts checked, and earlier user choices are
   * dropped. No notify call is made here.
   */
  public void setAdapterData(List<Channel> allChannels) {
    if (allChannels == null) {
      return;
    }
    this.allChannels = allChannels;
    setItems(allChannels);

    if (selectedList != null) {
      selectedList.clear();
    } else {
      selectedList = new ArrayList<>();
    }
    for (Channel channel : allChannels) {
      if (channel.isDisplayAlarm() && !channel.isSharedChannel()) {
        selectedList.add(channel);
      }
    }
  }

  /**
   * Only the base items change, so allChannels, the row count and selectedList still cover the
   * full list.
   */
  public void setData2Search(List<Channel> list) {
    if (list == null) {
      return;
    }
    setItems(list);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  public void unSelectAll() {
    for (int i = 0; i < allChannels.size(); i++) {
      if (!allChannels.get(i).isSharedChannel()) {
        allChannels.get(i).setSelected(false);
        syncSelectedList(allChannels.get(i), false);
      }
    }
    notifyDataSetChanged();
  }

  public interface OnItemClickListener {
    void onItemClick(Channel channel);
  }
}
