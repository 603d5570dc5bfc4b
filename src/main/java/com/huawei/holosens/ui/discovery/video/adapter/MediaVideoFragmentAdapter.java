/*
 * Supplies ViewPager2 pages, one MediaVideoFragment for each VideoBean in the list given to the
 * constructor. The list is held by reference, so its size at each getItemCount call sets the page
 * count. Each fragment's screen-switch callback is routed to the host activity, which must be a
 * MediaVideoActivity.
 */
package com.huawei.holosens.ui.discovery.video.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.MediaVideoFragment;

import java.util.ArrayList;

import rx.functions.Action1;

public class MediaVideoFragmentAdapter extends FragmentStateAdapter {
    public FragmentActivity activity;
    public ArrayList<VideoBean> videoBeans;

    public MediaVideoFragmentAdapter(final FragmentActivity fragmentActivity, final ArrayList<VideoBean> video) {
        super(fragmentActivity);
        activity = fragmentActivity;
        videoBeans = video;
    }

    @NonNull
    @Override
    public Fragment createFragment(final int position) {
        VideoBean videoBean = videoBeans.get(position);

        // Only type 2 items can become pages. Any other type throws, so the list must hold type 2
        // items only.
        if (videoBean.getVideoType() != 2) {
            throw new IllegalArgumentException("invalid position");
        }
        return createVideoFragment(videoBean);
    }

    public final Fragment createVideoFragment(VideoBean videoBean) {
        MediaVideoFragment mediaVideoFragment = MediaVideoFragment.newInstance(videoBean);
        // The Boolean argument is ignored. The activity gets the portrait switch view from its own
        // layout, and the cast fails if the host is not a MediaVideoActivity.
        mediaVideoFragment.setScreenSwitchListener(new Action1<Boolean>() {
            @Override
            public void call(Boolean dir) {
                ((MediaVideoActivity) activity).screenSwitch(activity.findViewById(R.id.iv_screen_switch_portrait));
            }
        });
        return mediaVideoFragment;
    }

    @Override
    public int getItemCount() {
        return videoBeans.size();
    }
}
