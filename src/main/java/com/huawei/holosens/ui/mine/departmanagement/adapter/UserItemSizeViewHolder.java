/*
 * Row holder for a member-count line in a header or item list. It shows the size from
 * UserItemSizeBean and an optional "switch department" action. bind picks the text style by view
 * type, always hides the expand icon and then sets the switch view's visibility. Clicks on the
 * switch view go to an optional listener.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemSizeBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

public class UserItemSizeViewHolder
    extends OrgMultiEntityViewHolder
    implements View.OnClickListener {
  public final ImageView expandIcon;
  public final TextView sizeText;
  public final TextView switchDepartmentView;

  public OnUserItemSizeListener listener;

  public UserItemSizeViewHolder(@NonNull View view, int type) {
    super(view, type);
    expandIcon = view.findViewById(R.id.iv_expand);
    sizeText = view.findViewById(R.id.tv_name_size);
    switchDepartmentView = view.findViewById(R.id.tv_switch_department);
  }

  /**
   * showMemberCount may set the switch view's visibility, but the visibility set by
   * shouldShowSwitch right after is the one that stays.
   */
  public void bind(UserItemSizeBean item) {
    if (isHeaderType()) {
      showMemberCount(item);
    } else {
      showSizeOnly(item);
    }
    expandIcon.setVisibility(View.GONE);
    switchDepartmentView.setVisibility(shouldShowSwitch() ? View.VISIBLE : View.GONE);
    itemView.findViewById(R.id.tv_switch_department).setOnClickListener(this);
  }

  public final void showMemberCount(UserItemSizeBean item) {
    // A size of 5 is formatted into the member_count string. A size of 0 or less clears and hides
    // the count.
    if (item.getSize() > 0) {
      String countText = String.format(ResUtils.getString(R.string.member_count), item.getSize());
      sizeText.setText(countText);
      sizeText.setVisibility(View.VISIBLE);
      switchDepartmentView.setVisibility(View.VISIBLE);
    } else {
      sizeText.setText("");
      sizeText.setVisibility(View.GONE);
      switchDepartmentView.setVisibility(View.GONE);
    }
  }

  public final void showSizeOnly(UserItemSizeBean item) {
    String sizeText = String.format(ResUtils.getString(R.string.member_count), item.getSize());
    this.sizeText.setText(sizeText);
    switchDepartmentView.setVisibility(View.GONE);
  }

  public final boolean shouldShowSwitch() {
    // True for header rows, or for item rows when the current user's role is 2.
    return isHeaderType() || AppUtils.getUserRole() == 2;
  }

  @Override
  public void onClick(View view) {
    // The listener is optional, so clicks before setOnUserItemSizeListener do nothing.
    if (listener == null) {
      return;
    }
    if (view.getId() == R.id.tv_switch_department) {
      listener.onSwitchDepartment();
    }
  }

  public void setOnUserItemSizeListener(OnUserItemSizeListener listener) {
    this.listener = listener;
  }

  public interface OnUserItemSizeListener {
    void onSwitchDepartment();
  }
}
