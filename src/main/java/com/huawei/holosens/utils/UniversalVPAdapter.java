/*
 * Holds its own list of fragments and serves them to a ViewPager by position. create builds it on
 * the activity's support fragment manager, setFragments fills the list and tells the pager, and
 * attachTo installs it, so the usual chain is create, then setFragments, then attachTo.
 */
package com.huawei.holosens.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a given list of fragments in a ViewPager.
 */
public final class UniversalVPAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    private UniversalVPAdapter(FragmentManager manager) {
        // With this behaviour only the page on screen is resumed; the pages kept beside it stop at
        // started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public static UniversalVPAdapter create(FragmentActivity activity) {
        return new UniversalVPAdapter(activity.getSupportFragmentManager());
    }

    public UniversalVPAdapter setFragments(List<? extends Fragment> list) {
        fragments.clear();
        fragments.addAll(list);
        notifyDataSetChanged();
        return this;
    }

    public void attachTo(ViewPager viewPager) {
        viewPager.setAdapter(this);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
