/*
 * Lists the contacts of one category in a nested RecyclerView, showing each contact's name or,
 * when the name is null or empty, its phone number. In the default mode each row also shows a
 * default-number toggle, and its layout and button share a DefaultPhoneClickListener that reports
 * the row to defaultPhoneListener. With setFromMine(true) that part of the row is hidden. The
 * setters must run before rows are created or bound, because their values are read only at those
 * points.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactChildAdapter extends RecyclerView.Adapter<ContactChildAdapter.ContactVH> {
    /**
     * Holds a copy made by setData rather than the caller's list, so later changes to that list do
     * not show here.
     */
    public List<Contact> beans;

    ContactParentAdapter.DefaultPhoneListener defaultPhoneListener;
    private boolean isFromMine = false;

    private View.OnClickListener itemListener;

    public ContactChildAdapter() {
    }

    @Override
    public int getItemCount() {
        // Zero until setData first receives a non-empty list.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactVH holder, int position) {
        Contact contactBean = beans.get(position);
        if (contactBean.getContatctName() != null && !contactBean.getContatctName().isEmpty()) {
            holder.nameView.setText(contactBean.getContatctName());
        } else {
            holder.nameView.setText(contactBean.getTelNumber());
        }
        if (isFromMine) {
            holder.rlDefaultPhone.setVisibility(View.GONE);
        } else {
            // The toggle mirrors Contact.isSelected, and the click listeners are replaced on every
            // bind so they point at the contact now in this row.
            holder.defaultBtn.setChecked(contactBean.isSelected());
            DefaultPhoneClickListener phoneClickListener = new DefaultPhoneClickListener(this, holder, contactBean);
            holder.defaultLayout.setOnClickListener(phoneClickListener);
            holder.defaultBtn.setOnClickListener(phoneClickListener);
        }
    }

    @NonNull
    @Override
    public ContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_view, parent, false);
        // The same listener goes on every row's root view, so it must be set before the first row
        // is created; ContactItemClickListener resolves the position from that root.
        view.setOnClickListener(itemListener);
        return new ContactVH(view);
    }

    public void setData(List<Contact> newBeans) {
        // A null or empty list is ignored and leaves the previous rows in place, so this cannot
        // clear the list.
        if (newBeans == null || newBeans.isEmpty()) {
            return;
        }
        if (beans == null) {
            beans = new ArrayList<>();
        } else {
            beans.clear();
        }
        beans.addAll(newBeans);
        notifyDataSetChanged();
    }

    public void setDefaultPhoneListener(ContactParentAdapter.DefaultPhoneListener listener) {
        defaultPhoneListener = listener;
    }

    public void setFromMine(boolean fromMine) {
        isFromMine = fromMine;
    }

    public void setItemListener(View.OnClickListener clickListener) {
        this.itemListener = clickListener;
    }

    public static class ContactVH extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView editBtn;
        public LinearLayout defaultLayout;
        public ToggleButton defaultBtn;
        public RelativeLayout rlDefaultPhone;

        public ContactVH(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.contact_name);
            editBtn = itemView.findViewById(R.id.contact_btn_edit);
            defaultLayout = itemView.findViewById(R.id.contact_view_default_num_layout);
            defaultBtn = itemView.findViewById(R.id.contact_view_default_num_btn);
            rlDefaultPhone = itemView.findViewById(R.id.rl_default_phone);
        }
    }
}
