/*
 * Supplies the two pages of a ViewPager2, a RecordListFragment at position 0 and a
 * TimeSegmentFragment at position 1. It assigns both pages ids from IdGenerator when the adapter
 * is built. getItemId and containsItem read the same itemIds array, as FragmentStateAdapter needs
 * them to agree when ids are overridden. getFragment turns a position into the tag
 * FragmentStateAdapter gives its fragments and looks it up in the activity's FragmentManager, so
 * callers can reach a page that already exists.
 */
package com.huawei.holosens.ui.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.home.download.RecordListFragment;
import com.huawei.holosens.ui.home.download.TimeSegmentFragment;
import com.huawei.holosens.utils.IdGenerator;

public class DownloadFragmentAdapter extends FragmentStateAdapter {
    public final FragmentManager fragmentManager;
    /**
     * Indexed by page position; its length of 2 matches getItemCount.
     */
    public final long[] itemIds;

    /**
     * Standard constructor for a FragmentStateAdapter.
     * Fragments are managed using {@link FragmentManager}
     *
     * @param fragmentActivity - the {@link FragmentActivity} hosting the {@link ViewPager2}
     */
    public DownloadFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);

        fragmentManager = fragmentActivity.getSupportFragmentManager();
        itemIds = new long[2];
        // initItemIds is final, so calling it from the constructor cannot run a subclass override
        // before the subclass is set up.
        initItemIds();

    }

    /**
     * 获取当前选中项对应的Fragment
     */
    public Fragment getFragment(int position) {
        // Out-of-range positions return null before getItemId could index past the array.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        // FragmentStateAdapter tags its fragments "f" plus the item id, so an id of 42 gives
        // "f42"; a page not yet created yields null.
        String tag = "f" + getItemId(position);
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan over the two ids; any id not from this adapter is reported as absent.
        for (long id : itemIds) {
            if (itemId == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new RecordListFragment();
                break;

            case 1:
                fragment = new TimeSegmentFragment();
                break;

            default:
                // Any position other than 0 or 1 is rejected.
                throw new IllegalArgumentException("invalid position");
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // No bounds check; positions outside 0..1 throw ArrayIndexOutOfBoundsException.
        return itemIds[position];
    }

    /**
     * 每个Fragment有一个唯一的ID
     */
    public final void initItemIds() {
        for (int i = 0; i < itemIds.length; i++) {
            // Calling this again assigns new ids, after which getFragment no longer finds
            // fragments tagged with the old ones and containsItem reports the old ids as gone.
            itemIds[i] = IdGenerator.nextId();
        }
    }
}
