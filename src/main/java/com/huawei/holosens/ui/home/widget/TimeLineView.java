/*
 * Draws a vertical, scrollable timeline of recordings: time labels and ticks down the left, a
 * rounded track, a coloured block per record, and thumbnail bitmaps with duration and count pills.
 * The latest time, endSeconds, sits at the top, and y grows as time goes back. The constructor
 * loads records once: end times are collected in reverse order, the hour range sets the tick
 * count, and records that end close together on screen are merged into one thumbnail with a count.
 * Drags scroll the content, with damping past either end, and releases fling through an
 * OverScroller. Pinches change secondsScale and pass it to the ScalerController. Taps are matched
 * against thumbnail positions that onDraw records, so clicks only work after a draw.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.TimeLineRecord;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class TimeLineView extends View {
    /**
     * Extra pixels added to the thumbnail height to form the merge threshold in mergeCloseTicks.
     */
    public static final int GAP = ScreenUtils.dp2px(8.0f);

    /**
     * Presets picked by zoomIndex; each supplies seconds per tick (interval), pixel spacing (size)
     * and ticks per label (level).
     */
    public final List<TLViewBaseBean> zoomLevels = TLViewBaseBean.createPresets();

    public final int strokeOffset = ScreenUtils.dp2px(1.0f);
    /**
     * These defaults are replaced by updateTickConfig during initView.
     */
    public int secondsPerTick = 600;
    public int ticksPerLabel = 6;
    public int tickCount;
    public int rangeSeconds = 0;

    public int endSeconds = 0;
    public int startSeconds = 0;
    public int thumbHeight;
    /**
     * Indexed in endTimes order, which reverses the records list, so drawRecordBlock reads it from
     * the end.
     */
    public int[] recordCounts = new int[0];
    public double tickSpacing;
    /**
     * Pixels per hour of timeline; the initial 480dp / 8 gives 60dp per hour.
     */
    public double secondsScale;

    public float density;
    public float timeTextWidth;
    public int majorTickWidth;
    public int minorTickWidth;
    /**
     * Height of one labelled interval from the first preset, set once in initView and used as the
     * top margin above the first tick.
     */
    public int topOffset;

    public Bitmap thumbBitmap;
    public final List<Integer> endTimes = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    /**
     * Maps each drawn thumbnail's top-left corner, in content coordinates, to its record's start
     * time in seconds; filled while drawing, cleared by setScale.
     */
    public final Map<Point, Integer> thumbPositions = new HashMap<>();

    public final TextPaint timeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint thumbTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint recordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VelocityTracker velocityTracker;
    public ScaleGestureDetector scaleDetector;
    public OverScroller scroller;
    public Runnable scrollTask;

    public ScalerController scalerController;

    public Action1<Integer> onThumbClick;
    public Action0 onScrollStopped;

    public int zoomIndex = 1;
    public int dragStartY = 0;
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    /**
     * Scroll position captured by postScrollCheck and compared 100 ms later to detect that
     * scrolling has stopped.
     */
    public int savedScrollY;

    public float lastTouchY;
    /**
     * A tap is pending while clickX and clickY are both non-zero; zero means cancelled or none.
     */
    public int clickX;
    public int clickY;

    public boolean isTouching;
    public boolean isScaling = false;
    /**
     * Becomes true only once a drag passes the touch slop, and gates fling handling on release.
     */
    public boolean moving;

    /**
     * Bounds for secondsScale in pixels per hour during pinch zooming.
     */
    public final int maxScale = ScreenUtils.dp2px(3840.0f);
    public final int minScale = ScreenUtils.dp2px(30.0f);

    public TimeLineView(Context context, TimeLineRecord timeLineRecord, boolean playVod) {
        super(context);
        // initView must run first: mergeCloseTicks in loadRecords needs thumbHeight and the zoom
        // preset loaded there.
        initView(playVod);
        loadRecords(timeLineRecord);
    }

    public final void loadRecords(TimeLineRecord timeLineRecord) {
        List<Record> records = timeLineRecord.getRecords();
        // With no records rangeSeconds stays 0, so onDraw draws nothing.
        if (ArrayUtil.isCollectionEmpty(records)) {
            return;
        }

        for (int i = records.size() - 1; i >= 0; i--) {
            endTimes.add(records.get(i).getEndTimeInSeconds());
        }

        setNeedShowSeconds(timeLineRecord);
        // Sized only after endTimes is filled so each end time has one count slot.
        recordCounts = new int[endTimes.size()];
        this.records.addAll(records);
        mergeCloseTicks();
        // Recomputes tickCount now that rangeSeconds has been set from the record's hours.
        updateTickConfig();
    }

    public final void initView(boolean playVod) {
        loadBackground(playVod);
        density = getResources().getDisplayMetrics().density;
        pillPaint.setColor(ResUtils.getColor(R.color.black_80_3));
        thumbTextPaint.setColor(Color.WHITE);
        thumbTextPaint.setTextSize(ScreenUtils.sp2px(12.0f));
        timeTextPaint.setColor(ResUtils.getColor(R.color.gray_66));
        timeTextPaint.setTextSize(ScreenUtils.sp2px(12.0f));
        trackPaint.setStrokeWidth(dpToPx(1));
        trackPaint.setColor(ResUtils.getColor(R.color.white_3));
        tickPaint.setStrokeWidth(dpToPx(1));
        tickPaint.setColor(ResUtils.getColor(R.color.gray_66_99));
        // Width of the label column; every tick, the track and the blocks are placed to the right
        // of it.
        timeTextWidth = timeTextPaint.measureText("00:00");
        majorTickWidth = dpToPx(12);
        minorTickWidth = dpToPx(8);
        // Must precede the topOffset line, which needs tickSpacing; tickCount is 1 here because
        // rangeSeconds is still 0.
        updateTickConfig();
        secondsScale = ScreenUtils.dp2px(480.0f) / 8.0;
        topOffset = ticksPerLabel * (int) tickSpacing;
        setupScaleDetector();
        scroller = new OverScroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setupScrollTask();
    }

    public boolean isMoving() {
        return moving;
    }

    public final void loadBackground(boolean playVod) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_thumb_big, null);
        if (playVod) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_thumb_small, null);
            timeTextPaint.setColor(ResUtils.getColor(R.color.gray_99));
        }

        thumbBitmap = toBitmap(drawable);
        // thumbHeight feeds the merge threshold, so thumbnails closer than their own height plus
        // GAP are grouped.
        thumbHeight = thumbBitmap.getHeight();
    }

    public Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is returned; anything else is rendered onto a new bitmap
        // at its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public final int parseTimeToSeconds(String timeStr) {
        // Needs at least three colon-separated integers; "01:30:15" gives 3600 + 1800 + 15 = 5415.
        int hour = Integer.parseInt(timeStr.split(":")[0]);
        int minute = Integer.parseInt(timeStr.split(":")[1]);
        int second = Integer.parseInt(timeStr.split(":")[2]);
        return hour * 3600 + minute * 60 + second;
    }

    @Override
    public void computeScroll() {
        // Fling animation is not applied while a finger is down.
        if (!isTouching && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        int action = event.getActionMasked();
        int currentY = (int) event.getY();
        int currentX = (int) event.getX();
        // The scale detector sees every event before the drag logic so POINTER_DOWN and pinch
        // state stay in step.
        scaleDetector.onTouchEvent(event);
        initVelocityTrackerIfNotExist();
        velocityTracker.addMovement(event);
        // Tap tracking runs on every event, independent of the scroll state below.
        handleThumbClick(event, currentX, currentY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moving = false;
                isTouching = true;
                dragStartY = currentY;
                lastTouchY = currentY;
                // Touching during a fling stops it at the current position.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScaling) {
                    if (!moving) {
                        if (Math.abs(currentY - dragStartY) < touchSlop) { //小于触发滑动的距离，不触发滑动
                            break;
                        }
                        moving = true;
                    }
                    // Positive when the finger moves up, which increases scrollY and reveals
                    // earlier times.
                    double deltaY = lastTouchY - currentY;
                    if (getScrollY() <= 0 && deltaY < 0) {
                        // Past the top the drag is damped by 1 + scrollY * 0.0075; at scrollY -40
                        // the factor is 0.7, so a 10 px pull moves 7 px.
                        deltaY = (1 + getScrollY() * 0.0075) * deltaY;
                    } else if (getScrollY() > getPureTickHeight() && deltaY > 0) {
                        // Same damping past the bottom tick, using how far scrollY has passed
                        // getPureTickHeight.
                        deltaY = (1 + (getPureTickHeight() - getScrollY()) * 0.0075) * deltaY;
                    }
                    scrollBy(0, (int) deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isScaling && moving) {
                    isTouching = false;
                    // Velocity in pixels per second, capped at the system maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int yVelocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(yVelocity) >= minFlingVelocity) {
                        // Velocity is negated because an upward finger motion (negative velocity)
                        // must increase scrollY; the fling is bounded to 0..getScrollRange.
                        scroller.fling(0, getScrollY(), 0, -yVelocity, 0,
                            0, 0, getScrollRange());
                        invalidate();
                    } else if(getScrollY() < 0 || getScrollY() > getPureTickHeight()){
                        // A slow release outside the bounds starts a tiny fling from an
                        // out-of-range position, which OverScroller turns into a spring back into
                        // range.
                        scroller.fling(0, getScrollY(), 0, -20, 0, 0, 0, getScrollRange());
                        invalidate();
                    }

                    // The tracker is only recycled on this path; otherwise the same tracker keeps
                    // collecting movements.
                    recycleVelocityTracker();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                isScaling = false;
                moving = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still includes the lifting pointer, so this runs when at most
                // one finger will remain; dragStartY moves to that remaining finger so the slop
                // check restarts from it.
                if (event.getPointerCount() - 1 <= 1) {
                    isScaling = false;
                    moving = false;
                    dragStartY = (int) event.getY(index == 0 ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to pinch mode, which suppresses drag scrolling until
                // pointers lift.
                isScaling = true;
                moving = false;
                break;
            default:
                Timber.d("unknown condition");
        }

        // Updated for every action so each move's delta is measured from the previous event.
        lastTouchY = currentY;
        return true;
    }

    private int getScrollRange() {
        // Equals rangeSeconds * tickSpacing / secondsPerTick; a 24-hour range at 600 s per tick
        // and 20 px spacing gives 2880.
        return (int) Math.ceil(valueToY(startSeconds));
    }

    public int getTopGap() {
        return topOffset + getPaddingTop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (rangeSeconds == 0) {
            return;
        }

        for (int i = 0; i < tickCount; i++) {
            // A zero label interval would make the modulo divide by zero, so every tick gets a
            // label with a minor tick instead.
            if (ticksPerLabel == 0) {
                drawTimeLabel(canvas, formatTickTime(i), i);
                drawMinorTick(canvas, i);
            } else if (i % ticksPerLabel == 0) {
                drawTimeLabel(canvas, formatTickTime(i), i);
                drawMajorTick(canvas, i);
            } else {
                drawMinorTick(canvas, i);
            }
        }

        drawTrackBackground(canvas);

        // Index i is passed so the block can find its merge count in the reversed recordCounts.
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);
            drawRecordBlock(canvas, record.getStartTimeHMS(), record.getEndTimeHM(), record.getRecordType(),
                record.getDuration(true), i, record.getStartTimeInSeconds());
        }
    }

    public final void drawRecordBlock(Canvas canvas, String startHMS, String endHM, int recordType, String duration,
        int index, int seconds) {
        recordPaint.setStyle(Paint.Style.FILL);
        // Types other than 0 and 1 reuse whatever colour the paint last had.
        if (recordType == 0) {
            recordPaint.setColor(ResUtils.getColor(R.color.white_2));
        } else if (recordType == 1) {
            recordPaint.setColor(ResUtils.getColor(R.color.red_2));
        }

        // Same left edge and 8dp width as the track, so the block overlays the track.
        int x = (int) (timeTextWidth + majorTickWidth) + strokeOffset;
        int width = dpToPx(8);
        // The top edge comes from the end time and the bottom from the start time, because later
        // times sit higher.
        Rect rect = new Rect(x, timeToY(endHM), x + width, timeToY(startHMS));
        canvas.drawRect(rect, recordPaint);
        // With three records, index 0 reads recordCounts[2], the slot for the same record in
        // endTimes order.
        int times = recordCounts[recordCounts.length - index - 1];
        // Zero means this record was merged into another group's thumbnail, so only its block is
        // drawn.
        if (times == 0) {
            return;
        }

        // Points are stored in content coordinates; isPointInThumb adds scrollY to the tap to
        // compare in the same space.
        thumbPositions.put(new Point(rect.right + ScreenUtils.dp2px(16.0f), rect.top), seconds);
        canvas.drawBitmap(thumbBitmap, rect.right + ScreenUtils.dp2px(16.0f), rect.top, recordPaint);
        int rightEdge = rect.right + ScreenUtils.dp2px(16.0f) + thumbBitmap.getWidth();
        Paint.FontMetrics fontMetrics = thumbTextPaint.getFontMetrics();
        // The duration pill sits inside the thumbnail's bottom-right corner: 4dp inset, 8dp
        // padding on each side of the text.
        int rectLeft =
            (int) (rightEdge - ScreenUtils.dp2px(4.0f) - ScreenUtils.dp2px(8.0f) - ScreenUtils.dp2px(8.0f)
                - thumbTextPaint.measureText(duration));
        // Font top is negative, so subtracting bottom and adding top removes the full text height,
        // plus 2dp padding above and below.
        int rectTop = (int) (thumbBitmap.getHeight() + rect.top - ScreenUtils.dp2px(4.0f) - ScreenUtils.dp2px(2.0f)
            - ScreenUtils.dp2px(2.0f) - fontMetrics.bottom + fontMetrics.top);
        int rectRight = rightEdge - ScreenUtils.dp2px(4.0f);
        int rectBottom = thumbBitmap.getHeight() + rect.top - ScreenUtils.dp2px(4.0f);
        drawPill(canvas, rectLeft, rectTop, rectRight, rectBottom, pillPaint);
        // Baseline is 2dp above the pill bottom, raised by the font descent so descenders stay
        // inside.
        canvas.drawText(duration, rectLeft + ScreenUtils.dp2px(8.0f),
            rectBottom - ScreenUtils.dp2px(2.0f) - fontMetrics.bottom, thumbTextPaint);
        // A single record gets no count badge.
        if (times == 1) {
            return;
        }

        // The count badge is right-aligned in the thumbnail's top corner, 3dp from its top and
        // right edges.
        int textRight = rightEdge - (int) thumbTextPaint.measureText(String.valueOf(times));
        drawPill(canvas, textRight - ScreenUtils.dp2px(15.0f), rect.top + ScreenUtils.dp2px(3.0f),
            rightEdge - ScreenUtils.dp2px(3.0f),
            rect.top + (int) (fontMetrics.bottom - fontMetrics.top) + ScreenUtils.dp2px(4.0f)
                + ScreenUtils.dp2px(3.0f), pillPaint);
        canvas.drawText("" + times, textRight - ScreenUtils.dp2px(9.0f),
            rect.top + ScreenUtils.dp2px(5.0f) - fontMetrics.top, thumbTextPaint);
        if (times > 1) {
            // Builds a stack edge: the thumbnail is scaled to 80%, its rightmost 5dp strip is cut
            // out and drawn at half alpha just right of the thumbnail, centred vertically.
            Matrix matrix = new Matrix();
            matrix.preScale(0.8f, 0.8f);
            Bitmap bigBitmap = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight(),
                matrix, false);
            Bitmap shadowBitmap =
                Bitmap.createBitmap(bigBitmap, bigBitmap.getWidth() - ScreenUtils.dp2px(5.0f), 0,
                    ScreenUtils.dp2px(5.0f), bigBitmap.getHeight());

            // createBitmap can return its source when the region covers it all, so the scaled
            // bitmap is only recycled when it is a separate object.
            if (bigBitmap != shadowBitmap) {
                bigBitmap.recycle();
            }

            // Alpha is restored afterwards so later blocks drawn with this paint are not half
            // transparent.
            int color = recordPaint.getAlpha();
            recordPaint.setAlpha(128);
            canvas.drawBitmap(shadowBitmap, rightEdge, rect.top + (thumbBitmap.getHeight() - shadowBitmap.getHeight()) /
                2f, recordPaint);
            recordPaint.setAlpha(color);
        }
    }

    public final void drawTrackBackground(Canvas canvas) {
        float leftXStart = timeTextWidth + majorTickWidth + strokeOffset;
        float width = dpToPx(8);
        float top = getPaddingTop();
        float right = leftXStart + width;
        // The track runs from the top padding to the full content height; a radius of half the
        // width rounds both ends.
        float bottom = getContentHeight();
        RectF rect = new RectF(leftXStart, top, right, bottom);
        float radius = width / 2;
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
    }

    public final void drawTimeLabel(Canvas canvas, String text, int index) {
        Paint.FontMetrics fontMetrics = timeTextPaint.getFontMetrics();
        // Subtracting the mean of font top and bottom centres the text vertically on the tick's y.
        canvas.drawText(text, 0f, (float) (index * tickSpacing - (fontMetrics.top + fontMetrics.bottom) / 2 +
            getTopGap()), timeTextPaint);
    }

    public final void drawMinorTick(Canvas canvas, int index) {
        // Minor ticks end where major ticks end, so their shorter length starts further right.
        float startX = timeTextWidth + majorTickWidth - minorTickWidth + strokeOffset;
        float y = (float) (index * tickSpacing + getTopGap());
        float i = startX + minorTickWidth;
        float y1 = y;
        canvas.drawLine(startX, y, i, y1, tickPaint);
    }

    public final void drawMajorTick(Canvas canvas, int index) {
        float x1 = timeTextWidth + strokeOffset;
        float y = (float) (index * tickSpacing + getTopGap());
        float x2 = x1 + majorTickWidth;
        float y1 = y;
        canvas.drawLine(x1, y, x2, y1, tickPaint);
    }

    public final void drawPill(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
        RectF rectF = new RectF(left, top, right, bottom);
        float radius = (bottom - top) / 2f;
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    public final String formatTickTime(int index) {
        // With endSeconds 86400, index 3 and 600 s per tick: 84600 s gives "23:30"; index 0 gives
        // "24:00".
        int seconds = endSeconds - index * secondsPerTick;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        return String.format(Locale.ROOT, "%02d:%02d", hours, minutes);
    }

    private int getContentHeight() {
        return (int) (tickCount * tickSpacing + topOffset + thumbBitmap.getHeight());
    }

    private int getPureTickHeight() {
        // Distance from the first to the last tick, used as the lower limit for drag damping and
        // release checks.
        return (int) ((tickCount - 1) * tickSpacing);
    }

    public final int dpToPx(int value) {
        // Rounds up, so 1dp at density 2.625 gives 3 px.
        return (int) Math.ceil(value * density);
    }

    public double valueToY(double valueSeconds) {
        // Distance below the top tick, without the top gap; 3600 s before endSeconds at 600 s per
        // tick and 20 px spacing is 120 px.
        return (endSeconds - valueSeconds) * tickSpacing / secondsPerTick;
    }

    public double yToValue(double yDistance) {
        // Inverse of valueToY, clamped to 0..endSeconds.
        return Math.min(Math.max(0, endSeconds - yDistance * secondsPerTick / tickSpacing), endSeconds);
    }

    public final int timeToY(String timeStr) {
        // Same mapping as valueToY plus the top gap, giving a canvas y for a time string.
        return (int) ((endSeconds - parseTimeToSeconds(timeStr)) * tickSpacing / secondsPerTick + getTopGap());
    }

    public final void mergeCloseTicks() {
        // Counts reset to 1 first, so calls after a scale change regroup from scratch.
        Arrays.fill(recordCounts, 1);
        int start = 0;
        int count = 1;
        while (start + count < endTimes.size()) {
            int delta = endTimes.get(start) - endTimes.get(start + count);
            // Greedy grouping against the group's first entry, not the previous one. With
            // secondsScale 120, thumbHeight 60 and GAP 16 the limit is 76 px, or 2280 s: ends 1200
            // s after the anchor merge, while one 3000 s away starts a new group.
            if (delta * secondsScale / 3600.0 <= thumbHeight + GAP) {
                recordCounts[start] = recordCounts[start] + recordCounts[start + count];
                recordCounts[start + count] = 0;
                count++;
            } else {
                start = start + count;
                count = 1;
            }
        }
    }

    public void updateTickConfig() {
        TLViewBaseBean zoomLevel = zoomLevels.get(zoomIndex);
        // A missing preset leaves the previous tick settings unchanged.
        if (zoomLevel == null) {
            return;
        }
        secondsPerTick = zoomLevel.getInterval();
        tickSpacing = zoomLevel.getSize();
        ticksPerLabel = zoomLevel.getLevel();
        // Counts both end ticks: 86400 / 600 + 1 = 145.
        tickCount = rangeSeconds / secondsPerTick + 1;
    }

    public void setZoomLevel(double scale, int level) {
        // The scale is set before merging so grouping uses the new pixels per hour.
        setScale(scale);
        mergeCloseTicks();
        if (level != zoomIndex) {
            zoomIndex = level;
            updateTickConfig();
        } else {
            // Within the same preset the spacing follows the scale: 120 px per hour at 600 s per
            // tick gives 20 px.
            tickSpacing = scale * secondsPerTick / 3600.0;
        }

        requestLayout();
        invalidate();
    }

    private void setNeedShowSeconds(TimeLineRecord timeLineRecord) {
        int startHour = timeLineRecord.getStartHour();
        int endHour = timeLineRecord.getEndHour();
        // Whole hours only; 0 to 24 gives a range of 86400 s.
        endSeconds = endHour * 3600;
        startSeconds = startHour * 3600;
        rangeSeconds = (endHour - startHour) * 3600;
    }

    private void initVelocityTrackerIfNotExist() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public final void setupScrollTask() {
        scrollTask = this::onScrollSettled;
    }

    /**
     * Compares with the snapshot taken 100 ms earlier: no change fires the stop listener once,
     * otherwise it snapshots and checks again.
     */
    private void onScrollSettled() {
        int currentY = getScrollY();
        int deltaY = savedScrollY - currentY;
        if (deltaY == 0) {
            if (onScrollStopped != null) {
                onScrollStopped.call();
            }
        } else {
            postScrollCheck();
        }
    }

    public void postScrollCheck() {
        // Starts or restarts polling; stopScroller cancels a pending check.
        savedScrollY = getScrollY();
        postDelayed(scrollTask, 100);
    }

    public void stopScroller() {
        Timber.d("stop scroller task of %s", scrollTask == null ? "emptyTask" : scrollTask);
        removeCallbacks(scrollTask);
    }

    public void setOnScrollStoppedListener(Action0 listener) {
        this.onScrollStopped = listener;
    }

    public void setMoving(boolean isMoving) {
        moving = isMoving;
    }

    public void setupScaleDetector() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Returning false keeps the detector accumulating span change until it exceeds the
                // threshold.
                if (!isScaleSignificant(detector)) {
                    return false;
                }

                float scaleFactor = detector.getScaleFactor();
                // At a bound the gesture is still consumed, but the scale is not pushed further.
                if (scaleFactor > 1 && secondsScale >= maxScale) {
                    return true;
                }

                if (scaleFactor < 1 && secondsScale <= minScale) {
                    return true;
                }
                // Damped scaling: factor 1.4 multiplies by 1.2, factor 0.75 by 0.8 and factor 0.4
                // by 0.48; both lower branches give 0.6 at 0.5, so the curve is continuous.
                if (scaleFactor > 1) {
                    secondsScale *= (scaleFactor - 1) / 2 + 1;
                } else if (scaleFactor <= 0.5) {
                    secondsScale *= 1.2 * scaleFactor;
                } else {
                    secondsScale *= 0.8 * scaleFactor + 0.2;
                }
                // setScale stores the clamped value, so applyScale receives the clamped scale; a
                // ScalerController must be set before any pinch.
                setScale(Math.max(minScale, Math.min(maxScale, secondsScale)));
                scalerController.applyScale(secondsScale);

                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    private boolean isScaleSignificant(@NonNull ScaleGestureDetector detector) {
        float spanDiff = Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan());
        // Spans are in pixels, so finger spread must change by more than 7 px between events.
        return spanDiff > 7;
    }

    public void setScalerController(ScalerController scalerController) {
        this.scalerController = scalerController;
    }

    public final void setScale(double value) {
        secondsScale = value;
        // Stored thumbnail points are stale at a new scale and are filled again on the next draw.
        thumbPositions.clear();
    }

    public void setOnThumbPicClickListener(Action1<Integer> listener) {
        this.onThumbClick = listener;
    }

    public final void handleThumbClick(MotionEvent ev, int currentX, int currentY) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Dragging past the touch slop cancels the pending tap.
                if (Math.abs(currentY - dragStartY) >= touchSlop) {
                    clickX = 0;
                    clickY = 0;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                clickX = currentX;
                clickY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                Timber.d("clickX : %s, clickY : %s", clickX, clickY);
                // Zero marks no pending tap, so a touch exactly on x or y zero never counts as a
                // click.
                if (clickX == 0 || clickY == 0) {
                    return;
                }

                for (Map.Entry<Point, Integer> pointIntegerEntry : thumbPositions.entrySet()) {
                    if (!isPointInThumb(pointIntegerEntry.getKey())) {
                        continue;
                    }

                    // Cancels any pending scroll-stop check so it does not fire after the tap;
                    // only the first matching thumbnail is reported, and the click listener must
                    // be set.
                    removeCallbacks(scrollTask);
                    onThumbClick.call(thumbPositions.get(pointIntegerEntry.getKey()));
                    break;
                }
                break;
            default:
                // Pointer changes, cancel and other actions cancel the pending tap.
                clickX = 0;
                clickY = 0;
        }
    }

    public final boolean isPointInThumb(Point point) {
        // The tap is in view coordinates, so scrollY is added to match stored positions; edges are
        // excluded by the strict comparisons.
        int rawClickY = clickY + getScrollY();
        return clickX > point.x
            && clickX < point.x + thumbBitmap.getWidth()
            && rawClickY > point.y
            && rawClickY < point.y + thumbBitmap.getHeight();
    }
}
