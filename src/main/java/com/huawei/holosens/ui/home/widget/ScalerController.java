/*
 * Maps between a vertical slider thumb's position and a timeline zoom value in pixels, in both
 * directions, and passes each result to the playback view. The slider's travel is split into eight
 * equal bands. Each band maps linearly onto a zoom band with edges at 30, 60, 120, 240, 480, 960,
 * 1920, 2880 and 3840dp, and the mapping meets at every band edge. updateLevel and
 * computeScrollValue both write the shared level and scaleRatio fields. applyScale drives the
 * thumb from a zoom value, while onScrollChange drives the zoom from the thumb.
 */
package com.huawei.holosens.ui.home.widget;

import android.view.View;

import com.huawei.holosens.utils.ScreenUtils;

/**
 * 滚轴控制功能类
 */
class ScalerController implements View.OnScrollChangeListener {
    /**
     * 时间轴参照的控件
     */
    public final PlayBackView playBackView;
    /**
     * 滚轴控件
     */
    public final ScalerView scalerView;
    /**
     * 级别
     */
    public int level;
    /**
     * 当前缩放倍数
     */
    public double scaleRatio;
    /**
     * 滚轴滚动的高度
     */
    public double scrollPosition;
    /**
     * 滚轴滑动长度: the thumb's travel in the slider as laid out (136dp in a 200dp scaler, less where
     * the timeline is shorter)
     */
    public int trackLength() {
        // Subtracting the thumb height gives the range over which the thumb's top can move, which
        // matches the clamp in SliderView's drag handling.
        return scalerView.slider.getHeight() - scalerView.slider.thumbHeight;
    }

    public ScalerController(PlayBackView playBackView, ScalerView scalerView) {
        this.playBackView = playBackView;
        this.scalerView = scalerView;
    }

    /**
     * 确定区间值
     *
     * @param begin 起始值
     * @param end   结束值
     * @param value 参考值
     * @return true表示处于区间中 false表示不处于区间中
     */
    public static boolean inRange(int begin, int end, int value) {
        // begin and end are given in dp and converted here, while value is already in pixels. Both
        // ends are inclusive, so a value on a shared edge matches the earlier of two neighbouring
        // ranges.
        return toPx(begin) <= value && value <= toPx(end);
    }

    /**
     * dp转换为px
     */
    public static int toPx(int dp) {
        return ScreenUtils.dp2px(dp);
    }

    /**
     * 根据缩放值计算级别、缩放倍数和滚轴位置
     */
    public final void updateLevel(double x, double trackLength) {
        // The zoom value is truncated to whole pixels, and the first band that holds it wins. Each
        // branch inverts the matching branch of computeScrollValue: for level 0, a value of 45dp
        // gives (45 − 30)dp × trackLength / 240dp = trackLength / 16, the middle of the first
        // eighth. A value that fits no listed band lands in the last branch.
        int p = (int) x;
        if (inRange(30, 60, p)) {
            level = 0;
            scaleRatio = 1.0 * toPx(240) / trackLength;
            scrollPosition = (p - toPx(30)) / scaleRatio;
        } else if (inRange(60, 120, p)) {
            level = 1;
            scaleRatio = 1.0 * toPx(480) / trackLength;
            scrollPosition = p / scaleRatio;
        } else if (inRange(120, 240, p)) {
            level = 2;
            scaleRatio = 1.0 * toPx(960) / trackLength;
            scrollPosition = (p + toPx(120)) / scaleRatio;
        } else if (inRange(240, 480, p)) {
            level = 3;
            scaleRatio = 1.0 * toPx(1920) / trackLength;
            scrollPosition = (p + toPx(480)) / scaleRatio;
        } else if (inRange(480, 960, p)) {
            level = 4;
            scaleRatio = 1.0 * toPx(3840) / trackLength;
            scrollPosition = (p + toPx(1440)) / scaleRatio;
        } else if (inRange(960, 1920, p)) {
            level = 5;
            scaleRatio = 1.0 * toPx(7680) / trackLength;
            scrollPosition = (p + toPx(3840)) / scaleRatio;
        } else if (inRange(1920, 2880, p)) {
            // Levels 6 to 8 share one ratio and one offset, so above 1920dp only the level changes
            // while the thumb keeps moving along the same line.
            level = 6;
            scaleRatio = 1.0 * toPx(7680) / trackLength;
            scrollPosition = (p + toPx(3840)) / scaleRatio;
        } else if (inRange(2880, 3840, p)) {
            level = 7;
            scaleRatio = 1.0 * toPx(7680) / trackLength;
            scrollPosition = (p + toPx(3840)) / scaleRatio;
        } else {
            level = 8;
            scaleRatio = 1.0 * toPx(7680) / trackLength;
            scrollPosition = (p + toPx(3840)) / scaleRatio;
        }
    }

    /**
     * 根据滚轴位置计算级别、缩放倍数和缩放值
     */
    public final double computeScrollValue(double x, double trackLength) {
        double scrollValue;
        // Each eighth of the track maps linearly onto one zoom band, and the offsets make
        // neighbouring bands meet. At x = trackLength / 4, level 1 gives 480dp / 4 = 120dp and
        // level 2 would give 960dp / 4 − 120dp = 120dp. The tests divide in floating point because
        // trackLength is a double.
        if (x < trackLength / 8) {
            level = 0;
            scaleRatio = 1.0 * toPx(240) / trackLength;
            scrollValue = scaleRatio * x + toPx(30);
        } else if (x < trackLength * 2 / 8) {
            level = 1;
            scaleRatio = 1.0 * toPx(480) / trackLength;
            scrollValue = scaleRatio * x;
        } else if (x < trackLength * 3 / 8) {
            level = 2;
            scaleRatio = 1.0 * toPx(960) / trackLength;
            scrollValue = scaleRatio * x - toPx(120);
        } else if (x < trackLength * 4 / 8) {
            level = 3;
            scaleRatio = 1.0 * toPx(1920) / trackLength;
            scrollValue = scaleRatio * x - toPx(480);
        } else if (x < trackLength * 5 / 8) {
            level = 4;
            scaleRatio = 1.0 * toPx(3840) / trackLength;
            scrollValue = scaleRatio * x - toPx(1440);
        } else if (x < trackLength * 6 / 8) {
            level = 5;
            scaleRatio = 1.0 * toPx(7680) / trackLength;
            scrollValue = scaleRatio * x - toPx(3840);
        } else if (x < trackLength * 7 / 8) {
            level = 6;
            scaleRatio = 1.0 * toPx(7680) / trackLength;
            scrollValue = scaleRatio * x - toPx(3840);
        } else if (x < trackLength) {
            level = 7;
            scaleRatio = 1.0 * toPx(7680) / trackLength;
            scrollValue = scaleRatio * x - toPx(3840);
        } else {
            level = 8;
            scaleRatio = 1.0 * toPx(7680) / trackLength;
            scrollValue = scaleRatio * x - toPx(3840);
        }
        return scrollValue;
    }

    /**
     * 缩放
     *
     * @param x 缩放值 以pixel为单位
     */
    public void applyScale(double x) {
        // The level has to be recomputed before applyZoom, which receives the new level.
        updateLevel(x, trackLength());
        playBackView.applyZoom(x, level);
        // Moving the thumb also shows the scaler and restarts its auto-hide timer. Once the
        // controller is the slider's scroll listener, this scroll also reaches onScrollChange,
        // which recomputes the zoom from the new thumb position.
        scalerView.setScrollPosition(scrollPosition);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The slider moves its thumb down as scrollY goes negative, so negating gives the thumb's
        // offset from the top; anything above the top is clamped to 0.
        double x = Math.max(-scrollY, 0.0F);
        double scrollValue = computeScrollValue(x, trackLength());
        // Unlike applyScale, this path leaves scrollPosition unchanged and does not show the
        // scaler.
        playBackView.applyZoom(scrollValue, level);
    }
}
