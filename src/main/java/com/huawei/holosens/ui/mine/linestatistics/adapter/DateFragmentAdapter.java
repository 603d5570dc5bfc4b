/*
 * Supplies the ViewPager2 pages of the line-statistics screen, one per date type in a fixed list,
 * created through DateBaseFragmentFactory. Pages already created are later found by tag in the
 * activity's fragment manager, either to reset them all or to pass one of them a new query.
 */
package com.huawei.holosens.ui.mine.linestatistics.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.mine.linestatistics.DateBaseFragmentFactory;
import com.huawei.holosens.ui.mine.linestatistics.fragment.DateBaseFragment;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线统计fragment适配器
 *
 */
public class DateFragmentAdapter extends FragmentStateAdapter {
    /**
     * Maps page position to date type; the constructor fills it once, and its size is the page
     * count.
     */
    public final List<Integer> fragmentTypes = new ArrayList<>();
    /**
     * Taken from the activity's support fragment manager, the same one
     * FragmentStateAdapter(activity) uses, so the tag lookups find the pages.
     */
    public final FragmentManager fragmentManager;

    public DateFragmentAdapter(@NonNull FragmentActivity activity) {
        super(activity);
        fragmentManager = activity.getSupportFragmentManager();
        initFragmentTypes();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (!ArrayUtil.isValidIndex(fragmentTypes, position)) {
            throw new IllegalArgumentException("invalid position");
        }
        DateBaseFragment dateBaseFragment = DateBaseFragmentFactory.create(fragmentTypes.get(position));
        // A type the factory does not know, which gives null, becomes an exception instead of an
        // empty page.
        if (dateBaseFragment == null) {
            throw new IllegalArgumentException("unknown dateDimension type to get.");
        }
        return dateBaseFragment;
    }

    @Override
    public int getItemCount() {
        return fragmentTypes.size();
    }

    public final void initFragmentTypes() {

        // Order sets the pages: position 0 is type 5, 1 is type 4, 2 is type 2, 3 is type 1.
        fragmentTypes.add(5);
        fragmentTypes.add(4);
        fragmentTypes.add(2);
        fragmentTypes.add(1);
    }

    @Nullable
    public DateBaseFragment getFragment(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        // ViewPager2 的 fragment tag 为 "f" + 位置
        String fragmentTag = "f" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        // A page not yet created, or of another class, gives null.
        if (fragment instanceof DateBaseFragment) {
            return (DateBaseFragment) fragment;
        }
        return null;
    }

    public void refreshFragments() {
        for (int i = 0; i < getItemCount(); i++) {
            DateBaseFragment fragment = getFragment(i);
            if (fragment == null) {
                continue;
            }
            // Only pages that exist now are reset; pages created later start fresh.
            fragment.setPendingReset(true);
            fragment.showEmpty();
        }
    }

    public void updateFragment(int dateType, int position, String chosenYear, String chosenMonth) {
        DateBaseFragment dateBaseFragment = getFragment(position);
        if (dateBaseFragment == null) {
            return;
        }
        // If the page at that position does not exist, the query is dropped without notice.
        dateBaseFragment.setQuery(dateType, chosenYear, chosenMonth);
    }
}
