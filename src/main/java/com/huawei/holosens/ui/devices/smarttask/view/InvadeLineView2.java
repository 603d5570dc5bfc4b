/*
 * Provides a touch-editable overlay of line segments ("lines"), each with a crossing direction
 * shown by an icon at its midpoint. A down event records the touch point and opens a 250 ms click
 * window. A drag that starts away from every handle creates a new line from the down point, while
 * a drag on a handle moves the whole line or one end. A quick release near the down point counts
 * as a click, which cycles the direction or changes the selection. setViewLines multiplies region
 * coordinates into view pixels and keeps a deep copy for resetView and for resizing, and
 * getAlarmRegions divides them back and turns each direction into a detect_dir code. mCurrentLine
 * is the selected line shared by the touch, draw and delete paths.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterLineBean;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.ArrayList;
import java.util.List;

/**
 * All geometry is kept in view pixels, and each line's start, end and center Points are changed in
 * place while dragging, so the list handed to setLines is edited directly rather than copied.
 */
public class InvadeLineView2 extends View {

    /**
     * Radius of the drawn endpoint dots. Endpoint hit tests use four times this on a down event
     * and twice this in selectLine.
     */
    private final int RADIUS = ScreenUtils.dip2px(2.5f);
    /**
     * Hit radius of the midpoint icon. It is also the largest distance from a segment that still
     * selects it, and four times it is the short-line threshold in lineInPoint.
     */
    private final int CENTER_POINT_RADIUS = ScreenUtils.dip2px(20);

    /**
     * Lines currently shown and edited. setLines and resetView replace the whole list.
     */
    private List<InvadeLine> mLines = new ArrayList<>();
    /**
     * Selected line. Touch handling dereferences it whenever mLines is not empty.
     */
    private InvadeLine mCurrentLine;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * These three flags record which handle of the current line the gesture grabbed. A down sets
     * them and a click-style up clears them.
     */
    private boolean mInsideCenterPoint = false;
    private boolean mInsideStartPoint = false;
    private boolean mInsideEndPoint = false;

    /**
     * Click window in milliseconds. When the posted timer fires, mIsWaitUpEvent drops to false and
     * a later up is no longer treated as a click.
     */
    private final int MAX_INTERVAL_FOR_CLICK = 250;
    /**
     * Largest offset from the down point, per axis, that still counts as staying in place.
     */
    private final int MAX_DISTANCE_FOR_CLICK = 100;
    /**
     * True from a down until the timer fires, until a center drag leaves click range, or until the
     * up event.
     */
    private boolean mIsWaitUpEvent = false;
    private int mDownX = 0;
    private int mDownY = 0;
    private boolean hiddenArea = true;
    /**
     * Replaced by setViewLines from the bean's max_region_cnt. addLine refuses once mLines reaches
     * this size.
     */
    private int mMaxCount = 3;
    /**
     * Sentinel meaning "no coordinate given" for setBothPoints. A point counts as given when
     * either of its coordinates differs from it.
     */
    private final int DEFAULT_VALUE = -1;
    /**
     * Deep copy of the last loaded lines. resetView copies from it, and onSizeChanged rescales it
     * alongside mLines.
     */
    private List<InvadeLine> mInitLines = new ArrayList<>();
    /**
     * Check modes stored on each line. A click on the center cycles them 0, 1, 2, 0, and
     * NO_SELECTED (-1) means no direction is chosen yet.
     */
    private final int A_TO_B = 0;
    private final int B_TO_A = 1;
    private final int TO_A_B = 2;
    private final int NO_SELECTED = -1;
    /**
     * detect_dir codes of AlarmRegion. Whether 1 and 2 mean A-to-B or B-to-A depends on whether
     * the line runs downward on screen.
     */
    private final int POSITIVE_DIRECT = 1;
    private final int OPPOSITE_DIRECT = 2;
    private final int BOTH_DIRECT = 0;
    /**
     * Set when the down landed away from every handle and line, so a long enough drag draws a new
     * line.
     */
    private boolean mIsOutOfPoint = false;
    /**
     * Set when addLine refuses. It makes later move events of the same gesture do nothing until
     * the up, so the refusal toast is not shown on every move.
     */
    private boolean mAddLineFalseInAction = false;

    /**
     * Posted on each down and removed on a click-style up. If it runs first, the gesture can no
     * longer end as a click.
     */
    private Runnable mTimerForUpEvent = new Runnable() {
        @Override
        public void run() {
            if (mIsWaitUpEvent) {
                mIsWaitUpEvent = false;
            }
        }
    };

    public InvadeLineView2(Context context) {
        this(context, null);
    }

    public InvadeLineView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvadeLineView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The single Paint is reused for every line; drawLine changes its color, style and width each
     * time.
     */
    public InvadeLineView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // On the first layout there is no earlier size to scale from, and dividing by zero would
        // follow.
        if (oldw == 0 || oldh == 0) {
            return;
        }

        // In the usual case (false), the initial copy is rescaled too, so a later resetView
        // restores lines at the current size.
        if (reDrawLines(oldw, oldh, mLines)) {
            return;
        }

        reDrawLines(oldw, oldh, mInitLines);
    }

    /**
     * For each line, initArea and initLine first fill in any missing region or points using the
     * new size. Then the two ends are scaled by new/old, and the center is recomputed as their
     * midpoint. It returns true as soon as a line still lacks a point, leaving the remaining lines
     * unscaled.
     */
    private boolean reDrawLines(int oldw, int oldh, List<InvadeLine> lines) {
        for (InvadeLine line : lines) {
            initArea(line);
            initLine(line);

            Point startPoint = line.getStartPoint();
            Point centerPoint = line.getCenterPoint();
            Point endPoint = line.getEndPoint();

            if (startPoint == null || centerPoint == null || endPoint == null) {
                return true;
            }

            // Multiplying before dividing keeps integer precision. Example: 333 * 1080 / 720 =
            // 359640 / 720 = 499 after truncation.
            startPoint.x = startPoint.x * mWidth / oldw;
            startPoint.y = startPoint.y * mHeight / oldh;

            endPoint.x = endPoint.x * mWidth / oldw;
            endPoint.y = endPoint.y * mHeight / oldh;

            centerPoint.x = (startPoint.x + endPoint.x) / 2;
            centerPoint.y = (startPoint.y + endPoint.y) / 2;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are truncated to whole pixels for all hit tests.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;

                // Opens the click window. Any up within MAX_INTERVAL_FOR_CLICK may be a click.
                mIsWaitUpEvent = true;
                postDelayed(mTimerForUpEvent, MAX_INTERVAL_FOR_CLICK);

                // With no lines there is nothing to hit, so any long enough drag will draw the
                // first line.
                if (mLines.isEmpty()) {
                    mInsideCenterPoint = false;
                    mInsideStartPoint = false;
                    mInsideEndPoint = false;
                    mIsOutOfPoint = true;
                    break;
                }

                // Only the current line's handles are tested here. The center uses the large
                // radius, so it wins over nearby endpoints.
                Point centerPoint = mCurrentLine.getCenterPoint();
                Point startPoint = mCurrentLine.getStartPoint();
                Point endPoint = mCurrentLine.getEndPoint();
                mInsideCenterPoint =
                        isInsidePoint(CENTER_POINT_RADIUS, x, y, centerPoint.x, centerPoint.y);

                mInsideStartPoint =
                        isInsidePoint(RADIUS * 4, x, y, startPoint.x, startPoint.y);

                mInsideEndPoint =
                        isInsidePoint(RADIUS * 4, x, y, endPoint.x, endPoint.y);

                // If no handle of the current line is hit, selectLine tries to pick another line.
                // When that also fails, including when some line has no direction yet, this
                // gesture draws a new line.
                if (!mInsideCenterPoint && !mInsideStartPoint && !mInsideEndPoint &&
                        !selectLine(true, x, y)) {
                    mIsOutOfPoint = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mAddLineFalseInAction) {
                    break;
                }

                // Drawing path. Nothing happens until the finger is more than 100 px away on an
                // axis. Then a line from the down point is added and its end is marked as grabbed,
                // so later moves stretch that end without adding again.
                if (mIsOutOfPoint) {
                    if (!isOutOfMaxClickRange(x, y)) {
                        break;
                    }

                    if (!mInsideEndPoint) {
                        if (!addLine(mDownX, mDownY, x, y)) {
                            break;
                        }

                        mInsideCenterPoint = false;
                        mInsideStartPoint = false;
                        mInsideEndPoint = true;
                    }
                }

                centerPoint = mCurrentLine.getCenterPoint();
                startPoint = mCurrentLine.getStartPoint();
                endPoint = mCurrentLine.getEndPoint();

                // With no handle grabbed and more lines than allowed, the drag is ignored.
                if (!mInsideCenterPoint && !mInsideStartPoint && !mInsideEndPoint &&
                        mLines.size() > mMaxCount) {
                    break;
                }

                // Still a possible click, so nothing moves yet.
                if (mIsWaitUpEvent && !isOutOfMaxClickRange(x, y)) {
                    break;
                }

                // A line no longer than 4 * CENTER_POINT_RADIUS on both axes would be hard to move
                // by its center, so any drag stretches its end instead.
                if (lineInPoint()) {
                    //如果是只剩一个点 就移动一个点
                    mInsideCenterPoint = false;
                    mInsideStartPoint = false;
                    mInsideEndPoint = true;

                    // The sums are taken before the move. movePoints swaps the old end coordinates
                    // for the new ones to get the new midpoint.
                    movePoints(x, y, centerPoint, endPoint, startPoint.x + endPoint.x,
                            startPoint.y + endPoint.y);
                } else if (mInsideCenterPoint) {
                    // 拖动中心点时整体移动, 超出范围时只沿未越界的方向移动
                    if (mIsWaitUpEvent &&
                            isOutOfMaxClickRange(x, y)) {
                        // Leaving click range while dragging ends the click window early.
                        mIsWaitUpEvent = false;
                        removeCallbacks(mTimerForUpEvent);
                    }

                    // The offset places the center under the finger, and both ends move by the
                    // same amount.
                    int offsetX = x - centerPoint.x;
                    int offsetY = y - centerPoint.y;

                    // Full translation only when both ends stay inside the view.
                    if (startPoint.x + offsetX >= 0 && startPoint.x + offsetX <= mWidth
                            && startPoint.y + offsetY >= 0 && startPoint.y + offsetY <= mHeight
                            && endPoint.x + offsetX >= 0 && endPoint.x + offsetX <= mWidth
                            && endPoint.y + offsetY >= 0 && endPoint.y + offsetY <= mHeight) {
                        centerPoint.x += offsetX;
                        centerPoint.y += offsetY;

                        startPoint.x += offsetX;
                        startPoint.y += offsetY;

                        endPoint.x += offsetX;
                        endPoint.y += offsetY;

                        invalidate();
                        break;
                    }

                    // When only x would leave the view, the line moves vertically alone. Example:
                    // with width 1000, start.x 990 and offsetX 20, x would reach 1010, so only y
                    // changes. If both axes would leave, nothing moves.
                    if ((startPoint.x + offsetX <= 0 || startPoint.x + offsetX >= mWidth ||
                            endPoint.x + offsetX <= 0 || endPoint.x + offsetX >= mWidth) &&
                            (startPoint.y + offsetY >= 0 && startPoint.y + offsetY <= mHeight
                                    && endPoint.y + offsetY >= 0 && endPoint.y + offsetY <= mHeight)) {
                        centerPoint.y += offsetY;

                        startPoint.y += offsetY;

                        endPoint.y += offsetY;
                        invalidate();
                        break;
                    }

                    // Mirror case: y would leave the view, so only x changes.
                    if ((startPoint.y + offsetY <= 0 || startPoint.y + offsetY >= mHeight ||
                            endPoint.y + offsetY <= 0 || endPoint.y + offsetY >= mHeight) &&
                            (startPoint.x + offsetX >= 0 && startPoint.x + offsetX <= mWidth
                                    && endPoint.x + offsetX >= 0 && endPoint.x + offsetX <= mWidth)) {
                        centerPoint.x += offsetX;

                        startPoint.x += offsetX;

                        endPoint.x += offsetX;
                        invalidate();
                    }

                } else if (mInsideStartPoint) {
                    // Moving an end changes which side is A and which is B, so the direction is
                    // cleared. selectLine and addLine then refuse until a direction is picked
                    // again.
                    mCurrentLine.setCheckMode(NO_SELECTED);
                    movePoints(x, y, centerPoint, startPoint, endPoint.x + startPoint.x,
                            endPoint.y + startPoint.y);
                } else {
                    mCurrentLine.setCheckMode(NO_SELECTED);
                    movePoints(x,  y, centerPoint, endPoint, startPoint.x + endPoint.x,
                            startPoint.y + endPoint.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The drawing flags reset on every up, so the next gesture starts fresh.
                mIsOutOfPoint = false;
                mAddLineFalseInAction = false;
                if (mIsWaitUpEvent) {
                    // 100 here matches MAX_DISTANCE_FOR_CLICK, but the condition is inclusive, so
                    // an offset of exactly 100 still counts as a click.
                    if (Math.abs(x - mDownX) <= 100 &&
                            Math.abs(y - mDownY) <= 100) {
                        onSingleClick(x, y);
                    }
                    mInsideCenterPoint = false;
                    mInsideStartPoint = false;
                    mInsideEndPoint = false;
                    mIsWaitUpEvent = false;
                    mAddLineFalseInAction = false;
                    removeCallbacks(mTimerForUpEvent);
                }
                break;
            default:
                break;
        }

        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 选择测试线
     */
    private boolean selectLine(boolean showToast, int x, int y) {
        // Selection is blocked while any line lacks a direction, so the user has to finish setting
        // up the current line first.
        if (!linesHasDirections()) {
            if (showToast) {
                ToastUtilsB.show(R.string.line_error);
            }

            return false;
        }

        // Clears every line's flag, then marks each line whose center, ends or segment is near the
        // touch. If several match, the last one in the list becomes mCurrentLine.
        for (InvadeLine line : mLines) {
            line.setCurrent(false);
            if (isInsidePoint(CENTER_POINT_RADIUS, x, y,
                    line.getCenterPoint().x, line.getCenterPoint().y) ||
                    isInsidePoint(RADIUS * 2, x, y,
                            line.getStartPoint().x, line.getStartPoint().y) ||
                    isInsidePoint(RADIUS * 2, x, y,
                            line.getEndPoint().x, line.getEndPoint().y) ||
                    isInLine(line.getStartPoint(), line.getEndPoint(), x, y)) {
                line.setCurrent(true);
                mCurrentLine = line;
            }
        }

        // Null only when no line has ever been current.
        if (mCurrentLine == null) {
            return false;
        }

        // Nothing matched. The previous selection gets its flag back, and false reports that no
        // line was hit.
        if (!mCurrentLine.isCurrent()) {
            mCurrentLine.setCurrent(true);
            return false;
        }

        invalidate();
        return true;
    }

    /**
     * 判断是否所有的线都已经设置线方向
     */
    private boolean linesHasDirections() {
        // Returns true for an empty list.
        for (InvadeLine line : mLines) {
            if (line.getCheckMode() < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 如果一个点在一个警戒线范围内，返回 true
     */
    private boolean isInLine(
            Point startPoint, Point endPoint, int x, int y) {
        // Measures the distance to the segment, not to the infinite line, so touches beyond an end
        // are measured to that end.
        double distance = pointToLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, x, y);

        return distance <= CENTER_POINT_RADIUS;
    }

    /**
     * 判断一个点在某一点为圆点, 一定半径的圆圈范围内
     */
    private boolean isInsidePoint(int radius, int x, int y, int centerX, int centerY) {
        // Euclidean distance, inclusive of the radius. Example: offsets (3, 4) give 5, which
        // matches a radius of 5.
        int xDiff = Math.abs(x - centerX);
        int yDiff = Math.abs(y - centerY);
        return Math.sqrt(xDiff * xDiff + yDiff * yDiff) <=  radius;
    }

    /**
     * 如果两点之间的距离大于最大距离返回 true
     */
    private boolean isOutOfMaxClickRange(int x, int y) {
        // Tested per axis, not by true distance. An offset of (80, 80) stays in range even though
        // it is about 113 px diagonally.
        return Math.abs(x - mDownX) > MAX_DISTANCE_FOR_CLICK ||
                Math.abs(y - mDownY) > MAX_DISTANCE_FOR_CLICK;
    }

    /**
     * 当前线的起点和结束点过近则返回 true
     */
    private boolean lineInPoint() {
        // A line with a missing end also counts as a point.
        Point startPoint = mCurrentLine.getStartPoint();
        Point endPoint = mCurrentLine.getEndPoint();

        return startPoint == null || endPoint == null ||
                Math.abs(startPoint.x - endPoint.x) <= CENTER_POINT_RADIUS * 4 &&
                        Math.abs(startPoint.y - endPoint.y) <= CENTER_POINT_RADIUS * 4;
    }

    /**
     * 添加一条新的警戒线
     */
    private boolean addLine(int startX, int startY, int endX, int endY) {
        // Both refusals set mAddLineFalseInAction, so the move handler stays idle until the up.
        if (mLines.size() >= mMaxCount) {
            mAddLineFalseInAction = true;
            ToastUtilsB.show(R.string.max_line_num);
            return false;
        }

        if (!linesHasDirections()) {
            mAddLineFalseInAction = true;
            ToastUtilsB.show(R.string.line_error);
            return false;
        }

        //新添加得线的 index 需要 +1
        int i = 0;
        // The new region index is one above the highest existing one, starting at 1. Example:
        // after deleting index 2 from 1, 2, 3, the next line gets 4. Lines without a region are
        // ignored.
        for (InvadeLine line : mLines) {
            line.setCurrent(false);
            if (line.getRegion() != null && line.getRegion().getIndex() > i) {
                i = line.getRegion().getIndex();
            }
        }

        InvadeLine line = new InvadeLine();
        // With all four values at -1 (addFixedLine), this builds the default horizontal line.
        setBothPoints(line, startX, startY, endX, endY);
        line.setCurrent(true);
        mCurrentLine = line;
        // New lines start as both-direction, so linesHasDirections still holds and another line
        // can be added right away.
        line.setCheckMode(TO_A_B);
        // initArea creates the region before the index is set on it.
        initArea(line);
        initLine(line);
        line.getRegion().setIndex(i + 1);
        mLines.add(line);
        invalidate();
        return true;
    }

    /**
     * 设置 line 的起点, 终点
     */
    private void setBothPoints(InvadeLine line, int startX, int startY, int endX, int endY) {
        // A coordinate pair is kept unless both values are -1, so (-1, 5) counts as given.
        if (startX != DEFAULT_VALUE || startY != DEFAULT_VALUE) {
            line.setStartPoint(new Point(startX, startY));
        }

        if (endX != DEFAULT_VALUE || endY != DEFAULT_VALUE) {
            line.setEndPoint(new Point(endX, endY));
        }

        // Only lines with a missing end need the default.
        if (line.getStartPoint() != null && line.getEndPoint() != null) {
            return;
        }

        // Defaults to a full-width horizontal line at mid-height, lowered by 32 dp once lines
        // exist so it does not cover the first default. Example: height 600 gives y 300, or 300
        // plus 32 dp.
        int y;
        if (mLines.isEmpty()) {
            y = mHeight / 2;
        } else {
            y = mHeight / 2 + ScreenUtils.dip2px(32);
        }

        // Only the missing end gets a default, so a given start keeps its position.
        if (line.getStartPoint() == null) {
            line.setStartPoint(new Point(0, y));
        }

        if (line.getEndPoint() == null) {
            line.setEndPoint(new Point(mWidth, y));
        }
    }

    /**
     * 设置默认 line
     */
    private void setBothPoints(InvadeLine line) {
        setBothPoints(line, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
    }

    /**
     * 移动线的点
     */
    private void movePoints(
            int x, int y, Point centerPoint, Point point, int sumX, int sumY) {
        // The old coordinates are kept because the caller's sums still include them.
        int oldX = point.x;
        int oldY = point.y;
        point.x = x;
        point.y = y;

        // Clamps the dragged point to the view, edges included.
        if (x <= 0) {
            point.x = 0;
        }

        if (y <= 0) {
            point.y = 0;
        }

        if (x >= mWidth) {
            point.x = mWidth;
        }

        if (y >= mHeight) {
            point.y = mHeight;
        }

        if (centerPoint == null) {
            centerPoint = new Point();
        }

        // sumX and sumY are the sums of the two endpoints' x and y, so the center becomes their
        // midpoint. The caller computes these sums before the move, so the old coordinates of the
        // dragged point are swapped for the new ones.
        centerPoint.x = (sumX - oldX + point.x) / 2;
        centerPoint.y = (sumY - oldY + point.y) / 2;

        invalidate();
    }

    /**
     * Receives clicks that neither cycle a direction nor select a line.
     */
    public interface OnBackgroundViewClickListener {
        void onSigleClick(int x, int y);
    }

    private OnBackgroundViewClickListener mBackgroundClickListener;

    public void setOnBackgroundViewClickListener(OnBackgroundViewClickListener listener) {
        mBackgroundClickListener = listener;
    }

    /**
     * 单击中心点时切换检测方向, 否则选择线或回调空白区域点击
     */
    private void onSingleClick(int x, int y) {
        // Cycles 0, 1, 2, then back to 0. An unset direction (-1) goes to 0, which is A_TO_B.
        if (mInsideCenterPoint) {
            if (mCurrentLine.getCheckMode() + 1 > 2) {
                mCurrentLine.setCheckMode(A_TO_B);
            } else {
                mCurrentLine.setCheckMode(mCurrentLine.getCheckMode() + 1);
            }
            invalidate();
            return;
        }

        // A click that hits no line is passed on to the listener.
        if (!selectLine(false, x, y)) {
            mBackgroundClickListener.onSigleClick(x, y);
        }
    }

    /**
     * Keeps the caller's list itself and fills in any missing region or geometry, so later edits
     * show up in that list.
     */
    private void setLines(List<InvadeLine> lines) {
        if (lines == null) {
            mLines =  new ArrayList<>();
        } else {
            mLines = lines;
            for (InvadeLine line : lines) {
                initArea(line);
                initLine(line);
            }
        }

        invalidate();
    }

    /**
     *  初始化进来的线属性
     */
    private void initLine(InvadeLine line) {
        // Fills missing ends before the center is computed from them.
        setBothPoints(line);
        //有 center 点则不重新计算好
        if (line.getCenterPoint() == null) {
            line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2,
                    (line.getStartPoint().y + line.getEndPoint().y) / 2));
        }
    }

    /**
     * 初始化区域
     */
    private void initArea(InvadeLine line) {
        // A missing or empty region gets a default rectangle over the middle half of the view.
        // Example: 800x400 gives (200,100), (600,100), (600,300), (200,300). All points are then
        // clamped into the view.
        AlarmRegion area = line.getRegion();
        if (area == null) {
            area = new AlarmRegion();
            line.setRegion(area);
        }

        if (area.getPoints() == null) {
            area.setPoints(new ArrayList<>());
        }

        if (area.getPoints().size() == 0) {
            area.getPoints().add(new Point(mWidth / 4, mHeight / 4));
            area.getPoints().add(new Point(mWidth / 4 * 3, mHeight / 4));
            area.getPoints().add(new Point(mWidth / 4 * 3, mHeight / 4 * 3));
            area.getPoints().add(new Point(mWidth / 4, mHeight / 4 * 3));
        }

        //限制坐标不越界
        for (Point point : area.getPoints()) {
            if (point.x < 0) {
                point.x = 0;
            }

            if (point.x > mWidth) {
                point.x = mWidth;
            }

            if (point.y < 0) {
                point.y = 0;
            }

            if (point.y > mHeight) {
                point.y = mHeight;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mLines is replaced by resetView and setLines, so it is checked before drawing.
        if (mLines == null) {
            return;
        }

        for (InvadeLine line : mLines) {
            drawLine(canvas, line);
        }
    }

    /**
     * 从原始坐标系转换到标准坐标系
     */
    private List<AlarmRegion> scalePointsDirect(float scaleX, float scaleY) {
        // Converts view pixels back to source coordinates by dividing by the scale that
        // setViewLines multiplied by. Example: x 300 at scale 0.5 becomes 600. Each line's own
        // region is changed in place and returned.
        List<AlarmRegion> regions = new ArrayList<>();

        for (InvadeLine line : mLines) {
            AlarmRegion region = line.getRegion();
            // Names each region after its index, such as the localized word for line followed by
            // 2.
            region.setName(ResUtils.getString(R.string.line) + " " + region.getIndex());
            List<Point> points = new ArrayList<>();

            for (Point p : region.getPoints()) {
                points.add(new Point((int) (p.x / scaleX), (int) (p.y / scaleY)));
            }

            region.setEnable(true);
            region.setPoints(points);

            points = new ArrayList<>();

            points.add(new Point((int) (line.getStartPoint().x / scaleX),
                    (int) (line.getStartPoint().y / scaleY)));
            points.add(new Point((int) (line.getEndPoint().x / scaleX),
                    (int) (line.getEndPoint().y / scaleY)));

            // The stored points end up being the line's two ends in source coordinates.
            region.setPoints(points);

            // Screen y grows downward, so "downward" means the end lies below the start.
            boolean isDownWard = points.get(1).y > points.get(0).y;
            // A_TO_B maps to 1 when the line runs downward and to 2 otherwise, B_TO_A maps the
            // other way, and TO_A_B maps to 0. A line with no direction keeps its previous
            // detect_dir.
            if (line.getCheckMode() == A_TO_B) {
                if (isDownWard) {
                    region.setDetect_dir(1);
                } else {
                    region.setDetect_dir(2);
                }
            } else if (line.getCheckMode() == B_TO_A) {
                if (isDownWard) {
                    region.setDetect_dir(2);
                } else {
                    region.setDetect_dir(1);
                }
            } else if (line.getCheckMode() == TO_A_B) {
                region.setDetect_dir(0);
            }

            regions.add(region);
        }

        return regions;
    }

    public List<AlarmRegion> getAlarmRegions(float scaleX, float scaleY) {
        return scalePointsDirect(scaleX, scaleY);
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    /**
     * 重置界面的数据
     */
    public void resetView() {
        // Restores the lines from the initial copy. Each line keeps the current flag it was saved
        // with, while mCurrentLine points to the first line.
        mCurrentLine = null;
        mLines = deepCopy(mInitLines);
        if (!mLines.isEmpty()) {
            mCurrentLine = mLines.get(0);
        }
        invalidate();
    }

    /**
     * Copies through a JSON round trip, so only fields the serializer writes and reads carry over.
     */
    private static List<InvadeLine> deepCopy(List<InvadeLine> src) {
        return JSON.parseArray(JSON.toJSONString(src), InvadeLine.class);
    }

    public void addFixedLine() {
        addLine(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
    }

    /**
     * A bean without regions only updates the line limit. Otherwise, each region with exactly two
     * points becomes a line scaled into view pixels, with detect_dir turned back into a check
     * mode. The first kept line is selected.
     */
    public void setViewLines(PerimeterLineBean bean, float scaleX, float scaleY) {
        if (bean == null || bean.getResult() == null || bean.getResult().getRegion() == null) {
            if (bean != null && bean.getResult() != null) {
                setMaxCount(bean.getResult().getMax_region_cnt());
            }
            return;
        }

        List<String> names = new ArrayList<>();
        List<InvadeLine> lines = new ArrayList<>();
        for (AlarmRegion region : bean.getResult().getRegion()) {
            // 数据不合法
            if (region.getPoints() == null || region.getPoints().size() != 2) {
                continue;
            }

            InvadeLine line = new InvadeLine();
            line.setStartPoint(new Point((int) (region.getPoints().get(0).x * scaleX),
                    (int) (region.getPoints().get(0).y * scaleY)));
            line.setEndPoint(new Point((int) (region.getPoints().get(1).x * scaleX),
                    (int) (region.getPoints().get(1).y * scaleY)));
            line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2,
                    (line.getStartPoint().y + line.getEndPoint().y) / 2));

            // Uses the same downward test as scalePointsDirect, so converting a direction there
            // and back gives the same detect_dir.
            boolean isDownward = line.getEndPoint().y > line.getStartPoint().y;

            // Other detect_dir values leave the check mode unset here.
            switch (region.getDetect_dir()) {
                case BOTH_DIRECT:
                    line.setCheckMode(TO_A_B);
                    break;
                case POSITIVE_DIRECT:
                    if (isDownward) {
                        line.setCheckMode(A_TO_B);
                    } else {
                        line.setCheckMode(B_TO_A);
                    }
                    break;
                case OPPOSITE_DIRECT:
                    if (isDownward) {
                        line.setCheckMode(B_TO_A);
                    } else {
                        line.setCheckMode(A_TO_B);
                    }
                    break;
                default:
                    break;
            }

            // Only the first kept line is marked current and becomes mCurrentLine.
            if (lines.size() == 0) {
                line.setCurrent(true);
                mCurrentLine = line;
            } else {
                line.setCurrent(false);
            }
            // Scales the bean's own region points in place, because the region object itself is
            // attached to the line.
            for (Point point : region.getPoints()) {
                point.x = (int) (point.x * scaleX);
                point.y = (int) (point.y * scaleY);
            }
            line.setRegion(region);
            names.add(region.getName());
            lines.add(line);
        }

        // A negative limit becomes 0, and at 0 addLine always refuses.
        setMaxCount(bean.getResult().getMax_region_cnt() < 0 ?
                0 : bean.getResult().getMax_region_cnt());
        // The view edits this list, while setInitLines keeps a separate deep copy for resetView.
        setLines(lines);
        setInitLines(lines);
        invalidate();
    }

    /**
     * Removes the flagged line, then selects the last remaining one. If none remain, the selection
     * is cleared.
     */
    public void deleteCurrentLine() {
        int index = getCheckedIndex();
        if (mLines == null || index < 0 || index >= mLines.size()) {
            return;
        }
        mLines.remove(index);

        index = mLines.size() - 1;
        if (index >= 0) {
            mLines.get(index).setCurrent(true);
            mCurrentLine = mLines.get(index);
        } else {
            mCurrentLine = null;
        }

        invalidate();
    }

    /**
     * Finds the first line flagged current, or -1 when none is.
     */
    private int getCheckedIndex() {
        if (mLines == null) {
            return -1;
        }

        for (int i = 0; i < mLines.size(); i++) {
            if (mLines.get(i).isCurrent()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 检查所有的线是否都已经选择了方向
     */
    public boolean checkLinesSet() {
        // Returns true for an empty list.
        for (InvadeLine line : mLines) {
            if (line.getCheckMode() < 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stores a deep copy so later edits to mLines do not change what resetView restores.
     */
    private void setInitLines(List<InvadeLine> deepCopy) {
        mInitLines = deepCopy(deepCopy);
    }

    /**
     * 绘制线
     */
    private void drawLine(Canvas canvas, InvadeLine line) {
        Point center = line.getCenterPoint();
        Point startPoint = line.getStartPoint();
        Point endPoint = line.getEndPoint();

        // Selected lines use one color and the others use the border color. Both the stroke and
        // the end dots use it.
        if (line.isCurrent()) {
            mPaint.setColor(getResources().getColor(R.color.blue_12));
        } else {
            mPaint.setColor(getResources().getColor(R.color.border_color));
        }

        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeWidth(ScreenUtils.dip2px(1));
        canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y,
                line.getEndPoint().x, line.getEndPoint().y, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(startPoint.x, startPoint.y, RADIUS, mPaint);
        canvas.drawCircle(endPoint.x, endPoint.y, RADIUS, mPaint);

        // Folds the angle of the end relative to the center into (0, 180]. atan2 gives values in
        // (-180, 180], negative values get 180 added, and exactly 0 becomes 180. Examples: an end
        // straight right gives 180, and straight down gives 90.
        float degrees = (float) Math.toDegrees(Math.atan2(endPoint.y - center.y, endPoint.x - center.x));
        degrees = degrees < 0 ? degrees + 180f : degrees;
        degrees = degrees != 0 ? degrees : 180f;

        // getBitmap rotates the canvas as a side effect. save and restore keep that rotation from
        // affecting the next line.
        canvas.save();

        Bitmap bitmap = getBitmap(line, degrees, canvas, center);

        if (bitmap != null) {
            // Draws the icon centered on the midpoint inside the rotated canvas, so it lines up
            // with the segment.
            canvas.drawBitmap(bitmap, center.x - bitmap.getWidth() / 2,
                    center.y - bitmap.getHeight() / 2, mPaint);
        }

        canvas.restore();
    }

    /**
     * Picks an icon from the selection state and check mode, and rotates the canvas around the
     * center to match. The bitmap is decoded again on every draw.
     */
    private Bitmap getBitmap(InvadeLine line, float degrees, Canvas canvas, Point center) {
        Bitmap bitmap;
        if (line.isCurrent()) {
            if (line.getCheckMode() == A_TO_B) {
                bitmap = fittingDirection(degrees, canvas, center,
                        R.mipmap.icon_selected_b_alarm, R.mipmap.icon_selected_a_alarm);
            } else if (line.getCheckMode() == B_TO_A) {
                bitmap = fittingDirection(degrees, canvas, center,
                        R.mipmap.icon_selected_a_alarm, R.mipmap.icon_selected_b_alarm);
            } else if (line.getCheckMode() == TO_A_B) {
                bitmap = BitmapFactory.decodeResource(getResources(),  R.mipmap.icon_selected_ab_alarm);
                canvas.rotate(degrees, center.x, center.y);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(),  R.mipmap.icon_no_selected_alarm);
                canvas.rotate(degrees, center.x, center.y);
            }
        } else {
            if (line.getCheckMode() == A_TO_B) {
                bitmap = fittingDirection(degrees, canvas, center,
                        R.mipmap.icon_unselected_b_alarm, R.mipmap.icon_unselected_a_alarm);
            } else if (line.getCheckMode() == B_TO_A) {
                bitmap = fittingDirection(degrees, canvas, center,
                        R.mipmap.icon_unselected_a_alarm, R.mipmap.icon_unselected_b_alarm);
            } else if (line.getCheckMode() == TO_A_B) {
                bitmap = BitmapFactory.decodeResource(getResources(),  R.mipmap.icon_unselected_ab_alarm);
                canvas.rotate(degrees, center.x, center.y);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(),  R.mipmap.icon_no_selected_alarm);
                canvas.rotate(degrees, center.x, center.y);
            }
        }
        return bitmap;
    }

    /**
     * Angles up to 90 use the first icon unrotated from that angle. Larger angles use the second
     * icon and subtract 180, so the applied rotation stays between -90 and 90 and the icon is
     * never upside down. Example: 135 becomes -45 with the second icon.
     */
    private Bitmap fittingDirection(float degrees, Canvas canvas, Point center,
                                    int resAToB, int resBToA) {
        Bitmap bitmap;
        if (degrees <= 90) {
            bitmap = BitmapFactory.decodeResource(getResources(), resAToB);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), resBToA);
            degrees = degrees - 180;
        }
        canvas.rotate(degrees, center.x, center.y);
        return bitmap;
    }

    /**
     * Measures the distance from (x0, y0) to the segment using the triangle formed by the point
     * and the two ends. When the angle at an end is right or obtuse, that end is the nearest
     * point. Example: segment (0,0)-(10,0) and point (5,5) give a = 10 and b = c ≈ 7.071, then p ≈
     * 12.071, s = 25, and a height of 5.
     */
    private double pointToLine(double x1, double y1, double x2, double y2, double x0, double y0) {
        double space;
        double a, b, c;
        a = lineSpace(x1, y1, x2, y2);// 线段的长度
        b = lineSpace(x1, y1, x0, y0);// (x1,y1)到点的距离
        c = lineSpace(x2, y2, x0, y0);// (x2,y2)到点的距离
        // Exact equality on doubles, so only exactly collinear points take this shortcut. Others
        // fall through to the height formula and give near-zero values.
        if (c + b == a) {// 点在线段上
            space = 0;
            return space;
        }
        // A zero-length segment is treated as a single point.
        if (a <= 0.000001) {// 不是线段，是一个点
            space = b;
            return space;
        }
        if (c * c >= a * a + b * b) { // 组成直角三角形或钝角三角形，(x1,y1)为直角或钝角
            space = b;
            return space;
        }
        if (b * b >= a * a + c * c) { // 组成直角三角形或钝角三角形，(x2,y2)为直角或钝角
            space = c;
            return space;
        }
        // 组成锐角三角形，则求三角形的高
        double p = (a + b + c) / 2;// 半周长
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c)); // 海伦公式求面积
        space = 2 * s / a; // 返回点到线的距离（利用三角形面积公式求高）
        return space;
    }

    // 计算两点之间的距离
    private double lineSpace(double x1, double y1, double x2, double y2) {
        double lineLength;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return lineLength;
    }
}
