/*
 * A status panel inflated from a layout holding three children: an open-state text, a refreshing
 * row and a refresh-failed row. Each show method makes the panel visible, shows one child and
 * hides the other two, so at most one is visible at a time. hideAll hides the panel and every
 * child. The retry listener is attached to the failed row, so tapping that row runs it.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

public class ThirdAlgoStatusView extends RelativeLayout {
  public TextView openText;

  public LinearLayout refreshingLayout;

  public LinearLayout refreshFailLayout;

  public ThirdAlgoStatusView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.third_algo_status, this, true);
    refreshingLayout = findViewById(R.id.ll_refreshing);
    refreshFailLayout = findViewById(R.id.ll_refresh_fall);
    openText = findViewById(R.id.tv_open);
  }

  public boolean isAllHidden() {
    // Only the two refresh rows are checked; the open-state text may still be visible when this
    // returns true.
    return refreshingLayout.getVisibility() == GONE && refreshFailLayout.getVisibility() == GONE;
  }

  public void hideAll() {
    setVisibility(GONE);
    refreshFailLayout.setVisibility(GONE);
    openText.setVisibility(GONE);
    refreshingLayout.setVisibility(GONE);
  }

  public void showOpenState() {
    setVisibility(VISIBLE);
    openText.setVisibility(VISIBLE);
    refreshFailLayout.setVisibility(GONE);
    refreshingLayout.setVisibility(GONE);
  }

  public void showRefreshFailed() {
    setVisibility(VISIBLE);
    refreshFailLayout.setVisibility(VISIBLE);
    openText.setVisibility(GONE);
    refreshingLayout.setVisibility(GONE);
  }

  public void showRefreshing() {
    setVisibility(VISIBLE);
    refreshingLayout.setVisibility(VISIBLE);
    openText.setVisibility(GONE);
    refreshFailLayout.setVisibility(GONE);
  }

  public void setRetryListener(View.OnClickListener listener) {
    refreshFailLayout.setOnClickListener(listener);
  }
}
