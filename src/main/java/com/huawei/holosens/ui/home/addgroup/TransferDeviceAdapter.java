/*
 * Backs the pager with one GroupDeviceFragment per group. setGroups swaps the list and increments
 * a generation counter. Item ids pack the generation into the high 32 bits and the position into
 * the low 32 bits, so after each setGroups no earlier id passes containsItem.
 */
package com.huawei.holosens.ui.home.addgroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import com.huawei.holosens.data.local.db.dao.Group;

import java.util.List;

public class TransferDeviceAdapter extends FragmentStateAdapter {
    private List<Group> groups;
    private long generation;

    public TransferDeviceAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
        generation++;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // groups is non-null here, because getItemCount returns 0 while it is null.
        return new GroupDeviceFragment(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getItemId(int position) {
        // Example: generation 2, position 3 gives 0x200000003. containsItem accepts it only while
        // generation is 2 and 3 is below the item count.
        return (generation << 32) | position;
    }

    @Override
    public boolean containsItem(long itemId) {
        return (itemId >>> 32) == generation && (itemId & 0xFFFFFFFFL) < getItemCount();
    }
}
