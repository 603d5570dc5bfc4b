/*
 * Shared base for pages that draw detection areas over a video preview, switching between two
 * layouts: portrait with title bar and bottom controls, and full-screen landscape.
 * onConfigurationChanged records the orientation, toggles the system bars and views, and calls
 * adjustLayoutSize, which fits the preview to 16:9 and derives scaleX and scaleY. Subclasses
 * assign previewContainer and call bindViews and setClickListeners. Pressing back in landscape
 * rotates to portrait instead of leaving.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StatusBarTool;

/**
 * 绘制区域配置基类页面
 */
public class PerimeterConfigBaseActivity extends BaseActivity {
  public TextView portraitAddText;
  public TextView portraitResetText;
  public ImageView portraitDeleteIcon;
  public ImageView portraitFullScreenIcon;

  /**
   * Preview width and height divided by 65535, recomputed on every adjustLayoutSize call.
   */
  public float scaleX = 1f;
  public float scaleY = 1f;
  public FrameLayout previewContainer;
  public ViewGroup.LayoutParams layoutParams;
  public String deviceId;
  public int channelId;
  public String detectMode;
  /**
   * The orientation of the last configuration change, and the preview size in pixels.
   */
  public int orientation;
  public int screenWidth;
  public int screenHeight;

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only updated here, so it stays 0 until the first configuration change, and until then
    // onBackPressed behaves normally.
    orientation = newConfig.orientation;

    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      StatusBarTool.setFullScreen(this, true);

      // The navigation bar is hidden only on devices that have one and only while it is shown.
      if (NavigationBarTools.hasNavigationBar(this)) {
        if (NavigationBarTools.isNavigationBarShown(this)) {
          NavigationBarTools.setNavigationBarVisible(this, false);
        }
      }
      // 隐藏顶部标题栏
      getTopBarLayout().setVisibility(View.GONE);
      adjustLayoutSize(false);
      findViewById(R.id.rl_portrait_bottom).setVisibility(View.GONE);
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      NavigationBarTools.setNavigationBarVisible(this, true);
      getTopBarLayout().setVisibility(View.VISIBLE);
      adjustLayoutSize(true);
      findViewById(R.id.rl_portrait_bottom).setVisibility(View.VISIBLE);
    }

    View rootLayout = findViewById(R.id.ll_root);
    if (rootLayout != null) {
      // Any orientation other than portrait, including undefined, gets the black background.
      rootLayout.setBackgroundColor(ResUtils.getColor(
          newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
              ? R.color.white
              : R.color.black));
    }
  }

  @Override
  public void onBackPressed() {
    // In landscape, back only requests portrait; the resulting configuration change restores the
    // portrait layout, and a second back leaves the page.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadIntentExtras();
  }

  public final void loadIntentExtras() {
    detectMode = getIntent().getStringExtra("detect_mode");
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);
  }

  /**
   * 初始化View
   */
  public void bindViews() {
    portraitAddText = findViewById(R.id.tv_portrait_add);
    portraitResetText = findViewById(R.id.tv_portrait_reset);
    portraitDeleteIcon = findViewById(R.id.iv_portrait_delete);
    portraitFullScreenIcon = findViewById(R.id.iv_portrait_full_screen);
  }

  /**
   * 设置预览界面宽高
   */
  public void adjustLayoutSize(boolean isPortrait) {
    // These locals shadow the fields of the same name; the results reach the fields through this.
    int screenWidth;
    int screenHeight;

    if (isPortrait) {
      // Portrait reserves 32dp of horizontal margin, while landscape uses the real screen size.
      screenWidth = ScreenUtils.getScreenWidth()
          - ResUtils.getDimensionPixelSize(R.dimen.dp_32);
      screenHeight = ScreenUtils.getScreenHeight();
    } else {
      screenWidth = ScreenUtils.getRealScreenWidth();
      screenHeight = ScreenUtils.getRealScreenHeight();
    }
    // 按 16:9 适配预览区域
    float scaledHeight = screenWidth * 0.5625F;
    if (scaledHeight > screenHeight) {
      this.screenHeight = screenHeight;
      this.screenWidth = (int) (screenHeight / 0.5625F);
    } else {
      this.screenWidth = screenWidth;
      this.screenHeight = (int) scaledHeight;
    }
    this.scaleX = (float) this.screenWidth / 65535;
    this.scaleY = (float) this.screenHeight / 65535;
    // previewContainer must already be assigned by the subclass; the new width and height are
    // written into its existing layout params object.
    layoutParams = previewContainer.getLayoutParams();
    layoutParams.width = this.screenWidth;
    layoutParams.height = this.screenHeight;
  }

  public void setClickListeners() {
    // bindViews must have run first or these fields are null; this activity handles clicks for all
    // four views.
    portraitAddText.setOnClickListener(this);
    portraitResetText.setOnClickListener(this);
    portraitDeleteIcon.setOnClickListener(this);
    portraitFullScreenIcon.setOnClickListener(this);
  }
}
