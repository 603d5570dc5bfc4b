/*
 * A touch-editable overlay that lets the user place, move and orient a limited number of straight
 * detection lines over a preview, and converts them to and from AlarmRegion data. `loadFromBean`
 * scales stored points into view coordinates and `getAlarmRegions` divides them back out. Touches
 * flow from `onTouchEvent` through `onPressDown`, `onDragMove` and `onPressUp`. Those three share
 * the dragging flags, the down position and `currentLine`, and they decide whether a gesture moves
 * a handle, moves a whole line, creates a line or counts as a tap. `onDraw` renders every line
 * with endpoint dots and a direction icon rotated to the line's angle.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.content.res.Configuration;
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
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InvadeLineView extends View {
    /**
     * Unscaled dot radius and stroke width in pixels; `setScaleFactor` divides these to get
     * `radius` and `strokeWidth`, so the base values are never changed.
     */
    private final int baseRadius = ScreenUtils.dp2px(2.5f);
    private final int baseStrokeWidth = ScreenUtils.dp2px(1);
    private Paint paint;
    private List<InvadeLine> lines = new ArrayList();
    private int radius = baseRadius;
    private float strokeWidth = baseStrokeWidth;
    /**
     * Hit distance for the center handle and for the line body; `isEndpointsClose` also uses four
     * times this value as its closeness limit.
     */
    private final int touchRange = ScreenUtils.dp2px(20f);
    private int viewWidth;
    private int viewHeight;
    /**
     * Set together on touch-down by hit-testing the current line's handles, and all cleared on
     * touch-up. More than one can be true at once when handles overlap, and `onDragMove` then
     * checks the center first.
     */
    private boolean draggingCenter = false;
    private boolean draggingStart = false;
    private boolean draggingEnd = false;
    /**
     * True from touch-down until `longPressRunnable` fires 250 ms later, until the finger moves
     * more than 100 px, or until touch-up; while it holds, small moves are ignored.
     */
    private boolean longPressing = false;
    private int downX = 0;
    private int downY = 0;
    /**
     * Limit checked by `addLine` before creating a line; replaced by `setMaxCount`, including from
     * `loadFromBean`.
     */
    private int maxLineCount = 3;
    /**
     * The selected line whose handles touch-down hit-tests and drag edits. `addLine`,
     * `selectLineAt`, `loadFromBean` and `removeSelectedLine` update it, and it becomes null on
     * `reset` (briefly) or when the last line is removed.
     */
    private InvadeLine currentLine;
    private List<InvadeLine> initLines = new ArrayList<>(); //初始化画线列表
    /**
     * Set when a touch-down hits no handle and selects no line, or when there are no lines; it
     * routes the following moves to `tryAddLineOnDrag` and is cleared on touch-up.
     */
    private boolean hitMissed = false;
    /**
     * Set when `addLine` refuses a new line, so the rest of that drag is ignored until touch-up
     * clears it.
     */
    private boolean addBlocked = false;
    /**
     * Vertical gap, in dp, between the default line and later default lines; `rescaleLines`
     * recomputes it for landscape.
     */
    private int lineSpacing = 32;
    private OnBackgroundViewClickListener backgroundClickListener;
    private boolean readOnly = false;
    private float scaleFactor = 1;
    /**
     * Posted 250 ms after each touch-down and removed on touch-up or on a far move; it only ends
     * the long-press hold.
     */
    private Runnable longPressRunnable = () -> {
        if (longPressing) {
            longPressing = false;
        }
    };

    public InvadeLineView(Context context) {
        this(context, null);
    }

    public InvadeLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvadeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InvadeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Returns the position of the first line flagged current, or -1 when none is flagged or the
     * list is null.
     */
    private int getCheckedIndex() {
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).isCurrent()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Passing -1 for both coordinates of both endpoints keeps any existing points and fills only
     * the missing ones with the default horizontal line.
     */
    private void setBothPoints(InvadeLine line) {
        setLinePoints(line, -1, -1, -1, -1);
    }

    /**
     * Keeps an independent JSON round-trip copy, so later edits to `lines` do not reach
     * `initLines`, which `onSizeChanged` rescales separately.
     */
    private void setInitLines(List<InvadeLine> lines) {
        initLines = deepCopyLines(lines);
    }

    /**
     * Adopts the given list itself rather than a copy, so later `reset` or `removeSelectedLine`
     * calls modify the caller's list. A null list becomes an empty one.
     */
    private void setLines(List<InvadeLine> lines) {
        if (lines == null) {
            this.lines = new ArrayList<>();
            invalidate();
            return;
        }
        this.lines = lines;
        for (InvadeLine line : lines) {
            initRegion(line); //初始化点
            initCenterPoint(line); //初始化中心点
        }
        invalidate();
    }

    /**
     * Uses the same 100 px per-axis threshold that `onPressUp` uses to tell a tap from a drag.
     */
    private boolean isFarFromDown(int x, int y) {
        return Math.abs(x - downX) > 100 || Math.abs(y - downY) > 100;
    }

    private boolean isOnBorder(Point point) {
        // Compares against the view's own edges (0, viewWidth, 0, viewHeight), which are in the
        // same view coordinates as the points.
        int leftDis = Math.abs(0 - point.x);
        int rightDis = Math.abs(viewWidth - point.x);
        int topDis = Math.abs(0 - point.y);
        int bottomDis = Math.abs(viewHeight - point.y);
        int x = Math.min(leftDis, rightDis);
        int y = Math.min(topDis, bottomDis);
        // Exact equality, so only points sitting on an edge count; `moveEndpoint` clamps dragged
        // endpoints to these edges, which is how an endpoint gets there.
        return x == 0 || y == 0;
    }

    /**
     * Also returns true when either endpoint is missing. With `touchRange` at 20 dp, endpoints
     * within 80 dp on both axes count as close, and `onDragMove` then always drags the end point
     * so a short line can only be lengthened.
     */
    private boolean isEndpointsClose() {
        Point startPoint = currentLine.getStartPoint();
        Point endPoint = currentLine.getEndPoint();
        return (startPoint == null || endPoint == null) || (Math.abs(startPoint.x - endPoint.x) <= touchRange * 4 && Math.abs(startPoint.y - endPoint.y) <= touchRange * 4);
    }

    /**
     * Tests in order: the center within `touchRange`, either endpoint within twice the dot radius,
     * then the segment body within `touchRange`.
     */
    private boolean isNearLine(int x, int y, InvadeLine line) {
        // 检查是否触摸到中心点
        if (isWithinRadius(touchRange, x, y, line.getCenterPoint().x, line.getCenterPoint().y)) {
            return true;
        }
        // 检查是否触摸到起点或终点
        if (isWithinRadius(radius * 2, x, y, line.getStartPoint().x, line.getStartPoint().y) || isWithinRadius(radius * 2, x, y, line.getEndPoint().x, line.getEndPoint().y)) {
            return true;
        }
        // 检查是否触摸到线上
        if (isNearSegment(line.getStartPoint(), line.getEndPoint(), x, y)) {
            return true;
        }
        return false;
    }

    /**
     * The `touchRange` parameter hides the field of the same name, so callers choose the limit;
     * the comparison is inclusive.
     */
    private boolean isWithinRadius(int touchRange, int x, int y, int x2, int y2) {
        int distanceXCenter = Math.abs(x - x2);
        int distanceYCenter = Math.abs(y - y2);
        double distanceCenter = Math.sqrt(distanceXCenter * distanceXCenter + distanceYCenter * distanceYCenter);
        if (distanceCenter <= touchRange) {
            return true;
        }
        return false;
    }

    private boolean isNearSegment(Point startPoint, Point endPoint, int x, int y) {
        double distanceToSegment = pointToSegmentDistance(startPoint.x, startPoint.y, endPoint.x, endPoint.y, x, y);
        return distanceToSegment <= touchRange;
    }

    /**
     * Works only from the three side lengths: d1 is the segment, and d2 and d3 are the distances
     * from the start and the end to the point. For start (0,0), end (4,0) and point (2,3), d1 is 4
     * and d2 and d3 are about 3.606, so s is about 5.606, the area is about 6, and the distance is
     * 2*6/4 = 3.
     */
    private double pointToSegmentDistance(double x1, double y1, double x2, double y2, double px, double py) {
        // 计算线段长度及点到两端点的距离
        double d1 = distance(x1, y1, x2, y2);
        double d2 = distance(x1, y1, px, py);
        double d3 = distance(x2, y2, px, py);

        // 点在线段上时距离为0
        if (d3 + d2 == d1) {
            return 0;
        }

        // 线段退化为一个点
        if (d1 <= 0.000001) {
            return d2;
        }

        // 如果垂足在线段外面，返回点到较近端点的距离
        if (d3 * d3 >= d1 * d1 + d2 * d2) {
            return d2;
        }
        if (d2 * d2 >= d1 * d1 + d3 * d3) {
            return d3;
        }

        // 使用海伦公式计算三角形面积，再反推点到线的距离
        double s = (d1 + d2 + d3) / 2;
        return Math.sqrt((s - d1) * s * (s - d2) * (s - d3)) * 2 / d1;
    }

    private double distance(double x1, double y1, double x2, double y2) {
        double xDiff = x1 - x2;
        double yDiff = y1 - y2;
        return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Any line with a negative check mode, which an endpoint drag sets, blocks both selecting
     * another line and adding one until a center tap sets a mode again.
     */
    private boolean allLinesChecked() {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getCheckMode() < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * `endPoint` is whichever endpoint is being dragged and is changed in place. The finger
     * position is clamped to the view rectangle, so dragging past an edge parks the point exactly
     * on that edge.
     */
    private void moveEndpoint(int x, int y, Point center, Point endPoint, int startX, int startY) {
        int otherX = startX - endPoint.x;
        int otherY = startY - endPoint.y;
        endPoint.x = x;
        endPoint.y = y;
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
        if (center == null) {
            center = new Point();
        }
        // startX and startY are the sums of both endpoint coordinates, taken before this move, so
        // subtracting the old moved point gives the other endpoint, and the center is the midpoint
        // of that and the moved point. Example: other (0, 100) and moved (200, 300) give (100, 200).
        center.x = (otherX + endPoint.x) / 2;
        center.y = (otherY + endPoint.y) / 2;
        invalidate();
    }

    /**
     * `draggingCenter` comes from the touch-down hit test, so a tap on the center cycles the mode
     * 0→1→2→0. A mode of -1 becomes 0, since -1+1 does not exceed 2. Any other tap tries to select
     * a line without a toast, and if that fails it reports to `backgroundClickListener`, which
     * must already be set.
     */
    private void handleTap(int x, int y) {
        if (draggingCenter) {
            // 点击中心点, 修改选中线条的检测方向设置
            if (currentLine.getCheckMode() + 1 > 2) {
                currentLine.setCheckMode(0);
            } else {
                currentLine.setCheckMode(currentLine.getCheckMode() + 1);
            }
            invalidate();
        } else {
            // 尝试选中点击位置附近的画线, 未选中则回调背景点击
            boolean b = selectLineAt(false, x, y);
            if (!b) {
                backgroundClickListener.onBackgroundClick(x, y);
            }
        }
    }

    /**
     * Makes sure each line has a region, endpoints and a center, then maps the endpoints from the
     * old size to the new one with integer arithmetic and puts the center at their midpoint. For
     * example, with an old width of 400 and a new width of 800, x=100 becomes 200. It returns true
     * and stops early if a line still lacks a point, leaving later lines unscaled.
     */
    private boolean rescaleLines(int ow, int oh, List<InvadeLine> lines) {
        for (InvadeLine line : lines) {
            initRegion(line);
            initCenterPoint(line);
            Point startPoint = line.getStartPoint();
            Point centerPoint = line.getCenterPoint();
            Point endPoint = line.getEndPoint();
            if (startPoint == null || centerPoint == null || endPoint == null) {
                return true;
            }
            startPoint.x = startPoint.x * viewWidth / ow;
            startPoint.y = startPoint.y * viewHeight / oh;
            endPoint.x = endPoint.x * viewWidth / ow;
            endPoint.y = endPoint.y * viewHeight / oh;
            centerPoint.x = (startPoint.x + endPoint.x) / 2;
            centerPoint.y = (startPoint.y + endPoint.y) / 2;
        }
        // In landscape the spacing follows the height change: with an old height of 400 and a new
        // height of 800 it becomes 64. Portrait always uses 32.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lineSpacing = viewHeight * 32 / oh;
        } else {
            lineSpacing = 32;
        }
        return false;
    }

    /**
     * Inclusive bounds: a shifted endpoint may land exactly on an edge.
     */
    private boolean canMoveWhole(int offsetX, int offsetY, Point startPoint, Point endPoint) {
        if (startPoint.x + offsetX < 0 || startPoint.x + offsetX > viewWidth) {
            return false;
        }
        if (startPoint.y + offsetY < 0 || startPoint.y + offsetY > viewHeight) {
            return false;
        }
        if (endPoint.x + offsetX < 0 || endPoint.x + offsetX > viewWidth) {
            return false;
        }
        if (endPoint.y + offsetY < 0 || endPoint.y + offsetY > viewHeight) {
            return false;
        }
        return true;
    }

    /**
     * Allows a horizontal-only slide only when at least one endpoint's shifted y would reach or
     * pass the top or bottom edge, and both shifted x values stay inside the view.
     */
    private boolean canMoveX(int offsetX, int offsetY, Point startPoint, Point endPoint) {
        if (startPoint.y + offsetY > 0 && startPoint.y + offsetY < viewHeight) {
            if (endPoint.y + offsetY > 0 && endPoint.y + offsetY < viewHeight) {
                return false;
            }
        }
        if (startPoint.x + offsetX < 0 || startPoint.x + offsetX > viewWidth) {
            return false;
        }
        if (endPoint.x + offsetX < 0 || endPoint.x + offsetX > viewWidth) {
            return false;
        }
        return true;
    }

    /**
     * Mirror of `canMoveX`: a vertical-only slide is allowed only when some endpoint's shifted x
     * would reach or pass a side edge.
     */
    private boolean canMoveY(int offsetX, int offsetY, Point startPoint, Point endPoint) {
        if (startPoint.x + offsetX > 0 && startPoint.x + offsetX < viewWidth) {
            if (endPoint.x + offsetX > 0 && endPoint.x + offsetX < viewWidth) {
                return false;
            }
        }
        if (startPoint.y + offsetY < 0 || startPoint.y + offsetY > viewHeight) {
            return false;
        }
        if (endPoint.y + offsetY < 0 || endPoint.y + offsetY > viewHeight) {
            return false;
        }
        return true;
    }

    /**
     * 清除所有画线并添加一条默认画线
     */
    public void reset() {
        // `lines` is cleared in place, so any list handed to `setLines` is emptied too;
        // `initLines` is a separate copy and is kept.
        currentLine = null;
        lines.clear();
        addDefaultLine();
    }

    /**
     * Inverse of the scaling in `loadFromBean`: view coordinates are divided by the ratios. With a
     * ratio of 0.5, x=100 becomes 200.
     */
    public List<AlarmRegion> getAlarmRegions(float widthRatio, float heightRatio) {
        return toAlarmRegions(widthRatio, heightRatio);
    }

    /**
     * Returns each line's own AlarmRegion after changing it in place (name, enable flag, points),
     * not copies. After the last `setPoints` call a region's points are exactly the two scaled
     * endpoints.
     */
    private List<AlarmRegion> toAlarmRegions(float widthRatio, float heightRatio) {
        List<AlarmRegion> regionList = new ArrayList<>();
        for (InvadeLine curLine : lines) {
            AlarmRegion region = curLine.getRegion();
            region.setName(ResUtils.getString(R.string.line) + " " + region.getIndex());
            List<Point> resultPoints = new ArrayList<>();
            for (Point point : region.getPoints()) {
                resultPoints.add(new Point((int) (point.x / widthRatio), (int) (point.y / heightRatio)));
            }
            region.setEnable(true);
            region.setPoints(resultPoints);
            List<Point> lineCoords = new ArrayList<>();
            lineCoords.add(new Point((int) (curLine.getStartPoint().x / widthRatio), (int) (curLine.getStartPoint().y / heightRatio)));
            lineCoords.add(new Point((int) (curLine.getEndPoint().x / widthRatio), (int) (curLine.getEndPoint().y / heightRatio)));
            region.setPoints(lineCoords);
            // Screen y grows downward, so this is true when the end point lies lower than the
            // start. Modes 0 and 1 map to direction 1 or 2 depending on it, mode 2 maps to 0, and
            // a mode of -1 leaves the region's direction unchanged.
            boolean startUp = lineCoords.get(1).y > lineCoords.get(0).y;
            boolean aToB = curLine.getCheckMode() == 0;
            if (aToB) {
                if (startUp) {
                    region.setDetect_dir(1);
                } else {
                    region.setDetect_dir(2);
                }
            } else if (curLine.getCheckMode() == 1) {
                if (startUp) {
                    region.setDetect_dir(2);
                } else {
                    region.setDetect_dir(1);
                }
            } else if (curLine.getCheckMode() == 2) {
                region.setDetect_dir(0);
            }
            regionList.add(region);
        }
        return regionList;
    }

    /**
     * A fastjson serialize-and-parse round trip, so the result shares no objects with the input.
     */
    private static List<InvadeLine> deepCopyLines(List<InvadeLine> lines) {
        String strLines = JSON.toJSONString(lines);
        return JSON.parseArray(strLines, InvadeLine.class);
    }

    /**
     * Refuses while any line lacks a check mode; only the touch-down path shows the toast. Every
     * line is unflagged, and then only the first hit line in list order is flagged, because
     * `selectErrorHappened` becomes true on the first hit. On a miss, `currentLine` still holds
     * the earlier line, which is flagged again while the method returns false, so the previous
     * selection survives.
     */
    private boolean selectLineAt(boolean isOnMoveEvent, int x, int y) {
        if (!allLinesChecked()) {
            if (isOnMoveEvent) {
                ToastUtils.showToastRes(App.getContext(), R.string.line_error);
            }
            return false;
        }
        boolean selectErrorHappened = false;
        for (InvadeLine line : lines) {
            line.setCurrent(false);
            if (selectErrorHappened || !isNearLine(x, y, line)) {
                continue;
            }
            line.setCurrent(true);
            selectErrorHappened = true;
            currentLine = line;
        }
        if (currentLine == null) {
            return false;
        }
        if (!currentLine.isCurrent()) {
            currentLine.setCurrent(true);
            return false;
        }
        invalidate();
        return true;
    }

    private void setLinePoints(InvadeLine line, int startX, int startY, int endX, int endY) {
        // A pair is skipped only when both values are -1, so (-1, 5) is stored as given.
        if (startX != -1 || startY != -1) {
            line.setStartPoint(new Point(startX, startY));
        }
        if (endX != -1 || endY != -1) {
            line.setEndPoint(new Point(endX, endY));
        }
        // Missing points default to a horizontal line spanning the full width. The variable holds
        // a y value: with viewHeight 600 the first line sits at y=300, and later lines sit
        // `lineSpacing` dp lower.
        if (line.getStartPoint() == null || line.getEndPoint() == null) {
            int middleWidth;
            if (lines.isEmpty()) {
                middleWidth = viewHeight / 2;
            } else {
                middleWidth = viewHeight / 2 + ScreenUtils.dp2px(lineSpacing);
            }
            if (line.getStartPoint() == null) {
                line.setStartPoint(new Point(0, middleWidth));
            }
            if (line.getEndPoint() == null) {
                line.setEndPoint(new Point(viewWidth, middleWidth));
            }
        }
    }

    public void addDefaultLine() {
        addLine(-1, -1, -1, -1);
    }

    /**
     * Fails with a toast when the limit is reached or some line has no check mode; it also sets
     * `addBlocked` so the current drag stops. The new line becomes current with mode 2, and its
     * region index is one above the highest existing index: indexes 1 and 3 give 4, so gaps left
     * by removals are not reused.
     */
    private boolean addLine(int startX, int startY, int endX, int endY) {
        if (lines.size() >= maxLineCount) {
            addBlocked = true;
            ToastUtils.showToastRes(App.getContext(), R.string.max_line_num);
            return false;
        }
        if (!allLinesChecked()) {
            addBlocked = true;
            ToastUtils.showToastRes(App.getContext(), R.string.line_error);
            return false;
        }
        int maxIndex = 0; // 最大编号
        for (InvadeLine line : lines) {
            line.setCurrent(false);
            if (line.getRegion() != null) {
                if (line.getRegion().getIndex() > maxIndex) {
                    maxIndex = line.getRegion().getIndex();
                }
            }
        }
        InvadeLine selectedLine = new InvadeLine();
        //设置画线的起点与终点坐标
        setLinePoints(selectedLine, startX, startY, endX, endY);
        selectedLine.setCurrent(true);
        currentLine = selectedLine;
        selectedLine.setCheckMode(2);
        initRegion(selectedLine);
        initCenterPoint(selectedLine);
        selectedLine.getRegion().setIndex(maxIndex + 1);
        lines.add(selectedLine);
        invalidate();
        return true;
    }

    /**
     * The offset is measured from the center to the finger, so the center snaps under the finger.
     * If the whole line cannot move, it tries a vertical-only slide and then a horizontal-only
     * one, letting a line that touches an edge slide along it.
     */
    private void moveLine(int x, int y, Point centerPoint, Point startPoint, Point endPoint) {
        // 手指移动超出范围时取消长按状态
        if (longPressing) {
            if (isFarFromDown(x, y)) {
                longPressing = false;
                removeCallbacks(longPressRunnable);
            }
        }
        // 移动中心点
        int offsetX = x - centerPoint.x;
        int offsetY = y - centerPoint.y;
        if (canMoveWhole(offsetX, offsetY, startPoint, endPoint)) {
            centerPoint.x += offsetX;
            centerPoint.y += offsetY;

            startPoint.x += offsetX;
            startPoint.y += offsetY;

            endPoint.x += offsetX;
            endPoint.y += offsetY;

            invalidate(); // 重绘
        } else {
            if (canMoveY(offsetX, offsetY, startPoint, endPoint)) {
                centerPoint.y += offsetY;
                startPoint.y += offsetY;
                endPoint.y += offsetY;
                invalidate(); // 重绘
            } else {
                if (canMoveX(offsetX, offsetY, startPoint, endPoint)) {
                    centerPoint.x += offsetX;
                    startPoint.x += offsetX;
                    endPoint.x += offsetX;
                    invalidate(); // 重绘
                }
            }
        }
    }

    /**
     * Same test as `allLinesChecked`, exposed so callers can check before saving.
     */
    public boolean isAllChecked() {
        for (InvadeLine line : lines) {
            if (line.getCheckMode() < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * One-way: afterwards touches go to the base View, the frame is not drawn, and every line is
     * drawn in the unselected style.
     */
    public void setReadOnly() {
        readOnly = true;
    }

    /**
     * Only regions with exactly two points become lines, and their points are multiplied by the
     * ratios to get view coordinates. A negative maximum count is stored as 0. When the bean has a
     * result but no region list, the count is stored without that check and the lines are left as
     * they were.
     */
    public void loadFromBean(PerimeterStatisticsBean bean, float ratioX, float ratioY) {
        if (bean != null && bean.getResult() != null && bean.getResult().getRegion() != null) {
            List<String> regionNames = new ArrayList<>();
            List<InvadeLine> oLines = new ArrayList<>();
            for (AlarmRegion region : bean.getResult().getRegion()) {
                if (region.getPoints() == null || region.getPoints().size() != 2) {
                    continue;
                }
                InvadeLine line = new InvadeLine();
                line.setStartPoint(new Point((int) (region.getPoints().get(0).x * ratioX), (int) (region.getPoints().get(0).y * ratioY)));
                line.setEndPoint(new Point((int) (region.getPoints().get(1).x * ratioX), (int) (region.getPoints().get(1).y * ratioY)));
                line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2, (line.getStartPoint().y + line.getEndPoint().y) / 2));
                syncCheckModeFromRegion(region, line);
                // Only the first loaded line starts selected.
                if (oLines.size() == 0) {
                    line.setCurrent(true);
                    currentLine = line;
                } else {
                    line.setCurrent(false);
                }
                // The line gets a copy of the region with scaled points, so the bean keeps its own
                // coordinates for the next load.
                List<Point> points = new ArrayList<>();
                for (Point point : region.getPoints()) {
                    points.add(new Point((int) (point.x * ratioX), (int) (point.y * ratioY)));
                }
                line.setRegion(new AlarmRegion(region.getIndex(), region.isEnable(), region.getName(), points, region.getDetect_dir()));
                regionNames.add(region.getName());
                oLines.add(line);
            }
            int mMax = bean.getResult().getMax_region_cnt();
            setMaxCount(mMax >= 0 ? mMax : 0);
            // The view uses `oLines` directly, while `initLines` receives a deep copy of the same
            // lines.
            setLines(oLines);
            setInitLines(oLines);
            invalidate();
        } else if (bean != null && bean.getResult() != null) {
            setMaxCount(bean.getResult().getMax_region_cnt());
        }
    }

    /**
     * Inverse of the mapping in `toAlarmRegions`. For example, direction 1 on a line whose end
     * lies below its start gives mode 0, and that mode converts back to direction 1.
     */
    private void syncCheckModeFromRegion(AlarmRegion region, InvadeLine line) {
        boolean isDown = (line.getEndPoint().y > line.getStartPoint().y);
        switch (region.getDetect_dir()) {
            case 0:
                line.setCheckMode(2);
                break;
            case 1:
                if (isDown) {
                    line.setCheckMode(0);
                } else {
                    line.setCheckMode(1);
                }
                break;
            case 2:
                if (isDown) {
                    line.setCheckMode(1);
                } else {
                    line.setCheckMode(0);
                }
            default:
                break;
        }
    }

    private void drawFrame(Canvas canvas) {
        // The paint is shared with `drawLine`, so it is reset first and anti-aliasing is set again
        // after the reset.
        paint.reset();
        paint.setColor(ResUtils.getColor(R.color.white_74));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dp2px(1));
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
    }

    /**
     * Selected lines use the highlight colour unless the view is read-only. The same colour and
     * paint fill the endpoint dots and are passed to the icon bitmap.
     */
    private void drawLine(Canvas canvas, InvadeLine line) {
        Point centerPoint = line.getCenterPoint();
        Point startPoint = line.getStartPoint();
        Point endPoint = line.getEndPoint();

        if (readOnly || !line.isCurrent()) {
            paint.setColor(ResUtils.getColor(R.color.border_color));
        } else {
            paint.setColor(ResUtils.getColor(R.color.blue_12));
        }

        // 绘制画线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y, line.getEndPoint().x, line.getEndPoint().y, paint);

        paint.setStyle(Paint.Style.FILL);

        // 绘制画线起点
        int startPointRadius = getDotRadius(startPoint);
        canvas.drawCircle(startPoint.x, startPoint.y, startPointRadius, paint);

        // 绘制画线终点
        int endPointRadius = getDotRadius(endPoint);
        canvas.drawCircle(endPoint.x, endPoint.y, endPointRadius, paint);

        // 计算测试方向旋转角度
        float lineAngle = (float) Math.toDegrees(Math.atan2(endPoint.y - centerPoint.y, endPoint.x - centerPoint.x));
        if (lineAngle < 0) {
            lineAngle = lineAngle + 180;
        }
        if (lineAngle == 0) {
            lineAngle = 180;
        }

        // 加载图标并旋转, 绘制测试方向
        canvas.save();

        Bitmap icon = getIconBitmap(line, lineAngle, canvas, centerPoint);
        if (icon != null) {
            // Offsets by half the bitmap size so the icon is centered on the line's midpoint
            // inside the rotated canvas.
            canvas.drawBitmap(icon, centerPoint.x - icon.getWidth() / 2, centerPoint.y - icon.getHeight() / 2, paint);
        }

        canvas.restore();
    }

    /**
     * Picks the unselected or selected icon set from the same read-only and current test as the
     * line colour. Modes 0 and 1 use directional icons, passing the same two ids in opposite
     * order; mode 2 uses the both-ways icon; any other mode, such as -1 after an endpoint drag,
     * uses the no-selection icon. Every branch leaves the canvas rotated.
     */
    private Bitmap getIconBitmap(InvadeLine line, float lineAngle, Canvas canvas, Point centerPoint) {
        Bitmap icon;
        if (readOnly || !line.isCurrent()) {
            if (line.getCheckMode() == 0) {
                icon = drawRotatedIcon(lineAngle, canvas, centerPoint, R.mipmap.icon_unselected_b_alarm, R.mipmap.icon_unselected_a_alarm);
            } else if (line.getCheckMode() == 1) {
                icon = drawRotatedIcon(lineAngle, canvas, centerPoint, R.mipmap.icon_unselected_a_alarm, R.mipmap.icon_unselected_b_alarm);
            } else if (line.getCheckMode() == 2) {
                icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_unselected_ab_alarm);
                canvas.rotate(lineAngle, centerPoint.x, centerPoint.y);
            } else {
                icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_no_selected_alarm);
                canvas.rotate(lineAngle, centerPoint.x, centerPoint.y);
            }
        } else {
            if (line.getCheckMode() == 0) {
                icon = drawRotatedIcon(lineAngle, canvas, centerPoint, R.mipmap.icon_selected_b_alarm, R.mipmap.icon_selected_a_alarm);
            } else if (line.getCheckMode() == 1) {
                icon = drawRotatedIcon(lineAngle, canvas, centerPoint, R.mipmap.icon_selected_a_alarm, R.mipmap.icon_selected_b_alarm);
            } else if (line.getCheckMode() == 2) {
                icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_selected_ab_alarm);
                canvas.rotate(lineAngle, centerPoint.x, centerPoint.y);
            } else {
                icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_no_selected_alarm);
                canvas.rotate(lineAngle, centerPoint.x, centerPoint.y);
            }
        }
        return icon;
    }

    /**
     * For angles up to 90 it uses the first icon and rotates by the angle. Above 90 it swaps to
     * the second icon and rotates by angle-180, so 135 becomes -45. The swap keeps each
     * direction's icon on the correct side of the line. The bitmap is decoded again on every draw.
     */
    private Bitmap drawRotatedIcon(float lineAngle, Canvas canvas, Point centerPoint, int drawableId1, int drawableId2) {
        Bitmap icon;
        float angle;
        if (lineAngle <= 90) {
            icon = BitmapFactory.decodeResource(getResources(), drawableId1);
            angle = lineAngle;
        } else {
            icon = BitmapFactory.decodeResource(getResources(), drawableId2);
            angle = lineAngle - 180;
        }
        canvas.rotate(angle, centerPoint.x, centerPoint.y);
        return icon;
    }

    /**
     * Dots sitting on a view edge are drawn 1.5 times larger: a radius of 7 becomes 10 after
     * truncation.
     */
    private int getDotRadius(Point point) {
        int dotRadius;
        if (isOnBorder(point)) {
            dotRadius = (int) (radius * 1.5f);
        } else {
            dotRadius = radius;
        }
        return dotRadius;
    }

    /**
     * Lines are drawn in list order, so later lines paint over earlier ones where they cross.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制框
        if (!readOnly) {
            drawFrame(canvas);
        }
        // 绘制直线
        if (lines != null) {
            for (InvadeLine line : lines) {
                drawLine(canvas, line);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (oldw != 0 && oldh != 0) {  //尺寸变化时，按比例重新计算画线的位置
            if (!rescaleLines(oldw, oldh, lines)) {
                rescaleLines(oldw, oldh, initLines);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (readOnly) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onPressDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onPressUp(x, y);
                break;
        }
        return true;
    }

    /**
     * A release within 100 px of the down point on both axes counts as a tap even after a drag.
     * All gesture state and the pending long-press callback are then cleared for the next touch.
     */
    private void onPressUp(int x, int y) {
        hitMissed = false;
        if (Math.abs(x - downX) <= 100 && Math.abs(y - downY) <= 100) {
            handleTap(x, y);
        }
        draggingCenter = false;
        draggingStart = false;
        draggingEnd = false;
        longPressing = false;
        addBlocked = false;
        removeCallbacks(longPressRunnable);
    }

    /**
     * While `hitMissed` holds, `tryAddLineOnDrag` decides whether this move stops here. Past that
     * point `currentLine` must be non-null. Dragging an endpoint sets the mode to -1, so a center
     * tap has to choose a direction again before another line can be selected or added.
     */
    private void onDragMove(int x, int y) {
        if (addBlocked) return;
        if (hitMissed) {
            if (tryAddLineOnDrag(x, y)) return;
        }
        Point centerPoint = currentLine.getCenterPoint();
        Point startPoint = currentLine.getStartPoint();
        Point endPoint = currentLine.getEndPoint();
        if (!(draggingCenter || draggingStart || draggingEnd)) {
            if (lines.size() > maxLineCount) {
                return;
            }
        }

        // Until the long-press window ends, moves within 100 px of the down point are ignored,
        // which absorbs finger jitter.
        if (longPressing && !isFarFromDown(x, y)) {
            return;
        }

        if (isEndpointsClose()) {
            draggingCenter = false;
            draggingStart = false;
            draggingEnd = true;
            moveEndpoint(x, y, centerPoint, endPoint, startPoint.x + endPoint.x, startPoint.y + endPoint.y);
        } else if (draggingCenter) {
            moveLine(x, y, centerPoint, startPoint, endPoint);
        } else {
            if (draggingStart) {
                currentLine.setCheckMode(-1);
                moveEndpoint(x, y, centerPoint, startPoint, startPoint.x + endPoint.x, startPoint.y + endPoint.y);
            } else if (draggingEnd) {
                currentLine.setCheckMode(-1);
                moveEndpoint(x, y, centerPoint, endPoint, startPoint.x + endPoint.x, startPoint.y + endPoint.y);
            }
        }
    }

    /**
     * Records the down point for the tap and distance tests and starts the long-press window.
     * Endpoints are hit within four times the dot radius and the center within `touchRange`, all
     * on the current line only. When nothing is hit, other lines are tried, with a toast shown if
     * a line still lacks a mode.
     */
    private void onPressDown(int x, int y) {
        downX = x;
        downY = y;
        longPressing = true;
        postDelayed(longPressRunnable, 250);
        if (lines.isEmpty()) {
            hitMissed = true;
            return;
        }
        Point centerPoint = currentLine.getCenterPoint();
        Point startPoint = currentLine.getStartPoint();
        Point endPoint = currentLine.getEndPoint();
        draggingCenter = isWithinRadius(touchRange, x, y, centerPoint.x, centerPoint.y);
        draggingStart = isWithinRadius(radius * 4, x, y, startPoint.x, startPoint.y);
        draggingEnd = isWithinRadius(radius * 4, x, y, endPoint.x, endPoint.y);
        if (!(draggingCenter || draggingStart || draggingEnd)) {
            if (!selectLineAt(true, x, y)) {
                hitMissed = true;
            }
        }
    }

    /**
     * Returning true means the move is swallowed. Within 100 px of the down point it keeps
     * waiting. Once farther, it creates a line from the down point to the finger and marks the end
     * point as dragged. Because `hitMissed` stays set until touch-up, later moves pass through
     * here with `draggingEnd` already true, return false, and keep stretching that end.
     */
    private boolean tryAddLineOnDrag(int x, int y) {
        if (!isFarFromDown(x, y)) return true;
        if (!draggingEnd) {
            boolean ok = addLine(downX, downY, x, y);
            if (ok) {
                draggingCenter = false;
                draggingStart = false;
                draggingEnd = true;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty region gets a rectangle from one quarter to three quarters of the view: a 400x300
     * view gives (100,75), (300,75), (300,225) and (100,225). All points, including loaded ones,
     * are then clamped into the view.
     */
    private void initRegion(InvadeLine line) {
        AlarmRegion region = line.getRegion();
        if (region == null) {
            region = new AlarmRegion();
            line.setRegion(region);
        }
        if (region.getPoints() == null) {
            region.setPoints(new ArrayList<>());
        }
        if (region.getPoints().size() == 0) {
            region.getPoints().add(new Point(viewWidth / 4, viewHeight / 4));
            region.getPoints().add(new Point(viewWidth / 4 * 3, viewHeight / 4));
            region.getPoints().add(new Point(viewWidth / 4 * 3, viewHeight / 4 * 3));
            region.getPoints().add(new Point(viewWidth / 4, viewHeight / 4 * 3));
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
    }

    /**
     * Stored as given; only `loadFromBean` replaces a negative value with 0.
     */
    public void setMaxCount(int maxCount) {
        maxLineCount = maxCount;
    }

    public void setOnBackgroundViewClickListener(OnBackgroundViewClickListener listener) {
        backgroundClickListener = listener;
    }

    /**
     * Values outside 1 to 3 are ignored. The dot radius and stroke width shrink in inverse
     * proportion but never below 1 px: a base radius of 7 at factor 2 becomes 3, and a base stroke
     * of 3 becomes 1.5.
     */
    public void setScaleFactor(float scaleFactor) {
        if (scaleFactor < 1) {
            return;
        }
        if (scaleFactor > 3) {
            return;
        }
        this.scaleFactor = scaleFactor;
        radius = (int) Math.max(baseRadius / scaleFactor, 1f);
        strokeWidth = Math.max(baseStrokeWidth / this.scaleFactor, 1f);
        invalidate();
    }

    /**
     * Receives the view coordinates of a tap that neither hit the current line's center nor
     * selected any line.
     */
    public interface OnBackgroundViewClickListener {
        void onBackgroundClick(int x, int y);
    }

    /**
     * Removes the first line flagged current and selects the last remaining line. Other lines keep
     * their region indexes, so numbering may have gaps.
     */
    public void removeSelectedLine() {
        int checkedIndex = getCheckedIndex();
        if (lines != null && checkedIndex >= 0 && checkedIndex < lines.size()) {
            lines.remove(checkedIndex);
            int newIndex = lines.size() - 1;
            if (newIndex >= 0) {
                lines.get(newIndex).setCurrent(true);
                currentLine = lines.get(newIndex);
            } else {
                currentLine = null;
            }
            invalidate();
        }
    }

    /**
     * Fills any missing endpoints first so the midpoint can be computed; an existing center is
     * kept even if it no longer matches the endpoints.
     */
    private void initCenterPoint(InvadeLine line) {
        setBothPoints(line);
        if (line.getCenterPoint() == null) {
            line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2, (line.getStartPoint().y + line.getEndPoint().y) / 2));
        }
    }
}
