/*
 * A PopupWindow that dims its host Activity's window while it is open. Every show override starts
 * an animator that lowers the window alpha from 1 to backgroundAlpha over 360 ms, and dismiss
 * animates it back to 1 over 320 ms. Outside touch is tied to the background drawable: it is
 * installed only while outside touch is on. Content views are measured before use and get a
 * back-key handler that dismisses the popup. The context must be an Activity, because
 * setWindowAlpha casts it.
 */
package com.huawei.holosens.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {

    /**
     * Kept here so it survives turning outside touch off and on; a transparent ColorDrawable is
     * created if none was given.
     */
    public Drawable backgroundDrawable;

    public final Context context;
    /**
     * The window alpha while the popup is open; the animators read it when they are created, so
     * setBackgroundAlpha takes effect from the next show or dismiss.
     */
    public float backgroundAlpha = 0.5f;

    public MyPopupWindow(Context context) {
        this.context = context;
        initDefaults();
    }

    /**
     * Makes the content focusable so it gets key events; back dismisses and is consumed, and any
     * other key passes on.
     */
    public final void bindBackKey(View contentView) {
        if (contentView == null) {
            return;
        }
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public final ValueAnimator createFadeInAnimator() {
        // Brings the window from backgroundAlpha back to 1 over 320 ms; it runs on every dismiss,
        // including one triggered by back.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(backgroundAlpha, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float)animation.getAnimatedValue();
                setWindowAlpha(alpha);
            }
        });
        valueAnimator.setDuration(320);
        return valueAnimator;
    }

    public Context getContext() {
        return context;
    }

    public final void initDefaults() {
        // setOutsideTouchable(true) goes through the override below, so a transparent background
        // is installed here too; being focusable lets the back handler receive keys.
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        createFadeInAnimator().start();
    }

    public void setBackgroundAlpha(float alpha) {
        this.backgroundAlpha = alpha;
    }

    public void setWindowAlpha(float alpha) {
        // Precondition: the context passed to the constructor is an Activity, or this cast throws
        // ClassCastException.
        Window window = ((Activity)getContext()).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    public final ValueAnimator createFadeOutAnimator() {
        // Dims from 1 to backgroundAlpha over 360 ms, e.g. 1 to 0.5 with the default.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, backgroundAlpha);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float)animation.getAnimatedValue();
                setWindowAlpha(alpha);
            }
        });
        valueAnimator.setDuration(360);
        return valueAnimator;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
        // The drawable is applied through setOutsideTouchable, so it is shown only while outside
        // touch is on.
        setOutsideTouchable(isOutsideTouchable());
    }

    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            // 预先测量contentView
            contentView.measure(0, 0);
            super.setContentView(contentView);
            bindBackKey(contentView);
        }
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        // On: the stored drawable, transparent by default, is set; off: the background is cleared.
        if (touchable) {
            if (backgroundDrawable == null) {
                backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            }
            super.setBackgroundDrawable(backgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // All four show variants start the same dimming after the popup appears.
        createFadeOutAnimator().start();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        createFadeOutAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        super.showAsDropDown(anchor, xOff, yOff, gravity);
        createFadeOutAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        super.showAsDropDown(anchor, xOff, yOff);
        createFadeOutAnimator().start();
    }
}
