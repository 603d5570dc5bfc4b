/*
 * Binds each ContactBean to an item_contact row with the contact's name, an avatar loaded through
 * Glide, and a state label that acts either as an active invite button or as a disabled
 * already-invited marker, chosen by the bean's status.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

import com.huawei.holosens.main.fragment.home.share.ContactBean;

/**
 * 联系人列表页adapter
 */
public class ContactSearchAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

  public ContactSearchAdapter() {
    super(R.layout.item_contact, new ArrayList<>());
  }

  @Override public void convert(BaseViewHolder holder, ContactBean t) {
    // The divider is hidden on every row, whatever its position in the list.
    holder.setText(R.id.contact_name, t.getName()).setGone(R.id.divider, true);
    // Both branches below set enabled state, text, color and background, so a recycled row never
    // keeps the previous contact's label look.
    TextView textView = holder.getView(R.id.contact_state);
    ImageView headView = holder.getView(R.id.iv_head);
    // Loads the avatar straight into the row's image view; the same icon stands
    // in while loading and on failure.
    Glide.with(getContext()).load(t.getAvatar()).centerCrop().placeholder(R.mipmap.ic_alarm_list_share).error(R.mipmap.ic_alarm_list_share).into(headView);
    // status 2: not yet invited, show the invite button
    if (t.getStatus() == 2) {
      textView.setEnabled(true);
      textView.setText(R.string.invite);
      textView.setTextColor(getContext().getResources().getColor(R.color.white));
      textView.setBackgroundResource(R.drawable.shape_share_agree);
    } else {
      textView.setEnabled(false);
      textView.setText(R.string.invite_already);
      textView.setTextColor(getContext().getResources().getColor(R.color.black_25));
      textView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }
  }

}
