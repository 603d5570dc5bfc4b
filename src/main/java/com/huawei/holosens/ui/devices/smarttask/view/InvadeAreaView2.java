/*
 * Lets the user draw and edit polygon areas over a grid of 22 columns by 15 rows that covers the
 * view. onSizeChanged sizes the grid, creates the paint and path, and rescales stored points;
 * onDraw then paints the grid and every area. Touch events edit mCurrentPoints, which in most
 * paths is the list returned by the current area's getPoints, so edits change that area in place.
 * Each placed or dragged point is snapped by refactorPoint. mInitAreas holds a JSON deep copy that
 * resetView restores, and the area-change listener must be set before any call that adds or
 * removes an area.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class InvadeAreaView2 extends View {
    /**
     * All areas in drawing order, each with its own point list and current flag; getCheckedIndex
     * and getCurrentAreaName take the first one flagged current.
     */
    private List<InvadeArea> mAreas = new ArrayList<>();

    // Used for reset view.
    private List<InvadeArea> mInitAreas = new ArrayList<>();

    private int mWidth;

    private int mHeight;

    private float mCellWidth; // The width of each grid.

    private float mCellHeight; // The height of each grid.

    private Paint mPaint;

    private Path mPath;

    // The points touched of current mArea.
    private List<Point> mCurrentPoints = new ArrayList<>();

    /**
     * Down position, used only to measure how far a drag without a grabbed vertex has travelled.
     */
    private int mDownX;

    private int mDownY;

    /**
     * Only the inner lines are drawn, ROW_COUNT - 1 horizontal and COLUMN_COUNT - 1 vertical, and
     * points snap to these lines or the view edges.
     */
    private final int ROW_COUNT = 15;

    private final int COLUMN_COUNT = 22;

    private boolean mMoveWithoutPoint = false; // Whether the finger slides on the canvas without touching the mArea.

    /**
     * -1 means no vertex is grabbed; otherwise an index into mCurrentPoints, set on ACTION_DOWN
     * and cleared on ACTION_UP.
     */
    private int mTouchPointPosition = -1; // The position of the touch point.

    /**
     * Touch tolerance derives from it: vertices and edges count as hit within 4 * RADIUS pixels.
     */
    private final int RADIUS = ScreenUtils.dip2px(3); // The radius of round point.

    /**
     * Called with an area name whenever an area is added or removed; addArea and removeCurrentArea
     * call it without a null check, so it must be set first.
     */
    private Action1<String> mOnAreaChangeListener;

    private int mMaxPointCount = 10; // The max area points.

    private int mMaxRegionCount = 10; // The max area count.

    /**
     * True while the full-view rectangle from initAreas, or its restored copy, is showing; the
     * next lift replaces it with a new area.
     */
    private boolean mIsDefaultViewStatus = false;

    /**
     * Whether resetView should restore the default status; initAreas sets it and setInitAreas
     * clears it.
     */
    private boolean mResetIsDefaultView = true;

    public InvadeAreaView2(Context context) {
        super(context);
    }

    public InvadeAreaView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvadeAreaView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Round-trips the list through fastjson so the copy shares no InvadeArea or Point objects with
     * the source; only what fastjson serializes survives.
     */
    private static List<InvadeArea> deepCopy(List<InvadeArea> src) {
        String json = JSON.toJSONString(src);

        return JSON.parseArray(json, InvadeArea.class);
    }

    /**
     * Returns the name of the first area flagged current, or an empty string when none is.
     */
    public String getCurrentAreaName() {
        String name = "";
        for (InvadeArea region : mAreas) {
            if (region.isCurrent()) {
                name = region.getName();
                break;
            }
        }
        return name;
    }

    public void initAreas() {
        // Create the first area covering the whole view by default.
        if (!mAreas.isEmpty()) {
            return;
        }
        // Uses mWidth and mHeight, so the rectangle only covers the view once onSizeChanged has
        // run; nothing happens when any area already exists.
        mIsDefaultViewStatus = true;

        List<Point> mPoints = new ArrayList<>();
        mPoints.add(new Point(0, 0));
        mPoints.add(new Point(mWidth, 0));
        mPoints.add(new Point(mWidth, mHeight));
        mPoints.add(new Point(0, mHeight));
        InvadeArea area = new InvadeArea(1, mPoints, true, true, getContext().getString(R.string.area) + "1");
        // Dragging a corner now edits this rectangle's own point list.
        mCurrentPoints = area.getPoints();
        addArea(area);
        // The snapshot is taken after addArea, so resetView brings back this exact rectangle.
        mInitAreas = deepCopy(mAreas);
        mResetIsDefaultView = true;
        invalidate();
    }

    private void drawBaseLine(Canvas canvas) {
        // Draw grid base line.
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(100);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        // Loops start at 1 so the outer edges are not drawn: 14 horizontal and 21 vertical lines.
        for (int i = 1; i < ROW_COUNT; i++) {
            // Draw horizontal base line.
            canvas.drawLine(0, i * mCellHeight, mWidth, i * mCellHeight, mPaint);
        }
        for (int i = 1; i < COLUMN_COUNT; i++) {
            // Draw vertical base line.
            canvas.drawLine(i * mCellWidth, 0, i * mCellWidth, mHeight, mPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid goes first so areas paint over it; both steps rely on mPaint and mPath, which
        // onSizeChanged creates.
        drawBaseLine(canvas);
        drawAreas(canvas);
    }

    private void drawAreas(Canvas canvas) {
        for (InvadeArea area : mAreas) {
            drawSingleArea(canvas, area);
        }
    }

    /**
     * Draws one area: edges in blue or white, a translucent fill and the name once there are at
     * least three points, and vertex dots only for the current area.
     */
    private void drawSingleArea(Canvas canvas, InvadeArea area) {
        // mPath is shared by all areas, so it is cleared before each one is traced.
        mPath.reset();
        List<Point> pointList = area.getPoints();
        if (pointList.size() > 1) {
            mPath.moveTo(pointList.get(0).x, pointList.get(0).y);
            for (int i = 1; i < pointList.size(); i++) {
                mPath.lineTo(pointList.get(i).x, pointList.get(i).y);

                // The colour is set again on every segment; the closing edge and the fill reuse
                // whatever colour the last segment set.
                if (area.isCurrent()) {
                    mPaint.setColor(getResources().getColor(R.color.blue_4));
                } else {
                    mPaint.setColor(getResources().getColor(R.color.white_11));
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(ScreenUtils.dip2px(1));
                if (i == 1) {
                    canvas.drawLine(pointList.get(0).x, pointList.get(0).y, pointList.get(i).x, pointList.get(i).y,
                            mPaint);
                } else {
                    canvas.drawLine(pointList.get(i - 1).x, pointList.get(i - 1).y, pointList.get(i).x,
                            pointList.get(i).y, mPaint);
                }
            }

            // Two points make a single segment with no closing edge or fill; three or more close
            // the polygon back to the first point.
            if (pointList.size() > 2) {
                canvas.drawLine(pointList.get(pointList.size() - 1).x, pointList.get(pointList.size() - 1).y,
                        pointList.get(0).x, pointList.get(0).y, mPaint);
                // Close path.
                // Fill whole area.
                mPaint.setAlpha(26);
                // Alpha 26 was set after the stroke colour, so the fill is a faint tint of it; the
                // next setColor call brings back the colour's own alpha for the name.
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(mPath, mPaint);
                Point gravityPoint = getGravityPoint(pointList);

                // Draw area name.
                if (area.isCurrent()) {
                    mPaint.setColor(getResources().getColor(R.color.cyan_1));
                } else {
                    mPaint.setColor(getResources().getColor(R.color.white_11));
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(45);
                // Text is offset from the vertex average by fixed pixels, 50 left and 12 down: for
                // a square from (0,0) to (100,100) the name starts at (0,62).
                canvas.drawText(area.getName(), gravityPoint.x - 50, gravityPoint.y + 12, mPaint);
            }
        }

        // Dots are drawn for any point count, so a one-point area shows just its dot.
        if (area.isCurrent()) {
            mPaint.setColor(getResources().getColor(R.color.blue_5));
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < pointList.size(); i++) {
                canvas.drawCircle(pointList.get(i).x, pointList.get(i).y, RADIUS, mPaint);
            }
        }
    }

    /**
     * Average point of the given points, or null if there are none.
     */
    private Point getGravityPoint(List<Point> areaList) {
        if (areaList == null || areaList.isEmpty()) {
            return null;
        }
        int xSum = 0;
        int ySum = 0;
        for (Point area : areaList) {
            xSum += area.x;
            ySum += area.y;
        }
        // Integer division gives the mean of the vertices, not the polygon's centroid: (0,0),
        // (100,0), (100,100), (0,100) gives (50,50).
        return new Point(xSum / areaList.size(), ySum / areaList.size());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels to match the integer Point fields.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;

                // If the point exists, point status is touched.
                for (int i = 0; i < mCurrentPoints.size(); i++) {
                    if (isInsidePoint(x, y, mCurrentPoints.get(i).x, mCurrentPoints.get(i).y)) {
                        mTouchPointPosition = i;
                        return true;
                    }
                }
                // If the point does not exist, check if the touched point is in mArea.

                int newPointPosition = isInAreaLines(x, y);
                if (newPointPosition != -1) {
                    // At the limit nothing is inserted and no vertex is grabbed, so ACTION_UP only
                    // shows the limit toast.
                    if (mCurrentPoints.size() < mMaxPointCount) {
                        // Add new point to the line where the finger touched.
                        mCurrentPoints.add(newPointPosition, refactorPoint(new Point(x, y)));
                        mTouchPointPosition = newPointPosition;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the dragged point inside the view. A move that lands within touch range of
                // any other point is ignored, so two vertices never merge.
                if (mTouchPointPosition > -1 && mTouchPointPosition < mCurrentPoints.size()) {
                    if (x < 0) {
                        x = 0;
                    }
                    if (x > mWidth) {
                        x = mWidth;
                    }
                    if (y < 0) {
                        y = 0;
                    }
                    if (y > mHeight) {
                        y = mHeight;
                    }

                    // Check whether exist point in current area.
                    boolean isPointExist = false;
                    for (Point p : mCurrentPoints) {
                        if (p != mCurrentPoints.get(mTouchPointPosition) && isInsidePoint(x, y, p.x, p.y)) {
                            isPointExist = true;
                            break;
                        }
                    }
                    if (isPointExist) {
                        return true;
                    }

                    // Move the current touch point to the next GridLine.
                    mCurrentPoints.get(mTouchPointPosition).x = x;
                    mCurrentPoints.get(mTouchPointPosition).y = y;

                    refactorPoint(mCurrentPoints.get(mTouchPointPosition));
                    invalidate();
                } else {
                    // Make sure that the moving distance is greater than twice the radius of the circle.
                    mMoveWithoutPoint =
                            Math.abs(x - mDownX) > RADIUS * 2 && Math.abs(y - mDownY) > RADIUS * 2;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift appends a point only if nothing was grabbed, the last move was not a
                // diagonal drag beyond 2 * RADIUS on both axes, the limit is not reached and the
                // default rectangle is not showing.
                if (mMoveWithoutPoint || mTouchPointPosition != -1 ||
                        mCurrentPoints.size() >= mMaxPointCount || mIsDefaultViewStatus) {
                    // The default rectangle is removed on any lift, even after a corner drag, with
                    // the usual removal toast and listener call, and a new area with index 1 is
                    // built from the lifted point.
                    if (mIsDefaultViewStatus) {
                        removeCurrentArea();
                        mCurrentPoints.add(refactorPoint(new Point(x, y)));
                        addArea(new InvadeArea(1, mCurrentPoints, true, true,
                                getContext().getString(R.string.area) + "1"));
                        invalidate();
                        mIsDefaultViewStatus = false;
                    } else if (mCurrentPoints.size() >= mMaxPointCount) {
                        ToastUtilsB.show(R.string.max_point_num);
                    }
                    // Both drag flags are cleared on every lift so the next gesture starts fresh.
                    mTouchPointPosition = -1;
                    mMoveWithoutPoint = false;
                    break;
                }

                // Create default area.
                if (mCurrentPoints.isEmpty()) {
                    addArea(new InvadeArea(1, mCurrentPoints, true, true,
                            getContext().getString(R.string.area) + "1"));
                }
                // Add the new point.
                mCurrentPoints.add(refactorPoint(new Point(x, y)));
                invalidate();
                mTouchPointPosition = -1;
                mMoveWithoutPoint = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Unchecks every area, then adds a new current one named after its index, holding one snapped
     * point at the view centre; its list becomes the target of touch edits.
     */
    private void addAreaStartPoint(int index) {
        if (mAreas == null) {
            return;
        }
        // Update current area.
        for (InvadeArea area : mAreas) {
            area.setCurrent(false);
        }

        // Add new area with a single start point.
        InvadeArea area = new InvadeArea();
        area.setCurrent(true);
        area.setIndex(index);
        area.setPoints(new ArrayList<>());
        area.getPoints().add(refactorPoint(new Point(mWidth / 2, mHeight / 2)));
        area.setName(getContext().getString(R.string.area) + index);
        mCurrentPoints = area.getPoints();
        addArea(area);
        invalidate();
    }

    /**
     * Every area addition goes through here so the listener hears the new name.
     */
    private void addArea(InvadeArea area) {
        mAreas.add(area);
        mOnAreaChangeListener.call(area.getName());
    }

    /**
     * Makes only the area at position current and sends touch edits to its points; a position at
     * or past the end is ignored.
     */
    public void selectArea(int position) {
        if (mAreas == null || position >= mAreas.size()) {
            return;
        }

        for (int i = 0; i < mAreas.size(); i++) {
            if (i == position) {
                mAreas.get(i).setCurrent(true);
                mCurrentPoints = mAreas.get(i).getPoints();
            } else {
                mAreas.get(i).setCurrent(false);
            }
        }
        invalidate();
    }

    /**
     * Fractional part computed with BigDecimal from decimal strings, so 2.25 gives exactly 0.25;
     * the long cast truncates toward zero.
     */
    private double getDecimalPart(double a) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Long.toString((long) a));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * True when a is no larger than each of the other three distances.
     */
    private boolean isMinDistance(double a, double b, double c, double d) {
        return a <= b && a <= c && a <= d;
    }

    /**
     * Snaps only one coordinate to the grid: whichever of the four grid lines around the point is
     * nearest, by comparing the pixel distances to them. The other coordinate is kept as touched.
     * Ties go to the left line first, then the right, then the top.
     */
    private Point refactorPoint(Point point) {
        // Round the coordinates of the touched point x-to the nearest multiple of mCellWidth.
        double newX = ((int) (point.x / mCellWidth)) * mCellWidth;
        double newY = ((int) (point.y / mCellHeight)) * mCellHeight;
        double newX1 = newX + mCellWidth;
        double newY1 = newY + mCellHeight;
        // Pixel distances to the left and right grid lines. Example: mCellWidth 40 and x 50
        // give oldX 10 and getNewX1OldX 30.
        double oldX = getDecimalPart(point.x / mCellWidth) * mCellWidth;
        double getNewX1OldX = mCellWidth - oldX;
        double oldY = getDecimalPart(point.y / mCellHeight) * mCellHeight;
        double newY1OldY = mCellHeight - oldY;
        // Example with 40-pixel cells and point (58, 83): the distances are about 18 left, 22
        // right, 3 up and 37 down, so the up distance wins and the point becomes (58, 80).
        if (isMinDistance(oldX, getNewX1OldX, oldY, newY1OldY)) {
            point.x = (int) Math.round(newX);
        } else if (isMinDistance(getNewX1OldX, oldX, oldY, newY1OldY)) {
            point.x = (int) Math.round(newX1);
        } else if (isMinDistance(oldY, getNewX1OldX, oldX, newY1OldY)) {
            point.y = (int) Math.round(newY);
        } else {
            point.y = (int) Math.round(newY1);
        }
        return point;
    }

    /**
     * True when (x, y) lies within 4 * RADIUS of the point, a wider circle than the drawn dot.
     */
    public boolean isInsidePoint(int x, int y, int pointX, int pointY) {
        int xSize = Math.abs(x - pointX);
        int ySize = Math.abs(y - pointY);

        double distance = Math.sqrt(xSize * xSize + ySize * ySize);

        return distance <= RADIUS * 4;
    }

    /**
     * Euclidean distance between two points.
     */
    private double lineSpace(double x1, double y1, double x2, double y2) {
        double lineLength;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return lineLength;
    }

    /**
     * Get the distance from the touch point to the line.
     */
    private double pointToLine(double x1, double y1, double x2, double y2, double x0, double y0) {
        // Sides of the triangle formed by the segment and the touch: lineLength is the segment, a
        // and b run from each end to the touch point.
        double lineLength = lineSpace(x1, y1, x2, y2);
        double a = lineSpace(x1, y1, x0, y0);
        double b = lineSpace(x2, y2, x0, y0);
        // Exact equality holds only when the touch lies on the segment without rounding, giving
        // distance 0.
        if (a + b == lineLength) {
            return 0;
        }

        // A segment of almost zero length is treated as its start point.
        if (lineLength <= 0.000001) {
            return a;
        }

        // An obtuse angle at the start means the nearest point of the segment is the start itself;
        // the next check does the same for the end.
        if (b * b >= lineLength * lineLength + a * a) {
            return a;
        }

        if (a * a >= lineLength * lineLength + b * b) {
            return b;
        }
        // Otherwise the perpendicular height comes from Heron's formula: for segment (0,0)-(30,0)
        // and touch (15,4) the triangle area is 60, so 2 * 60 / 30 = 4.
        double p = (lineLength + a + b) / 2.0;
        double s = Math.sqrt(p * (p - lineLength) * (p - a) * (p - b));

        return 2 * s / lineLength;
    }

    private boolean touchInLine(Point start, Point end, int touchX, int touchY) {
        double radius = RADIUS;
        // Hit when closer than 4 * RADIUS to the segment, the same tolerance as for vertices.
        return pointToLine(start.x, start.y, end.x, end.y, touchX, touchY) < 4 * radius;
    }

    private int isInAreaLines(int x, int y) {
        // Tests the closing edge first, then each edge in order: with four points, a touch on the
        // edge from point 1 to point 2 returns 2, and one on the closing edge returns 4 to append.
        // With two points both edges are the same segment, so 1 inserts between them.
        int length = mCurrentPoints.size();
        if (length <= 1) {
            return -1;
        }
        if (touchInLine(mCurrentPoints.get(0), mCurrentPoints.get(length - 1), x, y)) {
            return length == 2 ? 1 : length;
        }
        for (int i = 0; i < length - 1; i++) {
            if (touchInLine(mCurrentPoints.get(i), mCurrentPoints.get(i + 1), x, y)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Fails at the first area with fewer than three points and shows a toast; an empty area list
     * passes.
     */
    public boolean checkAreasPoints() {
        for (InvadeArea area : mAreas) {
            if (area.getPoints().size() < 3) {
                ToastUtilsB.show(R.string.region_error);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the live list, so callers see and can change the view's own areas.
     */
    public List<InvadeArea> getAreas() {
        return mAreas;
    }

    public void setOnAreaChangeListener(Action1<String> onAreaChangeListener) {
        mOnAreaChangeListener = onAreaChangeListener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Cells split the view evenly: a width of 1100 pixels gives 50-pixel columns.
        mCellWidth = w * 1.0f / COLUMN_COUNT;
        mCellHeight = h * 1.0f / ROW_COUNT;
        // Paint and path exist only from the first size change on, and onDraw relies on them.
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // The reset snapshot is rescaled too, so a later resetView matches the new size.
        reDrawArea(oldw, oldh, mAreas);
        reDrawArea(oldw, oldh, mInitAreas);
    }

    private void reDrawArea(int oldw, int oldh, List<InvadeArea> areas) {
        for (InvadeArea area : areas) {
            for (Point point : area.getPoints()) {
                // Integer scaling in proportion to the old size: x 100 with the width going from
                // 200 to 400 becomes 200.
                point.x = point.x * mWidth / oldw;
                point.y = point.y * mHeight / oldh;
            }
            // Clamping afterwards keeps scaled points inside the view bounds.
            checkInvadeArea(area);
        }
    }

    /**
     * Repairs an area in place: a null or empty point list gets one snapped centre point, and
     * every point is clamped into the view.
     */
    private void checkInvadeArea(InvadeArea area) {
        if (area.getPoints() == null) {
            area.setPoints(new ArrayList<>());
        }
        if (area.getPoints().size() == 0) {
            area.getPoints().add(refactorPoint(new Point(mWidth / 2, mHeight / 2)));
        }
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

    // Point on the plane witch is judged in the polygon.
    public static boolean isPolygonContainsPoint(List<Point> polygonPoints, Point judgePoint) {
        // Ray casting: counts edges crossed by a ray running right from the point, and an odd
        // count means inside. Horizontal edges are skipped, each edge covers its lower y but not
        // its upper y so a vertex on the ray counts once, and an empty list gives false.
        boolean result = false;
        // When there is a route, find the next vertex.
        for (int i = 0, j = 0; i < polygonPoints.size(); i++) {
            Point point = polygonPoints.get(i);
            j++;
            // j runs one ahead of i and wraps, so the last vertex pairs with the first.
            Point secondPoint = polygonPoints.get(j % polygonPoints.size());
            if (point.y == secondPoint.y) {
                continue;
            }
            if (judgePoint.y < Math.min(point.y, secondPoint.y)) {
                continue;
            }
            if (judgePoint.y >= Math.max(point.y, secondPoint.y)) {
                continue;
            }
            // The crossing x is computed in int arithmetic before the cast, so it is truncated
            // before the comparison.
            if ((double) ((judgePoint.y - point.y) * (secondPoint.x - point.x)
                    / (secondPoint.y - point.y) + point.x) > judgePoint.x) {
                result = !result;
            }
        }
        return result;
    }

    /**
     * Removes the area flagged current, passes its name to the listener, shows a toast, then makes
     * the last remaining area current; with none left, touch edits go to a fresh empty list.
     * Without a current area nothing happens.
     */
    public void removeCurrentArea() {
        int currentIndex = getCheckedIndex();
        if (mAreas == null || currentIndex < 0 || currentIndex >= mAreas.size()) {
            return;
        }

        String name = mAreas.get(currentIndex).getName();
        mAreas.get(currentIndex).setCurrent(false);
        mAreas.remove(currentIndex);
        mOnAreaChangeListener.call(name);
        ToastUtilsB.show(getResources().getString(R.string.removed_area, name));

        // Select the last area after remove.
        int lastIndex = mAreas.size() - 1;
        if (lastIndex >= 0) {
            mAreas.get(lastIndex).setCurrent(true);
            mCurrentPoints = mAreas.get(lastIndex).getPoints();
        } else {
            ToastUtilsB.show(R.string.removed_all_areas);
            mCurrentPoints = new ArrayList<>();
        }
        invalidate();
    }

    public void resetView() {
        // Copies again so the snapshot stays reusable for later resets. The area flagged current,
        // or else the first, becomes the edited one.
        mAreas = deepCopy(mInitAreas);

        // The default status comes back only when the snapshot came from initAreas; otherwise the
        // flag keeps its value.
        if (mResetIsDefaultView) {
            mIsDefaultViewStatus = true;
        }

        if (!mAreas.isEmpty()) {
            mCurrentPoints = mAreas.get(Math.max(getCheckedIndex(), 0)).getPoints();
        } else {
            mCurrentPoints = new ArrayList<>();
        }
        invalidate();
    }

    /**
     * Taken as given; touch handling compares it with mCurrentPoints.size().
     */
    public void setMaxPointCount(int maxPointCount) {
        mMaxPointCount = maxPointCount;
    }

    public void setMaxRegionCount(int maxRegionCount) {
        mMaxRegionCount = maxRegionCount;
        // Negative values become 0, which makes addArea refuse every request.
        if (mMaxRegionCount < 0) {
            mMaxRegionCount = 0;
        }
    }

    /**
     * Index of the first area flagged current, or -1.
     */
    public int getCheckedIndex() {
        if (mAreas == null) {
            return -1;
        }
        for (int i = 0; i < mAreas.size(); i++) {
            if (mAreas.get(i).isCurrent()) {
                return i;
            }
        }
        return -1;
    }

    public void setRegionData(List<InvadeArea> areas) {
        if (areas == null) {
            return;
        }

        // Each point is snapped in place using the current cell sizes, so a prior layout is
        // needed; areas are renamed by position as the area string plus 1, 2 and so on, and the
        // last area flagged current decides mCurrentPoints.
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).isCurrent()) {
                mCurrentPoints = areas.get(i).getPoints();
            }
            for (Point point : areas.get(i).getPoints()) {
                refactorPoint(point);
            }
            areas.get(i).setName(getContext().getString(R.string.area) + (i + 1));
        }

        // The caller's list itself becomes mAreas; the snapshot is copied before checkInvadeArea
        // repairs and clamps the areas, and it turns off the default reset status.
        mAreas = areas;
        setInitAreas(areas);
        for (InvadeArea area : areas) {
            checkInvadeArea(area);
        }
        invalidate();
    }

    /**
     * Returns -1 when the region limit is reached or an existing area has fewer than three points;
     * otherwise adds a new current area at the lowest free index and returns that index.
     */
    public int addArea() {
        if (mAreas.size() >= mMaxRegionCount) {
            ToastUtilsB.show(R.string.max_area_num);
            return -1;
        }
        if (!checkAreasPoints()) {
            return -1;
        }

        int newIndex = pickValidIndex();
        mIsDefaultViewStatus = false;
        addAreaStartPoint(newIndex);
        return newIndex;
    }

    /**
     * Walks the areas until no area uses the index, so it returns the lowest free index whatever
     * their order.
     */
    private int pickValidIndex() {
        // Example: with indices 1, 3, 2 the first pass moves the candidate to 2 and then 3, the
        // second pass to 4, and a third pass finds no clash and returns 4.
        int index = 1;
        boolean used = true;
        while (used) {
            used = false;
            for (InvadeArea area : mAreas) {
                if (index == area.getIndex()) {
                    index++;
                    used = true;
                }
            }
        }

        return index;
    }

    /**
     * Replaces the reset snapshot with a deep copy and stops resetView from restoring the default
     * status.
     */
    public void setInitAreas(List<InvadeArea> areas) {
        mInitAreas = deepCopy(areas);
        mResetIsDefaultView = false;
    }
}
