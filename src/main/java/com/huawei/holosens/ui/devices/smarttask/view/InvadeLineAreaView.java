/*
 * An Android view for editing alarm regions on a 22 × 15 grid, where each InvadeLine carries a
 * polygon region plus a direction line with start, centre and end points and a check mode. Touches
 * flow from onTouchEvent into onTouchDown, onTouchMove and onTouchUp, which share the down
 * position, the hit flags, selectedPointIndex and the long-press flag until resetTouchState clears
 * them on release. Taps add or insert vertices in currentPoints, which is usually the very list
 * held by the current line's region; drags move a vertex, start a new line or move a line's ends,
 * and a tap on a line's centre cycles its mode. Points placed or moved by touch pass through
 * snapPointTo, onSizeChanged rescales stored coordinates, and onDraw paints border, grid, regions
 * and then lines with a rotated mode icon. Callers load data with setLineRegionData, hear of area
 * changes by name through the listener, and check results with validateRegions and validateLines.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class InvadeLineAreaView extends View {

    /**
     * Base handle radius (3 dp). Vertex and endpoint hit tests and segment proximity use four
     * times it, the moved test in onTouchMove uses twice it, and handleRadius draws handles at 1×
     * or 1.5× it.
     */
    private final int touchRadius = ScreenUtils.dp2px(3.0F);
    /**
     * The live model being edited; setLineRegionData adopts the caller's list itself and
     * getLineAreas hands the same list back, so edits here are visible to the caller.
     */
    private List<InvadeLine> lines = new ArrayList<>();
    /**
     * Snapshot separate from lines, taken by deepCopy in initDefaultArea and setInitLineAreas;
     * onSizeChanged rescales it alongside lines so both stay in the current pixel space.
     */
    private List<InvadeLine> initLines = new ArrayList<>();
    /**
     * Vertices of the region being edited. selectArea, removeCurrentArea and createDefaultArea
     * make it the same list object as the current line's region points, so adding, inserting or
     * dragging here edits that region directly.
     */
    private List<Point> currentPoints = new ArrayList<>();
    /**
     * True from ACTION_DOWN until the 250 ms runnable fires, moveLine sees a move past 100 px, or
     * resetTouchState runs; while true, onTouchMove ignores moves that stay within 100 px of the
     * down point.
     */
    private boolean longPressing;
    /**
     * Hit flags for the current line's centre (hitRadius) and ends (4 × touchRadius), set in
     * onTouchDown and cleared by resetTouchState; onTouchMove uses them to pick what to drag and
     * onTouchUp uses centerHit to cycle the mode.
     */
    private boolean centerHit;
    private boolean startHit;
    private boolean endHit;
    private int downX;
    private int downY;
    private boolean moved = false; // 按下后是否发生了明显移动
    /**
     * Set in onTouchDown when the press is not on a line handle; it lets onTouchMove start a new
     * line and canAddPoint add a vertex, and onTouchUp clears it.
     */
    private boolean touchActive;

    /**
     * Set when createLine refuses a new line, so the rest of that gesture's moves return early
     * instead of repeating the toast; cleared on release.
     */
    private boolean blocked; // 阻断作用

    /**
     * Index into currentPoints of the vertex being dragged, or -1; while it is valid, onTouchMove
     * only moves that vertex and onTouchUp adds no point.
     */
    private int selectedPointIndex = -1;
    /**
     * Centre hit radius (20 dp); isLineCompact also treats a line whose ends lie within four times
     * this on both axes as too short to drag by its centre.
     */
    private final int hitRadius = ScreenUtils.dp2px(20.0F);
    /**
     * Cell size in pixels, set in onSizeChanged from 22 columns and 15 rows; snapPointTo divides
     * by these, so snapping needs a completed layout.
     */
    private float cellWidth;
    private float cellHeight;
    /**
     * The line that hit tests and drags act on; onTouchMove expects it to be non-null once a move
     * passes the new-line step.
     */
    private InvadeLine currentLine; //当前选择的线条
    /**
     * Cap on vertices per region, checked both when inserting on an edge in onTouchDown and when
     * appending in onTouchUp.
     */
    private int maxPointCount = 10; // 最多画10个点
    private int maxRegionCount = 1;
    /**
     * Cap on lines: createLine and addRegion refuse at this count, and onTouchMove ignores drags
     * that hit no handle once lines exceed it.
     */
    private int maxLineCount = 1;
    /**
     * Receives a region name whenever addLine adds, removeCurrentArea removes or ensureFirstArea
     * reuses an area; it is called without a null check, so it must be set before those paths run.
     */
    private Action1<String> areaChangeListener;
    /**
     * Set by beginDrawing so the next plain release goes through onTouchUp's new-area branch;
     * addRegion, that branch and any move that onTouchMove handles clear it.
     */
    private boolean addingArea = false; // 准备添加区域
    /**
     * 初始数据是否尚待设置
     */
    private boolean initPending = true;
    /**
     * Created in onSizeChanged and shared by every draw helper; each helper sets its own colour,
     * style and width because the previous one leaves its settings behind.
     */
    private Path path;
    private Paint paint;
    /**
     * Current size in pixels: the bounds for every clamp, and the new size when onSizeChanged
     * rescales.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Posted 250 ms after each press to end the long-press window; resetTouchState removes it on
     * release.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (longPressing) {
                longPressing = false;
            }
        }
    };
    /**
     * In dp, converted by ScreenUtils.dp2px in setEndpoints; rescaleLineEndpoints rescales it with
     * the height in landscape and sets it back to 32 otherwise.
     */
    private int edgeOffset = 32; // 默认线条相对中线的下移量（dp）

    public InvadeLineAreaView(Context context) {
        super(context);
    }

    public InvadeLineAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvadeLineAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Round-trips through fastjson, so the result holds new InvadeLine, region and Point objects
     * and later edits to src do not reach the copy; only what fastjson serialises survives.
     */
    private static List<InvadeLine> deepCopy(List<InvadeLine> src) {
        String json = JSON.toJSONString(src);
        return JSON.parseArray(json, InvadeLine.class);
    }

    /**
     * Returns the first line with neither start nor end point, or null; createLine reuses such a
     * line when lines exist but none is current.
     */
    private InvadeLine getUninitLine() {
        for (InvadeLine line : lines) {
            if (line.getStartPoint() == null && line.getEndPoint() == null) {
                return line;
            }
        }
        return null;
    }

    /**
     * Passing -1 for all four coordinates makes setEndpoints keep existing ends and only fill
     * missing ones with the default horizontal line.
     */
    private void setBothPoints(InvadeLine line) {
        setEndpoints(line, -1, -1, -1, -1);
    }

    /**
     * Gives a line without a region or points a full-view rectangle, corners clockwise from the
     * top left; before the first layout the size is 0 and all four corners sit at the origin.
     */
    private void ensureRegionPoints(InvadeLine line) {
        AlarmRegion region = line.getRegion();
        if (region == null) {
            region = new AlarmRegion();
            line.setRegion(region);
        }
        if (region.getPoints() == null) {
            List<Point> points = new ArrayList<>();
            points.add(new Point(0, 0));
            points.add(new Point(viewWidth, 0));
            points.add(new Point(viewWidth, viewHeight));
            points.add(new Point(0, viewHeight));
            region.setPoints(points);
        }
    }

    /**
     * Starts every gesture: records the down point, arms the long-press timer, then hit-tests the
     * current line and its region. onTouchEvent ignores the boolean result; what counts are the
     * flags and selectedPointIndex left behind.
     */
    private boolean onTouchDown(int x, int y) {
        downX = x;
        downY = y;
        longPressing = true;
        postDelayed(longPressRunnable, 250);
        // With no lines or no current line nothing can be hit, so the press only becomes active,
        // letting a drag start a line or a release add a point.
        if (!lines.isEmpty() && currentLine != null) {
            Point currentCenterPoint = currentLine.getCenterPoint();
            Point startPoint = currentLine.getStartPoint();
            Point endPoint = currentLine.getEndPoint();
            // A current line missing any of its three points skips hit testing and leaves
            // touchActive false, as onTouchUp left it.
            if (currentCenterPoint == null || startPoint == null || endPoint == null) {
                return true;
            }
            centerHit = isWithinDistance(hitRadius, x, y, currentCenterPoint.x, currentCenterPoint.y);
            startHit = isWithinDistance(touchRadius * 4, x, y, startPoint.x, startPoint.y);
            endHit = isWithinDistance(touchRadius * 4, x, y, endPoint.x, endPoint.y);
            // A press on a line handle is a line drag or a mode tap, so it neither activates the
            // press nor touches the region's vertices.
            if (centerHit || startHit || endHit) {
                return false;
            }
            touchActive = true;
            // An existing vertex within 4 × touchRadius takes priority over inserting; the first
            // match in list order is selected for dragging.
            for (int i = 0; i < currentPoints.size(); i++) {
                if (isWithinDistance(touchRadius * 4, x, y, currentPoints.get(i).x, currentPoints.get(i).y)) {
                    selectedPointIndex = i;
                    return true;
                }
            }
            // Otherwise a press near a polygon edge inserts a snapped vertex there and selects it,
            // so the same gesture can drag it and onTouchUp adds no second point.
            int index = findInsertIndex(x, y);
            if (index != -1 && currentPoints.size() < maxPointCount) {
                currentPoints.add(index, snapPoint(new Point(x, y)));
                selectedPointIndex = index;
                invalidate();
                return true;
            }
            return false;
        }
        touchActive = true;
        return true;
    }

    /**
     * Routes each move: vertex drag first, then the new-line step, then moving the current line by
     * centre, start or end. Returning true tells onTouchEvent the move was handled, which cancels
     * a pending addingArea.
     */
    private boolean onTouchMove(int x, int y) {
        if (selectedPointIndex > -1 && selectedPointIndex < currentPoints.size()) {
            return moveSelectedPoint(x, y);
        }

        // Either axis past the threshold counts as moved, so a drag adds no point in onTouchUp.
        moved = Math.abs(x - downX) > touchRadius * 2 || Math.abs(y - downY) > touchRadius * 2;
        if (blocked) return false;

        // tryBeginNewLine returns true while the move is still short or a new line was refused;
        // once it creates a line, the same event continues below and drags that line's end point.
        if (touchActive && tryBeginNewLine(x, y)) {
            return false;
        }

        final Point currentCenterPoint = currentLine.getCenterPoint();
        final Point startPoint = currentLine.getStartPoint();
        final Point endPoint = currentLine.getEndPoint();

        // 线条过多，且未点击到线条，不可拖动
        if (!centerHit && !startHit && !endHit && lines.size() > maxLineCount) return false;
        // 长按判定期间移动未超过阈值时不处理
        if (longPressing && !isBeyondThreshold(x, y)) return false;

        // A short line is handled by dragging its end point whatever was hit, e.g. ends 40 dp
        // apart fall under the 80 dp limit; the flags are rewritten so later moves keep dragging
        // the end.
        if (isLineCompact()) {
            centerHit = false;
            startHit = false;
            endHit = true;
            moveEndpoint(x, y, currentCenterPoint, endPoint, startPoint.x + endPoint.x, startPoint.y + endPoint.y);
        } else if (centerHit) {
            // The centre follows the finger; moveLine reduces moves that would leave the view.
            moveLine(x, y, endPoint, startPoint, currentCenterPoint);
        } else if (startHit) { // 拖动线条起点
            // Moving an end resets the direction mode to -1, so allLinesChecked and validateLines
            // fail until the centre is tapped again.
            currentLine.setCheckMode(-1);
            moveEndpoint(x, y, currentCenterPoint, startPoint, startPoint.x + endPoint.x, startPoint.y + endPoint.y);
        } else if (endHit) { // 拖动线条终点
            currentLine.setCheckMode(-1);
            moveEndpoint(x, y, currentCenterPoint, endPoint, startPoint.x + endPoint.x, startPoint.y + endPoint.y);
        }
        return true;
    }

    /**
     * Decides what a release means, in order: a short tap on the centre cycles the mode; a plain
     * tap appends a vertex; a pending addingArea starts a new area; at the vertex limit a toast is
     * shown. Touch state is reset in every case.
     */
    private boolean onTouchUp(int x, int y) {
        // The 100 px window lets a centre tap survive small finger drift; centerHit itself comes
        // from the down hit test.
        if (Math.abs(x - downX) <= 100 && Math.abs(y - downY) <= 100 && cycleCheckMode(x, y)) {
            touchActive = false;
            resetTouchState();
            return true;
        }
        // canAddPoint excludes drags past 2 × touchRadius, vertex presses and edge inserts, so
        // only a plain tap gets here; the point goes to the end of currentPoints.
        if (canAddPoint()) {
            if (allLinesChecked()) {
                // Creates area 1 around currentPoints if there are no lines yet, so the appended
                // point belongs to a region.
                ensureFirstArea();
                currentPoints.add(snapPoint(new Point(x, y)));
                invalidate();
            } else {
                ToastUtils.showToastRes(App.getContext(), R.string.line_error);
            }
        } else if (addingArea) {
            // Drops the current area without a toast; the tapped point is then appended to
            // whatever list currentPoints refers to after the removal, and the new area's region
            // shares that list.
            removeCurrentArea(false);
            currentPoints.add(snapPoint(new Point(x, y)));
            addLine(new InvadeLine(1, true, new AlarmRegion(1, true, getContext().getString(R.string.area) + 1, currentPoints, 0)));
            invalidate();
            addingArea = false;
        } else if (isPointLimitReached()) {
            ToastUtils.showToastRes(App.getContext(), R.string.max_point_num);
        }
        touchActive = false;
        resetTouchState();
        return true;
    }

    /**
     * Returns true when the caller should stop handling this move: still within 100 px of the down
     * point, or createLine refused. On success it marks the end as hit so the new line's end
     * follows the finger.
     */
    private boolean tryBeginNewLine(int x, int y) {
        if (!isBeyondThreshold(x, y)) return true;
        // 已在拖动终点时，不生成新的线条
        if (endHit) return false;
        // The down point becomes the start and the current finger position the end, so the line
        // runs from where the press began.
        if (createLine(downX, downY, x, y)) {
            centerHit = false;
            startHit = false;
            endHit = true;
        } else {
            return true;
        }
        return false;
    }

    /**
     * 确保所有点位都在边界范围内
     */
    private void clampPoints(InvadeLine line) {
        // Creates the region and an empty point list when missing (createLine relies on this
        // before setting the index), then moves each vertex in place into [0, viewWidth] × [0,
        // viewHeight].
        AlarmRegion region = line.getRegion();
        if (region == null) {
            region = new AlarmRegion();
            line.setRegion(region);
        }

        if (region.getPoints() == null) region.setPoints(new ArrayList<>());


        for (final Point point : region.getPoints()) {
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
    }

    /**
     * 开始绘制
     */
    public void beginDrawing() {

        // Only an empty view can start drawing; it creates area 1 over the whole view and arms
        // addingArea so the next plain tap takes onTouchUp's new-area branch.
        if (!lines.isEmpty()) return;
        addingArea = true;
        initDefaultArea();
        initPending = true;
        invalidate();
    }

    /**
     * 更新中点
     */
    private void updateCenter(InvadeLine line) {
        // Fills any missing end with the default line, then sets the centre to their midpoint only
        // if none exists; e.g. ends (0, 396) and (1080, 396) give (540, 396).
        setBothPoints(line);
        if (line.getCenterPoint() == null) {
            line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2, (line.getStartPoint().y + line.getEndPoint().y) / 2));
        }
    }

    /**
     * 返回插入点的索引，如果不应插入则返回-1
     */
    private int findInsertIndex(int x, int y) {
        // Returns where in currentPoints a press should insert, treating the list as a closed
        // ring. The closing edge is tested first: with points A, B, C, D a press near D–A returns
        // 4 (append), with two points it returns 1. Otherwise the first edge i → i + 1 in reach
        // gives i + 1, e.g. near B–C gives 2.
        final int size = currentPoints.size();
        if (size <= 1) return -1;
        // 第一个和最后一个点连接成直线
        final Point firstPoint = currentPoints.get(0);
        final Point lastPoint = currentPoints.get(size - 1);
        if (isNearSegment(firstPoint, lastPoint, x, y)) {
            if (size == 2) return 1;
            else return size;
        }
        // 判断点击位置是否接近任意线段
        for (int i = 0; i < size - 1; i++) {
            if (isNearSegment(currentPoints.get(i), currentPoints.get(i + 1), x, y)) {
                return i + 1; // 在当前点之后插入
            }
        }
        return -1; // 未命中线段，不允许插入
    }

    /**
     * 是否可以同时移动线条的两个端点
     */
    private boolean canMoveBothEnds(Point endPoint, Point startPoint, int diffY, int diffX) {
        // True if shifting both ends by (diffX, diffY) keeps them inside the view, edges included.
        return startPoint.x + diffX >= 0 && startPoint.x + diffX <= viewWidth
                && startPoint.y + diffY >= 0 && startPoint.y + diffY <= viewHeight
                && endPoint.x + diffX >= 0 && endPoint.x + diffX <= viewWidth
                && endPoint.y + diffY >= 0 && endPoint.y + diffY <= viewHeight;
    }

    /**
     * 指定距离范围内是否包含点位
     */
    private boolean isWithinDistance(int distance, int x, int y, int x1, int y1) {
        final int dx = Math.abs(x - x1);
        final int dy = Math.abs(y - y1);
        return Math.sqrt(dx * dx + dy * dy) <= distance;
    }

    private boolean isMinimum(double a, double b, double c, double d) {
        // True if a is not above any of b, c and d; ties go to a, which fixes the tie order in
        // snapPointTo.
        return a <= b && a <= c && a <= d;
    }

    /**
     * 移动是否超过指定像素量
     */
    private boolean isBeyondThreshold(int x, int y) {
        // Raw pixels, not dp: either axis more than 100 px from the down point counts.
        return Math.abs(x - downX) > 100 || Math.abs(y - downY) > 100;
    }

    /**
     * 端点是否在边界上
     */
    private boolean isOnEdge(Point point) {
        // Distances are taken to getLeft, getRight, getTop and getBottom, and only an exact zero
        // counts, so a point one pixel off gets the normal handle size.
        int disLeft = Math.abs(getLeft() - point.x);
        int disRight = Math.abs(getRight() - point.x);
        int disTop = Math.abs(getTop() - point.y);
        int disBottom = Math.abs(getBottom() - point.y);
        int minX = Math.min(disLeft, disRight); // 离X边界的距离
        int minY = Math.min(disTop, disBottom); // 离Y边界的距离
        return minX == 0 || minY == 0;
    }

    /**
     * 超过最大点位数
     */
    private boolean isPointLimitReached() {
        // Used only for the limit toast: the region is full and the release neither dragged a
        // vertex nor hit a line handle.
        return currentPoints.size() >= maxPointCount && selectedPointIndex == -1 && !centerHit && !startHit && !endHit;
    }

    /**
     * 可否水平移动
     */
    private boolean canMoveHorizontally(Point endPoint, Point startPoint, int diffY, int diffX) {
        // Tried after canMoveBothEnds and canMoveVertically fail: the x shift keeps both ends in
        // range while the y shift puts at least one end on or past a top or bottom edge, so only
        // the horizontal part is applied.
        return startPoint.x + diffX >= 0 && startPoint.x + diffX <= viewWidth
                && endPoint.x + diffX >= 0 && endPoint.x + diffX <= viewWidth
                && !(startPoint.y + diffY > 0 && startPoint.y + diffY < viewHeight
                && endPoint.y + diffY > 0 && endPoint.y + diffY < viewHeight);
    }

    /**
     * 可否垂直移动
     */
    private boolean canMoveVertically(Point endPoint, Point startPoint, int diffY, int diffX) {
        // Tried after canMoveBothEnds fails: if the y shift keeps both ends in range the failure
        // came from x, which makes the negated clause true. E.g. width 1000, start x 10, diffX
        // -20, diffY 15: start x would be -10, so the line only moves down 15.
        return startPoint.y + diffY >= 0 && startPoint.y + diffY <= viewHeight
                && endPoint.y + diffY >= 0 && endPoint.y + diffY <= viewHeight
                && !(startPoint.x + diffX > 0 && startPoint.x + diffX < viewWidth
                && endPoint.x + diffX > 0 && endPoint.x + diffX < viewWidth);
    }

    /**
     * 是否可用拖动端点的方式直接移动线条
     */
    private boolean isLineCompact() {
        // A missing end also counts as compact. With hitRadius 20 dp, ends within 80 dp of each
        // other on both axes qualify.
        final Point startPoint = currentLine.getStartPoint();
        final Point endPoint = currentLine.getEndPoint();
        return startPoint == null || endPoint == null
                || (Math.abs(startPoint.x - endPoint.x) <= hitRadius * 4
                && Math.abs(startPoint.y - endPoint.y) <= hitRadius * 4);
    }

    /**
     * 计算两个点间的距离
     */
    private double distance(double x1, double y1, double x2, double y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * True when every line has a mode of 0 or more; an empty list passes. End drags set -1, which
     * blocks new points and new lines.
     */
    private boolean allLinesChecked() {
        for (InvadeLine line : lines) {
            if (line.getCheckMode() < 0) return false;
        }
        return true;
    }

    /**
     * Clears per-gesture state and the pending long-press callback; onTouchUp clears touchActive
     * separately.
     */
    private void resetTouchState() {
        selectedPointIndex = -1;
        moved = false;
        centerHit = false;
        startHit = false;
        endHit = false;
        longPressing = false;
        blocked = false;
        removeCallbacks(longPressRunnable);
    }

    /**
     * Snaps the dragged end toward the finger, then pins each coordinate where the finger is at or
     * past an edge, and stores half the given sums as the centre.
     */
    private void moveEndpoint(int x, int y, Point centerPoint, Point endPoint, int sumX, int sumY) {
        snapPointTo(endPoint, x, y);
        if (x <= 0) {
            endPoint.x = 0;
        }
        if (y <= 0) {
            endPoint.y = 0;
        }
        if (x >= viewWidth) {
            endPoint.x = viewWidth;
        }
        if (y >= viewHeight) {
            endPoint.y = viewHeight;
        }
        Point finalCenter = centerPoint == null ? new Point() : centerPoint;
        finalCenter.x = sumX / 2;
        finalCenter.y = sumY / 2;
        invalidate();
    }

    /**
     * Only a press that hit the centre counts. The mode steps 0 → 1 → 0 and -1 becomes 0, e.g. 1 +
     * 1 = 2 > 1 resets to 0; mode 2 is never entered here.
     */
    private boolean cycleCheckMode(int x, int y) {
        if (centerHit) {
            if (currentLine.getCheckMode() + 1 > 1) {
                currentLine.setCheckMode(0);
            } else {
                currentLine.setCheckMode(currentLine.getCheckMode() + 1);
            }
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * 找到下一个可用的区域序号
     */
    private int nextRegionIndex() {
        // One pass in list order: each line whose region index equals the current candidate bumps
        // it, e.g. indices 1, 2, 4 give 3. Every line must have a region.
        int index = 1;
        for (InvadeLine line : lines) {
            if (index == line.getRegion().getIndex()) index++;
        }
        return index;
    }

    /**
     * Distance from P to segment AB with a = |AB|, b = |AP|, c = |BP|. If the angle at A or B is
     * right or obtuse, that end is nearest; otherwise Heron's formula gives area s and height 2s /
     * a. E.g. A(0,0), B(10,0), P(5,3): b = c ≈ 5.83, s ≈ 15, result 3; P(-4,3): c² = 205 ≥ 125,
     * result b = 5.
     */
    private double pointToSegmentDistance(double ax, double ay, double bx, double by, double px, double py) {
        double a = distance(ax, ay, bx, by);
        double b = distance(ax, ay, px, py);
        double c = distance(bx, by, px, py);
        // Exact floating-point equality, so only exact sums take this shortcut; nearly collinear
        // points go on to the checks below.
        if (c + b == a) {
            //点在直线上
            return 0;
        }
        if (a <= 0.000001) {
            //不是线段，是一个点
            return b;
        }
        if (c * c >= a * a + b * b) {
            //组成直角三角形或钝角三角形（c为斜边），距离为b
            return b;
        }
        if (b * b >= a * a + c * c) {
            //组成直角三角形或钝角三角形（b为斜边），距离为c
            return c;
        }
        double p = (a + b + c) / 2;
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));
        //返回点到线的距离（利用三角形面积公式求高）
        return 2 * s / a;
    }

    /**
     * Scales each region vertex from the old size to the new one in integer math, multiplying
     * first, then clamps; e.g. x 540 going from width 1080 to 2160 becomes 540 × 2160 / 1080 =
     * 1080. Every line must have a region.
     */
    private void rescaleLines(int oldWidth, int oldHeight, List<InvadeLine> list) {
        // 根据缩放比例调整点位信息
        for (InvadeLine line : list) {
            final List<Point> points = line.getRegion().getPoints();
            for (final Point point : points) {
                point.x = point.x * viewWidth / oldWidth;
                point.y = point.y * viewHeight / oldHeight;
            }
            clampLine(line);
        }
    }

    /**
     * @return 如果线条端点发生丢失，则返回true
     */
    private boolean rescaleLineEndpoints(int oldWidth, int oldHeight, List<InvadeLine> list) {
        // Clamps region vertices, then scales each line's ends and recomputes the centre as their
        // midpoint. It returns true at the first line lacking any of the three points, leaving
        // later lines unscaled and edgeOffset unchanged.
        for (final InvadeLine line : list) {
            clampPoints(line);

            final Point startPoint = line.getStartPoint();
            final Point centerPoint = line.getCenterPoint();
            final Point endPoint = line.getEndPoint();

            // 线条端点丢失，返回true
            if (startPoint == null || centerPoint == null || endPoint == null) return true;
            // 对点位信息进行缩放
            startPoint.x = startPoint.x * viewWidth / oldWidth;
            startPoint.y = startPoint.y * viewHeight / oldHeight;
            endPoint.x = endPoint.x * viewWidth / oldWidth;
            endPoint.y = endPoint.y * viewHeight / oldHeight;
            // 更新中点坐标
            centerPoint.x = (startPoint.x + endPoint.x) / 2;
            centerPoint.y = (startPoint.y + endPoint.y) / 2;
        }
        // In landscape the offset follows the height ratio, e.g. 600 → 300 gives 32 × 300 / 600 =
        // 16.
        edgeOffset = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 32 * viewHeight / oldHeight : 32;
        return false;
    }

    private Point snapPoint(Point point) {
        // Snaps the point in place toward its own coordinates and returns the same object.
        return snapPointTo(point, point.x, point.y);
    }

    private Point snapPointTo(Point point, int x, int y) {
        // 求到x，y最邻近的两个顶点
        final double lowX = (int) (x / cellWidth) * cellWidth;
        final double highX = lowX + cellWidth;
        final double lowY = (int) (y / cellHeight) * cellHeight;
        final double highY = lowY + cellHeight;

        // dl, dh, dt and db are pixel distances to the four nearest grid lines. Only one
        // coordinate is snapped per call: whichever grid line is nearest.
        final double dl = fractionPart(x / cellWidth) * cellWidth;
        final double dh = cellWidth - dl;
        final double dt = fractionPart(y / cellHeight) * cellHeight;
        final double db = cellHeight - dt;

        if (isMinimum(dl, dh, dt, db)) {
            point.x = (int) Math.round(lowX);
        } else if (isMinimum(dh, dl, dt, db)) {
            point.x = (int) Math.round(highX);
        } else if (isMinimum(dt, dl, dh, db)) {
            point.y = (int) Math.round(lowY);
        } else {
            point.y = (int) Math.round(highY);
        }
        return point;
    }

    /**
     * Adds a full-view area with the next free index and makes it current; returns that index, or
     * -1 after a toast when the line cap is reached or a region has fewer than three vertices.
     */
    public int addRegion() {
        if (lines.size() >= maxLineCount) {
            ToastUtils.showToastRes(App.getContext(), R.string.max_area_num);
            return -1;
        }
        if (!validateRegions()) {
            return -1;
        }
        int index = nextRegionIndex();
        addingArea = false;
        createDefaultArea(index);
        return index;
    }

    public void removeCurrentArea(boolean showToast) {
        // Removes the line flagged current and reports its name, then makes the last remaining
        // line current and points currentPoints and currentLine at it; with none left both are
        // reset. Nothing happens if no line is flagged current.
        final int checkedIndex = getCheckedIndex();
        if (lines == null || checkedIndex < 0 || checkedIndex >= lines.size()) return;

        final String currentAreaName = lines.get(checkedIndex).getRegion().getName();
        lines.get(checkedIndex).setCurrent(false);
        lines.remove(checkedIndex);
        areaChangeListener.call(currentAreaName);
        int count = lines.size() - 1;
        if (count >= 0) {
            if (showToast) {
                ToastUtils.showToastIfNotEmpty(App.getContext(), getResources().getString(R.string.removed_area, currentAreaName));
            }
            lines.get(count).setCurrent(true);
            currentPoints = lines.get(count).getRegion().getPoints();
            currentLine = lines.get(count);
        } else {
            if (showToast) {
                ToastUtils.showToastRes(App.getContext(), R.string.removed_all_lines_areas);
            }
            currentPoints = new ArrayList<>();
            currentLine = null;
        }
        invalidate();
    }

    /**
     * Deselects every line, then adds one whose region is the whole view with the given index and
     * name; updateCenter gives it the default horizontal line and addLine notifies the listener.
     */
    private void createDefaultArea(int index) {
        if (lines == null) return;
        // 将所有方向线、区域的选中状态重置为未选中
        for (InvadeLine lineAreas : lines) {
            lineAreas.setCurrent(false);
        }
        // 新区域默认覆盖屏幕区域，坐标分别为左上、右上、右下、左下
        final List<Point> points = new ArrayList<>();
        points.add(new Point(0, 0));
        points.add(new Point(viewWidth, 0));
        points.add(new Point(viewWidth, viewHeight));
        points.add(new Point(0, viewHeight));
        // currentPoints shares this list with the new region, so taps edit it directly.
        currentPoints = points;
        currentLine = new InvadeLine(1, true, new AlarmRegion(index, true, getContext().getString(R.string.area) + index, points, 0));
        updateCenter(currentLine);
        addLine(currentLine); // 把默认区域所对应的方向线加入lines中
        invalidate();
    }

    public void clearAreas() {
        // Empties lines in place, so a list obtained from getLineAreas sees the change, then
        // recreates area 1 and retakes the initLines snapshot.
        lines.clear();
        initDefaultArea();
        invalidate();
    }

    private void initDefaultArea() {
        // Builds area 1 over the whole view, makes it currentLine and retakes the snapshot from
        // all lines; addLine notifies the listener, so it must already be set.
        final List<Point> points = new ArrayList<>();
        points.add(new Point(0, 0));
        points.add(new Point(viewWidth, 0));
        points.add(new Point(viewWidth, viewHeight));
        points.add(new Point(0, viewHeight));
        currentPoints = points;

        final InvadeLine line = new InvadeLine(1, true,
            new AlarmRegion(
                1,
                true,
                getContext().getString(R.string.area) + "1",
                points,
                0
            )
        );

        updateCenter(line);
        addLine(line);
        currentLine = line;
        initLines = deepCopy(lines);
    }

    /**
     * The selected line becomes currentLine. A negative index leaves every line unselected and
     * currentLine unchanged.
     */
    public void selectArea(int index) {
        // An index at or past the end is ignored and leaves every flag unchanged.
        if (lines == null || index >= lines.size()) return;

        // 将区域中全部为选中状态修改成false,再把 i==index的修改成true
        for (int i = 0; i < lines.size(); i++) {
            if (i == index) {
                lines.get(i).setCurrent(true);
                currentPoints = lines.get(i).getRegion().getPoints();
                currentLine = lines.get(i);
            } else {
                lines.get(i).setCurrent(false);
            }
        }
        invalidate();

    }

    /**
     * Refuses with a toast and sets blocked when the cap is reached while a line is current, or
     * when any line lacks a mode. Otherwise it deselects every line while finding the highest
     * region index, then reuses a line without ends (lines present, none current) or appends a new
     * one numbered one higher.
     */
    private boolean createLine(final int downX, final int downY, int x, int y) {
        if (lines.size() >= maxLineCount && currentLine != null) {
            blocked = true;
            ToastUtils.showToastRes(App.getContext(), R.string.only_one_line);
            return false;
        }
        if (!allLinesChecked()) {
            blocked = true;
            ToastUtils.showToastRes(App.getContext(), R.string.line_error);
            return false;
        }
        int index = 0;
        for (InvadeLine lineAreas : lines) {
            lineAreas.setCurrent(false);
            final AlarmRegion region = lineAreas.getRegion();
            if (region != null && region.getIndex() > index) {
                index = lineAreas.getRegion().getIndex();
            }
        }

        final InvadeLine newLine;

        if (!lines.isEmpty() && currentLine == null) {
            newLine = getUninitLine();
            if (newLine == null) return false;
            clampPoints(newLine);
        } else {
            newLine = new InvadeLine();

            // Added directly rather than through addLine, so the listener is not called for this
            // line.
            lines.add(newLine);

            clampPoints(newLine);

            newLine.getRegion().setIndex(++index);
            newLine.getRegion().setName(getContext().getString(R.string.area) + index);
        }

        setEndpoints(newLine, downX, downY, x, y); // 设置线条端点坐标

        newLine.setCurrent(true);
        currentLine = newLine;
        // A new line starts in mode 0, so allLinesChecked passes for it.
        currentLine.setCheckMode(0);
        updateCenter(currentLine);
        // The region becomes the same list as currentPoints, the vertices drawn so far.
        currentLine.getRegion().setPoints(currentPoints); //把所画的区域边界组对应的方向加入集合
        invalidate(); // 重新绘制新的线条，从而依次绘制出全部线条
        return true;
    }

    private void setEndpoints(InvadeLine line, int downX, int downY, int x, int y) {
        // The test uses ||, so only a pair where both coordinates are -1 skips the assignment.
        if (downX != -1 || downY != -1) {
            line.setStartPoint(snapPoint(new Point(downX, downY)));
        }
        if (x != -1 || y != -1) {
            line.setEndPoint(snapPoint(new Point(x, y)));
        }
        // Any end still missing gets the default horizontal line across the full width, edgeOffset
        // dp below the vertical middle.
        if (line.getStartPoint() == null || line.getEndPoint() == null) {
            int y1 = viewHeight / 2 + ScreenUtils.dp2px(edgeOffset);
            if (line.getStartPoint() == null) {
                line.setStartPoint(snapPoint(new Point(0, y1)));
            }
            if (line.getEndPoint() == null) {
                line.setEndPoint(snapPoint(new Point(viewWidth, y1)));
            }
        }
    }

    private void ensureFirstArea() {
        // Acts only while no vertex exists yet: with no lines it wraps currentPoints in a new area
        // 1 so the next appended point belongs to it; otherwise it only reports the first line's
        // name.
        if (currentPoints.isEmpty()) {
            if (lines.isEmpty()) {
                addLine(new InvadeLine(1, true, new AlarmRegion(1, true, getContext().getString(R.string.area) + "1", currentPoints, 0)));
            } else {
                areaChangeListener.call(lines.get(0).getRegion().getName());
            }
        }
    }

    private boolean isNearSegment(Point startPoint, Point endPoint, int x, int y) {
        double distance = pointToSegmentDistance(startPoint.x, startPoint.y, endPoint.x, endPoint.y, x, y);
        // Strictly less than 4 × touchRadius, the same reach as vertex hits.
        return distance < touchRadius * 4;
    }

    public List<InvadeLine> getLineAreas() {
        return lines;
    }

    private void addLine(InvadeLine invadeLine) {
        // The listener must be set and the line must have a region, since its name is read here.
        lines.add(invadeLine);
        areaChangeListener.call(invadeLine.getRegion().getName());
    }

    private void moveLine(int x, int y, Point endPoint, Point startPoint, Point currentCenterPoint) {
        // A drag past 100 px ends the long-press window early.
        if (longPressing && isBeyondThreshold(x, y)) {
            longPressing = false;
            removeCallbacks(longPressRunnable);
        }
        // The offset runs from the current centre to the finger, so the centre jumps to the
        // finger.
        int diffX = x - currentCenterPoint.x;
        int diffY = y - currentCenterPoint.y;
        // A full move is preferred; if it would leave the view, only the vertical or else only the
        // horizontal part is applied, and if neither fits the line stays. Each end is snapped
        // after shifting, which changes one coordinate, so the line can deform slightly; the
        // centre is recomputed from the snapped ends.
        if (canMoveBothEnds(endPoint, startPoint, diffY, diffX)) {
            startPoint.x += diffX;
            startPoint.y += diffY;
            endPoint.x += diffX;
            endPoint.y += diffY;
            snapPoint(startPoint);
            snapPoint(endPoint);
            currentCenterPoint.x = (startPoint.x + endPoint.x) / 2;
            currentCenterPoint.y = (startPoint.y + endPoint.y) / 2;
            invalidate();
        } else if (canMoveVertically(endPoint, startPoint, diffY, diffX)) {
            startPoint.y += diffY;
            endPoint.y += diffY;
            snapPoint(startPoint);
            snapPoint(endPoint);
            currentCenterPoint.x = (startPoint.x + endPoint.x) / 2;
            currentCenterPoint.y = (startPoint.y + endPoint.y) / 2;
            invalidate();
        } else if (canMoveHorizontally(endPoint, startPoint, diffY, diffX)) {
            startPoint.x += diffX;
            endPoint.x += diffX;
            snapPoint(startPoint);
            snapPoint(endPoint);
            currentCenterPoint.x = (startPoint.x + endPoint.x) / 2;
            currentCenterPoint.y = (startPoint.y + endPoint.y) / 2;
            invalidate();
        }
    }

    public int getCheckedIndex() {
        if (lines == null) return -1;
        for (int i = 0; i < lines.size(); ++i) {
            if (lines.get(i).isCurrent()) return i;
        }
        return -1;
    }

    public String getCurrentAreaName() {
        for (final InvadeLine line : lines) {
            if (line.isCurrent()) return line.getRegion().getName();
        }
        return "";
    }

    private boolean canAddPoint() {
        // A plain tap: not moved, no vertex selected, below the cap, no pending new area, and the
        // press was active.
        return !moved && selectedPointIndex == -1 && currentPoints.size() < maxPointCount && !addingArea && touchActive;
    }

    private boolean moveSelectedPoint(int x, int y) {
        if (x < 0) {
            x = 0;
        }
        if (x > viewWidth) {
            x = viewWidth;
        }
        if (y < 0) {
            y = 0;
        }
        if (y > viewHeight) {
            y = viewHeight;
        }
        // 尝试移动点位
        boolean suchToast = false;
        // The scan includes the dragged vertex itself, so the vertex only follows once the finger
        // is more than 4 × touchRadius from every vertex, its own current position included;
        // otherwise the move returns false.
        for (Point point : currentPoints) {
            if (isWithinDistance(touchRadius * 4, x, y, point.x, point.y)) {
                // 该点附近已经存在点
                suchToast = true;
                break;
            }
        }
        if (suchToast) {
            return false;
        }
        // The vertex is moved in place, then snapped, so its region sees the change.
        currentPoints.get(selectedPointIndex).x = x;
        currentPoints.get(selectedPointIndex).y = y;
        snapPoint(currentPoints.get(selectedPointIndex));
        invalidate();
        return true;
    }

    public boolean validateRegions() {
        // Every region needs at least three vertices; the first failure shows a toast and returns
        // false.
        for (InvadeLine line : lines) {
            final List<Point> points = line.getRegion().getPoints();
            if (points.size() < 3) {
                ToastUtils.showToastRes(App.getContext(), R.string.region_error);
                return false;
            }
        }
        return true;
    }

    private void clampLine(InvadeLine line) {
        // Same clamp as clampPoints, but the region must already exist; used after rescaling and
        // after loading data.
        if (line.getRegion().getPoints() == null) line.getRegion().setPoints(new ArrayList<>());
        final List<Point> points = line.getRegion().getPoints();
        for (Point point : points) {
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
    }

    public boolean validateLines() {
        // Both ends must exist and a mode must be chosen; the first failure shows its toast.
        for (InvadeLine line : lines) {
            if (line.getStartPoint() == null || line.getEndPoint() == null) {
                ToastUtils.showToastRes(App.getContext(), R.string.area_least_one_line);
                return false;
            }
            if (line.getCheckMode() < 0) {
                ToastUtils.showToastRes(App.getContext(), R.string.line_error);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: regions are drawn over the grid, and lines with their icons over the
        // regions.
        drawBorder(canvas);
        drawGrid(canvas);
        drawLines(canvas);
        drawLineHandles(canvas, lines);
    }

    @Override
    protected void onSizeChanged(
        int w,
        int h,
        int oldw,
        int oldh
    ) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored before the rescale calls below, which read them as the new size.
        viewWidth = w;
        viewHeight = h;
        //网格分为15行、22列
        cellWidth = w * 1.0f / 22;
        // E.g. 1080 × 600 gives cells of about 49.09 × 40 px.
        cellHeight = h * 1.0f / 15;

        path = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);

        // On the first layout oldw and oldh are 0: there is no old size to scale from, and the
        // int divisions below would throw ArithmeticException.
        if (oldw == 0 || oldh == 0) {
            return;
        }
        // Region vertices of both lists are scaled first, then line ends; initLines ends are
        // scaled only if every line in lines still had all three points.
        rescaleLines(oldw, oldh, lines);
        rescaleLines(oldw, oldh, initLines);

        boolean createLine = rescaleLineEndpoints(oldw, oldh, lines);

        if (createLine) return;

        rescaleLineEndpoints(oldw, oldh, initLines);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A handled move cancels a pending addingArea, so dragging after beginDrawing no
                // longer starts a new area on release.
                if (onTouchMove(x, y)) addingArea = false;
                break;
            case MotionEvent.ACTION_UP:
                return onTouchUp(x, y);
        }
        // Down and move always claim the event, so the view keeps receiving the gesture.
        return true;
    }

    private void drawLines(Canvas canvas) {
        for (InvadeLine lineArea : lines) {
            drawArea(canvas, lineArea);
        }
    }

    private void drawGrid(Canvas canvas) {
        paint.setColor(Color.WHITE);
        // setColor also sets alpha, so the alpha of 100 must come after it.
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        //画row行
        for (int i = 1; i < 15; i++) {
            canvas.drawLine(0, i * cellHeight, viewWidth, i * cellHeight, paint);
        }
        //画column列
        for (int i = 1; i < 22; i++) {
            canvas.drawLine(i * cellWidth, 0, i * cellWidth, viewHeight, paint);
        }
    }

    private void drawBorder(Canvas canvas) {
        path.reset();                   //重置内部路径
        paint.setColor(ResUtils.getColor(R.color.white_74));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dp2px(1.0f));
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
    }

    public void setInitLineAreas(List<InvadeLine> lineAreas) {
        // Stores a deep copy, so later edits to lineAreas leave the snapshot alone.
        initLines = deepCopy(lineAreas);
        initPending = false;
    }

    public void setLineRegionData(List<InvadeLine> lines) {
        // Null input is ignored. Each line gets a region and points if missing, each vertex is
        // snapped, unnamed regions are named by position from 1, and currentPoints follows the
        // last line flagged current.
        if (lines == null) return;
        for (int i = 0; i < lines.size(); i++) {
            ensureRegionPoints(lines.get(i));

            if (lines.get(i).isCurrent()) {
                currentPoints = lines.get(i).getRegion().getPoints();
            }

            for (Point rulePoint : lines.get(i).getRegion().getPoints()) {
                snapPoint(rulePoint);
            }

            if (TextUtils.isEmpty(lines.get(i).getRegion().getName())) {
                lines.get(i).getRegion().setName(getContext().getString(R.string.area) + (i + 1));
            }
        }
        // The caller's list is adopted, not copied; currentLine becomes its first line, regardless
        // of the current flag.
        this.lines = lines;
        if (!lines.isEmpty()) currentLine = lines.get(0);

        // The snapshot is taken before clamping, so it holds snapped but unclamped coordinates.
        setInitLineAreas(this.lines);

        for (InvadeLine line : this.lines) {
            clampLine(line);
        }

        invalidate();
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public void setMaxPointCount(int maxPointCount) {
        this.maxPointCount = maxPointCount;
    }

    public void setMaxRegionCount(int maxRuleNum) {
        this.maxRegionCount = maxRuleNum;
        if (maxRuleNum < 0) {
            this.maxRegionCount = 0;
        }
    }

    public void setOnAreaChangeListener(Action1<String> l) {
        areaChangeListener = l;
    }

    /**
     * For each line: a 1 dp segment, blue for the current line and border colour otherwise, filled
     * end handles, then the mode icon centred on the midpoint and rotated along the line.
     */
    private void drawLineHandles(Canvas canvas, List<InvadeLine> arrows) {
        if (arrows == null) {
            return;
        }
        for (InvadeLine arrow : arrows) {
            final Point centerPoint = arrow.getCenterPoint();
            final Point startPoint = arrow.getStartPoint();
            final Point endPoint = arrow.getEndPoint();
            if (startPoint == null || endPoint == null || centerPoint == null) return;

            if (arrow.isCurrent()) {
                paint.setColor(getResources().getColor(R.color.blue_12));
            } else {
                paint.setColor(getResources().getColor(R.color.border_color));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ScreenUtils.dp2px(1.0f));
            canvas.drawLine(arrow.getStartPoint().x, arrow.getStartPoint().y, arrow.getEndPoint().x, arrow.getEndPoint().y, paint);

            paint.setStyle(Paint.Style.FILL);
            int startRadius = handleRadius(startPoint);
            canvas.drawCircle(startPoint.x, startPoint.y, startRadius, paint);
            int endRadius = handleRadius(endPoint);
            canvas.drawCircle(endPoint.x, endPoint.y, endRadius, paint);

            // Angle from the centre to the end, folded into (0, 180]: negatives gain 180 and 0
            // becomes 180. E.g. an end straight right of the centre gives 180, straight below (y
            // grows downward) gives 90.
            float angle = (float) Math.toDegrees(Math.atan2(endPoint.y - centerPoint.y, endPoint.x - centerPoint.x));
            if (angle < 0) angle += 180f;
            if (angle == 0) angle = 180;
            Bitmap bitmap;
            // save and restore keep the rotation applied in getModeIcon from reaching the next
            // line.
            canvas.save();

            bitmap = getModeIcon(arrow, angle, canvas, centerPoint); // 绘制图标

            if (bitmap != null) {
                // Drawn centred on the midpoint of the rotated canvas, so the icon lies along the
                // line.
                canvas.drawBitmap(bitmap, centerPoint.x - bitmap.getWidth() / 2, centerPoint.y - bitmap.getHeight() / 2, paint);
            }
            canvas.restore();
        }
    }

    private void drawArea(Canvas canvas, InvadeLine lineArea) {

        // Outlines the region edge by edge, then closes it, fills it and writes its name when it
        // has three or more vertices; the current region is yellow with vertex handles, others
        // white.
        path.reset();
        final List<Point> points = lineArea.getRegion().getPoints();
        if (points.size() > 1) {
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int j = 1; j < points.size(); j++) {
                path.lineTo(points.get(j).x, points.get(j).y);

                if (lineArea.isCurrent()) {
                    paint.setColor(getResources().getColor(R.color.yellow_5));
                } else {
                    paint.setColor(getResources().getColor(R.color.white_11));
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ScreenUtils.dp2px(1.0f));

                if (j == 1) {
                    canvas.drawLine(points.get(0).x, points.get(0).y, points.get(j).x, points.get(j).y, paint);
                } else {
                    canvas.drawLine(points.get(j - 1).x, points.get(j - 1).y, points.get(j).x, points.get(j).y, paint);
                }
            }

            if (points.size() > 2) {
                // Closing edge from the last vertex back to the first.
                canvas.drawLine(points.get(points.size() - 1).x, points.get(points.size() - 1).y, points.get(0).x, points.get(0).y, paint);
                // 闭合多边形并填充
                paint.setAlpha(26);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
                // 在已存在的区域绘制名称
                final Point center = centroid(points);
                if (lineArea.isCurrent()) {
                    paint.setColor(getResources().getColor(R.color.yellow_5));
                } else {
                    paint.setColor(getResources().getColor(R.color.white_11));
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize((float) 45);
                // Text size 45 and the (-50, +12) offset are fixed pixel values around the vertex
                // average.
                canvas.drawText(lineArea.getRegion().getName(), center.x - 50, center.y + 12, paint);
            }
        }

        // 绘制拖动点
        if (lineArea.isCurrent()) {
            paint.setColor(getResources().getColor(R.color.yellow_5));
            paint.setStyle(Paint.Style.FILL);

            // Handles for every vertex of the current region, larger on the view's edges.
            for (int j = 0; j < points.size(); j++) {
                int startRadius = handleRadius(points.get(j));
                canvas.drawCircle(points.get(j).x, points.get(j).y, startRadius, paint);
            }
        }
    }

    private Bitmap drawRotatedIcon(
        float angle,
        Canvas canvas,
        Point centerPoint,
        int icon_selected_a_alarm,
        int icon_selected_b_alarm
    ) {
        Bitmap bitmap;
        // Angles up to 90 use the first icon rotated by the angle; larger ones use the second icon
        // rotated by angle - 180, keeping every rotation within (-90, 90]. E.g. a horizontal line
        // (180) shows the second icon unrotated.
        if (angle <= 90) {
            bitmap = BitmapFactory.decodeResource(getResources(), icon_selected_a_alarm);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), icon_selected_b_alarm);
            angle -= 180;
        }
        canvas.rotate(angle, centerPoint.x, centerPoint.y);
        return bitmap;
    }

    private Bitmap getModeIcon(
        InvadeLine arrow,
        float angle,
        Canvas canvas,
        Point centerPoint
    ) {
        Bitmap bitmap;
        // Modes 0 and 1 pass the two direction icons in opposite order, mode 2 uses the combined
        // icon rotated by the full angle, and any other mode, such as -1 after an end drag, uses
        // the no-selection icon. The canvas rotation is left for drawLineHandles to undo.
        if (arrow.isCurrent()) {
            if (arrow.getCheckMode() == 0) {
                bitmap = drawRotatedIcon(angle, canvas, centerPoint, R.mipmap.icon_selected_a_alarm, R.mipmap.icon_selected_b_alarm);
            } else if (arrow.getCheckMode() == 1) {
                bitmap = drawRotatedIcon(angle, canvas, centerPoint, R.mipmap.icon_selected_b_alarm, R.mipmap.icon_selected_a_alarm);
            } else if (arrow.getCheckMode() == 2) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_selected_ab_alarm);
                canvas.rotate(angle, centerPoint.x, centerPoint.y);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_no_selected_alarm);
                canvas.rotate(angle, centerPoint.x, centerPoint.y);
            }
        } else {
            if (arrow.getCheckMode() == 0) {
                bitmap = drawRotatedIcon(angle, canvas, centerPoint, R.mipmap.icon_unselected_a_alarm, R.mipmap.icon_unselected_b_alarm);
            } else if (arrow.getCheckMode() == 1) {
                bitmap = drawRotatedIcon(angle, canvas, centerPoint, R.mipmap.icon_unselected_b_alarm, R.mipmap.icon_unselected_a_alarm);
            } else if (arrow.getCheckMode() == 2) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_unselected_ab_alarm);
                canvas.rotate(angle, centerPoint.x, centerPoint.y);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_no_selected_alarm);
                canvas.rotate(angle, centerPoint.x, centerPoint.y);
            }
        }
        return bitmap;
    }

    private double fractionPart(double value) {
        // The subtraction runs on decimal values from Double.toString, so it is exact before
        // conversion back, e.g. 2.037 gives 0.037. The integer part truncates toward zero, so a
        // negative input gives a negative fraction.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString((long) value));
        return bigDecimal.subtract(bigDecimal1).doubleValue();
    }

    private int handleRadius(Point point) {
        // Handles on a view edge are 1.5 times larger, truncated to whole pixels, e.g. 9 px
        // becomes 13.
        final boolean onEdge = isOnEdge(point);
        if (onEdge) return (int) (touchRadius * 1.5f);
        return touchRadius;
    }

    //计算区域的质心
    private Point centroid(List<Point> points) {
        // The plain average of the vertices, not the area centroid, with integer division; null
        // for no points, though drawArea calls it only with three or more.
        if (points == null || points.isEmpty()) return null;
        int sumX = 0, sumY = 0;
        for (Point point : points) {
            sumX += point.x;
            sumY += point.y;
        }
        return new Point(sumX / points.size(), sumY / points.size());
    }
}
