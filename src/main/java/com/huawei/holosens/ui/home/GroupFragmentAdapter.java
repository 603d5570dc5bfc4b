package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupFragmentAdapter extends FragmentStateAdapter {
    /**
     * Stable ids come from hashes of "sceneId/groupId", kept in the same order as groups.
     * ViewPager2 uses them to tell which fragments still exist.
     */
    public final List<Integer> itemIds = new ArrayList<>();
    public List<Group> groups;

    public GroupFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public GroupFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public final void rebuildItemIds() {
        itemIds.clear();

        if (ArrayUtil.isCollectionEmpty(groups)) {
            return;
        }

        for (Group group : groups) {
            String comp = group.getSceneId() + "/" + group.getGroupId();
            // Two different groups can hash to the same int, in which case they share an id.
            // Duplicate ids are not detected.
            itemIds.add(comp.hashCode());
        }
    }

    @Override
    public boolean containsItem(long itemId) {
        // The cast back to int is exact, because every id stored here started as an int hash.
        return itemIds.contains((int) itemId);
    }

    /**
     * Returns a {@link Fragment} to be displayed in pager at the specified position.
     *
     * @param position position to return a {@code Fragment} for
     * @return Fragment to be displayed at {@code position}
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The fragment gets the group through its constructor, which keeps it in the arguments
        // for a fragment the system recreates through the no-argument constructor.
        return new GroupFragment(groups.get(position));
    }

    /**
     * Ids must be rebuilt before notifying, or getItemId and containsItem would answer with the
     * old list.
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
        rebuildItemIds();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions outside itemIds fall back to id 0.
        return ArrayUtil.getListOrDefault(itemIds, position, 0);
    }
}
