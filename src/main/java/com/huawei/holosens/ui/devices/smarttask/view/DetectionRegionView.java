/*
 * Lets the user mark a rectangular detection area on a 22-by-15 grid drawn over the view, and
 * converts that area to and from a region in a fixed 640x480 space. In draw mode, touches add the
 * grid cells under the finger and along the path between move events, widening four selection
 * bounds; on lift, updateCells rebuilds the cells as the full rectangle those bounds span. In
 * erase mode, a gesture that starts on an edge row or column pulls the matching bounds inward one
 * cell per event. The four bounds are shared state: -1 means no selection, and applyRegion,
 * getRegion and onSizeChanged all read or rescale them. A listener is told whether a region exists
 * and whether erasing is on.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmconfig.MotionDetectionBean;
import com.huawei.holosens.utils.MathUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DetectionRegionView extends View {
  // Region coordinates are expressed in a fixed 640x480 space
  private static final int REGION_WIDTH = 640;
  private static final int REGION_HEIGHT = 480;
  /**
   * Columns and rows of the grid; onSizeChanged divides the view size by these to get the cell
   * size.
   */
  private static final int CELL_HORIZONTAL_COUNT = 22;
  private static final int CELL_VERTICAL_COUNT = 15;

  public Paint paint;
  /**
   * Cell size in view pixels, e.g. a 440px-wide view gives 20px cells.
   */
  public float cellWidth;
  public float cellHeight;
  public int viewWidth;
  public int viewHeight;
  public boolean hasRegion = false;
  public boolean erasing = false;
  /**
   * Set when an erase gesture starts inside the selection rather than on its edge, so the rest of
   * that gesture is ignored until ACTION_UP clears it.
   */
  public boolean eraseBlocked = false;
  public List<RectF> cells = new ArrayList<>();

  /**
   * Selection bounds in view pixels; all four are -1 when nothing is selected, which getRegion
   * reports as the whole 640x480 frame.
   */
  public float selectionLeft = -1;
  public float selectionRight = -1;
  public float selectionTop = -1;
  public float selectionBottom = -1;

  /**
   * Copy of the last region applied with isReset true; reloadRegion restores the selection from
   * it.
   */
  public MotionDetectionBean.MotionDetectionRegion region;

  /**
   * Previous touch point in draw mode, used by dragTo to fill cells between successive move
   * events.
   */
  public float lastX;
  public float lastY;

  public interface OnEraseStateChangedListener {
    void onEraseStateChanged(boolean hasRegionData, boolean isErasing);
  }

  public OnEraseStateChangedListener eraseStateListener;

  public DetectionRegionView(Context context) {
    super(context);
  }

  public DetectionRegionView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public DetectionRegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * True only for a first touch that lies in none of the four edge bands, i.e. one that begins in
   * the interior of the selection.
   */
  public final boolean isEraseTouchDown(MotionEvent event, boolean left, boolean right, boolean top, boolean bottom) {
    return event.getAction() == MotionEvent.ACTION_DOWN && !left && !right && !top && !bottom;
  }

  public void reset() {
    cells.clear();
    selectionLeft = -1;
    selectionRight = -1;
    selectionTop = -1;
    selectionBottom = -1;
    hasRegion = false;
    setEraseMode(false);
    postInvalidate();
  }

  public final void drawGrid(Canvas canvas) {
    paint.setColor(Color.WHITE);
    paint.setAlpha(100);
    paint.setStyle(Paint.Style.STROKE);

    paint.setStrokeWidth(1);

    // horizon_num is the row count, so this draws the 14 inner horizontal lines; the outer border
    // is not drawn.
    int horizon_num = CELL_VERTICAL_COUNT;
    for (int i = 1; i < horizon_num; i++) {
      canvas.drawLine(0, cellHeight * i, viewWidth, cellHeight * i, paint);
    }
    int vertical_num = CELL_HORIZONTAL_COUNT;

    for (int i = 1; i < vertical_num; i++) {
      canvas.drawLine(cellWidth * i, 0, cellWidth * i, viewHeight, paint);
    }
  }

  public final void drawCells(Canvas canvas) {
    paint.setColor(getResources().getColor(R.color.main2));
    paint.setAlpha(153);
    paint.setStyle(Paint.Style.FILL);
    for (RectF cell : cells) {
      canvas.drawRect(cell, paint);
    }
  }

  /**
   * Replaces cells with every cell inside the selection, turning bounds into column and row
   * indices by rounding; e.g. with 20px cells, left 40 and right 100 give columns 2, 3 and 4. On
   * init, a selection covering the whole view is cleared to -1, which getRegion reports as the
   * full frame anyway.
   */
  public final void updateCells(boolean isInit) {
    cells.clear();
    if (isInit && isSelectAll()) {
      selectionLeft = -1;
      selectionRight = -1;
      selectionTop = -1;
      selectionBottom = -1;
      hasRegion = false;
    } else {
      for (int i = Math.round(selectionLeft / cellWidth); i < Math.round(selectionRight / cellWidth); i++) {
        for (int j = Math.round(selectionTop / cellHeight); j < Math.round(selectionBottom / cellHeight); j++) {
          cells.add(new RectF(cellWidth * i, cellHeight * j, cellWidth * (i + 1), cellHeight * (j + 1)));
        }
      }
      hasRegion = cells.size() > 0;
    }
    if (eraseStateListener != null) {
      eraseStateListener.onEraseStateChanged(hasRegion, erasing);
    }
  }

  public final boolean isSelectAll() {
    // Right and bottom are compared with compareFloat because they can be computed floats rather
    // than exact values.
    return selectionLeft == 0
        && MathUtils.compareFloat(selectionRight, viewWidth) == 0 && selectionTop == 0
        && MathUtils.compareFloat(selectionBottom, viewHeight) == 0;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawGrid(canvas);
    drawCells(canvas);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    cellWidth = w * 1.0f / CELL_HORIZONTAL_COUNT;
    cellHeight = h * 1.0f / CELL_VERTICAL_COUNT;
    if (oldw != 0 && oldh != 0 && cells.size() > 0) {
      float oldCellWidth = oldw * 1.0f / CELL_HORIZONTAL_COUNT;
      float oldCellHeight = oldh * 1.0f / CELL_VERTICAL_COUNT;
      selectionLeft = selectionLeft / oldCellWidth * cellWidth;
      selectionRight = selectionRight / oldCellWidth * cellWidth;
      selectionTop = selectionTop / oldCellHeight * cellHeight;
      selectionBottom = selectionBottom / oldCellHeight * cellHeight;
      for (RectF cell : cells) {
        cell.left = cell.left / oldCellWidth * cellWidth;
        cell.right = cell.left + cellWidth;
        cell.top = cell.top / oldCellHeight * cellHeight;
        cell.bottom = cell.top + cellHeight;
      }
    }
    if (paint == null) {
      paint = new Paint();
      paint.setAntiAlias(true);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    Timber.d("onTouchEvent:* (" + x + ", " + y + ")____" + event.getAction());
    if (erasing) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
          eraseAt(event, x, y);
          break;
        // If erasing removed every cell, the selection is cleared and erase mode is switched off.
        case MotionEvent.ACTION_UP:
          eraseBlocked = false;
          if (cells.size() == 0) {
            selectionLeft = -1;
            selectionRight = -1;
            selectionTop = -1;
            selectionBottom = -1;
            setEraseMode(false);
          }
          break;
      }
    } else {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          addCellAt(x, y);
          break;
        case MotionEvent.ACTION_MOVE:
          dragTo(x, y);
          break;
        case MotionEvent.ACTION_UP:
          // On lift the scattered cells are replaced by the full rectangle around them, and the
          // redraw is delayed by 300 ms.
          lastX = lastY = 0;
          updateCells(false);
          postInvalidateDelayed(300);
          break;
      }
    }

    // Returning true keeps this view receiving the rest of the gesture.
    return true;
  }

  public void reloadRegion() {
    if (region == null) {
      reset();
    } else {
      applyRegion(copyRegion(region), false);
    }
  }

  /**
   * Deep copy made by serializing with fastjson and parsing back with Gson, so the stored region
   * does not share the caller's object.
   */
  public final MotionDetectionBean.MotionDetectionRegion copyRegion(MotionDetectionBean.MotionDetectionRegion region) {
    return new Gson().fromJson(JSON.toJSONString(region), MotionDetectionBean.MotionDetectionRegion.class);
  }

  /**
   * Scales the region from 640x480 to view pixels and snaps each bound up to the next cell line
   * only when it lies more than half a cell past one. With a 440px view and 20px cells, x=100 maps
   * to 68.75; the remainder 8.75 is not over 10, so it stays, and updateCells rounds it to column
   * 3. Regions with zero width or height are ignored, and the view must already be sized.
   */
  public void applyRegion(MotionDetectionBean.MotionDetectionRegion region, boolean isReset) {
    if (region != null && region.getWidth() != 0 && region.getHeight() != 0) {
      if (isReset) {
        this.region = copyRegion(region);
      }
      float cellWidth = this.cellWidth;
      float cellHeight = this.cellHeight;
      selectionLeft = region.getX() * this.viewWidth / (float) REGION_WIDTH;
      if (selectionLeft % cellWidth > cellWidth / 2) {
        selectionLeft = (int) (selectionLeft / cellWidth) * cellWidth + cellWidth;
      }
      selectionRight = (region.getX() + region.getWidth()) * this.viewWidth / (float) REGION_WIDTH;
      if (selectionRight % cellWidth > cellWidth / 2) {
        selectionRight = (int) (selectionRight / cellWidth) * cellWidth + cellWidth;
        // Keeps the snapped bound inside the view.
        if (selectionRight > this.viewWidth) {
          selectionRight = this.viewWidth;
        }
      }
      selectionTop = region.getY() * this.viewHeight / (float) REGION_HEIGHT;
      if (selectionTop % cellHeight > cellHeight / 2) {
        selectionTop = (int) (selectionTop / cellHeight) * cellHeight + cellHeight;
      }
      selectionBottom = (region.getY() + region.getHeight()) * this.viewHeight / (float) REGION_HEIGHT;
      if (selectionBottom % cellHeight > cellHeight / 2) {
        selectionBottom = (int) (selectionBottom / cellHeight) * cellHeight + cellHeight;
        if (selectionBottom > this.viewHeight) {
          selectionBottom = this.viewHeight;
        }
      }
      // Passing true lets a region covering the whole view collapse to no selection.
      updateCells(true);
      postInvalidate();
    }
  }

  /**
   * Records the touch as the start of a drag and adds the cell under it unless one already covers
   * it, growing the bounds; e.g. with 20px cells x=47 gives a cell from 40 to 60.
   */
  public final void addCellAt(float x, float y) {
    lastX = x;
    lastY = y;
    if (containsPoint(x, y)) {
      return;
    }
    RectF rect = new RectF();
    rect.left = ((int) (x / cellWidth)) * cellWidth;
    rect.right = rect.left + cellWidth;
    rect.top = ((int) (y / cellHeight)) * cellHeight;
    rect.bottom = rect.top + cellHeight;
    float left = rect.left;
    float top = rect.top;
    float right = rect.right;
    float bottom = rect.bottom;
    Timber.d("onTouchEvent:** rect(" + left + ", " + top + ", " + right + ", " + bottom + ")");
    cells.add(rect);
    if (selectionLeft == -1 || rect.left < selectionLeft) {
      selectionLeft = rect.left;
    }
    if (selectionRight == -1 || rect.right > selectionRight) {
      selectionRight = rect.right;
    }
    if (selectionTop == -1 || rect.top < selectionTop) {
      selectionTop = rect.top;
    }
    if (selectionBottom == -1 || rect.bottom > selectionBottom) {
      selectionBottom = rect.bottom;
    }
    postInvalidate();
  }

  public final void dragTo(float x, float y) {
    if (MathUtils.compareFloat(x, lastX) == 0 && MathUtils.compareFloat(y, lastY) == 0) {
      return;
    }
    // Moves outside the view are dropped, so no cell is created beyond the grid.
    if (x < 0 || x > viewWidth || y < 0 || y > viewHeight) {
      return;
    }

    float deltaX = x - lastX;
    float deltaY = y - lastY;
    float absDeltaX = Math.abs(deltaX);
    float absDeltaY = Math.abs(deltaY);
    // Each direction is the sign of the move, +1 or -1, and defaults to 1 when there is no
    // movement on that axis.
    int directionX = absDeltaX != 0 ? (int) (deltaX / absDeltaX) : 1;
    int directionY = absDeltaY != 0 ? (int) (deltaY / absDeltaY) : 1;
    addCells(getPointsBetween(x, y, absDeltaX, absDeltaY, directionX, directionY));
    postInvalidate();

    lastX = x;
    lastY = y;
  }

  @NonNull
  public final List<PointF> getPointsBetween(float x, float y, float absDeltaX, float absDeltaY, int directionX, int directionY) {
    int horizonCellCount = (int) Math.abs(x / cellWidth - lastX / cellWidth);
    int verticalCellCount = (int) Math.abs(y / cellHeight - lastY / cellHeight);
    int vertexCellCount = Math.max(horizonCellCount, verticalCellCount);
    List<PointF> cells = new ArrayList<>();
    if (horizonCellCount >= verticalCellCount) {
      // k is always finite here: equal counts overwrite it with 1, and otherwise horizonCellCount
      // is at least 1, so absDeltaX is nonzero.
      float k = absDeltaY / absDeltaX;
      if (horizonCellCount == verticalCellCount) {
        k = 1;
      }
      for (int i = 0; i < vertexCellCount; i++) {
        // A zero slope means a purely horizontal move, so the current y is used for every point.
        if (k == 0) {
          cells.add(new PointF(lastX + cellWidth * i * directionX, y));
        } else {
          cells.add(new PointF(lastX + cellWidth * i * directionX, lastY + cellHeight * i * directionY * k));
        }
      }
    } else {
      float k = absDeltaX / absDeltaY;
      for (int i = 0; i < vertexCellCount; i++) {
        if (k == 0) {
          cells.add(new PointF(x, lastY + cellHeight * i * directionY));
        } else {
          cells.add(new PointF(lastX + cellWidth * i * directionX * k, lastY + cellHeight * i * directionY));
        }
      }
    }
    cells.add(new PointF(x, y));
    return cells;
  }

  /**
   * Adds the cell under each point not already covered and grows the bounds as addCellAt does; the
   * caller redraws.
   */
  public final void addCells(List<PointF> cellPoints) {
    for (int i = 0; i < cellPoints.size(); i++) {
      float x = cellPoints.get(i).x;
      float y = cellPoints.get(i).y;
      if (!containsPoint(x, y)) {
        RectF tmpCell = new RectF();
        tmpCell.left = ((int) (x / cellWidth)) * cellWidth;
        tmpCell.right = tmpCell.left + cellWidth;
        tmpCell.top = ((int) (y / cellHeight)) * cellHeight;
        tmpCell.bottom = tmpCell.top + cellHeight;
        float left = tmpCell.left;
        float top = tmpCell.top;
        float right = tmpCell.right;
        float bottom = tmpCell.bottom;
        Timber.d("onTouchEvent:*** rect(" + left + ", " + top + ", " + right + ", " + bottom + ")");
        cells.add(tmpCell);
        if (selectionLeft == -1 || tmpCell.left < selectionLeft) {
          selectionLeft = tmpCell.left;
        }
        if (selectionRight == -1 || tmpCell.right > selectionRight) {
          selectionRight = tmpCell.right;
        }
        if (selectionTop == -1 || tmpCell.top < selectionTop) {
          selectionTop = tmpCell.top;
        }
        if (selectionBottom == -1 || tmpCell.bottom > selectionBottom) {
          selectionBottom = tmpCell.bottom;
        }
      }
    }
  }

  /**
   * Ignores points outside the selection. Each edge flag is true when the point lies within one
   * cell of that bound. A gesture starting in the interior shows a toast and is blocked; otherwise
   * each event moves every flagged bound one cell inward and rebuilds the cells.
   */
  public final void eraseAt(MotionEvent event, float x, float y) {
    if (x < selectionLeft || x > selectionRight || y < selectionTop || y > selectionBottom) {
      return;
    }
    boolean hasLeft = x >= selectionLeft && x <= selectionLeft + cellWidth;
    boolean hasRight = x <= selectionRight && x + cellWidth > selectionRight;
    boolean hasTop = y >= selectionTop && y <= selectionTop + cellHeight;
    boolean hasBottom = y <= selectionBottom && y + cellHeight > selectionBottom;
    // Erasing may only start from the edge cells of the selection
    if (isEraseTouchDown(event, hasLeft, hasRight, hasTop, hasBottom)) {
      ToastUtils.showToastRes(App.getContext(), R.string.erase_error_tip);
      eraseBlocked = true;
      return;
    }
    if (eraseBlocked) {
      return;
    }
    if (hasLeft) {
      selectionLeft += cellWidth;
    }
    if (hasRight) {
      // Moves the right bound one cell left, e.g. 100 with 20px cells becomes 80.
      selectionRight = (int) (selectionRight - cellWidth) / cellWidth * cellWidth;
    }
    if (hasTop) {
      selectionTop += cellHeight;
    }
    if (hasBottom) {
      selectionBottom = (int) (selectionBottom - cellHeight) / cellHeight * cellHeight;
    }
    updateCells(false);
    postInvalidate();
  }

  public final boolean containsPoint(float x, float y) {
    boolean hasPoint = false;
    for (RectF cell : cells) {
      if (cellContains(x, y, cell)) {
        hasPoint = true;
        break;
      }
    }
    return hasPoint;
  }

  public final boolean cellContains(float x, float y, RectF rect) {
    // Right and bottom edges are excluded, so a point on a shared border belongs to only one cell.
    return x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
  }

  /**
   * Disabling always applies, but enabling applies only when there are cells to erase; the
   * listener is notified only when the change applies.
   */
  public void setEraseMode(boolean enable) {
    if (!enable || cells.size() > 0) {
      this.erasing = enable;
      if (eraseStateListener != null) {
        eraseStateListener.onEraseStateChanged(hasRegion, enable);
      }
    }
  }

  public boolean isErasing() {
    return erasing;
  }

  /**
   * Converts the bounds back to 640x480 with integer division. With a 440px view, left 60 and
   * right 120 give x=87 and 174, so width is 87; no selection gives the full frame.
   */
  public MotionDetectionBean.MotionDetectionRegion getRegion() {
    MotionDetectionBean.MotionDetectionRegion region = new MotionDetectionBean.MotionDetectionRegion();
    if (selectionLeft == -1) {
      region.setX(0);
      region.setWidth(REGION_WIDTH);
      region.setY(0);
      region.setHeight(REGION_HEIGHT);
    } else {
      region.setX((int) (selectionLeft) * REGION_WIDTH / viewWidth);
      region.setWidth((int) (selectionRight) * REGION_WIDTH / viewWidth - region.getX());
      region.setY((int) selectionTop * REGION_HEIGHT / viewHeight);
      region.setHeight((int) (selectionBottom) * REGION_HEIGHT / viewHeight - region.getY());
    }
    return region;
  }

  public void setOnEraseStateChangedListener(OnEraseStateChangedListener listener) {
    eraseStateListener = listener;
  }
}
