/*
 * A loading overlay that inflates an image, a text and their container, spins the image without
 * end and shows or hides the whole view. The container's top margin is worked out in onMeasure
 * from the measured height and the dimension attribute. That margin is set on the first layout and
 * again on each show. Each show records when it happened, so hideAfterMinimumTime can keep the
 * overlay up for at least 600 ms. Every hide puts the text back to the plain loading string, so
 * setProgress values never carry over to the next show.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

public class LoadingProgressView extends RelativeLayout {
    /**
     * Read from index 0 of the LoadingProgressView styleable, in pixels; stays 0 when no
     * attributes or no value are given, and then drops out of the margin formula.
     */
    public float dimension;
    /**
     * Both hide methods clear this at once, even when the real hide is posted for later, so
     * isShowing can be false while the overlay is still on screen.
     */
    public boolean showing;
    public Context context;
    public LinearLayout loadingLayout;
    public TextView progressText;
    public ImageView loadingImage;
    public AnimationSet animationSet;
    /**
     * Limits onLayout to a single margin update; later margin changes reach the container only
     * through show().
     */
    public boolean marginApplied = false;
    /**
     * Wall-clock millis of the last show(), the start point for the 600 ms minimum display time.
     */
    public long lastShowTime;

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    public LoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Views are inflated before the attributes are read; dimension is only used later, in
        // onMeasure.
        initViews();
        readAttributes(attrs);
    }

    public final void initViews() {
        // With attachToRoot true, the layout's children become direct children of this
        // RelativeLayout, which the LayoutParams cast in applyTopMargin relies on.
        LayoutInflater.from(context).inflate(R.layout.loading_progress_view, this, true);
        loadingLayout = findViewById(R.id.ll_loading);
        loadingImage = findViewById(R.id.iv_loading);
        progressText = findViewById(R.id.tv_loading_progress);
        initAnimation();
    }

    public final void initAnimation() {
        // Passing true makes the children share the set's interpolator, so the linear one set
        // below gives the rotation a constant speed.
        animationSet = new AnimationSet(true);
        // Turns the image from 0 to 359 degrees around its own centre once per second, repeating
        // without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(1000);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animationSet.setInterpolator(linearInterpolator);
        animationSet.addAnimation(rotateAnimation);
    }

    public boolean isShowing() {
        return showing;
    }

    public final void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressView);
        dimension = typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    /**
     * Holds -1 until the first onMeasure replaces it with the computed value.
     */
    public int topMargin = -1;

    public final void applyTopMargin() {
        // The container is a direct child of this RelativeLayout, so its params are
        // RelativeLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams)loadingLayout.getLayoutParams();
        layoutParams.topMargin = topMargin;
        loadingLayout.setLayoutParams(layoutParams);
    }

    public void show() {
        applyTopMargin();
        // Starting the animation each time restarts the spin from 0 degrees.
        loadingImage.startAnimation(animationSet);
        setVisibility(VISIBLE);
        showing = true;
        loadingLayout.setVisibility(VISIBLE);
        lastShowTime = System.currentTimeMillis();
    }

    public final void hideLoading() {
        setVisibility(GONE);
        showing = false;
        loadingLayout.setVisibility(GONE);
        loadingImage.clearAnimation();
        // Clears any progress text so the next show starts from the plain loading message.
        progressText.setText(R.string.loading);
    }

    /**
     * Keeps the overlay visible for at least 600 ms after show(); e.g. shown at 1000 and called at
     * 1250, elapsed is 250, so the hide is posted 350 ms later; called at 1700, elapsed is 700 and
     * it hides at once.
     */
    public void hideAfterMinimumTime() {
        long now = System.currentTimeMillis();
        showing = false;
        if (now - lastShowTime >= 600) {
            hideLoading();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideView(LoadingProgressView.this);
                }
            }, 600 - (now - lastShowTime));
        }
    }

    public void hideNow() {
        showing = false;
        hideLoading();
    }

    public static void hideView(LoadingProgressView view) {
        view.hideLoading();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Worked case: measured height 1000 and dimension 100 give (1100 × 0.45741326) − 100 ≈
        // 403.15, truncated to a 403 px margin.
        topMargin = (int)((getMeasuredHeight() + dimension) * 0.45741326f - dimension);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout pass applies the margin; after that show() reapplies it.
        if (!marginApplied) {
            applyTopMargin();
            marginApplied = true;
        }
    }

    /**
     * Any negative value shows the plain loading string; 0 and above go through the
     * loading_progress format with the number.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progressText.setText(R.string.loading);
        } else {
            progressText.setText(context.getString(R.string.loading_progress, progress));
        }
    }
}
