package com.huawei.holosens.ui.discovery.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.video.adapter.MediaVideoFragmentAdapter;

import java.util.ArrayList;

/**
 * Plays the discovery videos handed over under "data", one page each, starting at
 * "current_position"; "title" heads the screen. The portrait switch button of a page turns the
 * screen.
 */
public class MediaVideoActivity extends BaseActivity {
    /**
     * Set when a player screen comes back from the background, so the page resumes where it was.
     */
    private static boolean restarted;

    public ViewPager2 videoPager;

    public static boolean isRestarted() {
        return restarted;
    }

    public static void setRestarted(boolean value) {
        restarted = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video);
        String title = getIntent().getStringExtra("title");
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, title == null ? "" : title, this);
        ArrayList<VideoBean> videos = getIntent().getParcelableArrayListExtra("data");
        if (videos == null) {
            videos = new ArrayList<>();
        }
        videoPager = findViewById(R.id.vp_media_video);
        videoPager.setAdapter(new MediaVideoFragmentAdapter(this, videos));
        videoPager.setCurrentItem(getIntent().getIntExtra("current_position", 0), false);
        setRestarted(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        setRestarted(true);
    }

    /**
     * Turns the screen: portrait goes to landscape, where the title bar and paging are hidden, and
     * back.
     */
    public void screenSwitch(View view) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        getTopBarLayout().setVisibility(portrait ? View.VISIBLE : View.GONE);
        videoPager.setUserInputEnabled(portrait);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
