/*
 * Renders a list of plain strings, one per item_contact_letter row, each shown unchanged in the
 * contact_letter text view; the adapter starts with an empty list.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class ContactLetterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  public ContactLetterAdapter() {
    super(R.layout.item_contact_letter, new ArrayList<>());
  }

  @Override public void convert(BaseViewHolder holder, String s) {
    holder.setText(R.id.contact_letter, s);
  }
}
