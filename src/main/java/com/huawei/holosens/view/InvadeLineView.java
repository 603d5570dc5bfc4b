/*
 * Draws a list of detection lines, each with a polygonal alarm region, and lets the user drag the
 * parts of the line marked current. The view keeps the caller's list from setLines and sets
 * defaults on its lines while drawing: a centred rectangle for an empty region, and a horizontal
 * line across the middle when the points are missing. onDraw stores the current line's center,
 * start, end and region Point objects in fields. onTouchEvent moves those same objects in place
 * and calls invalidate, so the next draw shows the change. onSizeChanged must run before the first
 * draw, because it creates the paints and path and records the size that bounds every default and
 * clamp.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.bean.smart.InvadeLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 线、区域配置视图，方向图标使用如下资源
 * <p>
 * android:background="@drawable/shape_line_config"
 * android:src="@mipmap/icon_alarm_line_direction_single"
 * android:src="@mipmap/icon_alarm_line_direction_2way"
 */

public class InvadeLineView extends View {
    /**
     * Radius of the vertex and endpoint dots. Twice this value is the hit distance used by
     * isWithinTouchRange.
     */
    public final int pointRadius = ScreenUtils.dpToPx(7.5f);
    /**
     * Stored by reference from setLines and changed in place by drawing and dragging. setLines
     * turns null into an empty list.
     */
    public List<InvadeLine> lines = new ArrayList<>();
    /**
     * Set only in onSizeChanged. Together with viewHeight it bounds every clamp and sets every
     * default position.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Created in onSizeChanged. onDraw resets it at the start of each pass and restyles it for
     * each line, so no setting carries over between frames.
     */
    public Paint linePaint;
    public Paint regionPaint;
    /**
     * One path serves every line. onDraw resets it once per line before adding that line's region
     * outline.
     */
    public Path regionPath;
    /**
     * Point objects taken from the current line during the last onDraw, shared with startPoint and
     * endPoint. The touch handler moves them in place. They stay null until a draw has run with a
     * current line.
     */
    public Point centerPoint;
    public Point startPoint;
    public Point endPoint;
    public Point pointA;
    public Point pointB;
    /**
     * The current line's region points from the last draw. It is an empty list when hiddenArea is
     * set, so hidden vertices cannot be grabbed.
     */
    public List<Point> regionPoints = new ArrayList<>();

    /**
     * Index into regionPoints of the vertex being dragged, or -1 for none. ACTION_DOWN sets it and
     * ACTION_UP clears it.
     */
    public int selectedPointIndex = -1;
    /**
     * Records which handles ACTION_DOWN hit. Several can be true at once; the move handler tries
     * center first, then start, then end.
     */
    public boolean touchOnCenter = false;
    public boolean touchOnStart = false;
    public boolean touchOnEnd = false;

    /**
     * When true, every line that is not current is skipped during drawing.
     */
    public boolean onlyShowCurrent = false;
    /**
     * When true, no region is drawn for any line, and the current line's vertices cannot be
     * dragged.
     */
    public boolean hiddenArea = false;

    public void setOnlyShowCurrent(boolean onlyShowCurrent) {
        this.onlyShowCurrent = onlyShowCurrent;
        invalidate();
    }

    /**
     * Unlike setOnlyShowCurrent, this does not call invalidate, so the change appears on the next
     * redraw triggered by something else.
     */
    public void setHiddenArea(boolean hiddenArea) {
        this.hiddenArea = hiddenArea;
    }

    public InvadeLineView(Context context) {
        super(context);
    }

    public InvadeLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvadeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLines(List<InvadeLine> lines) {
        // The list is kept, not copied, so later edits made by this view land in the caller's list
        // objects.
        this.lines = lines == null ? new ArrayList<>() : lines;
        invalidate();
    }

    /**
     * Marks the line at index as current and clears the flag on all the others. An index at or
     * past the end is ignored. A negative index matches no line, so every line ends up not current
     * and touch editing stops.
     */
    public void setCurrentIndex(int index) {
        if (lines == null || index >= lines.size()) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).setCurrent(i == index);
        }
        invalidate();
    }

    /**
     * Returns the position of the first line flagged current, or -1 when none is. onTouchEvent
     * relies on -1 to ignore touches.
     */
    public int getCheckedIndex() {
        if (lines == null) {
            return -1;
        }
        int currentIndex = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).isCurrent()) {
                currentIndex = i;
                break;
            }
        }
        return currentIndex;
    }

    public List<InvadeLine> getLines() {
        return lines;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the color, style, width and path effect left by the previous frame. This relies
        // on onSizeChanged having created the paint.
        linePaint.reset();
        if (lines == null) {
            return;
        }

        // Lines are drawn in list order, so later lines paint over earlier ones.
        for (InvadeLine line : lines) {
            AlarmRegion region = line.getRegion();
            if (region == null) {
                region = new AlarmRegion();
                line.setRegion(region);
            }
            if (region.getPoints() == null) {
                region.setPoints(new ArrayList<>());
            }
            // An empty region gets a rectangle spanning the middle half of the view. On 800x600
            // its corners are (200,150), (600,150), (600,450) and (200,450). Division happens
            // before multiplying: for a width of 803, 803/4*3 gives 600, not 602.
            if (region.getPoints().size() == 0) {
                region.getPoints().add(new Point(viewWidth / 4, viewHeight / 4));
                region.getPoints().add(new Point(viewWidth / 4 * 3, viewHeight / 4));
                region.getPoints().add(new Point(viewWidth / 4 * 3, viewHeight / 4 * 3));
                region.getPoints().add(new Point(viewWidth / 4, viewHeight / 4 * 3));
            }
            // Pulls every stored vertex into the view's bounds by writing to the Point itself. A
            // point saved for a larger view ends up on the edge.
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
            // Cleared so this line's outline does not join onto the previous line's.
            regionPath.reset();

            // The default line runs horizontally across the middle, from a quarter to three
            // quarters of the width. On 800x600 that is start (200,300), end (600,300) and derived
            // center (400,300).
            if (line.getStartPoint() == null) {
                line.setStartPoint(new Point(viewWidth / 4, viewHeight / 2));
            }
            if (line.getEndPoint() == null) {
                line.setEndPoint(new Point(viewWidth / 4 * 3, viewHeight / 2));
            }
            // The center is derived only when missing. After that, the touch handler keeps it in
            // step with the endpoints.
            if (line.getCenterPoint() == null) {
                line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2, (line.getStartPoint().y + line.getEndPoint().y) / 2));
            }

            if (line.isCurrent()) {
                //当前线条区域
                regionPoints = region.getPoints();
                // Swapping in an empty list hides the region and also removes its vertices from
                // hit-testing in onTouchEvent.
                if (hiddenArea) {
                    regionPoints = new ArrayList<>();
                }
                // At least two vertices are needed for an edge. Each loop step adds vertex i to
                // the path and draws the dashed edge from vertex i-1 to vertex i.
                if (regionPoints.size() > 1) {
                    regionPath.moveTo(regionPoints.get(0).x, regionPoints.get(0).y);
                    for (int i = 1; i < regionPoints.size(); i++) {
                        regionPath.lineTo(regionPoints.get(i).x, regionPoints.get(i).y);
                        regionPaint.setColor(getResources().getColor(R.color.line_region));
                        regionPaint.setStyle(Paint.Style.STROKE);
                        regionPaint.setStrokeWidth(ScreenUtils.dpToPx(2));
                        regionPaint.setPathEffect(new DashPathEffect(new float[]{ScreenUtils.dpToPx(4), ScreenUtils.dpToPx(2)}, 0));
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        if (i == 1) {
                            canvas.drawLine(regionPoints.get(0).x, regionPoints.get(0).y, regionPoints.get(i).x, regionPoints.get(i).y, regionPaint);
                        } else {
                            canvas.drawLine(regionPoints.get(i - 1).x, regionPoints.get(i - 1).y, regionPoints.get(i).x, regionPoints.get(i).y, regionPaint);
                        }
                    }
                    // With three or more vertices, a closing edge runs from the last vertex back
                    // to the first. The open path is then filled at alpha 26 of 255; a fill closes
                    // the contour by itself.
                    if (regionPoints.size() > 2) {
                        canvas.drawLine(regionPoints.get(regionPoints.size() - 1).x, regionPoints.get(regionPoints.size() - 1).y, regionPoints.get(0).x, regionPoints.get(0).y, regionPaint);
                        regionPaint.setAlpha(26);//透明度(16进制，1a=10%)
                        regionPaint.setStyle(Paint.Style.FILL);
                        canvas.drawPath(regionPath, regionPaint);
                    }
                }
                // setColor restores full opacity after the fill lowered alpha to 26, so the vertex
                // dots are drawn opaque.
                regionPaint.setColor(getResources().getColor(R.color.line_region));
                regionPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < regionPoints.size(); i++) {
                    canvas.drawCircle(regionPoints.get(i).x, regionPoints.get(i).y, pointRadius, regionPaint);
                }

                //当前线条
                centerPoint = line.getCenterPoint();
                startPoint = line.getStartPoint();
                endPoint = line.getEndPoint();

                linePaint.setColor(getResources().getColor(R.color.main2));
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(ScreenUtils.dpToPx(2));

                // Check modes 0 to 2 draw a solid line with a direction badge and no handles;
                // continue skips the handle drawing below. onTouchEvent also refuses to drag the
                // line for any mode of 0 or more.
                if (line.getCheckMode() >= 0 && line.getCheckMode() <= 2) {
                    canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y, line.getEndPoint().x, line.getEndPoint().y, linePaint);
                    // atan2 returns (-180,180]. Adding 180 to negatives and mapping 0 to 180 folds
                    // this into (0,180], so the badge turns the same way whichever end is the
                    // start. A horizontal line gives 0 or 180, both become 180, and the canvas
                    // turns 90 degrees. A vertical line gives 90 or -90, both become 90, and there
                    // is no turn.
                    float angle = (float) Math.toDegrees(Math.atan2(endPoint.y - centerPoint.y, endPoint.x - centerPoint.x));
                    if (angle < 0) {
                        angle += 180f;
                    }
                    if (angle == 0f) {
                        angle = 180f;
                    }
                    // save and restore confine the rotation to the badge; the next line is drawn
                    // unrotated.
                    canvas.save();
                    canvas.rotate(angle - 90f, centerPoint.x, centerPoint.y);
                    Bitmap bitmap = createDirectionBitmap(true, line.getCheckMode());
                    if (bitmap != null) {
                        // Subtracting half the bitmap's size centres the badge on the line's
                        // center point.
                        canvas.drawBitmap(bitmap, centerPoint.x - (bitmap.getWidth() / 2), centerPoint.y - (bitmap.getHeight() / 2), linePaint);
                    }
                    canvas.restore();
                    continue;
                }

                // Any other check mode draws a dashed line with three dots the user can drag. The
                // center dot is 1.5dp larger than the endpoint dots.
                linePaint.setPathEffect(new DashPathEffect(new float[]{ScreenUtils.dpToPx(4), ScreenUtils.dpToPx(2)}, 0));
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y, line.getEndPoint().x, line.getEndPoint().y, linePaint);
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setPathEffect(null);
                canvas.drawCircle(centerPoint.x, centerPoint.y, pointRadius + ScreenUtils.dpToPx(1.5f), linePaint);
                canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, linePaint);
                canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, linePaint);
            } else {
                //其它线条区域
                if (onlyShowCurrent) {
                    continue;
                }
                // Drawn the same way as the current region, but with a solid 1dp edge in the line
                // color and no vertex dots.
                if (region.getPoints().size() > 1 && !hiddenArea) {
                    regionPath.moveTo(region.getPoints().get(0).x, region.getPoints().get(0).y);
                    for (int i = 1; i < region.getPoints().size(); i++) {
                        regionPath.lineTo(region.getPoints().get(i).x, region.getPoints().get(i).y);
                        regionPaint.setColor(getResources().getColor(R.color.main2));
                        regionPaint.setStyle(Paint.Style.STROKE);
                        regionPaint.setStrokeWidth(ScreenUtils.dpToPx(1));
                        regionPaint.setPathEffect(null);
                        if (i == 1) {
                            canvas.drawLine(region.getPoints().get(0).x, region.getPoints().get(0).y, region.getPoints().get(i).x, region.getPoints().get(i).y, regionPaint);
                        } else {
                            canvas.drawLine(region.getPoints().get(i - 1).x, region.getPoints().get(i - 1).y, region.getPoints().get(i).x, region.getPoints().get(i).y, regionPaint);
                        }
                    }
                    if (region.getPoints().size() > 2) {
                        canvas.drawLine(region.getPoints().get(region.getPoints().size() - 1).x, region.getPoints().get(region.getPoints().size() - 1).y, region.getPoints().get(0).x, region.getPoints().get(0).y, regionPaint);
                        regionPaint.setAlpha(26);//透明度(16进制，1a=10%)
                        regionPaint.setStyle(Paint.Style.FILL);
                        canvas.drawPath(regionPath, regionPaint);
                    }
                }

                //其它线条
                linePaint.setColor(getResources().getColor(R.color.main2));
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(ScreenUtils.dpToPx(1.5f));
                canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y, line.getEndPoint().x, line.getEndPoint().y, linePaint);

                if (line.getCheckMode() >= 0 && line.getCheckMode() <= 2) {
                    // As for the current line, an angle of exactly 0 is remapped to 180 for
                    // other lines.
                    float angle = (float) Math.toDegrees(Math.atan2(line.getEndPoint().y - line.getCenterPoint().y, line.getEndPoint().x - line.getCenterPoint().x));
                    if (angle < 0) {
                        angle += 180f;
                    }
                    if (angle == 0f) {
                        angle = 180f;
                    }
                    canvas.save();
                    canvas.rotate(angle - 90f, line.getCenterPoint().x, line.getCenterPoint().y);
                    // Passing false hides the A and B labels, which only the current line's badge
                    // shows.
                    Bitmap bitmap = createDirectionBitmap(false, line.getCheckMode());
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, line.getCenterPoint().x - (bitmap.getWidth() / 2), line.getCenterPoint().y - (bitmap.getHeight() / 2), linePaint);
                    }
                    canvas.restore();
                    continue;
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The paints and path are rebuilt on every size change. Stored line and region points are
        // not rescaled; they are only clamped on the next draw.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        pointA = new Point();
        pointB = new Point();

        regionPath = new Path();
        regionPaint = new Paint();
        regionPaint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving the rest of the gesture. While no line
        // is current, touches are consumed and ignored.
        if (getCheckedIndex() == -1) {
            return true;
        }
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            // Each handle is tested on its own, so overlapping handles can all be hit. For region
            // vertices, the first one within range in list order wins.
            case MotionEvent.ACTION_DOWN:
                touchOnCenter = isWithinTouchRange(touchX, touchY, centerPoint.x, centerPoint.y);
                touchOnStart = isWithinTouchRange(touchX, touchY, startPoint.x, startPoint.y);
                touchOnEnd = isWithinTouchRange(touchX, touchY, endPoint.x, endPoint.y);
                selectedPointIndex = -1;
                for (int i = 0; i < regionPoints.size(); i++) {
                    Point point = regionPoints.get(i);
                    if (isWithinTouchRange(touchX, touchY, point.x, point.y)) {
                        selectedPointIndex = i;
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A grabbed vertex takes priority over the line handles. The finger position is
                // clamped into the view, and the vertex jumps straight to it rather than moving by
                // an offset.
                if (selectedPointIndex > -1 && selectedPointIndex < regionPoints.size()) {
                    if (touchX < 0) {
                        touchX = 0;
                    }
                    if (touchX > viewWidth) {
                        touchX = viewWidth;
                    }
                    if (touchY < 0) {
                        touchY = 0;
                    }
                    if (touchY > viewHeight) {
                        touchY = viewHeight;
                    }
                    // The move is refused while the finger is within hit range of another vertex,
                    // so two vertices cannot be stacked. The vertex stays where it was.
                    boolean sameToOther = false;
                    Point selectedPoint = regionPoints.get(selectedPointIndex);
                    //如果移动到原有其它点上，不移动
                    for (Point point : regionPoints) {
                        if (point != selectedPoint && isWithinTouchRange(touchX, touchY, point.x, point.y)) {
                            sameToOther = true;
                            break;
                        }
                    }
                    if (sameToOther) {
                        return true;
                    }

                    regionPoints.get(selectedPointIndex).x = touchX;
                    regionPoints.get(selectedPointIndex).y = touchY;
                    invalidate();
                    return true;
                }
                if (!touchOnCenter && !touchOnStart && !touchOnEnd) {
                    break;
                }
                // The line itself can be dragged only when its check mode is negative.
                if (lines.get(getCheckedIndex()).getCheckMode() >= 0) {
                    break;
                }
                // A center drag moves the whole line by the offset from the current center to the
                // finger, which keeps the line's length and angle.
                if (touchOnCenter) {
                    int dx = touchX - centerPoint.x;
                    int dy = touchY - centerPoint.y;
                    // If both endpoints stay inside the view, the line moves on both axes.
                    if (startPoint.x + dx >= 0 && startPoint.x + dx <= viewWidth && startPoint.y + dy >= 0 && startPoint.y + dy <= viewHeight && endPoint.x + dx >= 0 && endPoint.x + dx <= viewWidth && endPoint.y + dy >= 0 && endPoint.y + dy <= viewHeight) {
                        centerPoint.x += dx;
                        centerPoint.y += dy;

                        startPoint.x += dx;
                        startPoint.y += dy;

                        endPoint.x += dx;
                        endPoint.y += dy;

                        invalidate();
                        break;
                    } else if ((startPoint.x + dx > 0 && startPoint.x + dx < viewWidth && endPoint.x + dx > 0 && endPoint.x + dx < viewWidth) || (startPoint.y + dy < 0 || startPoint.y + dy > viewHeight || endPoint.y + dy < 0 || endPoint.y + dy > viewHeight)) {
                        // This branch runs when the x move keeps both ends strictly inside, or the
                        // y move pushes an end out. It tries a y-only move first, then an x-only
                        // move.
                        if (startPoint.y + dy >= 0 && startPoint.y + dy <= viewHeight && endPoint.y + dy >= 0 && endPoint.y + dy <= viewHeight) {
                            centerPoint.y += dy;

                            startPoint.y += dy;
                            endPoint.y += dy;

                            invalidate();
                            break;
                        } else {
                            if (startPoint.y + dy > 0 && startPoint.y + dy < viewHeight && endPoint.y + dy > 0 && endPoint.y + dy < viewHeight) {
                                //不允许继续滑动
                                break;
                            }
                            if (startPoint.x + dx >= 0 && startPoint.x + dx <= viewWidth && endPoint.x + dx >= 0 && endPoint.x + dx <= viewWidth) {
                                centerPoint.x += dx;
                                startPoint.x += dx;
                                endPoint.x += dx;

                                invalidate();
                            }
                        }
                        break;
                    } else {
                        // Otherwise the x-only move is tried first, then the y-only move, so the
                        // line slides along the edge it hit. Example on 800x600: start (0,300),
                        // end (400,300), center (200,300), finger at (190,310). dx is -10 and dy
                        // is 10, so start.x would be -10 and the full move fails. Neither test
                        // above holds, the x-only move fails, and the y-only move shifts the line
                        // down 10 along the left edge.
                        if (startPoint.x + dx >= 0 && startPoint.x + dx <= viewWidth && endPoint.x + dx >= 0 && endPoint.x + dx <= viewWidth) {
                            centerPoint.x += dx;
                            startPoint.x += dx;
                            endPoint.x += dx;

                            invalidate();
                        } else {
                            if (startPoint.y + dy >= 0 && startPoint.y + dy <= viewHeight && endPoint.y + dy >= 0 && endPoint.y + dy <= viewHeight) {
                                centerPoint.y += dy;
                                startPoint.y += dy;
                                endPoint.y += dy;

                                invalidate();
                            } else {
                                if (startPoint.y + dy > 0 && startPoint.y + dy < viewHeight && endPoint.y + dy > 0 && endPoint.y + dy < viewHeight) {
                                    //不允许继续滑动
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                // Endpoint drags are ignored while the finger is within hit range of the center,
                // so the line cannot shrink to a point.
                if (touchOnStart || touchOnEnd) {
                    if (isWithinTouchRange(touchX, touchY, centerPoint.x, centerPoint.y)) {
                        break;
                    }
                    if (touchOnStart) {
                        // The start follows the finger and the end moves by the opposite offset,
                        // so the center stays fixed and the line turns and stretches around it.
                        // Example: center (400,300), start (200,300), end (600,300), finger at
                        // (200,250). dy is -50, giving start (200,250) and end (600,350).
                        int dx = touchX - startPoint.x;
                        int dy = touchY - startPoint.y;
                        if (startPoint.x + dx >= 0 && startPoint.x + dx <= viewWidth && startPoint.y + dy >= 0 && startPoint.y + dy <= viewHeight && endPoint.x - dx >= 0 && endPoint.x - dx <= viewWidth && endPoint.y - dy >= 0 && endPoint.y - dy <= viewHeight) {
                            startPoint.x += dx;
                            startPoint.y += dy;

                            endPoint.x -= dx;
                            endPoint.y -= dy;

                            invalidate();
                            break;
                        } else if ((startPoint.x + dx > 0 && startPoint.x + dx < viewWidth && endPoint.x - dx > 0 && endPoint.x - dx < viewWidth) || (startPoint.y + dy < 0 || startPoint.y + dy > viewHeight || endPoint.y - dy < 0 || endPoint.y - dy > viewHeight)) {
                            if (startPoint.y + dy >= 0 && startPoint.y + dy <= viewHeight && endPoint.y - dy >= 0 && endPoint.y - dy <= viewHeight) {
                                startPoint.y += dy;
                                endPoint.y -= dy;

                                invalidate();
                                break;
                            } else {
                                if (startPoint.y + dy > 0 && startPoint.y + dy < viewHeight && endPoint.y - dy > 0 && endPoint.y - dy < viewHeight) {
                                    //不允许继续滑动
                                    break;
                                }
                                if (startPoint.x + dx >= 0 && startPoint.x + dx <= viewWidth && endPoint.x - dx >= 0 && endPoint.x - dx <= viewWidth) {
                                    startPoint.x += dx;
                                    endPoint.x -= dx;

                                    invalidate();
                                }
                            }
                            break;
                        } else {
                            if (startPoint.x + dx >= 0 && startPoint.x + dx <= viewWidth && endPoint.x - dx >= 0 && endPoint.x - dx <= viewWidth) {
                                startPoint.x += dx;
                                endPoint.x -= dx;

                                invalidate();
                            } else {
                                if (startPoint.y + dy >= 0 && startPoint.y + dy <= viewHeight && endPoint.y - dy >= 0 && endPoint.y - dy <= viewHeight) {
                                    startPoint.y += dy;
                                    endPoint.y -= dy;

                                    invalidate();
                                } else {
                                    if (startPoint.y + dy > 0 && startPoint.y + dy < viewHeight && endPoint.y - dy > 0 && endPoint.y - dy < viewHeight) {
                                        //不允许继续滑动
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    } else {
                        // Mirror of the start drag: the end follows the finger and the start moves
                        // by the opposite offset, with the same axis fallback.
                        int dx = touchX - endPoint.x;
                        int dy = touchY - endPoint.y;
                        if (endPoint.x + dx >= 0 && endPoint.x + dx <= viewWidth && endPoint.y + dy >= 0 && endPoint.y + dy <= viewHeight && startPoint.x - dx >= 0 && startPoint.x - dx <= viewWidth && startPoint.y - dy >= 0 && startPoint.y - dy <= viewHeight) {
                            endPoint.x += dx;
                            endPoint.y += dy;

                            startPoint.x -= dx;
                            startPoint.y -= dy;

                            invalidate();
                            break;
                        } else if ((endPoint.x + dx > 0 && endPoint.x + dx < viewWidth && startPoint.x - dx > 0 && startPoint.x - dx < viewWidth) || (endPoint.y + dy < 0 || endPoint.y + dy > viewHeight || startPoint.y - dy < 0 || startPoint.y - dy > viewHeight)) {
                            if (endPoint.y + dy >= 0 && endPoint.y + dy <= viewHeight && startPoint.y - dy >= 0 && startPoint.y - dy <= viewHeight) {
                                endPoint.y += dy;
                                startPoint.y -= dy;

                                invalidate();
                                break;
                            } else {
                                if (endPoint.y + dy > 0 && endPoint.y + dy < viewHeight && startPoint.y - dy > 0 && startPoint.y - dy < viewHeight) {
                                    //不允许继续滑动
                                    break;
                                }
                                if (endPoint.x + dx >= 0 && endPoint.x + dx <= viewWidth && startPoint.x - dx >= 0 && startPoint.x - dx <= viewWidth) {
                                    endPoint.x += dx;
                                    startPoint.x -= dx;
                                    invalidate();
                                }
                                break;
                            }
                        } else {
                            if (endPoint.x + dx >= 0 && endPoint.x + dx <= viewWidth && startPoint.x - dx >= 0 && startPoint.x - dx <= viewWidth) {
                                endPoint.x += dx;
                                startPoint.x -= dx;

                                invalidate();
                            } else {
                                if (endPoint.y + dy >= 0 && endPoint.y + dy <= viewHeight && startPoint.y - dy >= 0 && startPoint.y - dy <= viewHeight) {
                                    endPoint.y += dy;
                                    startPoint.y -= dy;

                                    invalidate();
                                } else {
                                    if (endPoint.y + dy > 0 && endPoint.y + dy < viewHeight && startPoint.y - dy > 0 && startPoint.y - dy < viewHeight) {
                                        //不允许继续滑动
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Clears all grabs when the finger lifts. ACTION_DOWN recomputes them all anyway.
                touchOnCenter = false;
                touchOnStart = false;
                touchOnEnd = false;
                selectedPointIndex = -1;
                break;
        }
        return true;
    }

    /**
     * Uses straight-line distance, not a box. With pointRadius at 15 px the limit is 30 px, so a
     * touch 18 px right and 24 px below a point is at distance 30 and still counts.
     */
    public boolean isWithinTouchRange(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        double distance = Math.sqrt(dx * dx + dy * dy);
        return distance <= pointRadius * 2;
    }

    private void getAB() {
        if (startPoint.y == endPoint.y) {
            int dis = centerPoint.y;
            if (viewHeight - centerPoint.y < dis) {
                dis = viewHeight - centerPoint.y;
            }

            pointA.x = centerPoint.x;
            pointA.y = dis;

            pointB.x = centerPoint.x;
            pointB.y = viewHeight - dis;
        } else {
            float k = ((float) (endPoint.x - startPoint.x) / (endPoint.y - startPoint.y));
            float d = -(1f / k);
            float y = centerPoint.y - (centerPoint.x / d);
            pointA.x = 0;
            pointA.y = (int) y;

            pointB.x = centerPoint.x * 2;
            pointB.y = centerPoint.y * 2 - pointA.y;
        }
    }

    /**
     * Does nothing when no line is current. After removing, the last remaining line becomes
     * current, not a neighbour: with three lines and index 0 removed, the line now at index 1 is
     * marked. Removing the only line leaves none current, and touches are then ignored.
     */
    public void removeCurrentLine() {
        int currentIndex = getCheckedIndex();
        if (lines == null || currentIndex < 0 || currentIndex >= lines.size()) {
            return;
        }
        lines.remove(currentIndex);
        currentIndex = lines.size() - 1;
        if (currentIndex >= 0) {
            lines.get(currentIndex).setCurrent(true);
        }
        invalidate();
    }

    /**
     * Inflates a fresh badge layout on every call, which means once per badged line per frame.
     * current shows the A and B labels. Direction 0 uses the single-arrow icon, 1 uses the same
     * icon turned 180 degrees, 2 uses the two-way icon, and any other value leaves the image view
     * as inflated.
     */
    public final Bitmap createDirectionBitmap(boolean current, int direction) {
        View directionView = View.inflate(getContext(), R.layout.layout_alarm_line_direction, null);
        LinearLayout root = directionView.findViewById(R.id.root_alarm_line_direction);
        ImageView iv_alarm_line_direction_single = directionView.findViewById(R.id.iv_alarm_line_direction);

        if (current) {
            root.setBackgroundResource(R.drawable.shape_line_config);
            directionView.findViewById(R.id.tv_a).setVisibility(View.VISIBLE);
            directionView.findViewById(R.id.tv_b).setVisibility(View.VISIBLE);
        } else {
            root.setBackgroundResource(R.drawable.shape_line_config);
            directionView.findViewById(R.id.tv_a).setVisibility(View.GONE);
            directionView.findViewById(R.id.tv_b).setVisibility(View.GONE);
        }

        if (direction == 0) {
            iv_alarm_line_direction_single.setImageResource(R.mipmap.icon_alarm_line_direction_single);
        } else if (direction == 1) {
            iv_alarm_line_direction_single.setImageResource(R.mipmap.icon_alarm_line_direction_single);
            iv_alarm_line_direction_single.setRotation(180);
        } else if (direction == 2) {
            iv_alarm_line_direction_single.setImageResource(R.mipmap.icon_alarm_line_direction_2way);
        }

        // UNSPECIFIED lets the badge take its natural size. Layout has to run before the drawing
        // cache can capture the content. Callers skip drawing when the returned bitmap is null.
        directionView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        directionView.layout(0, 0, directionView.getMeasuredWidth(), directionView.getMeasuredHeight());
        directionView.buildDrawingCache();
        return directionView.getDrawingCache();
    }
}
