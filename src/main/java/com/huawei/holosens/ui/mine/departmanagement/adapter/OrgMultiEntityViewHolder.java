/*
 * Base RecyclerView holder that keeps the view type it was built with. Subclasses use it to tell
 * header rows (type 0) from item rows (type 1). Any other type counts as neither.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OrgMultiEntityViewHolder extends RecyclerView.ViewHolder {

  public final int viewType;

  public OrgMultiEntityViewHolder(@NonNull View view, int type) {
    super(view);
    this.viewType = type;
  }

  public boolean isItemType() {
    return viewType == 1;
  }

  public boolean isHeaderType() {
    return viewType == 0;
  }
}
