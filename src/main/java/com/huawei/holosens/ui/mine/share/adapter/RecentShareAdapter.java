/*
 * RecyclerView adapter for recent contacts in the share picker, using the view holder from
 * SubSearchAdapter. updateContacts replaces the list and rebuilds selectedContacts from each
 * contact's own selected flag. bindItem hides contacts not marked for display; otherwise it shows
 * name, checkbox state and avatar and attaches a RecentShareAdapter$2 listener that edits the
 * selection. maxSelectCount and, through updateSelectedCount, the number already selected in
 * another list both feed the limit check on click, so they need setting before users tap rows.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人分享适配器
 */
public class RecentShareAdapter extends RecyclerView.Adapter<SubSearchAdapter.ShareTargetRecentVH> {

    /**
     * Null until the first updateContacts; the item count treats null as empty.
     */
    public List<MyContacts> contacts;
    public List<MyContacts> selectedContacts;
    /**
     * Number of selections counted from a separate list, added to selectedContacts' size when
     * checking the limit.
     */
    public int selectedCount;
    /**
     * Stays 0 until set; while it is 0, no unchecked row can be checked.
     */
    public int maxSelectCount;
    public OnItemSelectedListener listener;

    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SubSearchAdapter.ShareTargetRecentVH holder, int position) {
        MyContacts data = contacts.get(position);
        bindItem(holder, data, position);
    }

    @NonNull
    @Override
    public SubSearchAdapter.ShareTargetRecentVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_share_account, parent, false);
        return new SubSearchAdapter.ShareTargetRecentVH(view);
    }

    public final void bindItem(SubSearchAdapter.ShareTargetRecentVH holder, MyContacts data, int position) {
        // Hidden contacts keep their position but collapse to nothing, and they get no new click
        // listener.
        if (!data.isDisplay()) {
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.nameView.setText(data.getNickname());
        // The number line is not used in this list.
        holder.numberView.setVisibility(View.GONE);
        holder.checkBox.setChecked(data.isSelected());
        if (!TextUtils.isEmpty(data.getProfilePicture())) {
            // The URL is used as the tag so the callback can ignore images for a row that has
            // since been rebound.
            holder.avatarView.setTag(data.getProfilePicture());
            Glide.with(holder.itemView)
                    .load(data.getProfilePicture())
                    .placeholder(R.mipmap.ic_default_account_avatar)
                    .circleCrop()
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // A row later bound without a picture has a null tag, which never
                            // equals the URL, so the stale image is dropped.
                            if (!data.getProfilePicture().equals(holder.avatarView.getTag())) {
                                return;
                            }
                            holder.avatarView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // no-op
                        }
                    });
        } else {
            // Clearing the tag invalidates any load still running for this view.
            holder.avatarView.setTag(null);
            holder.avatarView.setImageResource(R.mipmap.ic_default_account_avatar);
        }
        // A fresh listener per bind captures the current holder and contact.
        holder.itemLayout.setOnClickListener(new RecentShareAdapter$2(this, holder, data));

    }

    public void updateContacts(List<MyContacts> newContacts) {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        // The same list objects are reused, so references handed out by the getters see the new
        // content.
        if (!contacts.isEmpty()) {
            contacts.clear();
        }

        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }
        if (!selectedContacts.isEmpty()) {
            selectedContacts.clear();
        }

        contacts.addAll(newContacts);
        // Selection is derived from the incoming items, so preselected contacts count toward the
        // limit at once.
        for (MyContacts contact : contacts) {
            if (contact.isSelected()) {
                selectedContacts.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list when present; the empty fallback is a new list that is not stored.
     */
    public List<MyContacts> getContactsOrEmpty() {
        if (contacts == null) {
            return new ArrayList<>();
        }
        return contacts;
    }

    public List<MyContacts> getSelectedOrEmpty() {
        if (selectedContacts == null) {
            return new ArrayList<>();
        }
        return selectedContacts;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Only counts; the given list is not stored, and an empty list resets the count to 0.
     */
    public void updateSelectedCount(List<MyContacts> contacts) {
        int selectedCount = 0;
        for (MyContacts contact : contacts) {
            if (contact.isSelected()) {
                selectedCount++;
            }
        }
        this.selectedCount = selectedCount;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

}
