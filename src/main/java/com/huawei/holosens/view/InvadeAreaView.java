/*
 * Draws polygon areas over a view and lets the user edit the current one by touch. The areas list
 * holds every region. On each draw, onDraw clamps every region's points into the view, draws the
 * other regions as thin solid outlines, and draws the current one dashed with handle dots. It also
 * points the shared points list at the current region's own list. onTouchEvent then edits that
 * list in place: a tap off any handle adds a point, and a press on a handle drags it. addArea,
 * selectArea and removeCurrentArea choose which region is current and redraw.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.smart.InvadeArea;

import java.util.ArrayList;
import java.util.List;

public class InvadeAreaView extends View {
    /**
     * Radius of a drawn handle; touch hit-testing uses twice this value as its reach.
     */
    public final int pointRadius = ScreenUtils.dpToPx(7.5f);

    public int viewHeight;

    public int viewWidth;

    /**
     * path and paint are only created in onSizeChanged, which runs before the first draw.
     */
    public Path path;

    public Paint paint;

    /**
     * Points of the current area; onDraw swaps in the current region's own list, so touch edits
     * change that InvadeArea directly.
     */
    public List<Point> points = new ArrayList<>();

    public int maxPointCount = 10;

    public List<InvadeArea> areas = new ArrayList<>();

    /**
     * Recomputed on each draw from the current region's flag, and forced true while that region
     * has fewer than three points.
     */
    public boolean canAddNewPoint = false;

    public boolean onlyShowCurrent = false;
    public int downX;
    public int downY;
    public int dragPointIndex = -1; // 正在被拖动的点
    public boolean hasMoved = false; // 手指是否移动过

    public InvadeAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        String message = "onTouchEvent: (" + x + ", " + y + ")";
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时，记录按下的位置，是在哪一个点的范围内
                downX = x;
                downY = y;
                // The first handle within reach wins when handles overlap; a press off every
                // handle leaves dragPointIndex at -1.
                int downRegionIndex = -1;
                for (int i = 0; i < points.size(); i++) {
                    int pX = points.get(i).x;
                    int pY = points.get(i).y;
                    if (isNearPoint(x, y, pX, pY)) {
                        downRegionIndex = i;
                        break;
                    }
                }
                if (downRegionIndex != -1) {
                    dragPointIndex = downRegionIndex;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指拖动改变选区的点的位置
                if (dragPointIndex > -1 && dragPointIndex < points.size()) {
                    // Clamps the finger to the view bounds, e.g. x = -12 becomes 0 and x =
                    // viewWidth + 5 becomes viewWidth.
                    int curX = x < 0 ? 0 : x;
                    curX = curX > viewWidth ? viewWidth : curX;
                    int curY = y < 0 ? 0 : y;
                    curY = curY > viewHeight ? viewHeight : curY;

                    // 如果拖动位置与旧点位置差距很小(小于点的范围)，则不移动该点至新位置（对齐到旧的点位置）
                    boolean shouldExcludeSmallParameter = false;
                    // The check covers every point, including the one being dragged, so the point
                    // only jumps once the finger is more than twice the radius from its current
                    // spot and clear of all other handles.
                    for (Point point : points) {
                        if (isNearPoint(curX, curY, point.x, point.y)) {
                            shouldExcludeSmallParameter = true;
                            break;
                        }
                    }
                    if (shouldExcludeSmallParameter) {
                        break;
                    }

                    points.get(dragPointIndex).x = curX;
                    points.get(dragPointIndex).y = curY;
                    invalidate();
                } else {
                    // Either axis passing the radius counts as a move, so a slide never adds a
                    // point.
                    hasMoved = Math.abs(x - downX) > pointRadius || Math.abs(y - downY) > pointRadius;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 抬手时，如果按住的位置不在点所在的范围与没有移动，则认为要在选区内添加一个点
                if (!hasMoved && dragPointIndex == -1) {
                    // hasMoved holds only the last move's result, so a finger that slides away and
                    // back within the radius before lifting still adds a point, provided
                    // maxPointCount and canAddNewPoint allow it.
                    if (points.size() < maxPointCount && canAddNewPoint) {
                        points.add(new Point(x, y));
                        invalidate();
                    }
                }
                // Drag and move state are cleared on every lift so the next gesture starts fresh.
                dragPointIndex = -1;
                hasMoved = false;
                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (areas.size() <= 0) {
            return;
        }

        // Drawing also normalises the data: a null or empty point list gets one point at the view
        // centre, and out-of-range coordinates are written back clamped.
        for (int j = 0; j < areas.size(); j++) {
            InvadeArea region = areas.get(j);
            if (region.getPoints() == null) {
                region.setPoints(new ArrayList<Point>());
            }
            if (region.getPoints().size() == 0) {
                region.getPoints().add(new Point(viewWidth / 2, viewHeight / 2));
            }

            for (Point point : region.getPoints()) {
                if (point.x < 0) {
                    point.x = 0;
                }
                if (point.x > viewWidth) {
                    point.x = viewWidth;
                }
                if (point.y < 0) {
                    point.y = 0;
                }
                if (point.y > viewHeight) {
                    point.y = viewHeight;
                }
            }

            path.reset();
            if (region.isCurrent()) {
                // Aliasing the region's list here is what links touch edits to the stored area, so
                // touches before a current area is first drawn act on the previous list.
                points = region.getPoints();
                canAddNewPoint = region.isCanAddNewPoint() || points.size() < 3;
                if (points.size() > 1) {
                    path.moveTo(points.get(0).x, points.get(0).y);
                    for (int i = 1; i < points.size(); i++) {
                        path.lineTo(points.get(i).x, points.get(i).y);

                        paint.setColor(getResources().getColor(R.color.line_region));
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(ScreenUtils.dpToPx(2.0f));
                        paint.setPathEffect(new DashPathEffect(new float[]{ScreenUtils.dpToPx(4.0f), ScreenUtils.dpToPx(2.0f)}, 0));
                        setLayerType(LAYER_TYPE_SOFTWARE, null);
                        if (i == 1) {
                            canvas.drawLine(points.get(0).x, points.get(0).y, points.get(i).x, points.get(i).y, paint);
                        } else {
                            canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, paint);
                        }
                    }
                    if (points.size() > 2) {
                        // 闭合区域
                        canvas.drawLine(points.get(points.size() - 1).x, points.get(points.size() - 1).y, points.get(0).x, points.get(0).y, paint);

                        // 填充
                        paint.setAlpha(26);
                        // Alpha 26 of 255 makes the fill about 10% opaque; it stays on the paint
                        // until the next setColor replaces it.
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawPath(path, paint);
                    }
                }

                // 画点
                paint.setColor(getResources().getColor(R.color.line_region));
                // setColor here also replaces the fill alpha, so handles are drawn at the colour's
                // own opacity.
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < points.size(); i++) {
                    canvas.drawCircle(points.get(i).x, points.get(i).y, pointRadius, paint);
                }
            } else if (!onlyShowCurrent && region.getPoints().size() > 1) {
                // Other regions are drawn only when onlyShowCurrent is off and they have at least
                // two points; a lone point is not drawn.
                path.moveTo(region.getPoints().get(0).x, region.getPoints().get(0).y);
                for (int i = 1; i < region.getPoints().size(); i++) {
                    path.lineTo(region.getPoints().get(i).x, region.getPoints().get(i).y);

                    // Resetting the colour clears the alpha left by an earlier fill, and removing
                    // the path effect drops the current region's dashes.
                    paint.setColor(getResources().getColor(R.color.main2));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ScreenUtils.dpToPx(1.0f));
                    paint.setPathEffect(null);
                    if (i == 1) {
                        canvas.drawLine(region.getPoints().get(0).x, region.getPoints().get(0).y, region.getPoints().get(i).x, region.getPoints().get(i).y, paint);
                    } else {
                        canvas.drawLine(region.getPoints().get(i - 1).x, region.getPoints().get(i - 1).y, region.getPoints().get(i).x, region.getPoints().get(i).y, paint);
                    }
                }

                if (region.getPoints().size() > 2) {
                    // 闭合区域
                    canvas.drawLine(region.getPoints().get(region.getPoints().size() - 1).x, region.getPoints().get(region.getPoints().size() - 1).y, region.getPoints().get(0).x, region.getPoints().get(0).y, paint);

                    // 填充
                    paint.setAlpha(26);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, paint);
                }
            }
        }
    }

    public boolean isNearPoint(int curX, int curY, int x, int y) {
        // True when the touch is within twice pointRadius of the point; e.g. with pointRadius 20
        // px, an offset of 30 px right and 30 px down is about 42.4 px, beyond 40, so it is not
        // near.
        return Math.sqrt(Math.abs(curX - x) * Math.abs(curX - x) + Math.abs(curY - y) * Math.abs(curY - y)) <= pointRadius * 2;
    }

    public List<InvadeArea> getData() {
        // Returns the live list, so callers see the points edited by touch.
        return areas;
    }

    public void setData(List<InvadeArea> areas) {
        // A null list is ignored and the old areas are kept.
        if (areas == null) {
            return;
        }
        this.areas = areas;
        invalidate();
    }

    public void addArea(int index) {
        if (areas == null) {
            return;
        }
        // Only the new area ends up current and flagged to take new points; earlier areas stay
        // drawn with their existing points.
        for (InvadeArea area : areas) {
            area.setCurrent(false);
            area.setCanAddNewPoint(false);
        }

        InvadeArea area = new InvadeArea();
        area.setCurrent(true);
        area.setCanAddNewPoint(true);
        // index is stored on the area only; it is not the area's position in areas.
        area.setIndex(index);
        areas.add(area);
        invalidate();
    }

    public void selectArea(int index) {
        // A negative index passes this check and leaves no area current.
        if (areas == null || index >= areas.size()) {
            return;
        }
        for (int i = 0; i < areas.size(); i++) {
            areas.get(i).setCurrent(i == index);
        }
        invalidate();
    }

    public void removeCurrentArea() {
        int index = getCheckedIndex();
        if (areas == null || index < 0 || index >= areas.size()) {
            return;
        }
        areas.remove(index);

        // After removal the last remaining area becomes current, whatever position the removed one
        // had; with none left, nothing is current.
        int indexLast = areas.size() - 1;
        if (indexLast >= 0) {
            InvadeArea area = areas.get(indexLast);
            area.setCurrent(true);
        }
        invalidate();
    }

    public int getCheckedIndex() {
        if (areas == null) {
            return -1;
        }
        // Returns the position of the first current area, or -1 when none is marked.
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).isCurrent()) {
                return i;
            }
        }
        return -1;
    }

    public int getMaxPointCount() {
        return maxPointCount;
    }

    public void setMaxPointCount(int maxPointCount) {
        // Checked only when a tap adds a point; areas already holding more points keep them.
        this.maxPointCount = maxPointCount;
    }

    public void setOnlyShowCurrent(boolean onlyShowCurrent) {
        this.onlyShowCurrent = onlyShowCurrent;
        invalidate();
    }

    public InvadeAreaView(Context context) {
        super(context);
    }

    public InvadeAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
