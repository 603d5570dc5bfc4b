/*
 * A vertical zoom slider panel that inflates its SliderView, attaches a ScalerController once
 * layout is done, and hides itself after a few seconds without use. show and setScrollPosition
 * make it visible and restart a one-second ticker that sets it GONE. The slider cancels that
 * ticker on touch down and restarts it through show on release, so the panel stays up while it is
 * held.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.holosens.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 时间轴缩放滚轴
 */
public class ScalerView extends RelativeLayout {
    /**
     * 滚轴控件
     */
    public SliderView slider;
    /**
     * 定时器
     */
    public Subscription hideSubscription;

    public ScalerView(Context context) {
        super(context);
        initSlider();
    }

    /**
     * 设置滚动控制器
     *
     * @param controller 滚动控制器
     */
    public void setScrollController(final ScalerController controller) {
        // 默认1/8处 of the thumb's travel, once the slider is laid out in the space it gets; the
        // controller listens from then on, so placing the thumb does not zoom.
        slider.post(new Runnable() {
            @Override
            public void run() {
                // For example, a 600px slider with a 192px thumb gives −(408 / 8) = −51, which
                // puts the thumb's top 51px down.
                slider.scrollTo(0, -(slider.getHeight() - slider.thumbHeight) / 8);
                slider.setOnScrollChangeListener(controller);
            }
        });
    }

    /**
     * 关闭滚轴
     */
    public void hide() {
        this.setVisibility(GONE);
        cancelAutoHide();
    }

    /**
     * 初始化滚轴控件
     */
    public final void initSlider() {
        // 滚轴
        slider = LayoutInflater.from(getContext()).inflate(R.layout.viewgroup_scaler_view, this, true).findViewById(R.id.slider_view);
        // The slider keeps this reference so its touch handling can pause and restart the
        // auto-hide timer.
        slider.setParentView(this);
    }

    /**
     * 设置滚动位置
     *
     * @param position 滚轴位置
     */
    public void setScrollPosition(double position) {
        // The position is truncated to whole pixels and negated, because the slider draws its
        // thumb lower as scrollY goes below 0.
        slider.scrollTo(0, (int) -position);
        show();
    }

    /**
     * 启动自动关闭滚动条
     */
    public final void startAutoHide() {
        // Any running timer is dropped first, so only one timer is active and the countdown starts
        // over.
        cancelAutoHide();
        // 滚动条自动关闭
        hideSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long currentTime) {
                // interval emits 0 at once and then one count per second, so the value 5 arrives
                // about five seconds after start. Results are observed on the main thread because
                // visibility changes must happen there.
                if (currentTime >= 5) {
                    setVisibility(GONE);
                    cancelAutoHide();
                }
            }
        });
    }

    /**
     * 打开滚轴
     */
    public void show() {
        setVisibility(VISIBLE);
        startAutoHide();
    }

    /**
     * 取消自动关闭
     */
    public void cancelAutoHide() {
        if (hideSubscription != null) {
            hideSubscription.unsubscribe();
            hideSubscription = null;
        }
    }
}
