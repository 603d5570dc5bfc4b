/*
 * Feeds a RecyclerView grid of playback cells from a list of Glass items. getItemCount and
 * getItemViewType read that list. onCreateViewHolder turns each type into a holder built on an
 * inflated layout, and onBindViewHolder passes the item on only for camera cells. Each camera
 * holder receives the fragment, cell size, span count and flags when it is created.
 */
package com.huawei.holosens.live.play.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.live.play.bean.Glass;
import com.huawei.holosens.live.play.glass.AddGlass;
import com.huawei.holosens.live.play.glass.BaseGlass;
import com.huawei.holosens.live.play.glass.C2GlassIpc;
import com.huawei.holosens.live.play.glass.EmptyGlass;
import com.huawei.holosens.live.play.ui.WindowFragment;

import java.util.List;

/**
 * Builds the playback grid cells; view type 17 is a playable camera, -1 empty, -2 add. Other types
 * produce an empty glass.
 */
public class GlassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public WindowFragment windowFragment;
  public List<Glass> glasses;
  public Glass.Size glassSize;
  public int spanCount;
  public boolean selectable;

  /**
   * volatile makes a write from one thread visible to reads on another, such as the read in
   * getEnabled during holder creation.
   */
  public volatile boolean enabled;

  public GlassAdapter(WindowFragment windowFragment, Glass.Size glassSize, int spanCount) {
    this.windowFragment = windowFragment;
    this.glassSize = glassSize;
    this.spanCount = spanCount;
  }

  public boolean getSelectable() {
    return selectable;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean bool) {
    this.enabled = bool;
  }

  /**
   * Keeps a reference to the caller's list itself rather than a copy, so the count, types and
   * binding all read whatever that list holds at the time.
   */
  public void setGlasses(List<Glass> glasses) {
    this.glasses = glasses;
  }

  @Override
  public int getItemCount() {
    return (glasses == null) ? 0 : glasses.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Falls back when the list is null, the position is past the end, or the slot holds null.
    if (glasses != null && glasses.size() > 0 && position < glasses.size() && glasses.get(
      position) != null) {
      return glasses.get(position).getType();
    }
    // Type 2 has no case in onCreateViewHolder, so reaching it makes that method build an empty glass.
    return 2;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int itemViewType = getItemViewType(position);
    Glass g = glasses.get(position);
    // The cast holds because onCreateViewHolder builds a C2GlassIpc for type 17, and RecyclerView
    // reuses holders only for the same view type. Other types get no bind call, so the fetched
    // item goes unused for them.
    switch (itemViewType) {
      // playable camera glass
      case 17:
        ((C2GlassIpc) holder).bind(g);
        break;
      default:
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater from = LayoutInflater.from(parent.getContext());
    View view;
    BaseGlass glass = null;
    switch (viewType) {
      // playable camera glass
      case 17:
        view = from.inflate(R.layout.item_glass_play, parent, false);
        // The enabled and selectable values are passed as primitives at creation, so a later
        // setEnabled does not reach holders already built.
        glass = new C2GlassIpc(windowFragment, view, glassSize, spanCount, getEnabled(),
          getSelectable());
        break;
      // empty glass
      case -1:
      // Java picks a matching case wherever default sits, so -2 still reaches its own case below.
      default:
        view = from.inflate(R.layout.item_glass_add, parent, false);
        glass = new EmptyGlass(windowFragment, view, glassSize);
        break;
      // add glass
      case -2:
        // Same layout as the empty glass; only the holder class differs.
        view = from.inflate(R.layout.item_glass_add, parent, false);
        glass = new AddGlass(windowFragment, view, glassSize);
        break;
    }
    // Any type other than 17, -1 or -2 gets an empty glass.
    return glass;
  }
}
