/*
 * Alarm message page shown inside MessageFragmentEnterprise: it wires that parent's top-bar icons
 * and title to its own list. The primary icon starts multi-select, the title passes a click to the
 * view model for this alarm tag, and setMultiSelectMode swaps the parent's icons for the
 * right-side action. onResume reloads alarms unless it is coming back from a result or the list is
 * in edit mode.
 */
package com.huawei.holosens.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

/**
 * 类的介绍：告警消息内页
 */
public class EventAlarmFragmentEnterprise extends EventAlarmFragmentBase {
    /**
     * New instance.
     *
     * @param alarmTag alarm tag
     * @return com.huawei.holosens.ui.message.EventAlarmFragmentEnterprise
     **/
    public static EventAlarmFragmentEnterprise newInstance(String alarmTag) {
        // The tag is stored in the arguments under "alarm_tag", so it survives the fragment being
        // recreated.
        EventAlarmFragmentEnterprise fragment = new EventAlarmFragmentEnterprise();
        Bundle args = new Bundle();
        args.putString("alarm_tag", alarmTag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bind top bar.
     **/
    @Override
    public void bindParentTopBar() {
        super.bindParentTopBar();
        if (getParentPrimaryIcon() != null) {
            getParentPrimaryIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                  // A second, time-based guard on top of @SingleClick; a fast repeat click is
                  // logged and dropped.
                  if (MessageClickUtil.isFastClick()) {
                    Timber.d("isFastClick");
                    return;
                  }
                    setMultiSelectMode(true, false);
                }
            });
        }

        if (getParentTopBar() != null) {
            getParentTopBar().setCenterListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    // Title clicks are ignored while items are being selected.
                    if (adapter.isEditMode()) {
                        return;
                    }
                    messageViewModel.onTitleClick(alarmTag);
                    // Records which parent tab was selected at click time in the inherited
                    // tabPosition field.
                    tabPosition = getParentTabLayout().getSelectedTabPosition();
                }
            });
        }
    }

    /**
     * Sets multi select mode.
     *
     * @param multiSelectMode -
     * @param animation -
     **/
    @Override
    public void setMultiSelectMode(boolean multiSelectMode, boolean animation) {
        super.setMultiSelectMode(multiSelectMode, animation);
        if (getParentPrimaryIcon() != null) {
            // Both top-bar icons hide while in multi-select and come back when it ends; the right
            // action (cancel) takes their place meanwhile.
            getParentPrimaryIcon().setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        }
        if (getParentSecondaryIcon() != null) {
            getParentSecondaryIcon().setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        }

        if (getParentTopBar() != null) {
            getParentTopBar().setRightVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Gets parent secondary icon.
     *
     * @return android.widget.ImageView
     **/
    public final ImageView getParentSecondaryIcon() {
        Fragment parentFragment = this.getParentFragment();
        // Returns null when the fragment is hosted by another parent or the parent has no such
        // icon, which is why each caller checks for null first.
        if (parentFragment instanceof MessageFragmentEnterprise) {
            if (((MessageFragmentEnterprise) parentFragment).getSecondaryIcon() != null) {
                return ((MessageFragmentEnterprise) parentFragment).getSecondaryIcon();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets parent primary icon.
     *
     * @return android.widget.ImageView
     **/
    public ImageView getParentPrimaryIcon() {
        Fragment parentFragment = this.getParentFragment();
        if (parentFragment instanceof MessageFragmentEnterprise) {
            if (((MessageFragmentEnterprise) parentFragment).getPrimaryIcon() != null) {
                return ((MessageFragmentEnterprise) parentFragment).getPrimaryIcon();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag skips exactly one resume after returning from a result, then is cleared so the
        // next resume reloads.
        if (returnedFromResult) {
            returnedFromResult = false;
            return;
        }
        // 多选状态下不刷新数据
        if (adapter.isEditMode()) {
            return;
        }

        // Passes false, a non-refresh load through the base class.
        loadAlarms(false);
    }

    /**
     * Load data.
     *
     * @param isRefresh -
     **/
    @Override
    public void loadAlarms(boolean isRefresh) {
        // Only delegates to the base class; the override adds no behavior.
        super.loadAlarms(isRefresh);
    }
}
