/*
 * An editable polygon-region overlay that keeps a list of areas, draws each area's polygon over a
 * 22 by 15 grid and lets the user add, insert and drag vertices by touch. Touch down either picks
 * a vertex near the finger or inserts one on a nearby edge. Move drags the picked vertex, snapped
 * to the grid and kept inside the view. Up appends a vertex, or replaces the area while
 * creatingArea is set. The points field is the same list object as the current area's points, so
 * touch edits change that area directly. onSizeChanged must run before any drawing, snapping or
 * setRegionData, since it creates paint and path and sets the cell sizes.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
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
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import rx.functions.Action1;

public class InvadeAreaView extends View {
  /**
   * Pixel sizes at scale 1; setScaleFactor divides these to get pointRadius and strokeWidth.
   */
  public final int pointRadiusDp = ScreenUtils.dp2px(3f);
  public final int strokeWidthDp = ScreenUtils.dp2px(1);
  public int viewWidth;
  public int viewHeight;
  public List<InvadeArea> areas = new ArrayList<>();
  public List<InvadeArea> initialAreas = new ArrayList<>();
  /**
   * Always the same list object as the current area's points (set in createArea,
   * createDefaultArea, selectArea, removeCheckedArea and setRegionData), so changes here are
   * changes to that area.
   */
  public List<Point> points = new ArrayList<>();
  /**
   * 网格线粒度. 横:纵=22:15.
   */
  public float gridCellWidth;
  /**
   * Both cell sizes are set in onSizeChanged as width/22 and height/15; setRegionData does nothing
   * while either is still zero.
   */
  public float gridCellHeight;
  /**
   * 按下时，x坐标.
   */
  public int lastTouchX;
  /**
   * 按下时，y坐标.
   */
  public int lastTouchY;
  /**
   * 是否取消画动多边形.
   */
  public boolean dragCancelled = false;
  public Paint paint;
  public Path path;
  /**
   * Called with an area's name on every add and removal, without a null check, so it must be set
   * before areas change.
   */
  public Action1<String> areaChangeListener;
  /**
   * 选中的点.
   */
  public int selectedPointIndex = -1;
  public int pointRadius = pointRadiusDp;
  public float strokeWidth = strokeWidthDp;
  public int maxPointCount = 10;
  public int maxAreaCount = 10;
  /**
   * Sorted set of area indexes in use; null or empty makes initUsedIndexes rebuild it from areas.
   */
  public Set<Integer> usedIndexes;
  /**
   * While true, the next tap replaces the current area with a new one starting at the tap; any
   * successful vertex drag clears it.
   */
  public boolean creatingArea = false;
  public boolean useDefaultAreas = true;
  /**
   * 是否只读态（回放）.
   */
  public boolean readOnly = false;
  public boolean gridVisible = true;
  public boolean labelsVisible = true;
  public float scaleFactor = 1f;

  public InvadeAreaView(Context context) {
    super(context);
  }

  public InvadeAreaView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public InvadeAreaView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * 深拷贝list.
   */
  public static List<InvadeArea> copyAreas(List<InvadeArea> src) {
    // Round-trips through a JSON string, so the result holds new InvadeArea and Point objects and
    // later edits to src do not reach it.
    return JSON.parseArray(JSON.toJSONString(src), InvadeArea.class);
  }

  /**
   * Because usedIndexes is a TreeSet, the array is sorted and last is the largest index. With
   * indexes counted from 1, a count equal to last means 1..last are all taken, e.g. {1,2,3} gives
   * 4. A smaller count means a gap, e.g. {1,3,4} gives 2. The chosen index is recorded in the set
   * before it is returned.
   */
  public final int nextAreaIndex() {
    initUsedIndexes();
    if (usedIndexes.isEmpty()) {
      usedIndexes.add(1);
      return 1;
    }
    Integer[] indexes = usedIndexes.toArray(new Integer[0]);
    int last = indexes[indexes.length - 1];
    // indexes长度 equals last，则直接写入last+1.
    if (indexes.length == last) {
      usedIndexes.add(last + 1);
      return last + 1;
    }
    // usedIndexes长度小于last，则填补空白.
    if (indexes.length < last) {
      for (int i = 1; i < last; i++) {
        if (!usedIndexes.contains(i)) {
          usedIndexes.add(i);
          return i;
        }
      }
    }
    // 一般不会走到这里.
    return last + 1;
  }

  /**
   * Distance from P to segment AB built from the three side lengths l0=|AB|, l1=|AP|, l2=|BP|. If
   * the angle at A is right or obtuse (l2² ≥ l0²+l1²), A is the nearest point, and likewise for B.
   * Otherwise the result is the triangle's height over AB: twice Heron's area divided by l0.
   * Example: A(0,0), B(4,0), P(2,3) gives l1=l2≈3.606, area 6, distance 3.
   */
  public final double pointToSegmentDistance(double ax, double ay, double bx, double by, double px, double py) {
    double l0 = distance(ax, ay, bx, by);
    double l1 = distance(ax, ay, px, py);
    double l2 = distance(bx, by, px, py);
    // Exact floating-point test for P lying on AB; it only matches when the sums come out equal to
    // the last bit.
    if (l1 + l2 == l0) {
      return 0;
    }
    // a、b两点重合.
    if (l0 <= 1e-6) {
      // Returning here also keeps l0 out of the division at the end.
      return l1;
    }
    if (l2 * l2 >= l0 * l0 + l1 * l1) {
      return l1;
    }
    if (l1 * l1 >= l0 * l0 + l2 * l2) {
      return l2;
    }
    double l = (l0 + l1 + l2) / 2;
    double s = Math.sqrt(l * (l - l0) * (l - l1) * (l - l2));
    return 2 * s / l0;
  }

  public final boolean isNearSegment(Point a, Point b, int px, int py) {
    double d = pointToSegmentDistance(a.x, a.y, b.x, b.y, px, py);
    // An edge hit reaches four point radii. handleTouchDown checks vertices first, out to six
    // radii, so a tap close to a vertex selects it rather than inserting a new one.
    return d < pointRadius * 4;
  }

  /**
   * Rescales each point in proportion from the old size to the current size in integer pixels,
   * e.g. x=220 with width 440 to 660 becomes 330, then clamps the point inside the view.
   */
  public final void scaleAreas(int oldW, int oldH, List<InvadeArea> captureAreas) {
    for (InvadeArea origin : captureAreas) {
      for (Point p : origin.getPoints()) {
        p.x = (p.x * viewWidth) / oldW;
        p.y = (p.y * viewHeight) / oldH;
      }
      clampAreaPoints(origin);
    }
  }

  public final void initUsedIndexes() {
    // Rebuilt only when absent or empty; code that replaces or empties areas sets it to null so
    // stale indexes are not reused.
    if (usedIndexes == null || usedIndexes.isEmpty()) {
      usedIndexes = new TreeSet<>();
      for (InvadeArea area : areas) {
        usedIndexes.add(area.getIndex());
      }
    }
  }

  public final void addArea(InvadeArea invadeArea) {
    areas.add(invadeArea);
    areaChangeListener.call(invadeArea.getName());
  }

  public int addAreaAtCenter() {
    return addAreaAt(null);
  }

  /**
   * Refuses, with a toast, when maxAreaCount is reached or any existing area has fewer than three
   * points. Otherwise it takes the next free index and creates the area at the given point, or at
   * the view centre for null. Returns that index or -1.
   */
  public final int addAreaAt(@Nullable Point point) {
    if (areas.size() >= maxAreaCount) {
      ToastUtils.showToastRes(App.getContext(), R.string.max_area_num);
      return -1;
    }
    if (!validateAreas()) {
      return -1;
    }

    int index = nextAreaIndex();
    if (index < 0) {
      return -1;
    }

    // Leaves creating mode so later taps add vertices to the new area instead of replacing it.
    creatingArea = false;
    createArea(index, point);
    return index;
  }

  public final void createArea(int index, @Nullable Point point) {
    if (areas == null) {
      return;
    }
    // Only the new area stays current.
    for (InvadeArea area : areas) {
      area.setCurrent(false);
    }
    InvadeArea newArea = new InvadeArea();
    newArea.setCurrent(true);
    newArea.setIndex(index);
    newArea.setPoints(new ArrayList<>());
    // point为null时取中心点.
    if (point != null) {
      // A new area starts with a single snapped vertex; later taps in handleTouchUp append to it
      // through points.
      newArea.getPoints().add(snapToGrid(point));
    } else {
      newArea.getPoints().add(snapToGrid(new Point(viewWidth / 2, viewHeight / 2)));
    }
    newArea.setName(getContext().getString(R.string.area) + index);

    // From here on, touch edits go into the new area.
    this.points = newArea.getPoints();
    addArea(newArea);
    invalidate();
  }

  public final void createDefaultArea() {
    // The rectangle uses the raw view corners without snapping, so it gives nothing useful before
    // onSizeChanged has set viewWidth and viewHeight.
    List<Point> defaultPoints = new ArrayList<>();
    defaultPoints.add(new Point(0, 0));
    defaultPoints.add(new Point(viewWidth, 0));
    defaultPoints.add(new Point(viewWidth, viewHeight));
    defaultPoints.add(new Point(0, viewHeight));
    InvadeArea area = new InvadeArea(1, defaultPoints, true, getContext().getString(R.string.area) + 1);
    this.points = area.getPoints();
    addArea(area);
    // Snapshots the single default area as the baseline in initialAreas.
    initialAreas = copyAreas(areas);
  }

  /**
   * 校验area, 尝试集合长度必须大于2.
   *
   * @return boolean
   */
  public boolean validateAreas() {
    for (InvadeArea invadeArea : areas) {
      if (invadeArea.getPoints().size() < 3) {
        ToastUtils.showToastRes(App.getContext(), R.string.region_error);
        return false;
      }
    }
    return true;
  }

  public final void clampAreaPoints(InvadeArea invadeArea) {
    // Guarantees at least one point, the snapped view centre, then clamps each coordinate into
    // 0..viewWidth and 0..viewHeight.
    if (invadeArea.getPoints() == null) {
      invadeArea.setPoints(new ArrayList<Point>());
    }
    if (invadeArea.getPoints().size() == 0) {
      invadeArea.getPoints().add(snapToGrid(new Point(viewWidth / 2, viewHeight / 2)));
    }
    for (Point p : invadeArea.getPoints()) {
      if (p.x < 0) {
        p.x = 0;
      }
      if (p.x > viewWidth) {
        p.x = viewWidth;
      }
      if (p.y < 0) {
        p.y = 0;
      }
      if (p.y > viewHeight) {
        p.y = viewHeight;
      }
    }
  }

  public List<InvadeArea> getAreas() {
    return areas;
  }

  /**
   * Returns the position in the areas list of the first current area, not its index field.
   */
  public int getCheckedIndex() {
    if (areas == null) {
      return -1;
    }
    for (int i = 0; i < areas.size(); i++) {
      if (areas.get(i).isCurrent()) {
        return i;
      }
    }
    return -1;
  }

  public String getCurrentAreaName() {
    for (InvadeArea area : areas) {
      if (area.isCurrent()) {
        return area.getName();
      }
    }
    return "";
  }

  public void hideGrid() {
    this.gridVisible = false;
  }

  public void hideLabels() {
    this.labelsVisible = false;
  }

  public final double distance(double x1, double y1, double x2, double y2) {
    double dx = x1 - x2;
    double dy = y1 - y2;
    return Math.sqrt(dx * dx + dy * dy);
  }

  public final boolean isSmallestOf(double a, double b, double c, double d) {
    return a <= b && a <= c && a <= d;
  }

  public final double fractionalPart(double x) {
    // Going through the decimal string forms means, for example, 2.3 yields 0.3 rather than binary
    // noise. The cast truncates toward zero, so -2.3 yields -0.3.
    BigDecimal bd1 = new BigDecimal(Double.toString(x));
    BigDecimal bd2 = new BigDecimal(Double.toString((long) x));
    return bd1.subtract(bd2).doubleValue();
  }

  /**
   * 校正为整数格，不允许 50 、50.1 这样，略过.
   */
  public final Point snapToGrid(Point p) {
    double lx = (int) (p.x / gridCellWidth) * gridCellWidth;
    double ux = lx + gridCellWidth;
    double ly = (int) (p.y / gridCellHeight) * gridCellHeight;
    double uy = ly + gridCellHeight;

    double xl = fractionalPart(p.x / gridCellWidth) * gridCellWidth;
    // xl and xu are pixel distances to the lower and upper grid lines.
    double xu = gridCellWidth - xl;

    double yl = fractionalPart(p.y / gridCellHeight) * gridCellHeight;
    double yu = gridCellHeight - yl;
    if (isSmallestOf(xl, xu, yl, yu)) {// xl,si最小.
      p.x = (int) Math.round(lx);
    } else if (isSmallestOf(xu, xl, yl, yu)) {// xu,si最小.
      p.x = (int) Math.round(ux);
    } else if (isSmallestOf(yl, xu, xl, yu)) {// yl,si最小.
      p.y = (int) Math.round(ly);
    } else {// yu,si最小.
      p.y = (int) Math.round(uy);
    }
    return p;
  }

  /**
   * Frees the removed area's index, tells the listener and shows a toast.
   */
  public void removeCheckedArea() {
    int checkedIndex = getCheckedIndex();
    if (areas == null || checkedIndex < 0 || checkedIndex >= areas.size()) {
      return;
    }
    String removeName = areas.get(checkedIndex).getName();
    if (usedIndexes != null) {
      usedIndexes.remove(areas.get(checkedIndex).getIndex());
    }
    areas.get(checkedIndex).setCurrent(false);
    areas.remove(checkedIndex);
    areaChangeListener.call(removeName);
    ToastUtils.showToastIfNotEmpty(App.getContext(), getResources().getString(R.string.removed_area, removeName));
    // The new current area is the last one in the list, not the neighbour of the removed one; with
    // none left, points is detached and the index set is dropped so numbering restarts at 1.
    checkedIndex = areas.size() - 1;
    if (checkedIndex >= 0) {
      areas.get(checkedIndex).setCurrent(true);
      this.points = areas.get(checkedIndex).getPoints();
    } else {
      ToastUtils.showToastRes(App.getContext(), R.string.removed_all_areas);
      this.points = new ArrayList<>();
      usedIndexes = null;
    }
    invalidate();
  }

  public void clearAreas() {
    // Dropping usedIndexes lets the default area's index 1 be counted afresh.
    areas.clear();
    usedIndexes = null;
    createDefaultArea();
    invalidate();
  }

  public void selectArea(int index) {
    if (areas != null && index < areas.size()) {
      for (int i = 0; i < areas.size(); i++) {
        if (i == index) {
          areas.get(i).setCurrent(true);
          this.points = areas.get(i).getPoints();
        } else {
          areas.get(i).setCurrent(false);
        }
      }
      invalidate();
    }
  }

  public void enableReadOnly() {
    readOnly = true;
  }

  public final void drawAreas(Canvas canvas) {
    for (InvadeArea invadeArea : areas) {
      drawArea(canvas, invadeArea);
    }
  }

  public final void drawGrid(Canvas canvas) {
    paint.setColor(Color.WHITE);
    paint.setAlpha(100);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1);
    // 14 inner horizontal and 21 inner vertical lines split the view into 15 rows and 22 columns,
    // matching the cell sizes.
    for (int i = 1; i < 15; i++) {
      canvas.drawLine(0, i * gridCellHeight, viewWidth, i * gridCellHeight, paint);
    }
    for (int i = 1; i < 22; i++) {
      canvas.drawLine(i * gridCellWidth, 0, i * gridCellWidth, viewHeight, paint);
    }
  }

  public final void drawBorder(Canvas canvas) {
    paint.reset();
    paint.setColor(ResUtils.getColor(R.color.white_74));
    paint.setAntiAlias(true); //抗锯齿
    paint.setStyle(Paint.Style.STROKE); //不填充
    paint.setStrokeWidth(ScreenUtils.dp2px(1));
    canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
  }

  /**
   * Edges are stroked one segment at a time; path is used only for the translucent fill. Areas
   * with fewer than three points get no closing edge, fill or label. Vertex dots appear only on
   * the current area in edit mode, and dots lying on the view border are drawn 1.5 times larger.
   */
  public final void drawArea(Canvas canvas, InvadeArea invadeArea) {
    path.reset();
    List<Point> points = invadeArea.getPoints();
    if (points.size() > 1) {
      path.moveTo(points.get(0).x, points.get(0).y);
      for (int i = 1; i < points.size(); i++) {
        path.lineTo(points.get(i).x, points.get(i).y);

        // 画线.
        if (!readOnly && invadeArea.isCurrent()) {
          paint.setColor(ResUtils.getColor(R.color.blue_4));
        } else {
          paint.setColor(ResUtils.getColor(R.color.white_11));
        }
        paint.setStyle(Paint.Style.STROKE); //不填充
        paint.setStrokeWidth(strokeWidth);
        // Both branches draw from the previous vertex to vertex i.
        if (i == 1) {
          canvas.drawLine(points.get(0).x, points.get(0).y, points.get(i).x, points.get(i).y, paint);
        } else {
          canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, paint);
        }
      }
      // 闭环.
      if (points.size() > 2) {
        canvas.drawLine(points.get(points.size() - 1).x, points.get(points.size() - 1).y, points.get(0).x,
            points.get(0).y, paint);

        // 填充.
        paint.setAlpha(26);
        // Alpha is lowered after the closing edge so only the fill is translucent; the next
        // setColor brings full alpha back from the colour value.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        // 画文字.
        Point centerPoint = centroid(points);
        if (labelsVisible) {
          if (invadeArea.isCurrent()) {
            paint.setColor(getResources().getColor(R.color.cyan_1));
          } else {
            paint.setColor(getResources().getColor(R.color.white_11));
          }
          paint.setStyle(Paint.Style.FILL);
          paint.setTextSize(45);
          // Text size and the -50/+12 offset from the centroid are fixed pixels and do not follow
          // scaleFactor.
          canvas.drawText(invadeArea.getName(), centerPoint.x - 50, centerPoint.y + 12, paint);
        }
      }
    }

    // 画原点.
    if (!readOnly && invadeArea.isCurrent()) {
      paint.setColor(ResUtils.getColor(R.color.blue_5));
      paint.setStyle(Paint.Style.FILL);
      for (int i = 0; i < points.size(); i++) {
        canvas.drawCircle(points.get(i).x, points.get(i).y, getPointDrawRadius(points.get(i)), paint);
      }
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The border is drawn only in edit mode.
    if (!readOnly) {
      drawBorder(canvas);
    }
    if (gridVisible) {
      drawGrid(canvas);
    }
    drawAreas(canvas);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    this.viewWidth = w;
    this.viewHeight = h;
    // The grid is 22 columns by 15 rows whatever the aspect ratio, so cells need not be square.
    gridCellWidth = w * 1f / 22;
    gridCellHeight = h * 1f / 15;

    // paint and path are first created here; onDraw and the draw helpers use them without null
    // checks.
    path = new Path();
    paint = new Paint();
    paint.setAntiAlias(true); //抗锯齿
    // Both the live areas and the baseline copy are rescaled so they stay in step with the new
    // size.
    scaleAreas(oldw, oldh, areas);
    scaleAreas(oldw, oldh, initialAreas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (readOnly) {
      // In read-only mode the view behaves as a plain View and no vertex can change.
      return super.onTouchEvent(event);
    }

    int touchX = (int) event.getX();
    int touchY = (int) event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        handleTouchDown(touchX, touchY);
        break;
      case MotionEvent.ACTION_MOVE:
        //姿势识别的时候，坐标就经过轻微的移动，暂时不获取移动的坐标，考虑精确移动
        if (handleTouchMove(touchX, touchY)) {
          // A real vertex drag ends creating mode, so the following touch up does not replace the
          // area.
          creatingArea = false;
        }
        break;
      case MotionEvent.ACTION_UP:
        handleTouchUp(touchX, touchY);
        break;
      default:
        break;
    }
    // Edit mode consumes every event so it also receives the later MOVE and UP events of the
    // gesture.
    return true;
  }

  public final int getPointDrawRadius(Point point) {
    return isOnEdge(point) ? (int) (pointRadius * 1.5f) : pointRadius;
  }

  /**
   * Uses getWidth and getHeight with exact equality, so only points clamped onto the border count
   * as on an edge.
   */
  public final boolean isOnEdge(Point point) {
    // Edges are measured in local coordinates, matching the points.
    int minX = Math.min(Math.abs(0 - point.x), Math.abs(getWidth() - point.x));
    int minY = Math.min(Math.abs(0 - point.y), Math.abs(getHeight() - point.y));
    return minX == 0 || minY == 0;
  }

  /**
   * Integer average of the vertices, truncated, e.g. (0,0),(10,0),(10,5) gives (6,1). Returns null
   * for an empty list; drawArea calls it only with three or more points.
   */
  public final Point centroid(List<Point> points) {
    if (points != null && !points.isEmpty()) {
      int x = 0;
      int y = 0;
      for (Point p : points) {
        x += p.x;
        y += p.y;
      }
      return new Point(x / points.size(), y / points.size());
    }
    return null;
  }

  /**
   * A hit on an existing vertex, within six radii, wins and returns true. Otherwise a tap near an
   * edge inserts a snapped vertex there and selects it, so the same gesture can drag it and touch
   * up will not append another one. At maxPointCount, edge taps are ignored.
   */
  public final boolean handleTouchDown(int touchX, int touchY) {
    lastTouchX = touchX;
    lastTouchY = touchY;

    // Check if the touch is within any handle
    for (int i = 0; i < points.size(); i++) {
      if (isNearPoint(touchX, touchY, points.get(i).x, points.get(i).y, true)) {
        selectedPointIndex = i;
        return true;
      }
    }

    int index = findInsertIndex(touchX, touchY);
    // 点数未达上限且点击到线，插入新点.
    if (index != -1 && points.size() < maxPointCount) {
      points.add(index, snapToGrid(new Point(touchX, touchY)));
      selectedPointIndex = index;
      invalidate();
    }
    return false;
  }

  public boolean isNearPoint(int x, int y, int cx, int cy, boolean multiplier) {
    int dx = Math.abs(x - cx);
    int dy = Math.abs(y - cy);
    // The radius is 2·pointRadius, or 6·pointRadius when multiplier is true; the wider form is
    // used for picking, the narrower one for keeping vertices apart.
    return Math.sqrt(dx * dx + dy * dy) <= pointRadius * 2 * (multiplier ? 3 : 1);
  }

  public final boolean handleTouchMove(int touchX, int touchY) {
    // If there is a selected handle, move it
    if (selectedPointIndex > -1 && selectedPointIndex < points.size()) {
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

      // 判断是否移动到了其他点（相近的点），不允许重合.
      boolean nearToOtherPoint = false;
      for (Point p : points) {
        // The moved point itself is skipped, so only other points block the move.
        if (p == points.get(selectedPointIndex)) {
          continue;
        }
        // A move that would land within two radii of another vertex is refused and the vertex
        // stays put.
        if (isNearPoint(touchX, touchY, p.x, p.y, false)) {
          nearToOtherPoint = true;
          break;
        }
      }

      // 是否移动点.
      if (nearToOtherPoint) {
        return false;
      } else {
        points.get(selectedPointIndex).x = touchX;
        points.get(selectedPointIndex).y = touchY;
        // Snapping after the move can shift the vertex off the finger's exact position onto the
        // nearest grid line.
        snapToGrid(points.get(selectedPointIndex));
        invalidate();
        return true;
      }
    } else {
      // 是否取消画框（粒度*2）.
      dragCancelled = Math.abs(touchX - lastTouchX) > pointRadius * 2 || Math.abs(touchY - lastTouchY) > pointRadius * 2;
      return false;
    }
  }

  /**
   * 找到应该插入的位置.
   *
   * @param x int
   * @param y int
   * @return int
   */
  public final int findInsertIndex(int x, int y) {
    // 应有面.
    int dots = points.size();
    // A single point has no edge to insert into.
    if (dots <= 1) {
      return -1;
    }

    // 首尾线段
    if (isNearSegment(points.get(0), points.get(dots - 1), x, y)) {
      // The closing edge is tested first; returning dots appends the vertex after the last one,
      // which places it between the last and the first. With two points the closing edge is the
      // same as edge 0 to 1, so 1 is returned.
      if (dots == 2) {
        return 1;
      } else {
        return dots;
      }
    }

    // 中间线段.
    for (int i = 0; i < dots - 1; i++) {
      if (isNearSegment(points.get(i), points.get(i + 1), x, y)) {
        // Edge i to i+1 puts the new vertex at i+1, e.g. a tap near edge 1 to 2 of a square
        // returns 2.
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * 抬起时添加点，或在新建区域状态下重建区域.
   */
  public final void handleTouchUp(int x, int y) {
    // A plain tap appends a vertex only when no vertex was picked or inserted on down, the finger
    // did not drift, the limit is not reached and creating mode is off.
    if (!dragCancelled && selectedPointIndex == -1 && points.size() < maxPointCount && !creatingArea) {
      // 无点时先加入区域.
      if (points.isEmpty()) {
        // The new area wraps the same points list, so the vertex added next belongs to it.
        addArea(new InvadeArea(1, points, true, getContext().getString(R.string.area) + 1));
      }
      points.add(snapToGrid(new Point(x, y)));
      invalidate();
    } else if (creatingArea) {
      // In creating mode the placeholder area from startCreatingArea is removed and a fresh area
      // starts at the tap.
      removeCheckedArea();
      addAreaAt(new Point(x, y));
      invalidate();
    } else if (points.size() >= maxPointCount && selectedPointIndex == -1) {
      ToastUtils.showToastRes(App.getContext(), R.string.max_point_num);
    }
    // Resetting these ends the gesture, so the next touch starts with no selection.
    selectedPointIndex = -1;
    dragCancelled = false;
  }

  public void setInitAreas(List<InvadeArea> areas) {
    // Keeps a separate copy as the baseline and marks the areas as not the default ones.
    initialAreas = copyAreas(areas);
    useDefaultAreas = false;
  }

  public void setMaxPointCount(int count) {
    maxPointCount = count;
  }

  public void setMaxRegionCount(int count) {
    maxAreaCount = count;
    // A negative limit becomes 0, which makes addAreaAt refuse every new area.
    if (count < 0) {
      maxAreaCount = 0;
    }
  }

  public void setOnAreaChangeListener(Action1<String> listener) {
    areaChangeListener = listener;
  }

  public void setRegionData(List<InvadeArea> areaList) {
    if (gridCellWidth == 0f || gridCellHeight == 0f) {
      return;
    }
    if (areaList == null) {
      return;
    }
    // Sorts the caller's list in place by index; that same list then becomes areas, so the caller
    // and this view share it.
    Collections.sort(areaList, new Comparator<InvadeArea>() {
      @Override
      public int compare(InvadeArea area1, InvadeArea area2) {
        return area1.getIndex() - area2.getIndex();
      }
    });
    for (int i = 0; i < areaList.size(); i++) {
      InvadeArea area = areaList.get(i);
      // With several current areas, the last one in sorted order supplies points.
      if (area.isCurrent()) {
        this.points = area.getPoints();
      }
      for (Point p : area.getPoints()) {
        snapToGrid(p);
      }
      if (TextUtils.isEmpty(area.getName())) {
        // Unnamed areas are named by their sorted position (i+1), which can differ from their
        // index field.
        areaList.get(i).setName(getContext().getString(R.string.area) + (i + 1));
      }
    }
    areas = areaList;
    usedIndexes = null;
    // The baseline is copied after snapping but before clamping.
    setInitAreas(areaList);
    for (InvadeArea a : areaList) {
      clampAreaPoints(a);
    }
    invalidate();
  }

  public void setScaleFactor(float scaleFactor) {
    // Factors outside 1..3 are ignored.
    if (scaleFactor < 1 || scaleFactor > 3) {
      return;
    }
    this.scaleFactor = scaleFactor;
    // Sizes shrink as the factor grows so they look the same on a zoomed view, but never below 1
    // px; int truncation turns 9/2 into 4.
    pointRadius = (int) Math.max(pointRadiusDp / scaleFactor, 1);
    strokeWidth = Math.max(strokeWidthDp / this.scaleFactor, 1);
    invalidate();
  }

  public void startCreatingArea() {
    // Works only on an empty view: it adds the full-view placeholder and enters creating mode, so
    // the first tap replaces it with a new area starting at the tap.
    if (!areas.isEmpty()) {
      return;
    }
    createDefaultArea();
    creatingArea = true;
    useDefaultAreas = true;
    invalidate();
  }
}
