package com.huawei.holosens.ui.home.live;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * This adapter serves fragments from a prebuilt list instead of creating them in getItem.
 */
public class PlayPagerAdapter extends FragmentStatePagerAdapter {

    public final List<PlayPageFragment> fragments;

    public PlayPagerAdapter(@NonNull FragmentManager fm, @NonNull List<PlayPageFragment> fragmentList) {
        // Only the visible page reaches RESUMED, so the pages on either side run onPause and stop
        // their players.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Return a Parcelable representing the per-instance state of this adapter.
     * If not null this Parcelable can later be passed to restoreState()
     *
     * @return Parcelable representing the per-instance state of this adapter.
     * Null if no per-instance state exists.
     */
    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }
}
