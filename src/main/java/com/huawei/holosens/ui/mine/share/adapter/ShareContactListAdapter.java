/*
 * Indexed contact list for sharing that shows each contact's name and reports row taps through
 * OnItemClickListener. Rows come from the inherited entities list. Each bind attaches a new
 * ShareContactListAdapter$1, which debounces the click before calling itemClickListener.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;

/**
 * 分享联系人列表
 */
public class ShareContactListAdapter extends IndexableAdapter<ContactItem, ShareContactListAdapter.ShareContactVH> {

    public final LayoutInflater inflater;
    /**
     * Optional; it is read on each click rather than at bind time.
     */
    public OnItemClickListener itemClickListener;

    public ShareContactListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // entities may still be null before data arrives, which gives an empty list.
        if (entities == null) {
            return 0;
        }
        return entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareContactVH holder, int position) {
        ContactItem contactItem = entities.get(position);
        holder.nameView.setText(contactItem.getName());
        // A new listener per bind ties the row to its current item when views are recycled.
        holder.itemView.setOnClickListener(new ShareContactListAdapter$1(this, contactItem));
    }

    @NonNull
    @Override
    public ShareContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatedView = inflater.inflate(R.layout.item_share_contact, parent, false);
        return new ShareContactVH(inflatedView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ContactItem item);
    }

    public static class ShareContactVH extends RecyclerView.ViewHolder {
        /**
         * Looked up once per view holder, so binding only sets its text.
         */
        public TextView nameView;

        public ShareContactVH(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.contact_name);
        }
    }

}
