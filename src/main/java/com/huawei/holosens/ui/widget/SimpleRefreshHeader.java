/*
 * A refresh header for SmartRefreshLayout that shows one centred loading icon and spins it while
 * refreshing. initView adds the image and initAnimation prepares an endless linear rotation. The
 * layout then drives both through callbacks: onStateChanged shows or hides the icon,
 * onStartAnimator starts the spin, and onFinish stops it and sets how long the header lingers.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * Header that only shows a spinning icon, while the list is pulled or refreshing. Drag progress and
 * colors are ignored.
 */
@SuppressLint("RestrictedApi")
public class SimpleRefreshHeader extends RelativeLayout implements RefreshHeader {
    /**
     * Created in initView; the animator and state callbacks use it without a null check.
     */
    public ImageView loadingImage;
    public AnimationSet loadingAnimation;

    public SimpleRefreshHeader(Context context) {
        super(context);
        // Every constructor builds the image and animation, so the animator callbacks never see null fields.
        initView(context, null);
    }

    public SimpleRefreshHeader(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SimpleRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    public final void initView(Context context, AttributeSet attrs) {
        loadingImage = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Equal top and bottom margins give the wrap-content header the icon's height plus twice
        // dp_24, with the icon centred.
        lp.topMargin = lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_24);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingImage.setImageResource(R.mipmap.icon_list_loading);
        // Hidden until the list is pulled or refreshed: the header sits in front of the first row.
        loadingImage.setVisibility(INVISIBLE);
        addView(loadingImage, lp);
        initAnimation();
    }

    public final void initAnimation() {
        loadingAnimation = new AnimationSet(true);
        // The pivot is half the image's own width and height, so the icon turns about its centre.
        Animation rotateAnimation = new RotateAnimation(
                0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Repeats with no end, one turn per 1000 ms, until onFinish clears it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(1000);
        LinearInterpolator lin = new LinearInterpolator();
        // The set was built with shareInterpolator true, so this linear interpolator governs the
        // rotation and the icon spins at a constant speed.
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.addAnimation(rotateAnimation);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the header fixed in front of the content instead of moving with the
        // pull.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Starts the spin; it keeps turning until onFinish calls clearAnimation.
        loadingImage.startAnimation(loadingAnimation);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        loadingImage.clearAnimation();
        // The layout waits the returned 500 ms before closing the header; the icon has already
        // stopped turning by then.
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // isHeader is true for header-side states such as pulling down and refreshing, so the icon
        // shows only while the header is in use and is hidden otherwise.
        loadingImage.setVisibility(newState.isHeader ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }


}
