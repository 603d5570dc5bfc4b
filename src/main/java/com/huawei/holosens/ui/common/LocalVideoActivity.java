/*
 * Plays a local video file whose path comes through newIntent, inside a MediaVideoFragment, with a
 * top bar of close and more buttons over it. Touches on those buttons and on the fragment
 * container show or hide the top bar together with the fragment's controls, and a 3-second handler
 * callback hides them again. orientation2, updated from configuration changes, decides what back
 * and close do, the width of the top bar and the full-screen window flags. The more button opens a
 * dialog that copies the file into the album, asking for write-storage permission first.
 */
package com.huawei.holosens.ui.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.MediaVideoFragment;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.util.List;

import rx.functions.Action1;


public class LocalVideoActivity extends BaseActivity implements View.OnTouchListener {
    public String videoPath;
    public MediaVideoFragment videoFragment;
    /**
     * Starts at 1, the value of Configuration.ORIENTATION_PORTRAIT. After that it is only updated
     * in onConfigurationChanged.
     */
    public int orientation2 = 1;
    /**
     * Bound to the main looper so that hideControlsRunnable touches views on the UI thread.
     */
    public Handler handler2;
    public final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControlsAndStop();
        }
    };
    public RelativeLayout topControlParent;
    public RelativeLayout topControl;

    public static Intent newIntent(Context context, String filePath) {
        Intent intent = new Intent(context, LocalVideoActivity.class);
        intent.putExtra("local_video_path", filePath);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving the activity.
        if (isPortrait()) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation2 = newConfig.orientation;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topControl.getLayoutParams();
        if (isPortrait()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setFullScreen(false);
        } else if (orientation2 == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, heightPixels is the short side, so the bar gets a 16:9 width. Example:
            // 1080 gives 1080 × 16 / 9 = 1920 px.
            layoutParams.width = getResources().getDisplayMetrics().heightPixels * 16 / 9;
            setFullScreen(true);
        }
        // Every rotation shows the controls again and restarts the 3-second hide timer.
        showControlsAndPlay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_local_video);
        getTopBarLayout().setVisibility(View.GONE);
        videoPath = getIntent().getExtras().getString("local_video_path");
        // Without a path, no fragment or handler is created.
        if (videoPath == null) {
            return;
        }
        handler2 = new Handler(getMainLooper());

        VideoBean videoBean = new VideoBean();
        videoBean.setPlayUrl(videoPath);
        videoBean.setVideoType(3);
        videoFragment = MediaVideoFragment.newInstance(videoBean);
        // Only asks for a new orientation. Layout and full-screen changes follow later in
        // onConfigurationChanged.
        videoFragment.setScreenSwitchListener(aBoolean -> {
            if (aBoolean) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, videoFragment).commit();
        findViewById(R.id.iv_close).setOnTouchListener(this);
        findViewById(R.id.iv_more).setOnTouchListener(this);
        findViewById(R.id.fl_fragment_container).setOnTouchListener(this);
        topControl = findViewById(R.id.rl_top_control);
        topControlParent = findViewById(R.id.rl_top_control_parent);
        // Reset here and set to true in onRestart.
        MediaVideoActivity.setRestarted(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending hide while paused. onResume posts a new one, so the controls hide 3 s
        // after returning.
        handler2.removeCallbacks(hideControlsRunnable);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MediaVideoActivity.setRestarted(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler2.postDelayed(hideControlsRunnable, 3000);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On down, the buttons keep the controls shown and restart the timer, while a touch on the
        // video toggles them. The actions run on up. Returning true for down is what lets these
        // views receive up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.iv_close || v.getId() == R.id.iv_more) {
                showControlsAndPlay();
            } else {
                if (topControlParent.getVisibility() == View.VISIBLE) {
                    hideControlsAndStop();
                } else {
                    showControlsAndPlay();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.iv_close) {
                if (isPortrait()) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (v.getId() == R.id.iv_more) {
                Bundle bundle = new Bundle();
                // Tells the dialog whether the screen is currently in landscape.
                bundle.putBoolean("is_land", !isPortrait());
                SaveAlbumDialog saveAlbumDialog = SaveAlbumDialog.createInstance(bundle);
                saveAlbumDialog.setCallback(integer -> {
                    // A callback value of 0 saves the file, first asking for write permission if
                    // it is missing. Any other value just dismisses the dialog.
                    if (integer == 0) {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (hasPermissions(permissions)) {
                            saveVideoToAlbum(videoPath);
                        } else {
                            // Request code 123 matches the check in onPermissionsGranted, which
                            // retries the save once permission is granted.
                            requestPermissionsSafely(permissions, 123);
                        }
                    } else {
                        saveAlbumDialog.dismiss();
                    }
                });
                saveAlbumDialog.show(getSupportFragmentManager(), "");
            }
        }
        return true;
    }

    public void saveVideoToAlbum(String videoPath) {
        File file = new File(videoPath);
        // The copy keeps the source file name inside the album directory. A toast reports whether
        // the copy succeeded.
        if (!FileUtil.copyMediaFile(videoPath, AppConsts.CAPTURE_ALBUM_PATH + file.getName(), 100, true)) {
            ToastUtils.showToastRes(this, R.string.save_error);
        } else {
            ToastUtils.showToastRes(this, R.string.file_save_to_album);
        }
    }

    public void hideControls() {
        // Cancels the pending hide first, so it cannot fire later against controls that are
        // already hidden.
        handler2.removeCallbacks(hideControlsRunnable);
        if (topControlParent.getVisibility() == View.VISIBLE) {
            topControlParent.setVisibility(View.GONE);
        }
    }

    public final void hideControlsAndStop() {
        hideControls();
        videoFragment.hideControlViews();
    }

    public final boolean isPortrait() {
        return orientation2 == Configuration.ORIENTATION_PORTRAIT;
    }

    public void showControls() {
        // Cancel-then-post means the bar hides 3 s after the last interaction, not after the first
        // one.
        handler2.removeCallbacks(hideControlsRunnable);
        if (topControlParent.getVisibility() == View.GONE) {
            topControlParent.setVisibility(View.VISIBLE);
        }
        handler2.postDelayed(hideControlsRunnable, 3000);
    }

    public final void showControlsAndPlay() {
        showControls();
        videoFragment.toggleControls();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 123) {
            saveVideoToAlbum(videoPath);
        }
    }

    /**
     * Full screen hides the status bar, lets the window draw into display cutouts from Android P,
     * removes layout limits and hides the navigation bar if it is shown. Leaving full screen
     * undoes each of these.
     */
    public final void setFullScreen(boolean newFullScreen) {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        if (newFullScreen) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                winParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(winParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (NavigationBarTools.isNavigationBarShown(this)) {
                NavigationBarTools.setNavigationBarVisible(this, false);
            }
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final int mode = winParams.layoutInDisplayCutoutMode;
                // Masks the short-edges bits out of the current cutout mode rather than setting a
                // new mode outright.
                winParams.layoutInDisplayCutoutMode = mode & ~WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(winParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (NavigationBarTools.isNavigationBarShown(this)) {
                NavigationBarTools.setNavigationBarVisible(this, true);
            }
        }
    }
}
