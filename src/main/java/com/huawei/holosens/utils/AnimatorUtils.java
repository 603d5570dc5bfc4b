/*
 * Runs "fly to target" animations through its single enum instance: a shrinking copy of an image
 * travels along a curve inside animLayer to the target view's center. Each run is tracked in
 * animatingCount and animators from its start callback until it ends or is cancelled. isAnimating
 * reads the count and cancelAll cancels every tracked animator; the caller's listener hears about
 * end and cancel.
 */
package com.huawei.holosens.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

/**
 * Animator animation
 */
public enum AnimatorUtils {
    /**
     * instance
     */
    INS;

    /**
     * Raised on start and lowered on end; a cancel also ends, keeping it balanced.
     */
    public final AtomicInteger animatingCount = new AtomicInteger(0);
    /**
     * Running animators, kept so cancelAll can reach them; 10 is only the initial capacity.
     */
    public final List<Animator> animators = new ArrayList<>(10);

    /**
     * Animates a copy of the origin image along a curve to the target view
     *
     * @param activity Activity
     * @param originView view whose image is animated
     * @param targetView view the image moves to
     * @param animLayer anim layer
     * @param onAnimatorListener listener
     */
    public void animateToTarget(Activity activity, ImageView originView, View targetView, ViewGroup animLayer,
            final OnAnimatorListener onAnimatorListener) {
        // With any null argument nothing is animated and the listener is never called.
        if (activity == null || originView == null || targetView == null || animLayer == null) {
            return;
        }
        ImageView animView = new ImageView(activity);
        animView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable drawable = originView.getDrawable();
        animView.setImageDrawable(drawable);
        // The origin must hold a drawable; the copy starts at half its intrinsic size, e.g.
        // 200x120 gives 100x60.
        animLayer.addView(animView, new RelativeLayout.LayoutParams(drawable.getIntrinsicWidth() / 2,
                drawable.getIntrinsicHeight() / 2));
        int[] parentLoc = new int[2];
        animLayer.getLocationInWindow(parentLoc);
        int[] startLoc = new int[2];
        originView.getLocationInWindow(startLoc);
        int[] endLoc = new int[2];
        targetView.getLocationInWindow(endLoc);
        // Coordinates are relative to animLayer. Example: layer at (0,100), origin at (40,300)
        // sized 200x100 gives start (90, 225).
        final float startX = startLoc[0] - parentLoc[0] + originView.getWidth() / 4f;
        final float startY = startLoc[1] - parentLoc[1] + originView.getHeight() / 4f;
        // End point is the target's center in the layer's coordinates.
        float toX = endLoc[0] - parentLoc[0] + targetView.getWidth() / 2f;
        float toY = endLoc[1] - parentLoc[1] + targetView.getHeight() / 2f;

        // draw parabolic path
        final Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the horizontal midpoint and the start height, so the curve
        // leaves level and bends toward the target.
        float vpX = (startX + toX) / 2;
        float vpY = startY;
        path.quadTo(vpX, vpY, toX, toY);
        final PathMeasure measure = new PathMeasure(path, false);

        // The animated value is a distance along the path, from 0 to its full length.
        ValueAnimator animator = ValueAnimator.ofFloat(0, measure.getLength());
        animator.setDuration(500);
        // Accelerates, so the copy starts slowly and speeds up near the target.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float vaPathValue = (float) animation.getAnimatedValue();
                float[] tan = new float[2];
                // This array fills the position slot of getPosTan, so it receives the point's x
                // and y.
                measure.getPosTan(vaPathValue, tan, null);
                float rates = vaPathValue / measure.getLength();
                ViewGroup.LayoutParams ivParams = animView.getLayoutParams();
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // Size falls from 0.5 to 0.15 of intrinsic as rates goes 0 to 1: a 200-wide
                // drawable goes from 100 to 30.
                ivParams.width = (int) (0.5 * intrinsicWidth - 0.35 * intrinsicWidth * rates);
                ivParams.height = (int) (0.5 * intrinsicHeight - 0.35 * intrinsicHeight * rates);
                animView.setLayoutParams(ivParams);
                // Translation is applied from the view's laid-out position, which the path
                // coordinates treat as the layer's origin.
                animView.setTranslationX(tan[0]);
                animView.setTranslationY(tan[1]);
            }
        });
        // Added before start(), so onAnimationStart reaches this listener.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Start synchronous count
                animatingCount.incrementAndGet();
                animators.add(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Timber.d("onAnimationEnd");
                // Synchronous count subtraction
                animatingCount.decrementAndGet();
                animators.remove(animation);
                // Removes the flying copy so it does not stay in the layer.
                animLayer.removeView(animView);
                if (onAnimatorListener != null) {
                    onAnimatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Timber.d("onAnimationCancel");
                // The count is lowered in onAnimationEnd, which a cancel is followed by.
                animators.remove(animation);
                animLayer.removeView(animView);
                if (onAnimatorListener != null) {
                    onAnimatorListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    /**
     * is animating
     *
     * @return anim count > 0
     */
    public boolean isAnimating() {
        // Any nonzero count counts as animating.
        boolean isAnimating = animatingCount.get() != 0;
        Timber.d("is animating :%s", isAnimating);
        return isAnimating;
    }

    /**
     * cancel All Animators
     */
    public void cancelAll() {
        // Cancelling fires onAnimationCancel, which removes from this list, so a copy is
        // iterated.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
    }

    /**
     * OnAnimatorListener
     */
    public interface OnAnimatorListener {
        /**
         * cancel
         *
         * @param animator Animator
         */
        void onAnimationCancel(Animator animator);

        /**
         * end
         *
         * @param animator Animator
         */
        void onAnimationEnd(Animator animator);
    }
}
